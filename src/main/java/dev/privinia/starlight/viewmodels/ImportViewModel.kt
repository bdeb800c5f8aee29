/*
 * Runs the region import: startImport asks for a source, onSourceChosen fetches that source's
 * regions in viewModelScope and publishes them in compact form, and finishImport returns
 * everything to idle. The UI reads state and availableRegions only through read-only flows.
 */
package dev.privinia.starlight.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import dev.privinia.starlight.data.servers.RegionCompactData
import dev.privinia.starlight.data.servers.toCompactDataList

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ImportViewModel @Inject constructor() : ViewModel() {
    private val _state = MutableStateFlow(ImportState.Idle)
    val state : StateFlow<ImportState> = _state

    private val _availableRegions = MutableStateFlow<List<RegionCompactData>>(emptyList())
    val availableRegions : StateFlow<List<RegionCompactData>> = _availableRegions

    fun startImport() {
        _state.value = ImportState.ChooseSource
    }

    fun finishImport() {
        _state.value = ImportState.Idle
        // Clearing the list means a later import does not show the previous source's regions.
        _availableRegions.value = emptyList()
    }

    fun onSourceChosen(source: ImportSource) {
        viewModelScope.launch {
            _state.value = ImportState.Processing

            val regions = source.getRegions()
            _availableRegions.value = regions.toCompactDataList()

            // This is set only after availableRegions is filled, so observers that see
            // ChooseRegions already have the new list.
            _state.value = ImportState.ChooseRegions
        }
    }
}
