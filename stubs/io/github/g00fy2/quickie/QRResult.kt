// Stand-in for the quickie QR scanner's result (io.github.g00fy2.quickie): see ScanQRCode.
package io.github.g00fy2.quickie

sealed class QRResult {
    data class QRSuccess(val content: QRContent) : QRResult()
    data object QRUserCanceled : QRResult()
    data object QRMissingPermission : QRResult()
    data class QRError(val exception: Exception) : QRResult()
}

/** The text a scanned code holds. */
class QRContent(val rawValue: String?)
