/*
 * Two detail levels for a card: Compact and Rich.
 */
package dev.privinia.starlight.ui.explore

internal enum class TrendingCardDetailMode {
    Compact,
    Rich
}
