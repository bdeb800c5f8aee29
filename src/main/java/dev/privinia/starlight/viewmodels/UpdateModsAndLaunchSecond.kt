package dev.privinia.starlight.viewmodels

import android.content.Context

/**
 * Makes the same call as updateModsAndLaunchFirst, also passing false.
 */
fun HomeViewModel.updateModsAndLaunchSecond(context: Context) {
        // Perform the preflight checks, then launch
        launchWithPreflight(context, false)
    }
