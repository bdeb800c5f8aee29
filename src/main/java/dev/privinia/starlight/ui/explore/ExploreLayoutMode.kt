/*
 * Three layout modes for the explore UI, with no behaviour.
 */
package dev.privinia.starlight.ui.explore

internal enum class ExploreLayoutMode {
    Compact,
    Medium,
    Expanded
}
