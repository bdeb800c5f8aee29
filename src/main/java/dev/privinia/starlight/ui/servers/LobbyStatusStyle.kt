/*
 * Groups the container, label and value colors for one lobby status.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.ui.graphics.Color

internal data class LobbyStatusStyle(
    val containerColor: Color,
    val labelColor: Color,
    val valueColor: Color,
)
