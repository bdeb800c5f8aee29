package dev.privinia.starlight.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.data.files.FileManager
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FileViewModel @Inject constructor(
    private val fileManager: FileManager
) : ViewModel() {

    // Immutable public snapshots of the mod files and versions
    private val _cachedModFiles = MutableStateFlow<List<File>>(emptyList())
    val cachedModFiles = _cachedModFiles.asStateFlow()

    private val _cachedModVersions = MutableStateFlow<Map<String, List<File>>>(emptyMap())
    val cachedModVersions = _cachedModVersions.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing = _refreshing.asStateFlow()

    // Delete a mod and refresh cached data
    fun deleteMod(modId: String) {
        // Deletion and the refresh after it both run on the IO dispatcher, so the file listing
        // stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            fileManager.deleteMod(modId)
            // update cache after deletion
            refresh()
        }
    }

    // Delete a version and refresh cached data
    fun deleteModVersion(modId: String, version: String) {
        viewModelScope.launch(Dispatchers.IO) {
            fileManager.deleteModVersion(modId, version)
            // update cache after deletion
            refresh()
        }
    }

    // Recompute cached states on demand
    fun refresh() {
        // The flag is true only while this call runs, and the listing blocks the calling thread.
        _refreshing.value = true
        _cachedModFiles.value = fileManager.getMods()
        // Keys are the mod files' names, used as mod ids; no mods gives an empty map.
        _cachedModVersions.value = fileManager.getMods()
            .map { it.name }
            .associateWith { modId -> fileManager.getModVersions(modId) }
        _refreshing.value = false
    }

}
