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
    internal val lambda1973678872: @Composable () -> Unit = {
        Text(text = stringResource(R.string.launch_warning))
    }
    internal val lambda1629115513: @Composable () -> Unit = {
        Text(text = stringResource(R.string.not_logged_in))
    }
    /**
     * The RowScope receiver lets this be passed straight as a Button or TextButton content slot,
     * whose children are laid out in a row. The primary tint overrides the content colour the
     * button would otherwise supply.
     */
    internal val lambda1269225438: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val lambda2085162507: @Composable () -> Unit = {
        Text(text = stringResource(R.string.update_available))
    }
    internal val lambda261712181: @Composable () -> Unit = {
        Text(text = stringResource(R.string.logged_in_but_not_linked))
    }
    internal val lambdaNeg1131867971: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.link_accounts))
    }
    internal val lambdaNeg442741253: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    internal val lambdaNeg82851178: @Composable () -> Unit = {
        Text(text = stringResource(R.string.link_accounts))
    }
    internal val lambda1919460151: @Composable () -> Unit = {
        Text(text = stringResource(R.string.no_profile_selected))
    }
    internal val lambdaNeg2030943786: @Composable () -> Unit = {
        Text(text = stringResource(R.string.no_profile_warning))
    }
    /**
     * Takes a NavBackStackEntry so it fits the content parameter of a navigation-compose
     * destination. The entry is ignored, and LinkAccountsPage is shown with no arguments.
     */
    internal val lambdaNeg18771796: @Composable (NavBackStackEntry) -> Unit = { LinkAccountsPage() }
    internal val lambda1559570076: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    /**
     * Has the same destination shape as the link-accounts route: it renders AboutPage and ignores
     * the back-stack entry.
     */
    internal val lambda1005303445: @Composable (NavBackStackEntry) -> Unit = { AboutPage() }
    /**
     * The error tint sets this launch-anyway label apart from the primary-tinted labels elsewhere
     * in the object.
     */
    internal val lambda870443358: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    internal val lambda978880800: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    internal val lambdaNeg1712557247: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val lambdaNeg36397961: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.take_me_back))
    }
    /**
     * Uses the platform's android.R.string.ok rather than an app string, so its text comes from
     * the system's own translations. By contrast, lambda834312828 uses the app's str_ok.
     */
    internal val lambdaNeg465371678: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(android.R.string.ok))
    }
    internal val lambdaNeg1422212609: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.refresh_google_play_login),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    /**
     * Like the OK label above, this takes its wording from the platform's android.R.string.cancel.
     */
    internal val lambdaNeg647813389: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(android.R.string.cancel))
    }
    internal val lambdaNeg733085891: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.take_me_back),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val lambdaNeg373195816: @Composable () -> Unit = {
        Text(text = stringResource(R.string.google_play_login_expired_title))
    }
    internal val lambdaNeg28632457: @Composable () -> Unit = {
        Text(text = stringResource(R.string.google_play_login_expired_desc))
    }
    internal val lambda580098720: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    /**
     * Renders exactly like lambda870443358 and lambda580098720. Because each is a separate val,
     * editing one label does not change what the others show.
     */
    internal val lambda1160787996: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.launch_anyway),
            color = MaterialTheme.colorScheme.error,
        )
    }
    internal val lambdaNeg553798959: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.exit))
    }
    internal val lambdaNeg789987648: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.install))
    }
    internal val lambdaNeg1605278283: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_version_available))
    }
    /**
     * Sets no colour, so Text falls back to the content colour provided by whatever button hosts
     * it.
     */
    internal val lambdaNeg1556666439: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val lambda947465172: @Composable () -> Unit = {
        Text(text = stringResource(R.string.new_version_desc))
    }
    internal val lambda289754082: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val lambda1201963986: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_among_us))
    }
    internal val lambda1962098225: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_among_us_desc))
    }
    internal val lambda1139325072: @Composable () -> Unit = {
        Text(text = stringResource(R.string.error))
    }
    internal val lambda1338770875: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_starlight))
    }
    internal val lambda1683334234: @Composable () -> Unit = {
        Text(text = stringResource(R.string.outdated_starlight_desc))
    }
    internal val lambda1444697227: @Composable () -> Unit = {
        Text(text = stringResource(R.string.please_install_among_us_via_the_play_store_before_using_starlight))
    }
    internal val lambda1849914714: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val lambda1217765193: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.update))
    }
    internal val lambda684562988: @Composable () -> Unit = {
        Text(text = stringResource(R.string.among_us_not_found))
    }
    internal val lambdaNeg663540454: @Composable () -> Unit = {
        Text(text = stringResource(R.string.incompatible_among_us))
    }

    internal val lambdaNeg318977095: @Composable () -> Unit = {
        Text(text = stringResource(R.string.incompatible_among_us_desc))
    }
    // Confirm button of the error dialog: dismisses the current error.
    internal val lambdaNeg1742449012: @Composable () -> Unit = {
        Button(onClick = { ErrorSingleton.clearError() }, content = lambda834312828)
    }
    /**
     * lambdaNeg1742449012 refers to this val even though it is declared above it. That works
     * because the reference is read only when that button composes, after the object's initializer
     * has assigned every property. Reading it during initialization itself would find it still
     * unassigned.
     */
    internal val lambda834312828: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.str_ok))
    }
}
