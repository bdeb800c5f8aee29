package dev.privinia.starlight.ui.explore

/**
 * Declaration order fixes ordinals, so Compact < Medium < Expanded.
 */
private enum class ExploreLayoutMode {
    Compact,
    Medium,
    Expanded
}
