package dev.privinia.starlight

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.dp

/**
 * Windows whose smaller side is less than 600 dp are considered a phone and forcibly set to portrait mode. Larger
 * windows follow the user's rotation preference.
 */
fun applyWindowOrientation(context: Context, windowInfo: WindowInfo) {
    // Any context that is not a ComponentActivity returns early and leaves the orientation
    // unchanged.
    val activity = context as? ComponentActivity ?: return
    val width = windowInfo.containerDpSize.width
    val height = windowInfo.containerDpSize.height
    // Example: an 800 x 411 dp window has 411 as its smaller side, so it is locked to portrait.
    if (minOf(width, height) < 600.dp) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    } else {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }
}
