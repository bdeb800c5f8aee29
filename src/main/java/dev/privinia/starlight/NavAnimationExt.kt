/*
 * Registers a destination for route type T whose four transitions follow the animation setting:
 * horizontal slides when it is on, or a near-instant fade when it is off. The setting is read
 * inside each transition lambda, so a change applies to the next navigation without rebuilding the
 * graph.
 */
package dev.privinia.starlight

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import dev.privinia.starlight.ui.theme.ThemeState

/**
 * Inline and reified so that the concrete route class can reach composable<T>; content is noinline
 * because it is stored as a lambda.
 */
inline fun <reified T : BaseRoute> NavGraphBuilder.animatedComposable(
    noinline content: @Composable (NavBackStackEntry) -> Unit
) {
    composable<T>(
        enterTransition = {
            val animationsEnabled = try {
                ThemeState.enableAnimationsState.value
            } catch (_: Exception) {
                // If reading the setting throws, animations count as enabled and the slide is
                // used.
                true
            }
            if (animationsEnabled) {
                slideEnterTransition()
            } else {
                // tween(1, 0) runs for 1 ms with no delay, starting from alpha 0, so the screen
                // appears almost at once.
                fadeIn(animationSpec = tween(1, 0), initialAlpha = 0f)
            }
        },
        exitTransition = {
            val animationsEnabled = try {
                ThemeState.enableAnimationsState.value
            } catch (_: Exception) {
                true
            }
            if (animationsEnabled) {
                slideExitTransition()
            } else {
                // The same fallback for the leaving screen, fading to alpha 0 in 1 ms.
                fadeOut(animationSpec = tween(1, 0), targetAlpha = 0f)
            }
        },
        popEnterTransition = {
            val animationsEnabled = try {
                ThemeState.enableAnimationsState.value
            } catch (_: Exception) {
                true
            }
            if (animationsEnabled) {
                // Pop transitions reuse the same helpers, so direction comes only from the depth
                // comparison, not from whether this is a pop.
                slideEnterTransition()
            } else {
                fadeIn(animationSpec = tween(1, 0), initialAlpha = 0f)
            }
        },
        popExitTransition = {
            val animationsEnabled = try {
                ThemeState.enableAnimationsState.value
            } catch (_: Exception) {
                true
            }
            if (animationsEnabled) {
                slideExitTransition()
            } else {
                fadeOut(animationSpec = tween(1, 0), targetAlpha = 0f)
            }
        }
    ) { entry ->
        content(entry)
    }
}
