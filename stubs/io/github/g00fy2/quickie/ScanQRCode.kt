// Stand-in for the quickie QR scanner (io.github.g00fy2.quickie): the served one needs CameraX and
// ML Kit, which can't run here, so the scan is handed to a scanner app through the SCAN intent,
// which returns the text in its SCAN_RESULT extra.
package io.github.g00fy2.quickie

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class ScanQRCode : ActivityResultContract<Nothing?, QRResult>() {

    override fun createIntent(context: Context, input: Nothing?): Intent = Intent(ACTION_SCAN)

    override fun getSynchronousResult(context: Context, input: Nothing?): SynchronousResult<QRResult>? =
        if (createIntent(context, input).resolveActivity(context.packageManager) != null) null
        else SynchronousResult(QRResult.QRError(ActivityNotFoundException("No QR scanner app")))

    override fun parseResult(resultCode: Int, intent: Intent?): QRResult = when (resultCode) {
        Activity.RESULT_OK -> QRResult.QRSuccess(QRContent(intent?.getStringExtra(EXTRA_RESULT)))
        Activity.RESULT_CANCELED -> QRResult.QRUserCanceled
        RESULT_MISSING_PERMISSION -> QRResult.QRMissingPermission
        else -> QRResult.QRError(IllegalStateException("Scan failed with result $resultCode"))
    }

    companion object {
        const val ACTION_SCAN = "com.google.zxing.client.android.SCAN"
        const val EXTRA_RESULT = "SCAN_RESULT"
        const val RESULT_MISSING_PERMISSION = Activity.RESULT_FIRST_USER
    }
}
