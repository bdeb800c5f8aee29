/*
 * Builds 300 ms horizontal slide transitions whose direction comes from comparing the depth
 * argument of the outgoing and incoming back stack entries.
 */
package dev.privinia.starlight

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

private fun isNavigatingForward(
    initial: NavBackStackEntry?,
    target: NavBackStackEntry?
): Boolean {
    // A missing entry counts as forward.
    if (initial == null || target == null) return true

    return try {
        // Depth defaults to 1 when absent. For example, 1 to 2 is forward, while 2 to 1 or equal
        // depths count as backward.
        val initialDepth = initial.arguments?.getInt("depth", 1) ?: 1
        val targetDepth = target.arguments?.getInt("depth", 1) ?: 1
        targetDepth > initialDepth
    } catch (_: Exception) {
        true
    }
}

fun AnimatedContentTransitionScope<NavBackStackEntry>.slideEnterTransition(): EnterTransition {
    val forward = isNavigatingForward(initialState, targetState)
    return slideInHorizontally(
        animationSpec = tween(300),
        initialOffsetX = { fullWidth -> if (forward) fullWidth else -fullWidth }
    )
}

fun AnimatedContentTransitionScope<NavBackStackEntry>.slideExitTransition(): ExitTransition {
    val forward = isNavigatingForward(initialState, targetState)
    return slideOutHorizontally(
        animationSpec = tween(300),
        targetOffsetX = { fullWidth -> if (forward) -fullWidth else fullWidth }
    )
}
