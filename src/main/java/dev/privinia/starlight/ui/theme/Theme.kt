/*
 * Builds the app's Material 3 theme from two switches held in ThemeState. It reads both flows,
 * then picks either the wallpaper-based dark colours or the fixed dark palette below. When
 * animations are off, it swaps the expressive motion scheme for one that finishes at once. The
 * theme is always dark, since no light scheme is built.
 */
package dev.privinia.starlight.ui.theme

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MotionScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Fixed dark palette, used when dynamic colour is switched off or not supported.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFFD3B65E),
    onPrimary = Color(0xFF3C2F00),
    primaryContainer = Color(0xFF574500),
    onPrimaryContainer = Color(0xFFFFE086),
    inversePrimary = Color(0xFF725C0C),
    secondary = Color(0xFFE9C16C),
    onSecondary = Color(0xFF3F2E00),
    secondaryContainer = Color(0xFF5B4300),
    onSecondaryContainer = Color(0xFFFFDF9E),
    tertiary = Color(0xFFACCFAF),
    onTertiary = Color(0xFF183720),
    tertiaryContainer = Color(0xFF2F4E35),
    onTertiaryContainer = Color(0xFFC8ECCA),
    background = Color(0xFF16130B),
    onBackground = Color(0xFFEAE2D4),
    surface = Color(0xFF131318),
    onSurface = Color(0xFFE4E1E9),
    surfaceVariant = Color(0xFF4C4639),
    onSurfaceVariant = Color(0xFFCEC6B4),
    surfaceTint = Color(0xFFE1C46D),
    inverseSurface = Color(0xFFE4E1E9),
    inverseOnSurface = Color(0xFF303036),
    error = Color(0xFFFFB3AC),
    onError = Color(0xFF571E1A),
    errorContainer = Color(0xFF73332F),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF979080),
    outlineVariant = Color(0xFF4C4639),
    scrim = Color(0xFF000000),
    surfaceBright = Color(0xFF39383F),
    surfaceContainer = Color(0xFF1F1F25),
    surfaceContainerHigh = Color(0xFF2A292F),
    surfaceContainerHighest = Color(0xFF35343A),
    surfaceContainerLow = Color(0xFF1B1B21),
    surfaceContainerLowest = Color(0xFF0E0E13),
    surfaceDim = Color(0xFF131318)
)

@Composable
fun StarlightTheme(content: @Composable () -> Unit) {
    // Collecting with the lifecycle makes a toggle of either flow recompose the theme, and pauses
    // collection while the lifecycle is below STARTED.
    val dynamicEnabled by ThemeState.dynamicState.collectAsStateWithLifecycle()
    val animationsEnabled by ThemeState.enableAnimationsState.collectAsStateWithLifecycle()

    val motionSchemeUsed = if(animationsEnabled)
        MotionScheme.expressive()
    else
        object: MotionScheme {
            override fun <T> defaultEffectsSpec(): FiniteAnimationSpec<T> = tween(0)
            override fun <T> defaultSpatialSpec(): FiniteAnimationSpec<T> = tween(0)
            override fun <T> fastEffectsSpec(): FiniteAnimationSpec<T> = tween(0)
            override fun <T> fastSpatialSpec(): FiniteAnimationSpec<T> = tween(0)
            override fun <T> slowEffectsSpec(): FiniteAnimationSpec<T> = tween(0)
            override fun <T> slowSpatialSpec(): FiniteAnimationSpec<T> = tween(0)
        }

    MaterialTheme(
        colorScheme = if (ThemeState.dynamicSupported && dynamicEnabled) {
            // The colours come from the system wallpaper palette, read through the current
            // Context.
            dynamicDarkColorScheme(LocalContext.current)
        } else {
            DarkColorScheme
        },
        motionScheme = motionSchemeUsed,
        typography = typography,
        content = content,
    )
}
