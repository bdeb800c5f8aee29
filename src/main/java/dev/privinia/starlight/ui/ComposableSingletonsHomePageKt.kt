/*
 * Holds fixed composable slot content for the home page: the icons for launch, exit selection,
 * settings, import, delete and export, the labels for the delete and ad-choice dialogs, and the
 * bodies of two ad option cards. Each value is created once, when the object initializes, and the
 * same instance is returned on every read. Values without a receiver are wrapped by
 * composableLambdaInstance; the RowScope and ColumnScope ones are plain lambdas that run only
 * where the host component supplies that receiver. Text is read through stringResource during
 * composition, so it resolves against the resources current at that moment.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material.icons.outlined.AddBox
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DriveFolderUpload
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

// Shared, capture-free composable lambdas used by the home page.
object ComposableSingletonsHomePage {
    /**
     * The launch string becomes the icon's content description, so accessibility services announce
     * this icon by that label.
     */
    internal val launchIcon: @Composable () -> Unit = composableLambdaInstance(
        1517920421, false, @Composable {
            Icon(
                Icons.Filled.RocketLaunch, stringResource(R.string.launch)
            )
        }
    ) as @Composable () -> Unit


    /**
     * The cast exposes the returned lambda under the function type the call sites expect. The
     * lambdas with a receiver are plain lambdas: the runtime refuses that cast for them.
     */
    internal val exitSelectionIcon: @Composable () -> Unit = composableLambdaInstance(
        -1774841415, false, @Composable {
            Icon(
                Icons.Outlined.Close, stringResource(R.string.return_to_previous_screen)
            )
        }
    ) as @Composable () -> Unit


    internal val settingsIcon: @Composable () -> Unit = composableLambdaInstance(
        -582679239, false, @Composable {
            // A null content description marks the icon as decorative, so any spoken label must
            // come from the element that hosts it.
            Icon(
                Icons.Outlined.Settings, null
            )
        }
    ) as @Composable () -> Unit


    internal val importProfilesIcon: @Composable () -> Unit = composableLambdaInstance(
        -1622971078, false, @Composable {
            Icon(
                Icons.Outlined.AddBox, stringResource(R.string.import_profiles)
            )
        }
    ) as @Composable () -> Unit


    internal val deleteProfilesIcon: @Composable () -> Unit = composableLambdaInstance(
        -938395381, false, @Composable {
            // The error color tint makes this icon match the error-colored text of
            // deleteProfilesButton.
            Icon(
                Icons.Outlined.Delete,
                stringResource(R.string.delete),
                tint = MaterialTheme.colorScheme.error
            )
        }
    ) as @Composable () -> Unit


    internal val exportProfilesIcon: @Composable () -> Unit = composableLambdaInstance(
        820179650, false, @Composable {
            Icon(
                Icons.Outlined.DriveFolderUpload,
                stringResource(R.string.export_profiles)
            )
        }
    ) as @Composable () -> Unit


    /**
     * The RowScope receiver lets this fill a button's row content slot, and the error color pairs
     * it with deleteProfilesIcon.
     */
    internal val deleteProfilesButton: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.delete), color = MaterialTheme.colorScheme.error) }

    /**
     * Its content is identical to cancelAdChoiceButton; the two are separate values, so changing
     * one leaves the other as it is.
     */
    internal val cancelDeleteProfilesButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    /**
     * This is the title half of the delete confirmation dialog, and deleteProfilesDialogText
     * supplies the body.
     */
    internal val deleteProfilesDialogTitle: @Composable () -> Unit = composableLambdaInstance(
        -998650756, false, @Composable {
            Text(
                stringResource(R.string.delete_profiles)
            )
        }
    ) as @Composable () -> Unit

    /**
     * It takes no count, so the same multiple-profiles message shows however many profiles are
     * selected.
     */
    internal val deleteProfilesDialogText: @Composable () -> Unit = composableLambdaInstance(
        -405162085, false, @Composable {
            Text(
                stringResource(R.string.delete_multiple_profiles_message)
            )
        }
    ) as @Composable () -> Unit

    /**
     * This is a plain RowScope lambda, so it can only fill a slot whose content runs in a row
     * receiver.
     */
    internal val createProfileButton: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.create_a_profile)
            )
    }

    internal val cancelAdChoiceButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    /**
     * This is the title of the ad choice dialog, and cancelAdChoiceButton is that dialog's cancel
     * label.
     */
    internal val adChoiceDialogTitle: @Composable () -> Unit = composableLambdaInstance(
        367026598, false, @Composable {
            Text(
                stringResource(R.string.choose_ad_title)
            )
        }
    ) as @Composable () -> Unit

    /**
     * The inner Column fills the width, pads 16.dp on every side, spaces its children 8.dp apart
     * and centers them, so the titleLarge title sits above the bodyMedium description.
     */
    internal val quickAdOptionCard: @Composable ColumnScope.() -> Unit = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.quick_ad_title),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        text = stringResource(R.string.quick_ad_desc),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
        }

    /**
     * The layout copies quickAdOptionCard and only the strings differ, so change both together to
     * keep the two cards alike.
     */
    internal val longAdOptionCard: @Composable ColumnScope.() -> Unit = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.long_ad_title),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        text = stringResource(R.string.long_ad_desc),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
        }
}
