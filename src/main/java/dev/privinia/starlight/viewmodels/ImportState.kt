/*
 * Steps of the region import, from idle through source choice and fetching to region selection.
 */
package dev.privinia.starlight.viewmodels

enum class ImportState {
    Idle,
    ChooseSource,
    Processing,
    ChooseRegions
}
