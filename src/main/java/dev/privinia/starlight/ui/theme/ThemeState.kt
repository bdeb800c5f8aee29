/*
 * Holds app-wide theme switches as observable flows that StarlightTheme reads; dynamic colour
 * starts off and animations start on.
 */
package dev.privinia.starlight.ui.theme

import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow

object ThemeState {
    val dynamicState = MutableStateFlow(false)
    val dynamicSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S // Android 12
    val enableAnimationsState = MutableStateFlow(true)
}
