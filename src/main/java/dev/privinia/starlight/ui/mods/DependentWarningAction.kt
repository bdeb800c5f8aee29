/*
 * Holds one of two actions, Delete or Disable, as an enum.
 */
package dev.privinia.starlight.ui.mods

enum class DependentWarningAction {
    Delete,
    Disable
}
