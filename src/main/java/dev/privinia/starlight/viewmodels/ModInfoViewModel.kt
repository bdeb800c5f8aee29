/*
 * Loads a mod, its info and its version list through the repository and exposes each as Compose
 * state wrapped in a Resource. Each load sets its state to Loading and then to Success or Error
 * from the repository's result. Version details are returned directly to the caller instead of
 * being held in state.
 */
package dev.privinia.starlight.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.api.ModRepository
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModInfo
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.ModVersionInfo
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ModInfoViewModel @Inject constructor(private val repository: ModRepository): ViewModel() {

    /**
     * Each state starts as Loading, so the UI shows loading before the first load finishes; only
     * the private mutable copies are written.
     */
    private val _modState = mutableStateOf<Resource<Mod>>(Resource.Loading())
    val modState: State<Resource<Mod>> = _modState

    private val _modInfoState = mutableStateOf<Resource<ModInfo>>(Resource.Loading())
    val modInfoState: State<Resource<ModInfo>> = _modInfoState

    private val _versionsState = mutableStateOf<Resource<List<ModVersion>>>(Resource.Loading())
    val versionsState: State<Resource<List<ModVersion>>> = _versionsState

    /**
     * Resets all three states to Loading, so that the previous mod's data is not shown before new
     * loads complete.
     */
    fun clearState() {
        _modState.value = Resource.Loading()
        _modInfoState.value = Resource.Loading()
        _versionsState.value = Resource.Loading()
    }

    /**
     * Runs the repository call on the IO dispatcher and returns the outcome without storing it; a
     * failure without a message becomes "Unknown error".
     */
    suspend fun getModVersionInfo(modId: String, versionId: String, forceRefresh: Boolean = false): Resource<ModVersionInfo> =
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            repository.getModVersionInfo(modId, versionId, forceRefresh)
        }.fold(
            onSuccess = { Resource.Success(it) },
            onFailure = { Resource.Error(it.localizedMessage ?: "Unknown error", it as Exception) }
        )

    fun loadMod(modId: String): Job = viewModelScope.launch {
        // Loading is set first, so a reload replaces any earlier Success or Error until the
        // request ends.
        _modState.value = Resource.Loading()
        repository.getMod(modId).fold(
            onSuccess = { _modState.value = Resource.Success(it) },
            onFailure = { _modState.value = Resource.Error(it.localizedMessage ?: "Unknown error") }
        )
    }

    fun loadModData(modId: String): Job = viewModelScope.launch {
        // Each call launches its own coroutine in viewModelScope, so the three requests run
        // concurrently and the returned Job can finish before they do.
        loadMod(modId)
        loadModInfo(modId)
        loadVersions(modId)
    }

    fun loadModInfo(modId: String): Job = viewModelScope.launch {
        _modInfoState.value = Resource.Loading()
        repository.getModInfo(modId).fold(
            onSuccess = { _modInfoState.value = Resource.Success(it) },
            onFailure = { _modInfoState.value = Resource.Error(it.localizedMessage ?: "Unknown error") }
        )
    }

    fun loadVersions(modId: String): Job = viewModelScope.launch {
        _versionsState.value = Resource.Loading()
        repository.getModVersions(modId).fold(
            onSuccess = { _versionsState.value = Resource.Success(it) },
            onFailure = { _versionsState.value = Resource.Error(it.localizedMessage ?: "Unknown error") }
        )
    }
}
