/*
 * Imports mod profiles from a ZIP at a content URI in two passes over the same archive.
 * parseProfilesZip groups entries by top-level folder, decodes each folder's profile.json and
 * publishes a Preview listing the decodable profiles with their config file counts. importProfiles
 * reopens the URI saved by that pass, groups the entries again and, for each selected preview
 * position, writes a new profile directory under a fresh id, then saves it through the profile
 * manager. Screen state goes out through importState and one-off toasts through uiEvents. A
 * successful parse must come before import, and resetState undoes it.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.R
import dev.privinia.starlight.data.UiEvent
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import java.io.File
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/**
 * Keeps the URI of the last successfully parsed ZIP between the parse and import calls;
 * profileManager is injected and supplies both the profile directory location and persistence.
 */
@HiltViewModel
class ImportProfilesViewModel @Inject constructor(
    private val profileManager: IModProfileManager
) : ViewModel() {

    /**
     * Parsing moves this from Idle to Loading and then to Preview or Error; import moves it to
     * Success or Error without passing through Loading.
     */
    private val _importState = MutableStateFlow<ImportProfilesState>(ImportProfilesState.Idle)
    val importState: StateFlow<ImportProfilesState> = _importState.asStateFlow()

    /**
     * Created with no replay or buffer, so an event emitted while nothing is collecting is
     * dropped, and emit waits for the collectors that are present.
     */
    private val _uiEvents = MutableSharedFlow<UiEvent>()
    val uiEvents: SharedFlow<UiEvent> = _uiEvents.asSharedFlow()

    /**
     * Set only after a parse finds at least one profile; importProfiles fails with "No ZIP file
     * loaded" while it is null.
     */
    private var currentZipUri: Uri? = null
    private var parsedProfiles: List<ModProfile> = emptyList()

    /**
     * Parse a profiles ZIP and create a preview of the profiles found
     */
    fun parseProfilesZip(context: Context, zipUri: Uri) {
        // Loading is assigned from the IO thread; assigning StateFlow.value is thread-safe, and
        // the later results switch to Main before assigning.
        viewModelScope.launch(Dispatchers.IO) {
            _importState.value = ImportProfilesState.Loading

            try {
                val profiles = mutableListOf<ModProfile>()
                // Keyed by the profile's position in the profiles list, not by its folder, so the
                // key lines up with ProfilePreview.index.
                val configFiles = mutableMapOf<Int, Int>() // profile index -> config file count

                // If the resolver returns null, the block is skipped, profiles stays empty, and
                // the user sees the no_valid_profiles error rather than the invalid ZIP error.
                context.contentResolver.openInputStream(zipUri)?.use { input ->
                    ZipInputStream(input).use { zip ->
                        val entries = mutableMapOf<String, MutableMap<String, ByteArray>>()

                        // Group files by profile folder
                        var entry = zip.nextEntry
                        // Entries are grouped by first path segment, e.g.
                        // "ProfileA/config/mod.cfg" becomes folder "ProfileA" with file
                        // "config/mod.cfg"; files at the root have no slash, split into one part
                        // and are ignored. The map keeps folders in the order they first appear,
                        // which importProfiles relies on to reproduce the same indices.
                        while (entry != null) {
                            if (!entry.isDirectory) {
                                val parts = entry.name.split("/")
                                if (parts.size >= 2) {
                                    val folderName = parts[0]
                                    val fileName = parts.drop(1).joinToString("/")

                                    entries.getOrPut(folderName) { mutableMapOf() }
                                    // readBytes stops at the end of the current entry, so each
                                    // file is held fully in memory; a repeated entry name replaces
                                    // the earlier bytes.
                                    entries[folderName]!![fileName] = zip.readBytes()
                                }
                            }
                            entry = zip.nextEntry
                        }

                        // Parse profiles
                        entries.entries.forEach { (folderName, files) ->
                            val profileJson = files["profile.json"]
                            // Folders without a profile.json are not profiles and get no index.
                            if (profileJson != null) {
                                try {
                                    // Bytes are decoded with the platform default charset, which
                                    // is UTF-8 on Android.
                                    val json = String(profileJson)
                                    val profile = Json.decodeFromString<ModProfile>(json)
                                    profiles.add(profile)

                                    // Counts every path under config/, including nested ones, e.g.
                                    // "config/a.cfg" and "config/sub/b.cfg" give 2.
                                    val configCount = files.keys.count { it.startsWith("config/") }
                                    // Keyed by the position in the list, matching the preview index
                                    configFiles[profiles.size - 1] = configCount
                                } catch (e: Exception) {
                                    // A folder whose JSON fails to decode is skipped before it is
                                    // added, so it takes no index and later profiles are not
                                    // shifted.
                                    Log.e(TAG, "Failed to parse profile from folder $folderName", e)
                                }
                            }
                        }
                    }
                }

                // Reached both when no folder has a decodable profile.json and when the stream
                // could not be opened.
                if (profiles.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        _importState.value = ImportProfilesState.Error(
                            context.getString(R.string.no_valid_profiles)
                        )
                    }
                    return@launch
                }

                // Stored only on success, so a failed parse keeps any previous ZIP URI.
                parsedProfiles = profiles
                currentZipUri = zipUri

                // Create preview items
                val previews = profiles.mapIndexed { index, profile ->
                    ProfilePreview(
                        index = index,
                        name = profile.name,
                        author = profile.author,
                        configCount = configFiles[index] ?: 0,
                        selected = true
                    )
                }

                // Every profile starts selected; updateProfileSelection changes that one row at a
                // time.
                withContext(Dispatchers.Main) {
                    _importState.value = ImportProfilesState.Preview(
                        profiles = previews
                    )
                }

            } catch (e: Exception) {
                // Covers I/O and malformed ZIP failures; the exception message is shown to the
                // user inside invalid_profile_zip.
                Log.e(TAG, "Failed to parse profiles ZIP", e)
                withContext(Dispatchers.Main) {
                    _importState.value = ImportProfilesState.Error(
                        context.getString(
                            R.string.invalid_profile_zip,
                            e.message ?: "Unknown error"
                        )
                    )
                }
            }
        }
    }

    /**
     * Actually import the selected profiles
     */
    @OptIn(ExperimentalUuidApi::class)
    fun importProfiles(context: Context, selectedIndices: Set<Int>) {
        // The archive is read a second time here instead of reusing bytes from parsing, so the URI
        // must still be readable.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Thrown both before any parse and after resetState; the outer catch turns it into
                // import_failed_with_error.
                val zipUri = currentZipUri
                    ?: throw Exception("No ZIP file loaded")

                var importedCount = 0
                val importedProfiles = mutableListOf<ModProfile>()

                context.contentResolver.openInputStream(zipUri)?.use { input ->
                    ZipInputStream(input).use { zip ->
                        val entries = mutableMapOf<String, MutableMap<String, ByteArray>>()

                        // Group files by profile folder
                        var entry = zip.nextEntry
                        // Grouping identical to parseProfilesZip so the folder order, and thus
                        // each position, matches the preview.
                        while (entry != null) {
                            if (!entry.isDirectory) {
                                val parts = entry.name.split("/")
                                if (parts.size >= 2) {
                                    val folderName = parts[0]
                                    val fileName = parts.drop(1).joinToString("/")

                                    entries.getOrPut(folderName) { mutableMapOf() }
                                    entries[folderName]!![fileName] = zip.readBytes()
                                }
                            }
                            entry = zip.nextEntry
                        }

                        // Import selected profiles
                        var position = 0
                        entries.entries.forEach { (folderName, files) ->
                            val parsed = files["profile.json"]?.let {
                                // Decoding is only a test here; it keeps the numbering in step
                                // with the parse pass, which counted only decodable folders.
                                runCatching { Json.decodeFromString<ModProfile>(String(it)) }.isSuccess
                            } == true
                            // Folders without a decodable profile.json do not advance position.
                            // Example: folders A (valid), B (no profile.json), C (valid) give A
                            // index 0 and C index 1, matching the preview.
                            val index = if (parsed) position++ else return@forEach

                            // Only folders whose profile.json decodes reach this point. selectedIndices
                            // are matched against the position among those folders, as in the
                            // preview list.
                            if (index in selectedIndices) {
                                // Decoded again to get the ModProfile used for the copy below.
                                val profileJson = files["profile.json"]
                                if (profileJson != null) {
                                    try {
                                        val json = String(profileJson)
                                        val profile = Json.decodeFromString<ModProfile>(json)

                                        // Generate a new ID for the imported profile
                                        val newId = Uuid.random().toString()
                                        // A random UUID is used, so importing the same ZIP twice
                                        // creates two separate profiles.
                                        val updatedProfile = profile.copy(id = newId)

                                        // Place the new profile next to the other profile directories
                                        val profileDir = profileManager.getProfileDir(updatedProfile)
                                        val newProfileDir = File(profileDir.parentFile, newId)
                                        // The written profile.json is the archive text with
                                        // "id":"<folderName>" replaced by the new id; the swap
                                        // happens only when the JSON uses that exact compact form
                                        // and the stored id equals the folder name, otherwise the
                                        // text is written unchanged.
                                        newProfileDir.mkdirs()

                                        // Write profile.json
                                        File(newProfileDir, "profile.json").writeText(
                                            json.replace(
                                                "\"id\":\"$folderName\"",
                                                "\"id\":\"$newId\""
                                            )
                                        )

                                        // Extract config files
                                        val configDir = File(newProfileDir, "config")
                                        configDir.mkdirs()
                                        // The trailing separator stops a sibling such as "config2"
                                        // from passing the prefix test; e.g. "config/../../x"
                                        // resolves outside configRoot and is skipped.
                                        val configRoot = configDir.canonicalPath + File.separator
                                        files.forEach { (fileName, bytes) ->
                                            if (fileName.startsWith("config/")) {
                                                // "config/sub/a.cfg" maps to config/sub/a.cfg inside
                                                // the new profile directory.
                                                val target = File(
                                                    configDir,
                                                    fileName.substringAfter("config/")
                                                )
                                                // Skip entries that would escape the config directory
                                                if (target.canonicalPath.startsWith(configRoot)) {
                                                    // Nested config folders in the archive need their
                                                    // parent directories created before writing.
                                                    target.parentFile?.mkdirs()
                                                    target.writeBytes(bytes)
                                                }
                                            }
                                        }

                                        // Extract thumbnail if exists
                                        files["thumbnail.png"]?.let { thumbnailBytes ->
                                            File(newProfileDir, "thumbnail.png").writeBytes(
                                                thumbnailBytes
                                            )
                                        }

                                        // Called after all files are on disk, so the profile is
                                        // saved only once its directory is filled.
                                        profileManager.saveProfile(updatedProfile)

                                        importedProfiles.add(updatedProfile)
                                        // Counted only when every step for this folder succeeded;
                                        // a failure logs and moves on to the next folder, leaving
                                        // any files it already wrote.
                                        importedCount++
                                    } catch (e: Exception) {
                                        Log.e(
                                            TAG,
                                            "Failed to import profile from folder $folderName",
                                            e
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    // Zero imports, whether because nothing was selected or every selected profile
                    // failed, is reported as import_failed.
                    if (importedCount > 0) {
                        _importState.value = ImportProfilesState.Success(importedCount)
                        // The count is passed twice: once to pick the plural form and once as the
                        // format argument.
                        _uiEvents.emit(
                            UiEvent.ShowToast(
                                context.resources.getQuantityString(
                                    R.plurals.imported_profiles,
                                    importedCount,
                                    importedCount
                                )
                            )
                        )
                    } else {
                        _importState.value = ImportProfilesState.Error(
                            context.getString(R.string.import_failed)
                        )
                    }
                }

            } catch (e: Exception) {
                // Reached on a missing URI or a stream or ZIP failure; per-profile errors are
                // caught inside the loop and do not get here.
                Log.e(TAG, "Failed to import profiles", e)
                withContext(Dispatchers.Main) {
                    _importState.value = ImportProfilesState.Error(
                        context.getString(
                            R.string.import_failed_with_error,
                            e.message ?: "Unknown error"
                        )
                    )
                }
            }
        }
    }

    /**
     * Reset the import state
     */
    fun resetState() {
        // Clearing the URI means a later importProfiles call fails until a new ZIP is parsed.
        _importState.value = ImportProfilesState.Idle
        currentZipUri = null
        parsedProfiles = emptyList()
    }

    /**
     * Update profile selection state
     */
    fun updateProfileSelection(index: Int, selected: Boolean) {
        // Ignored in any state other than Preview; an index outside the list leaves every row
        // unchanged.
        val currentState = _importState.value
        if (currentState is ImportProfilesState.Preview) {
            // Only the displayed state changes; the caller must still pass the selected indices to
            // importProfiles.
            val updatedProfiles = currentState.profiles.mapIndexed { i, profile ->
                if (i == index) profile.copy(selected = selected) else profile
            }
            _importState.value = ImportProfilesState.Preview(updatedProfiles)
        }
    }

    companion object {
        /**
         * Log tag used for every error logged in this class.
         */
        private const val TAG = "ImportProfilesViewModel"
    }
}
