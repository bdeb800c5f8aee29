/*
 * Two composables follow the animations setting: each reads ThemeState.enableAnimationsState as
 * Compose state, so changing the setting recomposes them. ThemeAnimatedContent picks its
 * transition from it, and SpinningStar decides whether to run an endless rotation at all.
 */
package dev.privinia.starlight

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.ui.theme.ThemeState

/**
 * AnimatedContent that cross-fades between states, or swaps at once when animations are turned
 * off in the settings ([ThemeState.enableAnimationsState]).
 */
@Composable
fun <S> ThemeAnimatedContent(
    targetState: S,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedContentScope.(S) -> Unit,
) {
    val animationsEnabled by ThemeState.enableAnimationsState.collectAsState()
    // transitionSpec is called when targetState changes and reads the setting then, so a toggle
    // affects the next change, not a transition already under way.
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = {
            if (animationsEnabled) fadeIn() togetherWith fadeOut()
            else EnterTransition.None togetherWith ExitTransition.None
        },
        label = "ThemeAnimatedContent",
        content = content,
    )
}

/**
 * The app's loading indicator: its star, turning while animations are on.
 */
@Composable
fun SpinningStar(modifier: Modifier = Modifier) {
    val animationsEnabled by ThemeState.enableAnimationsState.collectAsState()
    val rotation = if (animationsEnabled) {
        // Created only in this branch, so turning animations off drops the transition and turning
        // them back on starts again from 0. One linear turn takes 1200 ms, which is 0.3 degrees
        // per ms, so the star is at 180 degrees after 600 ms.
        rememberInfiniteTransition(label = "SpinningStar").animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
            label = "SpinningStarRotation",
        ).value
    } else {
        0f
    }
    // rotate comes after size and turns the icon about the centre of the 48 dp box; the loading
    // string lets screen readers announce the star.
    Icon(
        painter = painterResource(R.drawable.starlight),
        contentDescription = stringResource(R.string.loading),
        modifier = modifier.size(48.dp).rotate(rotation),
        tint = MaterialTheme.colorScheme.primary,
    )
}
