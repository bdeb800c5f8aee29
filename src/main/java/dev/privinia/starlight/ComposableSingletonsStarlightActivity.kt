/*
 * Holds, as single shared instances, the composable text and button contents that the activity's
 * dialogs and navigation graph pass into Material 3 slots. Each property is a val of a singleton
 * object, so its lambda is created once when the object first loads, and the same instance is
 * handed over on every recomposition. Most bodies render a Text from a string resource, tinted by
 * MaterialTheme where a colour is set. Two route entries render whole pages, and one builds an OK
 * button that calls ErrorSingleton.clearError().
 */
package dev.privinia.starlight

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import dev.privinia.starlight.ui.LinkAccountsPage
import dev.privinia.starlight.ui.settings.AboutPage

// Shared composable lambdas used by the StarlightActivity dialogs and navigation destinations.
internal object ComposableSingletonsStarlightActivity {
    /**
     * Plain () -> Unit lambdas fit title or body slots. stringResource resolves against the
     * current configuration each time the lambda composes, so a locale change shows the new text
     * without rebuilding the object.
     */
    internal val launchWarningTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.launch_warning))
    }
    internal val notLoggedInText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.not_logged_in))
    }
    /**
     * The RowScope receiver lets this be passed straight as a Button or TextButton content slot,
     * whose children are laid out in a row. The primary tint overrides the content colour the
     * button would otherwise supply.
     */
    internal val loginButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val updateAvailableTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.update_available))
    }
    internal val notLinkedAccountText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logged_in_but_not_linked))
    }
    internal val linkAccountsButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.link_accounts))
    }
    internal val takeMeBackIncompatibleGameButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    internal val linkAccountsTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.link_accounts))
    }
    internal val noProfileSelectedTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.no_profile_selected))
    }
    internal val noProfileWarningText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.no_profile_warning))
    }
    /**
     * Takes a NavBackStackEntry so it fits the content parameter of a navigation-compose
     * destination. The entry is ignored, and LinkAccountsPage is shown with no arguments.
     */
    internal val linkAccountsDestination: @Composable (NavBackStackEntry) -> Unit = { LinkAccountsPage() }
    internal val takeMeBackNoProfileButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    /**
     * Has the same destination shape as the link-accounts route: it renders AboutPage and ignores
     * the back-stack entry.
     */
    internal val aboutDestination: @Composable (NavBackStackEntry) -> Unit = { AboutPage() }
    /**
     * The error tint sets this launch-anyway label apart from the primary-tinted labels elsewhere
     * in the object.
     */
    internal val launchAnywayIncompatibleGameButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    internal val takeMeBackOutdatedStarlightButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    internal val takeMeBackNotLinkedAccountButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val takeMeBackNotLoggedInButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    /**
     * Uses the platform's android.R.string.ok rather than an app string, so its text comes from
     * the system's own translations. By contrast, okErrorDialogButton uses the app's str_ok.
     */
    internal val systemOkButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(android.R.string.ok))
    }
    internal val refreshGooglePlayLoginButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.refresh_google_play_login),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    /**
     * Like the OK label above, this takes its wording from the platform's android.R.string.cancel.
     */
    internal val cancelGooglePlayLoginExpiredButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(android.R.string.cancel))
    }
    internal val takeMeBackNewVersionButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val googlePlayLoginExpiredTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.google_play_login_expired_title))
    }
    internal val googlePlayLoginExpiredText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.google_play_login_expired_desc))
    }
    internal val launchAnywayOutdatedGameButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    /**
     * Renders exactly like launchAnywayIncompatibleGameButton and launchAnywayOutdatedGameButton.
     * Because each is a separate val, editing one label does not change what the others show.
     */
    internal val launchAnywayModUpdatesButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    internal val exitButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.exit))
    }
    internal val installButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.install))
    }
    internal val newVersionAvailableTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_version_available))
    }
    /**
     * Sets no colour, so Text falls back to the content colour provided by whatever button hosts
     * it.
     */
    internal val updateModsButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val newVersionAvailableText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_version_desc))
    }
    internal val updateNewVersionButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val outdatedGameTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_among_us))
    }
    internal val outdatedGameText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_among_us_desc))
    }
    internal val errorTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.error))
    }
    internal val outdatedStarlightTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_starlight))
    }
    internal val outdatedStarlightText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_starlight_desc))
    }
    internal val installGameFromPlayStoreText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.please_install_among_us_via_the_play_store_before_using_starlight))
    }
    internal val updateOutdatedGameButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val updateOutdatedStarlightButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val gameNotFoundTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.among_us_not_found))
    }
    internal val incompatibleGameTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.incompatible_among_us))
    }

    internal val incompatibleGameText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.incompatible_among_us_desc))
    }
    // Confirm button of the error dialog: dismisses the current error.
    internal val errorDialogConfirmButton: @Composable () -> Unit = {
        Button(onClick = { ErrorSingleton.clearError() }, content = okErrorDialogButton)
    }
    /**
     * errorDialogConfirmButton refers to this val even though it is declared above it. That works
     * because the reference is read only when that button composes, after the object's initializer
     * has assigned every property. Reading it during initialization itself would find it still
     * unassigned.
     */
    internal val okErrorDialogButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.str_ok))
    }
}
