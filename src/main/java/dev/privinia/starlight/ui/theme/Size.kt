/*
 * Holds one shared text size, 24 scaled pixels, named for headers.
 */
package dev.privinia.starlight.ui.theme

import androidx.compose.ui.unit.sp

val HeaderSize = 24.sp
