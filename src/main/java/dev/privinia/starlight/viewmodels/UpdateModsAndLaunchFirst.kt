/*
 * Starts launchWithPreflight for the given context, passing false.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context

fun HomeViewModel.updateModsAndLaunchFirst(context: Context) {
        launchWithPreflight(context, false)
    }
