/*
 * Computes an ads-disabled deadline of the current time plus twelve hours and saves it to settings
 * in a coroutine.
 */
package dev.privinia.starlight.viewmodels

import android.util.Log
import androidx.lifecycle.viewModelScope
import dev.privinia.starlight.data.settings.AppPreference
import kotlinx.coroutines.launch

fun HomeViewModel.disableAdsFor24Hours() {
        // 12 hours = 12 * 60 * 60 * 1000
        val twelveHoursMs = 12 * 60 * 60 * 1000L
        val currentTime = timeManager.getCurrentTimeMs()
        // For example, a current time of 1,000 ms gives 43,201,000, since twelve hours is
        // 43,200,000 ms.
        val adsDisabledUntil = currentTime + twelveHoursMs

        viewModelScope.launch {
            settingsRepo.set(AppPreference.AdsDisabledUntilTime, adsDisabledUntil)
            Log.i("HomeFab", "Ads disabled for 24 hours")
        }
    }
