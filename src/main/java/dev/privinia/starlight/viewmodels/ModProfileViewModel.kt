/*
 * Holds the state behind the mod-profile screens: the profile list and the selected profile come
 * from the profile manager and stored settings, while tab, selection, editing and config-text
 * state live only in this ViewModel. Work that touches disk or the network runs on Dispatchers.IO,
 * and results go back through callbacks on the main thread. Changes to a profile follow one path:
 * load it by id, build a changed copy, then save it. The saved list then flows back out through
 * profiles and the flows built from it. Export writes each profile into its own numbered folder in
 * a zip file, and update checks compare semver versions from the repository.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nareshchocha.filepickerlibrary.models.FilePickerResult
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.SortingMode
import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.InstallationResult
import dev.privinia.starlight.api.ModRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.data.UiEvent
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import io.github.z4kn4fein.semver.Version
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@HiltViewModel
class ModProfileViewModel @Inject constructor(
    private val installManager: InstallManager,
    internal val profileManager: IModProfileManager,
    internal val settingsRepository: SettingsRepository,
    internal val repository: ModRepository,
    private val innerInteropService: InnerInteropService,
) : ViewModel() {

    /**
     * Only in memory, so the chosen tab goes back to StarlightMods when a new ViewModel is
     * created.
     */
    private val _currentTab = MutableStateFlow(EditTab.StarlightMods)
    val currentTab = _currentTab.asStateFlow()

    fun switchTab(tab: EditTab) {
        _currentTab.value = tab
    }

    /**
     * WhileSubscribed(5000) keeps the upstream collection running for five seconds after the last
     * collector leaves, so a short gap, such as a configuration change, does not restart it; until
     * the first value arrives, the flow holds an empty list.
     */
    val profiles: StateFlow<List<ModProfile>> =
        profileManager.profiles.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * A stored label that matches no SortingMode entry, or has not been set, falls back to RECENT
     * instead of failing.
     */
    val sortingMode: StateFlow<SortingMode> =
        settingsRepository.getFlow(AppPreference.ProfileSortingMode)
            .map { label -> SortingMode.entries.firstOrNull { it.label == label } ?: SortingMode.RECENT }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SortingMode.RECENT)

    /**
     * Recomputed whenever either the profile list or the sorting mode emits.
     */
    val sortedProfiles: StateFlow<List<ModProfile>> =
        combine(profiles, sortingMode) { list, mode ->
            when (mode) {
                // RECENT puts the latest lastUsed first; every other mode sorts by lowercase name,
                // so "alpha", "Beta" and "gamma" keep that order whatever their case.
                SortingMode.RECENT -> list.sortedByDescending { it.lastUsed }
                else -> list.sortedBy { it.name.lowercase() }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun setSortingMode(mode: SortingMode) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.ProfileSortingMode, mode.label)
        }
    }

    /**
     * Resolves the stored id against the current list, so this is null when the id matches no
     * profile, for example after that profile is deleted.
     */
    val selectedProfile: StateFlow<ModProfile?> =
        settingsRepository.getFlow(AppPreference.SelectedProfile)
            .combine(profiles) { selectedId, list -> list.find { it.id == selectedId } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun setProfile(profile: ModProfile) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.SelectedProfile, profile.id)
        }
    }

    private val _configFiles = MutableStateFlow<List<File>>(emptyList())
    val configFiles = _configFiles.asStateFlow()

    val listView: StateFlow<Boolean> =
        settingsRepository.getFlow(AppPreference.ProfilesListView)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _editingInfo = MutableStateFlow(false)
    val editingInfo = _editingInfo.asStateFlow()

    private val _selectionMode = MutableStateFlow(false)
    val selectionMode = _selectionMode.asStateFlow()
    /**
     * Profiles picked in selection mode; exportProfiles reads this set.
     */
    private val _selectedProfiles = MutableStateFlow<Set<ModProfile>>(emptySet())
    val selectedProfiles = _selectedProfiles.asStateFlow()

    private val _mutableConfigText = MutableStateFlow("")
    val mutableConfigText = _mutableConfigText.asStateFlow()

    /**
     * A MutableSharedFlow with no replay, so an event emitted while nothing collects is lost.
     */
    internal val _uiEvents = MutableSharedFlow<UiEvent>()
    val uiEvents: SharedFlow<UiEvent> = _uiEvents.asSharedFlow()

    /**
     * The three tabs of the profile editor; the current one is held in currentTab.
     */
    enum class EditTab {
        StarlightMods,
        LocalMods,
        Config,
    }

    fun setListView(new: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.ProfilesListView, new)
        }
    }

    fun setEditingInfo(new: Boolean) {
        _editingInfo.value = new
    }

    fun setSelectionMode(new: Boolean) {
        _selectionMode.value = new
    }

    fun toggleProfileSelection(profile: ModProfile) {
        // Builds a new set instead of changing the old one, so the StateFlow gets a new value that
        // differs from the previous one and emits it.
        val currentSet = _selectedProfiles.value.toMutableSet()
        if (currentSet.contains(profile)) {
            currentSet.remove(profile)
        } else {
            currentSet.add(profile)
        }
        _selectedProfiles.value = currentSet
    }

    fun clearProfileSelection() {
        _selectedProfiles.value = emptySet()
    }

    /**
     * The lookup runs on IO, and the callback is always called on Main with either the success or
     * the failure Result.
     */
    fun getMod(modId: String, callback: (Result<Mod>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val mod = repository.getMod(modId)
            withContext(Dispatchers.Main) {
                callback(mod)
            }
        }
    }

    /**
     * Saves on the calling thread and returns the same instance that was saved.
     */
    fun createAndPersistProfile(name: String, author: String) : ModProfile {
        val profile = createProfile(name, author)
        profileManager.saveProfile(profile)
        return profile
    }

    fun duplicateProfile(profile: ModProfile): ModProfile? {
       return profileManager.duplicateProfile(profile)
    }

    fun removeProfile(id: String) {
        profileManager.deleteProfile(id)
    }

    /**
     * Builds a profile with a random UUID id but does not save it; createAndPersistProfile is the
     * version that saves.
     */
    @OptIn(ExperimentalUuidApi::class)
    fun createProfile(name: String, author: String): ModProfile {
        return ModProfile(
            id = Uuid.random().toString(),
            name = name,
            author = author
        )
    }

    fun getProfile(profileId: String): ModProfile? {
        return profileManager.getProfile(profileId)
    }

    /**
     * Each call builds a new StateFlow in viewModelScope. It starts as null and stays null when
     * profileId is null or matches no profile.
     */
    fun getProfileFlow(profileId: String?): StateFlow<ModProfile?> {
        return profileManager.profiles
            .map { list -> list.find { it.id == profileId } }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                null
            )
    }

    fun updateModsInSelectedProfile(
        mods: List<String>, callback: () -> Unit
    ) {
        // Takes a snapshot of the selected profile when called; if nothing is selected, it returns
        // without running the callback.
        val profile = selectedProfile.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Move each listed mod to its latest available version
            val updatedMods = profile.mods.toMutableMap()
            for (modId in mods) {
                // A mod with no parseable repository version, or whose lookup fails, keeps its
                // current entry unchanged.
                val latest = newestVersion(modId) ?: continue
                updatedMods[modId] = latest
            }
            profileManager.saveProfile(profile.copy(mods = updatedMods))
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /** Loads the profile with the given id, applies [update] and saves the result. */
    fun mutateProfileById(profileId: String, update: (ModProfile) -> ModProfile) {
        // An unknown id makes this a no-op, so the update function never runs.
        val profile = profileManager.getProfile(profileId) ?: return
        val updated = update(profile)
        profileManager.saveProfile(updated)
    }

    /** Toggles the enabled state of a mod within a profile. */
    fun toggleModForProfile(profileId: String, mod: String) =
        mutateProfileById(profileId) { profileManager.toggleMod(it, mod) }

    /** Adds a remotely-hosted mod to the given profile. */
    fun addRepoModToProfile(profileId: String, modId: String, version: String) =
        mutateProfileById(profileId) { profileManager.addRepoMod(it, modId, version) }

    /** Imports a local mod file into a profile. */
    fun importLocalModToProfile(profileId: String, modFile: File) =
        mutateProfileById(profileId) { profileManager.importLocalMod(it, modFile) }

    /** Deletes a remotely-hosted mod from a profile. */
    fun deleteRepoModFromProfile(profileId: String, modId: String) =
        mutateProfileById(profileId) { profileManager.deleteRepoMod(it, modId) }

    /** Deletes a local mod from a profile. */
    fun deleteLocalModFromProfile(profileId: String, modPath: String) =
        mutateProfileById(profileId) { profileManager.deleteLocalMod(it, modPath) }

    fun toggleProfile(profile: ModProfile) {
        viewModelScope.launch {
            // Deselect the profile if it is already selected, otherwise select it
            val newId = if (selectedProfile.value?.id == profile.id) "" else profile.id
            settingsRepository.set(AppPreference.SelectedProfile, newId)
        }
    }

    fun exportProfile(
        context: Context,
        profile: ModProfile,
        callback: (Result<File>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The timestamp in the name keeps repeated exports from overwriting each other in
                // the cache directory.
                val zipFile = File(context.cacheDir, "exported_profile_${System.currentTimeMillis()}.zip")
                ZipOutputStream(zipFile.outputStream()).use { out ->
                    addProfileToZip(out, profile, "0")
                }

                // A missing profile directory still counts as success, with an empty archive.
                withContext(Dispatchers.Main) { callback(Result.success(zipFile)) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback(Result.failure(e)) }
            }
        }
    }

    fun exportProfiles(
        context: Context,
        callback: (Result<File>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Sorting by name is case-sensitive here, unlike sortedProfiles: with "beta" and
                // "Alpha" selected, "Alpha" goes into folder 0 and "beta" into folder 1.
                val orderedProfiles = _selectedProfiles.value.sortedBy { it.name }
                if (orderedProfiles.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        callback(Result.failure(IllegalStateException("No profiles selected")))
                    }
                    // On an empty selection, no file is created.
                    return@launch
                }

                val zipFile = File(context.cacheDir, "exported_profiles_${System.currentTimeMillis()}.zip")
                ZipOutputStream(zipFile.outputStream()).use { out ->
                    orderedProfiles.forEachIndexed { index, profile ->
                        addProfileToZip(out, profile, index.toString())
                    }
                }

                withContext(Dispatchers.Main) { callback(Result.success(zipFile)) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback(Result.failure(e)) }
            }
        }
    }

    /**
     * Writes profile.json, the top-level config files and thumbnail.png under folderName/ in the
     * open stream; the caller owns the stream and closes it.
     */
    internal fun addProfileToZip(
        out: ZipOutputStream,
        profile: ModProfile,
        folderName: String
    ) {
        val profDir = profileManager.getProfileDir(profile = profile)
        // A profile without a directory adds nothing to the archive.
        if (!profDir.exists()) return

        val jsonFile = profDir.resolve("profile.json")
        if (jsonFile.exists()) {
            // Swaps the profile's id for the folder name, but only where the JSON has the compact
            // form "id":"<id>"; any other spacing leaves the id as it is.
            val jsonText = jsonFile.readText().replace(
                "\"id\":\"${profile.id}\"", "\"id\":\"$folderName\""
            )
            out.putNextEntry(ZipEntry("$folderName/profile.json"))
            out.write(jsonText.toByteArray())
            out.closeEntry()
        }

        // Only plain files directly inside config are copied; subdirectories are skipped.
        profDir.resolve("config").takeIf { it.exists() && it.isDirectory }?.listFiles()?.forEach {
            if (it.isFile) {
                out.putNextEntry(ZipEntry("$folderName/config/${it.name}"))
                // copyTo writes into the open entry, and closeEntry must come before the next
                // putNextEntry.
                it.inputStream().use { input -> input.copyTo(out) }
                out.closeEntry()
            }
        }

        val thumb = profDir.resolve("thumbnail.png")
        if (thumb.exists() && thumb.isFile) {
            out.putNextEntry(ZipEntry("$folderName/thumbnail.png"))
            thumb.inputStream().use { input -> input.copyTo(out) }
            out.closeEntry()
        }
    }

    /** Re-reads config files from disk and updates the state. */
    fun refreshConfigFiles(profileId: String) {
        // configFiles keeps its old value when the id is unknown.
        val profile = profileManager.getProfile(profileId) ?: return
        _configFiles.value = profileManager.getConfigFiles(profile)
    }

    /** Reads the content of a config file. Returns null if it can't be read. */
    fun readConfigFile(profileId: String, fileName: String): String? {
        val profile = profileManager.getProfile(profileId) ?: return null
        return profileManager.readConfigFile(profile, fileName)
    }

    /** Saves modified text content back to a config file on disk. */
    fun saveConfigFile(profileId: String, fileName: String, content: String) {
        val profile = profileManager.getProfile(profileId) ?: return
        profileManager.saveConfigFile(profile, fileName, content)
        // Reloads the list so that configFiles matches the disk after the write.
        refreshConfigFiles(profileId)
    }

    fun updateConfigText(newText: String) {
        // Only holds the editor text in memory; nothing reaches disk until saveConfigFile is
        // called.
        this._mutableConfigText.value = newText
    }

    fun deleteConfigFile(profileId: String, fileName: String) {
        val profile = profileManager.getProfile(profileId) ?: return
        profileManager.deleteConfigFile(profile, fileName)
        refreshConfigFiles(profileId)
    }

    fun onImageThumbnailPicked(
        context: Context,
        profile: ModProfile,
        result: FilePickerResult
    ) {
        viewModelScope.launch {
            // If the picker returned no URI, or the resolver gives no stream, nothing is written.
            val uri = result.selectedFileUri ?: return@launch
            // Copy the picked image into the profile directory as its thumbnail
            withContext(Dispatchers.IO) {
                // Overwrites any existing thumbnail.png for the profile.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    profileManager.getProfileDir(profile).resolve("thumbnail.png").outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
        }
    }

    fun installRepoModVersion(
        context: Context,
        profile: ModProfile,
        modId: String,
        versionId: String,
        callback: (InstallationResult) -> Unit
    ) {
        viewModelScope.launch {
            // Map plus replaces any existing entry for modId, so {a=1, b=3} with a to 2 installs
            // {a=2, b=3}; the stored profile itself is not changed here.
            val result = installManager.installMods(context, profile, profile.mods+mapOf(modId to versionId))
            // The callback runs on viewModelScope's main dispatcher.
            callback(result)
        }
    }

    fun selectedProfileUpdateAvailable(callback: (Map<String, String>) -> Unit) {
        val profile = selectedProfile.value
        // With nothing selected, the callback runs at once on the caller's thread with an empty
        // map.
        if (profile == null) return callback(emptyMap())
        viewModelScope.launch(Dispatchers.IO) {
            // Collect mods whose latest version differs from the installed one
            val updates = mutableMapOf<String, String>()
            for ((modId, versionId) in profile.mods) {
                val latest = newestVersion(modId) ?: continue
                // The string form of the newest semver version is compared with the stored value,
                // so any difference, even a downgrade in the stored text, counts as an update.
                if (latest != versionId) {
                    updates[modId] = latest
                }
            }
            withContext(Dispatchers.Main) {
                callback(updates)
            }
        }
    }

    /**
     * Lists the ids of enabled repo mods whose installed version marks targetModId as a required
     * dependency, with "required" matched in any case. An unknown profile gives a successful empty
     * list, and any thrown exception becomes a failed Result.
     */
    suspend fun findDependentRepoMods(
        profileId: String,
        targetModId: String
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            val profile = profileManager.getProfile(profileId) ?: return@runCatching emptyList()
            val enabledRepoMods = profile.mods
                .filterKeys { it !in profile.disabledMods }
                .filterKeys { it != targetModId }
            enabledRepoMods.mapNotNull { (modId, versionId) ->
                val versionInfo = repository.getModVersionInfo(modId, versionId)
                    .getOrNull() ?: return@mapNotNull null
                val dependencies = versionInfo.dependencies.orEmpty()
                dependencies.any {
                        it.modId == targetModId && it.type.equals("required", ignoreCase = true)
                    }.takeIf { it }?.let { modId}
            }
        }
    }

    /**
     * Read from the interop service each time it is accessed.
     */
    val currentUser get() = innerInteropService.currentUser

    /** The highest repo version of the mod that parses as semver; null when none does or the lookup fails. */
    internal suspend fun newestVersion(modId: String): String? =
        repository.getModVersions(modId).getOrNull()
            ?.mapNotNull { runCatching { Version.parse(it.version) }.getOrNull() }
            ?.maxOrNull()
            ?.toString()
}
