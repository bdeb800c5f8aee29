/*
 * Runs an export flow as a state sequence. startExport goes from Idle to ChooseRegions,
 * onRegionsSelected stores the regions and goes to ChooseDestination, setQrCode stores the code
 * and goes to ShowResult, and finishExport returns to Idle. No step checks the current state, so
 * callers set the order.
 */
package dev.privinia.starlight.viewmodels

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.data.servers.RegionCompactData
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import qrcode.QRCode

@HiltViewModel
class ExportViewModel @Inject constructor() : ViewModel() {

    private val _state = MutableStateFlow<ExportState>(ExportState.Idle)
    val state = _state.asStateFlow()
    private val _selectedRegions =
        MutableStateFlow<List<RegionCompactData>>(emptyList())
    val selectedRegions = _selectedRegions.asStateFlow()
    private val _qrCode = MutableStateFlow<QRCode?>(null)
    val qrCode = _qrCode.asStateFlow()

    fun startExport() {
        _state.value = ExportState.ChooseRegions
    }

    fun setQrCode(qrCode: QRCode) {
        _qrCode.value = qrCode
        _state.value = ExportState.ShowResult
    }

    /**
     * Only the state is reset here, so the selected regions and QR code stay as they were.
     */
    fun finishExport() {
        _state.value = ExportState.Idle
    }

    fun onRegionsSelected(regions: List<RegionCompactData>) {
        _selectedRegions.value = regions
        _state.value = ExportState.ChooseDestination
    }
}
