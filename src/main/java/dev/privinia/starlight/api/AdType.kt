/*
 * Names the two full-screen ad kinds that AdManager loads and reports as loaded.
 */
package dev.privinia.starlight.api

sealed interface AdType {
    data object Interstitial : AdType
    data object Rewarded : AdType
}
