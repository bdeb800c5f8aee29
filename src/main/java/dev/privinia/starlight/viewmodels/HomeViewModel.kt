/*
 * Prepares and starts the game from the home screen. It checks the game version, login, account
 * link and mod updates, may put an ad in front of the launch, then readies files and starts
 * UnityPlayerActivity. Entry points such as requestLaunch, launchLobby and
 * showInterstitialAndLaunch either publish a LaunchWarning and stop, or continue through
 * launchWithPreflight and showAdChoiceOrLaunch to launch. launch runs actuallyLaunch on a
 * background dispatcher. While an ad plays, the deferred launch waits in pendingLaunchCallback and
 * runs once, whatever the ad outcome. actuallyLaunch re-extracts the bundled archives, rewrites
 * the player name and config files, verifies and installs the selected profile's mods, waits for
 * downloads, writes the region file and passes paths, tokens and settings to the activity as
 * intent extras.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.unity3d.player.UnityPlayerActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.BepInExDirectory
import dev.privinia.starlight.ConsentManager
import dev.privinia.starlight.DataDirectory
import dev.privinia.starlight.DotnetRuntimeDirectory
import dev.privinia.starlight.ErrorSingleton
import dev.privinia.starlight.FilesDirectory
import dev.privinia.starlight.ProfilesDirectory
import dev.privinia.starlight.ServersFile
import dev.privinia.starlight.StarlightDataDirectory
import dev.privinia.starlight.StarlightModsDirectory
import dev.privinia.starlight.extractZip
import dev.privinia.starlight.fastSha256Directory
import dev.privinia.starlight.getTrackerSlug
import dev.privinia.starlight.hashStream
import dev.privinia.starlight.api.AdManager
import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.InstallationResult
import dev.privinia.starlight.api.ModRepository
import dev.privinia.starlight.api.TimeManager
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.models.ModType
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.data.modrepo.ModCacheDao
import dev.privinia.starlight.data.modrepo.ModCacheItem
import dev.privinia.starlight.data.servers.IServerManager
import dev.privinia.starlight.data.servers.RegionInfo
import dev.privinia.starlight.data.servers.innerslothRegions
import dev.privinia.starlight.data.servers.toCompactData
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import io.github.z4kn4fein.semver.Version
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.encodeToStream
import kotlinx.serialization.json.decodeFromStream

/**
 * Each File parameter is told apart only by its qualifier annotation, so two directories of the
 * same type are not swapped by injection. settingsRepo and timeManager are internal, not private,
 * so code outside the class can read settings and time through this view model.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    @param:BepInExDirectory private val bepinexDir: File,
    @param:DotnetRuntimeDirectory private val dotnetDir: File,
    @param:FilesDirectory private val externalFilesDir: File,
    @param:DataDirectory private val dataDir: File,
    @param:ProfilesDirectory private val profilesDir: File,
    @param:ServersFile private val starlightRegionInfo: File,
    @param:StarlightModsDirectory private val starlightModsDir: File,
    @param:StarlightDataDirectory private val starlightDataDir: File,
    private val serverManager: IServerManager,
    private val profileManager: IModProfileManager,
    internal val settingsRepo: SettingsRepository,
    private val installManager: InstallManager,
    private val modCacheDao: ModCacheDao,
    private val modRepository: ModRepository,
    private val innerInteropService: InnerInteropService,
    private val downloadRepository: DownloadRepository,
    private val consentManager: ConsentManager,
    private val adManager: AdManager,
    internal val timeManager: TimeManager,
) : ViewModel() {

    /**
     * Set to true synchronously by launch and launchLobby before their background work starts. It
     * returns to false only after actuallyLaunch has started the activity or a launch exception
     * has been caught. requestLaunch, launchWithPreflight and launchLobby return early while it is
     * true.
     */
    private val _launching = MutableStateFlow(false)
    val launching = _launching.asStateFlow()

    /**
     * A non-null value ends the current launch path. The UI then clears it through
     * dismissLaunchWarning, launchWithoutUpdates, launchAnywayFromWarning or updateModsAndLaunch,
     * and the last three continue the launch.
     */
    private val _launchWarning = MutableStateFlow<LaunchWarning?>(null)
    val launchWarning = _launchWarning.asStateFlow()

    // Ad-related state
    private val _showAdChoiceDialog = MutableStateFlow(false)
    /**
     * Turned on by showAdChoiceOrLaunch, and turned off by handleAdChoice or dismissAdChoice.
     */
    val showAdChoiceDialog = _showAdChoiceDialog.asStateFlow()

    /**
     * Holds the launch to run after an ad. Every ad outcome invokes it and then nulls it, so it
     * runs at most once.
     */
    private var pendingLaunchCallback: (() -> Unit)? = null
    /**
     * Set to true on every ad outcome, including load and show failures, so a retry of the same
     * launch is not offered a second ad. It is reset only at the end of actuallyLaunch.
     */
    private var adShownForCurrentLaunch = false

    /**
     * Expose injected services and their flows so the UI can read them without its own injection.
     */
    fun getConsentManager() = consentManager
    fun getDownloadRepository() = downloadRepository
    fun getCurrentUser() = innerInteropService.currentUser
    fun getCurrentAuthSession() = innerInteropService.currentAuthSession

    /**
     * Loads and shows an interstitial ad. Launches the game when ad is dismissed or if it fails to show.
     */
    private fun loadAndShowInterstitialAd(context: Context) {
        // Every path ends the same way: mark the ad as shown, run the pending launch and clear it.
        // A load failure, a show failure and a normal dismissal all still launch the game.
        adManager.loadInterstitialAd(context) { loaded ->
            if (loaded) {
                adManager.showInterstitialAd(
                    context,
                    {
                        adShownForCurrentLaunch = true
                        pendingLaunchCallback?.invoke()
                        pendingLaunchCallback = null
                    },
                    {
                        Log.i("HomeFab", "Interstitial ad failed, launching directly")
                        adShownForCurrentLaunch = true
                        pendingLaunchCallback?.invoke()
                        pendingLaunchCallback = null
                    }
                )
            } else {
                Log.i("HomeFab", "Failed to load interstitial ad, launching directly")
                adShownForCurrentLaunch = true
                pendingLaunchCallback?.invoke()
                pendingLaunchCallback = null
            }
        }
    }

    /**
     * Loads and shows a rewarded ad. Launches the game when the ad closes or fails to show.
     */
    private fun loadAndShowRewardedAd(context: Context) {
        // Of the three show callbacks, the first handles the earned reward, the second a dismissal
        // without reward and the third a failure to show. All three, and the load failure branch,
        // still launch.
        adManager.loadRewardedAd(context) { loaded ->
            if (loaded) {
                adManager.showRewardedAd(
                    context,
                    {
                        // Earning the reward stores now + TWELVE_FOUR_HOURS_MS as
                        // AdsDisabledUntilTime. For example, with now = 1,000 ms the stored value
                        // is 43,201,000 ms. The write runs in its own coroutine and is not awaited
                        // before the launch callback runs.
                        adShownForCurrentLaunch = true
                        // disable ads for a while once the reward is earned
                        viewModelScope.launch {
                            settingsRepo.set(
                                AppPreference.AdsDisabledUntilTime,
                                timeManager.getCurrentTimeMs() + TWELVE_FOUR_HOURS_MS
                            )
                        }
                        // Launch the game after granting rewarded access
                        pendingLaunchCallback?.invoke()
                        pendingLaunchCallback = null
                    },
                    {
                        Log.i("HomeFab", "Rewarded ad dismissed without reward, launching directly")
                        adShownForCurrentLaunch = true
                        pendingLaunchCallback?.invoke()
                        pendingLaunchCallback = null
                    },
                    {
                        Log.i("HomeFab", "Rewarded ad failed, launching directly")
                        adShownForCurrentLaunch = true
                        pendingLaunchCallback?.invoke()
                        pendingLaunchCallback = null
                    }
                )
            } else {
                Log.i("HomeFab", "Failed to load rewarded ad, launching directly")
                adShownForCurrentLaunch = true
                pendingLaunchCallback?.invoke()
                pendingLaunchCallback = null
            }
        }
    }

    /**
     * Declining the choice drops the stored launch, so nothing starts until the user launches
     * again.
     */
    fun dismissAdChoice() {
        _showAdChoiceDialog.value = false
        pendingLaunchCallback = null
    }

    /** Closes the launch warning without acting on it. */
    fun dismissLaunchWarning() {
        _launchWarning.value = null
    }

    /**
     * Runs the chosen ad flow. pendingLaunchCallback must already have been stored by
     * showAdChoiceOrLaunch; if it is null, the ad finishes with nothing to launch.
     */
    fun handleAdChoice(context: Context, isRewarded: Boolean) {
        _showAdChoiceDialog.value = false
        if (isRewarded) {
            loadAndShowRewardedAd(context)
        } else {
            loadAndShowInterstitialAd(context)
        }
    }

    /**
     * UpdatesAvailable.mods maps a mod id to the display name built by
     * selectedProfileUpdateAvailable, which falls back to the id when the mod lookup fails.
     */
    sealed interface LaunchWarning {
        data object OutdatedStarlight : LaunchWarning
        data object IncompatibleAmongUs : LaunchWarning
        data object OutdatedAmongUs : LaunchWarning
        data object NotLoggedIn : LaunchWarning
        data object NoProfile : LaunchWarning
        data object NotLinkedAccount : LaunchWarning
        data object GooglePlayLoginExpired : LaunchWarning
        data class UpdatesAvailable(val mods: Map<String, String>) : LaunchWarning
    }

    companion object {
        // Target Among Us version
        private const val EXPECTED_AMONG_US_VERSION = 6842L
        private const val TAG = "HomeViewModel"
        /**
         * 12 × 60 × 60 × 1000 = 43,200,000 ms.
         */
        private const val TWELVE_FOUR_HOURS_MS = 12 * 60 * 60 * 1000L
        /**
         * cleanupTemporaryLobbyProfilesAsync deletes a profile when its id starts with this prefix
         * or its author equals TEMP_LOBBY_PROFILE_AUTHOR; either match is enough.
         */
        private const val TEMP_LOBBY_PROFILE_PREFIX = "tmp_lobby_"
        private const val TEMP_LOBBY_PROFILE_AUTHOR = "Lobby Browser"
    }

    /**
     * This class only branches on UNLINKED and EXPIRED; the other values pass the account checks.
     */
    enum class LaunchAccountState {
        LINKED,
        UNLINKED,
        UNKNOWN,
        OFFLINE,
        EXPIRED,
    }

    /**
     * Creation and cleanup of temporary lobby profiles hold this lock, so a profile is never saved
     * while the stale list is being filtered or deleted.
     */
    private val tempLobbyProfileLock = Any()
    /**
     * Recorded by requestLaunch and read again by launchWithPreflight. A launch resumed from a
     * warning therefore reuses the account state from the last requestLaunch call.
     */
    private var lastAccountState: LaunchAccountState = LaunchAccountState.UNKNOWN

    /**
     * Resumes from a warning, keeping the account and expiry checks but skipping the mod update
     * lookup.
     */
    fun launchWithoutUpdates(context: Context) {
        _launchWarning.value = null
        launchWithPreflight(context, includeModUpdateCheck = false)
    }

    /**
     * Skips requestLaunch's version, login and profile checks, but still runs the account, expiry
     * and update checks. If updates remain, UpdatesAvailable is published again.
     */
    fun launchAnywayFromWarning(context: Context) {
        _launchWarning.value = null
        launchWithPreflight(context, includeModUpdateCheck = true)
    }

    /**
     * Runs in this order: unlinked account, expired login, optional update check, then the ad
     * choice and launch. The first check that fails sets a warning and ends the coroutine.
     */
    internal fun launchWithPreflight(
        context: Context,
        includeModUpdateCheck: Boolean,
        callback: () -> Unit = {},
    ) {
        if (launching.value) return

        viewModelScope.launch {
            // Only blocks when a user is signed in; with no current user an UNLINKED state does
            // not stop the launch.
            if (getCurrentUser().value != null && lastAccountState == LaunchAccountState.UNLINKED) {
                _launchWarning.value = LaunchWarning.NotLinkedAccount
                return@launch
            }

            // Checks the state passed by the caller and also the live session, so expiry after
            // requestLaunch is still caught.
            if (lastAccountState == LaunchAccountState.EXPIRED || hasExpiredGooglePlayLogin()) {
                _launchWarning.value = LaunchWarning.GooglePlayLoginExpired
                return@launch
            }

            if (!includeModUpdateCheck) {
                showAdChoiceOrLaunch { this@HomeViewModel.launch(context, callback) }
                return@launch
            }

            // The update check makes repository calls for every mod of the profile, so it runs on
            // Dispatchers.Default rather than the main coroutine.
            val updates = withContext(Dispatchers.Default) {
                selectedProfileUpdateAvailable()
            }
            if (updates.isEmpty()) {
                showAdChoiceOrLaunch { this@HomeViewModel.launch(context, callback) }
            } else {
                _launchWarning.value = LaunchWarning.UpdatesAvailable(updates)
            }
        }
    }

    /**
     * Only acts when the current warning is UpdatesAvailable. Each listed mod is set to the
     * highest parsable version in the repository and the profile is saved. The game is then
     * launched directly, with no preflight or ad choice.
     */
    fun updateModsAndLaunch(context: Context) {
        val warning = _launchWarning.value as? LaunchWarning.UpdatesAvailable ?: return
        _launchWarning.value = null
        viewModelScope.launch(Dispatchers.Default) {
        // If the selected profile no longer exists, nothing is saved but the launch below still
        // happens.
        val current = settingsRepo.get(AppPreference.SelectedProfile)

            profileManager.getProfile(current)?.let { profile ->

                val updatedMods = profile.mods.toMutableMap()

                // Example: repository versions "1.2.0", "1.10.0" and "x". "x" fails to parse and
                // is dropped, and 1.10.0 wins because semantic versions compare by number, not
                // text. A mod whose lookup fails keeps its old version.
                warning.mods.keys.forEach { modId ->
                    val newest = modRepository.getModVersions(modId)
                        .getOrNull()
                        ?.mapNotNull { v ->
                            runCatching {
                                Version.parse(v.version)
                            }.getOrNull()
                        }
                        ?.maxOrNull()
                        ?.toString()

                    if (newest != null) {
                        updatedMods[modId] = newest
                    }
                }

                profileManager.saveProfile(
                    profile.copy(
                        mods = updatedMods
                    )
                )
            }
            // Switches back to Main before calling launch, which sets the launching flag and
            // starts its own Default coroutine.
            withContext(Dispatchers.Main){
                this@HomeViewModel.launch(context)
            }
        }
    }

    fun cleanupTemporaryLobbyProfilesAsync() {
        viewModelScope.launch(Dispatchers.Default) {
            synchronized(tempLobbyProfileLock) {
                // Works on a snapshot of profiles.value taken under the lock. Each deletion is
                // wrapped on its own, so one failure is logged and the rest are still attempted.
                val staleProfiles = profileManager.profiles.value.filter { profile ->
                    profile.id.startsWith(TEMP_LOBBY_PROFILE_PREFIX) || profile.author == TEMP_LOBBY_PROFILE_AUTHOR
                }
                staleProfiles.forEach { profile ->
                    runCatching {
                        profileManager.deleteProfile(profile.id)
                        Log.i(TAG, "Deleted stale temporary profile ${profile.id}")
                    }
                        .onFailure {
                            Log.w(TAG, "Failed to cleanup stale temporary profile ${profile.id}", it)
                        }
                }
            }
        }
    }

    /**
     * The id is the prefix plus the current epoch milliseconds. The code is uppercased after a
     * blank value becomes "UNKNOWN": "abcd" gives "Lobby ABCD" and "" gives "Lobby UNKNOWN". The
     * profile is saved before it is returned.
     */
    private fun createTemporaryLobbyProfile(lobbyCode: String, mods: Map<String, String>): ModProfile = synchronized(tempLobbyProfileLock) {
        val normalizedCode = lobbyCode.ifBlank { "UNKNOWN" }.uppercase()
        ModProfile(
            id = "${TEMP_LOBBY_PROFILE_PREFIX}${System.currentTimeMillis()}",
            name = "Lobby $normalizedCode",
            author = TEMP_LOBBY_PROFILE_AUTHOR,
            description = "Temporary profile generated for lobby $normalizedCode",
            mods = mods,
        ).also(profileManager::saveProfile)
    }

    // Mods that cannot be found in the repo are treated as all-client mods
    private suspend fun hasAllClientMods(profile: ModProfile): Boolean = profile.mods.keys.any { modId ->
        modRepository.getMod(modId).getOrNull()?.let { it.modType == ModType.ALL_CLIENTS } ?: true
    }

    /**
     * Without a session this returns false. Only sessions using GOOGLE_ID_TOKEN credentials can
     * count as expired here.
     */
    private fun hasExpiredGooglePlayLogin(): Boolean {
        val session = getCurrentAuthSession().value ?: return false
        return session.credentialType == EosCredentialType.GOOGLE_ID_TOKEN && session.isExpired()
    }

    /**
     * Keeps only lobby mods the repository can supply. For example, {a:"2.0.0", b:"1.0"} with a
     * offering "1.0.0" and "1.5.0", and b missing, gives {a:"1.5.0"}; b is skipped.
     */
    private suspend fun resolveInstallableLobbyMods(lobbyMods: Map<String, String>): Map<String, String> {
        if (lobbyMods.isEmpty()) return emptyMap()

        val resolvedLobbyMods = mutableMapOf<String, String>()
        lobbyMods.forEach { (modId, rawRequestedVersion) ->
            val requestedVersion = rawRequestedVersion.trim()
            // A failed lookup becomes null and the mod is skipped, the same as a mod the
            // repository does not know.
            val availableVersions = modRepository.getModVersions(modId).getOrNull()
                ?.map { it.version }

            if (availableVersions == null) {
                Log.w(TAG, "Skipping lobby mod $modId: not found in repo")
                return@forEach
            }

            when {
                availableVersions.isEmpty() -> {
                    Log.w(TAG, "Skipping lobby mod $modId: no versions available in repo")
                }

                // The requested version is trimmed first, so " 1.2.0 " matches "1.2.0" exactly.
                requestedVersion in availableVersions -> {
                    resolvedLobbyMods[modId] = requestedVersion
                }

                else -> {
                    // With no exact match, the newest version from pickLatestVersion replaces the
                    // requested one.
                    val fallbackVersion = pickLatestVersion(availableVersions)
                    if (fallbackVersion != null) {
                        Log.w(TAG, "Lobby mod $modId requested $requestedVersion but repo has no exact match, using $fallbackVersion")
                        resolvedLobbyMods[modId] = fallbackVersion
                    } else {
                        Log.w(TAG, "Skipping lobby mod $modId: cannot match requested version $requestedVersion")
                    }
                }
            }
        }

        return resolvedLobbyMods
    }

    /**
     * Each parsed version is paired with its original string, so the result is the repository's
     * exact text. The strict < keeps the earlier entry on ties. If nothing parses, the last list
     * entry is returned, for example ["x", "y"] gives "y".
     */
    private fun pickLatestVersion(versions: List<String>): String? {
        val parsed = versions.mapNotNull { candidate ->
            runCatching { Version.parse(candidate) to candidate }.getOrNull()
        }
        return if (parsed.isNotEmpty()) {
            parsed.reduce { acc, current -> if (acc.first < current.first) current else acc }.second
        } else {
            versions.lastOrNull()
        }
    }

    /**
     * Skips version and ad checks. It builds a temporary profile from the lobby's installable
     * mods, selects it, and launches with lobby extras. The profile is left in place for
     * cleanupTemporaryLobbyProfilesAsync to remove later.
     */
    fun launchLobby(context: Context, lobbyCode: String, lobbyRegion: String, detectedRepoMods: Map<String, String>) {
        if (launching.value) return
        if (hasExpiredGooglePlayLogin()) {
            _launchWarning.value = LaunchWarning.GooglePlayLoginExpired
            return
        }
        _launching.value = true
        viewModelScope.launch(Dispatchers.Default) {
            // Read before the try block so the finally block can restore the previous selection
            // after success or failure. actuallyLaunch has already read the temporary id by the
            // time the selection is restored.
            val originalProfileId = settingsRepo.get(AppPreference.SelectedProfile)
            try {
                val installableLobbyMods = resolveInstallableLobbyMods(detectedRepoMods)
                val lobbyProfile = createTemporaryLobbyProfile(lobbyCode, installableLobbyMods)
                settingsRepo.set(AppPreference.SelectedProfile, lobbyProfile.id)
                Log.i(
                    TAG,
                    "Launching lobby $lobbyCode using temporary profile ${lobbyProfile.id} with " +
                        "${installableLobbyMods.size}/${detectedRepoMods.size} installable repo mods",
                )
                actuallyLaunch(
                    context = context,
                    lobbyCode = lobbyCode,
                    lobbyRegion = lobbyRegion,
                    requireInstallSuccess = true,
                )
            } catch (e: Exception) {
                // A failure clears the launching flag here; after success, actuallyLaunch clears
                // it.
                Log.e("HomeViewModel", "Error during lobby launch: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                ErrorSingleton.logError(e)
                _launching.value = false
            } finally {
                // A failed restore is logged and never thrown, so it cannot hide the launch
                // result.
                runCatching {
                    settingsRepo.set(AppPreference.SelectedProfile, originalProfileId)
                }.onFailure {
                    Log.e(TAG, "Failed to restore selected profile after lobby launch", it)
                }
            }
        }
    }

    /**
     * Returns id → display name for mods whose newest parsable repository version is above the
     * version in the profile. An empty selection or a missing profile yields an empty map. For
     * example, {a:"1.0.0", b:"x"} with a at 1.2.0 in the repository gives {a: name}; b is left out
     * because "x" cannot be compared.
     */
    suspend fun selectedProfileUpdateAvailable(): Map<String, String> = buildMap {
        settingsRepo.get(AppPreference.SelectedProfile).takeIf {
            it.isNotEmpty()
        }?.let {
            profileManager.getProfile(it)
        }?.let { profile ->
            val uninstalledMods =
                profile.mods.filter { (id, version) ->
                    val newest =
                        modRepository.getModVersions(id)
                            .getOrNull()
                            ?.mapNotNull { v ->
                                runCatching {
                                    Version.parse(v.version)
                                }.getOrNull()
                            }
                            ?.maxOrNull()

                    // A profile version that fails to parse counts as up to date.
                    newest?.let {
                        runCatching {
                            Version.parse(version) < it
                        }.getOrDefault(false)
                    } ?: false
                }
            uninstalledMods.forEach { (id, _) ->
                val mod = modRepository.getMod(id).getOrNull()
                put(id, mod?.name ?: id)
            }
        }
    }

    /**
     * Shows ad choice dialog if ads should be shown, otherwise launches directly.
     */
    private fun showAdChoiceOrLaunch(callback: () -> Unit) {
        // An ad is offered only when ad consent allows it, no ad has run for this launch, the
        // reward window has passed and the device is online. Otherwise the callback runs at once.
        viewModelScope.launch {
            val now = timeManager.getCurrentTimeMs()
            val isOnline = timeManager.isDeviceOnline()
            val adsDisabledUntil = settingsRepo.get(AppPreference.AdsDisabledUntilTime)
            val shouldShowAd = consentManager.canRequestAds()
                && !adShownForCurrentLaunch
                && now >= adsDisabledUntil
                && isOnline

            if (shouldShowAd) {
                Log.i("HomeFab", "Showing ad choice dialog")
                // Stored so the ad flow started by handleAdChoice runs it later; dismissAdChoice
                // discards it.
                pendingLaunchCallback = callback
                _showAdChoiceDialog.value = true
            } else {
                // Only one reason is logged, checked in order. A device that is offline inside the
                // reward window logs the reward reason.
                val reason = when {
                    now < adsDisabledUntil -> "Ads disabled by rewarded ad, launching directly"
                    !isOnline -> "Device offline, no ads shown, launching directly"
                    else -> "No ad consent or ad already shown, launching directly"
                }
                Log.i("HomeFab", reason)
                callback()
            }
        }
    }

    /**
     * Records the account state, restores the stored user so the login and user checks see it,
     * then publishes only the first warning that applies. If none applies, it continues to
     * launchWithPreflight.
     */
    fun requestLaunch(
        context: Context,
        amongUsVersionCode: Long?,
        hasSelectedProfile: Boolean,
        accountState: LaunchAccountState,
        callback: () -> Unit = {},
    ) {
        if (launching.value)  return

        lastAccountState = accountState

        viewModelScope.launch {
            innerInteropService.restoreUser(context.applicationContext)

            val hasLogin = getCurrentAuthSession().value != null

            _launchWarning.value = when {
                // Example: 6841 gives OutdatedAmongUs, 6843 gives OutdatedStarlight, and null
                // reaches the next branch because null != 6842, giving IncompatibleAmongUs.
                amongUsVersionCode != null && amongUsVersionCode < EXPECTED_AMONG_US_VERSION ->
                    LaunchWarning.OutdatedAmongUs

                amongUsVersionCode != null && amongUsVersionCode > EXPECTED_AMONG_US_VERSION ->
                    LaunchWarning.OutdatedStarlight

                amongUsVersionCode != EXPECTED_AMONG_US_VERSION ->
                    LaunchWarning.IncompatibleAmongUs

                !hasLogin ->
                    LaunchWarning.NotLoggedIn

                hasExpiredGooglePlayLogin() ->
                    LaunchWarning.GooglePlayLoginExpired

                !hasSelectedProfile ->
                    LaunchWarning.NoProfile

                getCurrentUser().value != null && accountState == LaunchAccountState.UNLINKED ->
                    LaunchWarning.NotLinkedAccount

                else -> null
            }

            // launchWithPreflight repeats the account and expiry checks and may still set a
            // warning or stop on updates.
            if (_launchWarning.value == null) {
                launchWithPreflight(
                    context = context,
                    includeModUpdateCheck = true,
                    callback = callback,
                )
            }
        }
    }

    /**
     * launch does not check the launching flag. On an expired login it sets the warning and still
     * calls the callback, so the caller's follow-up runs either way.
     */
    fun launch(context: Context, callback: () -> Unit = {}) {

        if (hasExpiredGooglePlayLogin()) {
            _launchWarning.value = LaunchWarning.GooglePlayLoginExpired
            callback()
            return
        }

        // Set before the coroutine starts, so a second tap is rejected by the guarded entry points
        // even before background work begins.
        _launching.value = true
        viewModelScope.launch(Dispatchers.Default) {
            try {
                actuallyLaunch(context, requireInstallSuccess = true)
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Error during launch: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                ErrorSingleton.logError(e)
                _launching.value = false
            } finally {
                // The callback runs after success and after failure; it does not report which one
                // happened.
                callback()
            }
        }
    }

    /**
     * Checks Among Us version against expected version.
     */
    fun checkVersion(amongUsVersionCode: Long?): LaunchWarning? = when {
        // Uses the same branch order as requestLaunch, so a null code falls through to
        // IncompatibleAmongUs.
        amongUsVersionCode != null && amongUsVersionCode < EXPECTED_AMONG_US_VERSION -> {
            LaunchWarning.OutdatedAmongUs
        }

        amongUsVersionCode != null && amongUsVersionCode > EXPECTED_AMONG_US_VERSION -> {
            LaunchWarning.OutdatedStarlight
        }

        amongUsVersionCode != EXPECTED_AMONG_US_VERSION -> {
            LaunchWarning.IncompatibleAmongUs
        }

        else -> null
    }

    /**
     * Used for the lobby browser. If an ad is due, an interstitial is shown directly, without the
     * choice dialog. The caller's callback runs after the ad or at once. A version warning stops
     * the flow before any ad.
     */
    fun showInterstitialAndLaunch(context: Context, amongUsVersionCode: Long?, callback: () -> Unit) {
        viewModelScope.launch {
            val now = timeManager.getCurrentTimeMs()
            val isOnline = timeManager.isDeviceOnline()
            val adsDisabledUntil = settingsRepo.get(AppPreference.AdsDisabledUntilTime)
            val shouldShowAd = consentManager.canRequestAds()
                && !adShownForCurrentLaunch
                && now >= adsDisabledUntil
                && isOnline

            // The ad decision is computed first, but a version warning ends the flow before it is
            // used.
            _launchWarning.value = checkVersion(amongUsVersionCode)

            if (_launchWarning.value != null) {
                Log.i("HomeFab", "Version check failed (${_launchWarning.value})")
                return@launch
            }

            if (shouldShowAd) {
                Log.i("HomeFab", "Showing interstitial for lobby browser")
                pendingLaunchCallback = callback
                loadAndShowInterstitialAd(context)
            } else {
                val reason = when {
                    now < adsDisabledUntil -> "Ads disabled, launching lobby directly"
                    !isOnline -> "Device offline, launching lobby directly"
                    else -> "No ad consent or ad already shown, launching lobby directly"
                }
                Log.i("HomeFab", reason)
                callback()
            }
        }
    }

    /**
     * Prepares BepInEx, configs, mods and region info, then starts the game activity.
     */
    suspend fun actuallyLaunch(
        context: Context,
        lobbyCode: String? = null,
        lobbyRegion: String? = null,
        requireInstallSuccess: Boolean = false,
    ) {

        // saveRegions runs before region files are read later in this method. bepinexDir is
        // cleared so that extraction and the config writes below start from an empty directory.
        serverManager.saveRegions()
        bepinexDir.deleteRecursively()

        Log.i("HomeViewModel", "Launching Starlight")

        extractZip(
            context.assets,
            "BepInEx.zip",
            "a6150bde022919fef04349e8f189f45a5c0849b507f7e734ec4b4fd40b102733",
            bepinexDir
        )
        extractZip(
            context.assets,
            "dotnet.zip",
            "7c8e9766eaaf768acb4811b3f16e76a5ffe4c0857875ebf2b8f593cfd9f8ceb9",
            dotnetDir
        )

        Log.i("HomeViewModel", "Installed BepInEx and dotnet")

        val username = settingsRepo.get(AppPreference.PlayerName)
        Log.i("HomeViewModel", "Using player name: $username")

        // update player name
        val jsonConfig = Json {
            ignoreUnknownKeys = true
        }
        // Walks the whole external files tree and rewrites every file whose name contains
        // "player.amogus". Only customization.name is replaced; other keys are kept.
        externalFilesDir.walkTopDown().forEach { file ->
            if (file.isFile && file.name.contains("player.amogus")) {
                try {
                    // A file without a "customization" object throws at !!. The catch logs it and
                    // leaves the file unchanged, because the output stream is only opened after
                    // decoding.
                    val data = FileInputStream(file).use { jsonConfig.decodeFromStream<JsonObject>(it) }.toMutableMap()
                    val customization =
                        data["customization"]!!.jsonObject.toMutableMap()
                    customization["name"] = JsonPrimitive(username)
                    data["customization"] = JsonObject(customization)

                    FileOutputStream(file).use {
                        jsonConfig.encodeToStream(JsonObject(data), it)
                    }
                    Log.i("HomeViewModel", "Updated player name in ${file.name}")
                } catch (e: Exception) {
                    Log.e(
                        "HomeViewModel",
                        "Error reading player data in ${file.name}: ${e.message}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        val keyboardMode = settingsRepo.get(AppPreference.KeyboardMode)
        val fpsLimit = settingsRepo.get(AppPreference.FrameRateLimit)
        val resolution = settingsRepo.get(AppPreference.IncreaseResolution)

        // generate graphics config
        val graphicsCfgData = """
            [General]
            Target Frame Rate = $fpsLimit
            Increase Resolution = ${resolution.toString().lowercase()}
            """.trimIndent()

        // generate auth config
        val authCfgData = """
            [General]
            Keyboard Mode = $keyboardMode
            """.trimIndent()

        val profileId = settingsRepo.get(AppPreference.SelectedProfile)
        val selectedProfile = profileManager.getProfile(profileId)
        var profilePath = ""
        // False when no profile is selected or it cannot be loaded. A mod that the repository
        // cannot resolve makes this true.
        val hasAllClientsMods = selectedProfile?.let { hasAllClientMods(it) } == true

        // check selected profile
        if (profileId.isNotEmpty()) {
            val profileDir = File(profilesDir, profileId)
            val modProfileFile = File(profileDir, "profile.json")

            // check profile exists
            if (!modProfileFile.exists()) {
                Log.w("HomeViewModel", "Selected profile $profileId does not exist")
            }
            profilePath = modProfileFile.absolutePath

            // ensure config dir exists
            val configDir = File(profileDir, "config")
            if (!configDir.exists()) {
                configDir.mkdirs()
            }

            // A failed profile config write is logged and the launch continues.
            try {
                // write graphics config to profile
                val config = File(configDir, "dev.xtracube.graphicsplus.cfg")
                config.writeText(graphicsCfgData)
                Log.i("HomeViewModel", "Wrote graphics config to profile")
            } catch (e: Exception) {
                Log.e(
                    "HomeViewModel",
                    "Failed to write graphics config to profile: ${e.message}"
                )
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // writeText does not create parent directories. If bepinexDir/config is absent after
        // extraction, this write and the auth write below fail and are only logged.
        try {
            // write graphics config
            val config = File(bepinexDir, "config/dev.xtracube.graphicsplus.cfg")
            config.writeText(graphicsCfgData)
            Log.i("HomeViewModel", "Wrote graphics config")
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to write graphics config: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        try {
            // write auth config
            val config = File(bepinexDir, "config/dev.xtracube.authfix.cfg")
            config.writeText(authCfgData)
            Log.i("HomeViewModel", "Wrote auth config")
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to write auth config: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // ensure mods dir exists
        starlightModsDir.mkdirs()
        // Made writable so stale mod files can be deleted and downloads can land. It is made
        // read-only again just before the game starts.
        starlightModsDir.setWritable(true)

        // Stays empty when no profile is selected or installation fails without being rethrown, so
        // the download wait has nothing to wait for.
        var enqueuedSlugs = emptySet<String>()

        // select profile mods
        selectedProfile?.let {
            Log.i("HomeViewModel", "Using profile ${it.name} (${it.id})")
            try {
                // The profile is re-saved with the current time as its last use before its mods
                // are checked.
                val updatedProfile = it.copy(lastUsed = System.currentTimeMillis())
                // The profile is saved with a new lastUsed before any of its mods are checked, so
                // lastUsed changes even if the install later fails.
                profileManager.saveProfile(updatedProfile)

                // Files in the profile's localMods directory that it no longer lists are removed on
                // every launch.
                profileManager.getProfileDir(it).also { dir ->
                    File(dir, "localMods").listFiles()?.forEach { file ->
                        if (it.localMods.none { path -> File(path).name == file.name }) file.deleteRecursively()
                    }
                }

                // verify downloaded mods against their cached checksums
                it.mods.forEach { (id, version) ->
                    // check if previous download unfinished
                    val modDir = File(starlightModsDir, "$id/$version")
                    // A plain file at the mod's id/version path is removed; delete does nothing
                    // when the path is missing.
                    if (!modDir.isDirectory) {
                        modDir.delete()
                    }

                    // An existing mod directory is kept only when its file matches the expected
                    // checksum. Otherwise it is deleted, and the log records that the mod will be
                    // downloaded again.
                    if (modDir.exists()) {
                        // ensure file exists
                        val slug = getTrackerSlug(id, version)
                        // On a cache miss, the repository's version info is used for this check
                        // only; nothing is written back to the DAO here.
                        var cache = modCacheDao.getBySlug(slug)
                        if (cache == null) {
                            modRepository.getModVersionInfo(id, version)
                                .onSuccess { info ->
                                    cache = ModCacheItem(slug, info.fileName, info.checksum)
                                }
                                .onFailure { e ->
                                    ErrorSingleton.logError(
                                        Exception("Failed to fetch mod version info for $id v$version: ${e.message}")
                                    )
                                }
                        }
                        val cached = cache
                        if (cached == null) {
                            Log.w("HomeViewModel", "Mod $id v$version not in cache, re-downloading")
                            modDir.deleteRecursively()
                        } else {
                            val modFile = File(modDir, cached.fileName)
                            if (modFile.exists()) {
                                // verify sha256 hash
                                val fileHash = FileInputStream(modFile).use {
                                    hashStream(it)
                                }
                                // Compares hashStream's result with the stored checksum as
                                // strings; any difference deletes the whole version directory.
                                if (fileHash != cached.checksum) {
                                    Log.w("HomeViewModel", "Mod $id v$version checksum mismatch, re-downloading")
                                    modDir.deleteRecursively()
                                }
                            } else {
                                Log.w("HomeViewModel", "Mod $id v$version file missing, re-downloading")
                                modDir.deleteRecursively()
                            }
                        }
                    }
                }

                withContext(Dispatchers.Default) {
                    // Every Conflicts or Error result is rethrown when requireInstallSuccess is
                    // true and only logged otherwise. Both callers in this class pass true.
                    when (val result = installManager.installMods(context.applicationContext, it, it.mods)) {
                        is InstallationResult.Success -> {
                            enqueuedSlugs = result.enqueuedSlugs
                        }

                        is InstallationResult.Conflicts -> {
                            val message = buildString {
                                append("Dependency conflicts while installing profile ${it.id}:")
                                result.conflicts.forEach { conflict -> append("\n- ${conflict.modId}") }
                            }
                            if (requireInstallSuccess) {
                                throw IllegalStateException(message)
                            }
                            Log.e("HomeViewModel", message)
                        }

                        is InstallationResult.Error -> {
                            if (requireInstallSuccess) {
                                throw result.exception
                            }
                            Log.e("HomeViewModel", "Failed to install profile ${it.id}: ${result.exception.message}", result.exception)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Failed to install profile ${it.id}: ${e.message}")
                // The outer catch also sees the exceptions thrown above, and rethrows them under
                // the same flag.
                if (requireInstallSuccess) throw e
            }
        }

        Log.i("HomeViewModel", "Waiting for downloads to finish")
        // Waits for the first result for the enqueued slugs. Any failure throws here, whatever
        // requireInstallSuccess is. For example, {"a-1": "timeout", "b-2": null} gives "Download
        // failed for a-1, b-2: a-1: timeout; b-2: Unknown error".
        val downloadResult = downloadRepository.awaitDownloads(enqueuedSlugs).first()
        if (!downloadResult.allSucceeded) {
            val failedSlugs = downloadResult.failedDownloads.keys.toList()
            val failureMessages = downloadResult.failedDownloads.entries.joinToString("; ") { "${it.key}: ${it.value ?: "Unknown error"}" }
            throw IllegalStateException("Download failed for ${failedSlugs.ifEmpty { listOf("unknown") }.joinToString(", ")}: $failureMessages")
        }
        Log.i("HomeViewModel", "All downloads complete")

        try {
            val regionInfoDest = File(externalFilesDir, "regionInfo.json")
            // The old file is deleted first, so if the copy below fails no region file is left.
            if (regionInfoDest.exists()) {
                regionInfoDest.delete()
            }

            // With all-client mods, regions whose compact data matches an entry of
            // innerslothRegions are removed and the selected index is clamped. For example, index
            // 4 with two regions left becomes 1, and an empty list gives 0. Otherwise the file is
            // copied unchanged.
            if (hasAllClientsMods) {
                val starlightRegions = FileInputStream(starlightRegionInfo).use {
                    jsonConfig.decodeFromStream(RegionInfo.serializer(), it)
                }
                val filteredRegions = starlightRegions.regions.filter { region ->
                    innerslothRegions.none {
                        it.toCompactData() == region.toCompactData()
                    }
                }
                val filteredRegionInfo = starlightRegions.copy(
                    regions = filteredRegions,
                    currentRegionIdx = when {
                        filteredRegions.isEmpty() -> 0
                        else -> starlightRegions.currentRegionIdx.coerceIn(0, filteredRegions.lastIndex)
                    },
                )

                FileOutputStream(regionInfoDest).use {
                    jsonConfig.encodeToStream(RegionInfo.serializer(), filteredRegionInfo, it)
                }
            } else {
                starlightRegionInfo.copyTo(regionInfoDest, overwrite = true)
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to copy region info file: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // set mods dir to readonly
        starlightModsDir.setWritable(false)
        starlightModsDir.lastModified()
        // Resolved only after all files are prepared. A failure throws to the caller's catch, and
        // the activity is not started.
        val eosToken = innerInteropService.resolveLaunchEosToken(context.applicationContext).getOrThrow()
        val intent = Intent(context, UnityPlayerActivity::class.java).apply {
            putExtra("eos_token", eosToken.userIdToken)
            putExtra("eos_connect_token", eosToken.connectToken)
            putExtra("eos_product_user_id", eosToken.productUserId)
            eosToken.connectCredentialType?.let { putExtra("eos_credential_type", it.nativeValue) }
            // A missing expiry is sent as 0, never left out.
            putExtra("eos_token_expires_at", eosToken.userIdTokenExpiresAtEpochSeconds ?: 0L)
            putExtra("eos_connect_token_expires_at", eosToken.connectTokenExpiresAtEpochSeconds ?: 0L)
            putExtra("enable_button", settingsRepo.get(AppPreference.ShowStarlightButton))
            putExtra("use_new_alloc", settingsRepo.get(AppPreference.UseNewAllocator))
            putExtra("private_path", dataDir.absolutePath)
            putExtra("files_path", externalFilesDir.absolutePath)
            putExtra("profile_path", profilePath)
            // Computed after the mods directory is made read-only, so it reflects the final files.
            putExtra("file_status", fastSha256Directory(starlightModsDir))
            putExtra("w^x", settingsRepo.get(AppPreference.WriteXorExecute))
            putExtra("copy_libs", settingsRepo.get(AppPreference.CopyLibs))
            putExtra("star_data_path", starlightDataDir.absolutePath)
            putExtra("has_all_client_mods", hasAllClientsMods)
            // Lobby extras are added only for non-blank values, so normal launches carry neither
            // key.
            if (!lobbyCode.isNullOrBlank()) {
                putExtra("lobby_code", lobbyCode)
            }
            if (!lobbyRegion.isNullOrBlank()) {
                putExtra("lobby_region", lobbyRegion)
            }
        }

        context.startActivity(intent)
        // Reached only after the activity has started. The ad flag is reset here, so the next
        // launch can offer an ad again.
        _launching.value = false
        adShownForCurrentLaunch = false
    }
}
