/*
 * Holds the string keys used to put and read Intent extras when starting the Unity player: the
 * command line, mod status, several eos_ tokens with their expiry times, lobby code and region,
 * storage paths, and loader flags. Sender and receiver must use these same strings for the values
 * to be found.
 */
package com.unity3d.player;

public final class UnityIntentExtras {
    public static final String EXTRA_UNITY_CMDLINE = "unity";
    public static final String EXTRA_HAS_ALL_CLIENT_MODS = "has_all_client_mods";
    public static final String EXTRA_EOS_TOKEN = "eos_token";
    public static final String EXTRA_EOS_CREDENTIAL_TYPE = "eos_credential_type";
    public static final String EXTRA_EOS_PRODUCT_USER_ID = "eos_product_user_id";
    public static final String EXTRA_EOS_CONNECT_TOKEN = "eos_connect_token";
    public static final String EXTRA_EOS_TOKEN_EXPIRES_AT = "eos_token_expires_at";
    public static final String EXTRA_EOS_CONNECT_TOKEN_EXPIRES_AT = "eos_connect_token_expires_at";
    public static final String EXTRA_ENABLE_BUTTON = "enable_button";
    public static final String EXTRA_LOBBY_CODE = "lobby_code";
    public static final String EXTRA_LOBBY_REGION = "lobby_region";
    public static final String EXTRA_FILES_PATH = "files_path";
    public static final String EXTRA_PRIVATE_PATH = "private_path";
    public static final String EXTRA_PROFILE_PATH = "profile_path";
    public static final String EXTRA_STAR_DATA_PATH = "star_data_path";
    public static final String EXTRA_WRITE_XOR_EXECUTE = "w^x";
    public static final String EXTRA_USE_NEW_ALLOC = "use_new_alloc";
    public static final String EXTRA_COPY_LIBS = "copy_libs";
    public static final String EXTRA_FILE_STATUS = "file_status";

    /**
     * Private so the class serves only as a holder of constants and is never instantiated.
     */
    private UnityIntentExtras() {
    }
}
