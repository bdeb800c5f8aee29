/*
 * Bundles paths, EOS credential values, lobby details and feature flags into one object with
 * package-private fields. The constructor copies every argument. Each String passes through safe,
 * so no String field is null after construction, while ints, longs and booleans are stored
 * unchanged, zero included.
 */
package dev.privinia.starlight;

public class NativeConfig {
    String GameLibsDirectory;
    String AppLibsDirectory;
    String InternalDataPath;
    String ExternalDataPath;
    String StarDataPath;

    String EOSToken;
    String EOSConnectToken;
    String EOSProductUserId;
    int EOSCredentialType;
    long EOSTokenExpiresAt;
    long EOSConnectTokenExpiresAt;

    String ProfilePath;
    String LobbyRegion;
    String LobbyCode;
    String FileStatus;

    boolean HasAllClientMods;
    boolean UseNewAllocator;
    int WriteXorExecuteState;

    public NativeConfig(String gameLibsDir,
                        String appLibsDir,
                        String internalDataPath,
                        String externalDataPath,
                        String didaPath,
                        String eosToken, String eosConnectToken,
                        String eosProductUserId, int eosCredentialType,
                        long eosTokenExpiresAt, long eosConnectTokenExpiresAt,
                        String profilePath, String lobbyRegion, String lobbyCode,
                        String fileStatus, boolean hasAllClientMods, boolean useNewAllocator,
                        int writeXorExecuteState) {
        this.GameLibsDirectory = safe(gameLibsDir);
        this.AppLibsDirectory = safe(appLibsDir);
        this.InternalDataPath = safe(internalDataPath);
        this.ExternalDataPath = safe(externalDataPath);
        // StarDataPath is filled from the didaPath argument; the parameter and field names differ.
        this.StarDataPath = safe(didaPath);
        this.EOSToken = safe(eosToken);
        this.EOSConnectToken = safe(eosConnectToken);
        this.EOSProductUserId = safe(eosProductUserId);
        // Numeric and boolean values are copied without range checks.
        this.EOSCredentialType = eosCredentialType;
        this.EOSTokenExpiresAt = eosTokenExpiresAt;
        this.EOSConnectTokenExpiresAt = eosConnectTokenExpiresAt;
        this.ProfilePath = safe(profilePath);
        this.LobbyRegion = safe(lobbyRegion);
        this.LobbyCode = safe(lobbyCode);

        this.FileStatus = safe(fileStatus);
        this.HasAllClientMods = hasAllClientMods;
        this.UseNewAllocator = useNewAllocator;
        this.WriteXorExecuteState = writeXorExecuteState;
    }

    /**
     * Maps null to an empty string and returns any other value as is: safe(null) gives "", and
     * safe("/data/x") gives "/data/x".
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }

}
