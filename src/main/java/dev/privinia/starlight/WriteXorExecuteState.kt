/*
 * Three states, each pairing a string resource id with an integer value from 0 to 2.
 */
package dev.privinia.starlight

import androidx.annotation.StringRes
import dev.privinia.starlight.R

enum class WriteXorExecuteState(
    @StringRes
    val textId: Int,
    val value: Int
) {
    AUTO(R.string.auto, 0),
    DISABLED(R.string.disabled, 1),
    ENABLED(R.string.enabled, 2)
}
