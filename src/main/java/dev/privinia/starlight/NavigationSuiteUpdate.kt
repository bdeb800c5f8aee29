/*
 * Shows the navigation suite when the current destination matches any of the top-level route
 * classes and hides it otherwise; the scaffold's show and hide are suspend calls, so this must run
 * in a coroutine.
 */
package dev.privinia.starlight

import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldState
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import kotlin.reflect.KClass

@OptIn(ExperimentalMaterial3AdaptiveApi::class)
suspend fun updateNavigationSuite(
    topLevelRoutes: List<KClass<out Any>>,
    navScaffoldState: NavigationSuiteScaffoldState,
    destination: NavDestination
) {
        // If we're in a top level route, show the bar
        if (topLevelRoutes.any {
            destination.hasRoute(it)
        }) {
            navScaffoldState.show()
            // The early return keeps hide() from running right after show().
            return
        }

        navScaffoldState.hide()
    }
