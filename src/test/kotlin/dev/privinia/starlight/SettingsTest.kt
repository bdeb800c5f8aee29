/*
 * Checks one preference through SettingsRepository. The first get must return the RECENT label as
 * its default, and after set, the flow's first emission must already carry the NAME label.
 */
package dev.privinia.starlight

import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J13: a setting reads its default until set, then the stored value, also through its flow. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test fun settingIsStoredAndObserved() = runBlocking {
        val settings = singleton<SettingsRepository>("provideSettingsRepositoryProvider")
        assertEquals(SortingMode.RECENT.label, settings.get(AppPreference.ProfileSortingMode))
        settings.set(AppPreference.ProfileSortingMode, SortingMode.NAME.label)
        // Reading through the flow rather than get checks that the stored value also reaches
        // observers.
        assertEquals(SortingMode.NAME.label, settings.getFlow(AppPreference.ProfileSortingMode).first())
    }
}
