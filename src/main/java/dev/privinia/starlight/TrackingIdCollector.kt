/*
 * Collects the stored tracking ID. When the value is empty, it generates a random UUID, saves it
 * through the settings repository and logs it. Otherwise it logs the existing ID.
 */
package dev.privinia.starlight

import android.util.Log
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector

internal class TrackingIdCollector(
    private val activity: StarlightActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A non-empty value is only logged, and nothing is written back to settings.
        if (value.isNotEmpty()) {
            Log.i("Starlight", "Existing tracking ID: $value")
        } else {
            val trackingID = UUID.randomUUID().toString()
            val settingsRepository = activity.settingsRepository
            settingsRepository.set(
                AppPreference.StarlightTrackingID,
                trackingID
            )
            Log.i("Starlight", "Generated new tracking ID: $trackingID")
        }
    }
}
