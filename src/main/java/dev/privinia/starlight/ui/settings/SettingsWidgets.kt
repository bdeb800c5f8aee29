/*
 * Reusable settings rows built on ListItem: plain clickable items, headers, a switch, a dropdown,
 * a stepped slider and a text value edited in a dialog. The rows hold no setting values of their
 * own. Each takes the current value from the caller and reports changes through a callback,
 * keeping only short-lived UI state such as an open menu, an unfinished drag or an editor's text.
 * StateStringSetting is the one row that reads its value from a StateFlow.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.privinia.starlight.R
import kotlinx.coroutines.flow.StateFlow

/**
 * A clickable settings row. [color] tints the title and the optional icon.
 */
@Composable
fun SettingsItem(
    title: String,
    subtitle: String = "",
    icon: ImageVector? = null,
    color: Color = Color.Unspecified,
    onClick: () -> Unit,
) {
    // An empty subtitle passes null for the supporting slot, so the row has no second line. With
    // no colour given, the icon falls back to onSurfaceVariant while the title keeps the default
    // text colour.
    ListItem(
        headlineContent = { Text(title, color = color) },
        modifier = Modifier.clickable(onClick = onClick),
        supportingContent = if (subtitle.isNotEmpty()) { { Text(subtitle) } } else null,
        leadingContent = icon?.let { { Icon(it, contentDescription = null, tint = if (color == Color.Unspecified) MaterialTheme.colorScheme.onSurfaceVariant else color) } },
    )
}

/** Section title inside a page. */
@Composable
fun SettingHeader(title: String, textAlign: TextAlign = TextAlign.Start) {
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        style = MaterialTheme.typography.titleMedium,
        textAlign = textAlign,
    )
}

/** Group title in a settings list, in the accent colour. */
@Composable
fun SettingsCategoryHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

@Composable
fun ToggleSetting(
    title: String,
    summary: String,
    state: Boolean,
    onStateChanged: (Boolean) -> Unit,
) {
    // The row and the switch both report through onStateChanged: the row sends the negation of
    // state, the switch its new checked value. Neither changes state here, so the switch moves
    // only once the caller passes the new value back.
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.clickable { onStateChanged(!state) },
        supportingContent = { Text(summary) },
        trailingContent = { Switch(checked = state, onCheckedChange = onStateChanged) },
    )
}

/**
 * Shows the current option's [label]; tapping the row opens a menu of [options].
 */
@Composable
fun <T> DropdownSetting(
    title: String,
    summary: String,
    state: T,
    onStateChanged: (T) -> Unit,
    options: List<T>,
    label: (T) -> String,
) {
    // The whole row opens the menu, and the menu is anchored by the Box around the current label.
    var expanded by remember { mutableStateOf(false) }
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.clickable { expanded = true },
        supportingContent = { Text(summary) },
        trailingContent = {
            Box {
                Text(label(state), color = MaterialTheme.colorScheme.primary)
                // Picking an option closes the menu and then reports the choice. The shown label
                // changes only when the caller updates state.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    options.forEach { option ->
                        DropdownMenuItem(
                            text = { Text(label(option)) },
                            onClick = {
                                expanded = false
                                onStateChanged(option)
                            },
                        )
                    }
                }
            }
        },
    )
}

/**
 * A slider over [valueRange] in steps of [step]. The value is handed on when the drag ends, not on
 * every frame.
 */
@Composable
fun NumberSlider(
    title: String,
    summary: String,
    state: Float,
    onValueChanged: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    step: Float,
) {
    // value tracks the thumb during a drag. Because remember is keyed on state, value resets
    // whenever a different state arrives.
    var value by remember(state) { mutableFloatStateOf(state) }
    // The number at the end is the value truncated toward zero, so 2.7 shows as 2.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = {
            Column {
                Text(summary)
                // steps counts the stops between the two ends: a range of 0 to 100 with step 10
                // gives (100 / 10).toInt() - 1 = 9, so 11 positions in all. onValueChangeFinished
                // then hands on the last dragged value.
                Slider(
                    value = value,
                    onValueChange = { value = it },
                    valueRange = valueRange,
                    steps = ((valueRange.endInclusive - valueRange.start) / step).toInt() - 1,
                    onValueChangeFinished = { onValueChanged(value) },
                )
            }
        },
        trailingContent = { Text(value.toInt().toString()) },
    )
}

/**
 * Shows the stored text; tapping opens an editor. [onValueChange] stores the entered text (it
 * returns the text as stored, which [state] then shows).
 */
@Composable
fun StateStringSetting(
    title: String,
    summary: String,
    state: StateFlow<String>,
    onValueChange: (String) -> String,
) {
    // current follows the flow, so the row shows the stored text, including whatever onValueChange
    // stored.
    val current by state.collectAsStateWithLifecycle()
    var editing by remember { mutableStateOf(false) }
    // text is loaded from current on each tap, so the editor always starts from the stored value
    // rather than from text typed and cancelled earlier.
    var text by remember { mutableStateOf("") }
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.clickable {
            text = current
            editing = true
        },
        supportingContent = { Text(summary) },
        trailingContent = { Text(current, color = MaterialTheme.colorScheme.primary) },
    )
    // Save passes the typed text to onValueChange and closes the dialog. Cancel and outside taps
    // close it without storing anything.
    if (editing) {
        AlertDialog(
            onDismissRequest = { editing = false },
            confirmButton = {
                TextButton(onClick = {
                    onValueChange(text)
                    editing = false
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = {
                TextButton(onClick = { editing = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(title) },
            text = { OutlinedTextField(value = text, onValueChange = { text = it }, singleLine = true) },
        )
    }
}
