/*
 * Defines a closed set of typed setting descriptors, each pairing a DataStore Preferences key with
 * the value used when that key has never been written. Callers pass these singleton objects to
 * SettingsRepository, whose generic methods take T from the descriptor so reads and writes keep
 * the key's type. The objects hold no state; stored values live only in the DataStore the
 * repository wraps.
 */
package dev.privinia.starlight.data.settings

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import dev.privinia.starlight.SortingMode
import dev.privinia.starlight.WriteXorExecuteState

/**
 * T binds key and default together, so a Boolean key cannot get an Int default or be set to a
 * String through the repository.
 */
sealed interface AppPreference<T> {
    val key: Preferences.Key<T>
    val default: T

    /** Profile */

    // Selected Profile
    object SelectedProfile : AppPreference<String> {
        override val key: Preferences.Key<String> = stringPreferencesKey("selected_profile")
        override val default: String = "default"
    }

    // Profile sorting mode
    object ProfileSortingMode : AppPreference<String> {
        override val key: Preferences.Key<String> = stringPreferencesKey("profile_sorting_mode")
        /**
         * Kept as the enum's label string, so readers must map the text back to a SortingMode, and
         * renaming a label leaves older stored values matching nothing.
         */
        override val default: String = SortingMode.RECENT.label
    }

    // Whether to use List or Grid view
    object ProfilesListView : AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("profiles_list_view")
        override val default: Boolean = false
    }

    /** Settings */

    // Show the Starlight Button
    object ShowStarlightButton : AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("show_star_button")
        override val default: Boolean = false
    }

    // Let Starlight copy libs
    object CopyLibs : AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("copy_libs")
        override val default: Boolean = true
    }

    // Last run version
    object LastVersion : AppPreference<Int> {
        override val key: Preferences.Key<Int> = intPreferencesKey("last_version")
        /**
         * Until a version is written, get returns 0, for example on a fresh install.
         */
        override val default: Int = 0
    }

    // Use new allocator
    object UseNewAllocator : AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("use_new_allocator")
        override val default: Boolean = true
    }

    // Increase resolution
    object IncreaseResolution: AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("increase_resolution")
        override val default: Boolean = false
    }

    // Use dynamic system colors
    object UseDynamicColor: AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("use_dynamic_color")
        override val default: Boolean = false
    }

    // Use Keyboard Mode
    object KeyboardMode: AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("keyboard_mode")
        override val default: Boolean = false
    }

    // Write XOR Execute mode (ordinal of WriteXorExecuteState)
    object WriteXorExecute: AppPreference<Int> {
        override val key: Preferences.Key<Int> = intPreferencesKey("write_xor_execute")
        /**
         * Saved as an ordinal, so reordering or inserting constants in WriteXorExecuteState
         * changes what a stored number means; a saved 1 maps to whichever constant is now at index
         * 1.
         */
        override val default: Int = WriteXorExecuteState.AUTO.ordinal
    }

    // Enable Animations
    object EnableAnimations : AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("enable_animations")
        override val default: Boolean = true
    }

    // Frame Rate Limit
    object FrameRateLimit : AppPreference<Int> {
        override val key: Preferences.Key<Int> = intPreferencesKey("frame_rate_limit")
        /**
         * No range is enforced here, so any Int passed to set is stored as is.
         */
        override val default: Int = 60
    }

    // Player display name
    object PlayerName : AppPreference<String> {
        override val key: Preferences.Key<String> = stringPreferencesKey("player_name")
        override val default: String = "StarPlayer"
    }

    /** News */

    // IDs of news that have been notified
    object NotifiedNewsIds : AppPreference<String> {
        override val key: Preferences.Key<String> = stringPreferencesKey("notified_news_ids")
        /**
         * All IDs share this one string, so whatever code writes them and whatever code reads them
         * must join and split the IDs in the same format.
         */
        override val default: String = ""
    }

    /** Console */

    // Word wrap in console output
    object WrapLogText: AppPreference<Boolean> {
        override val key: Preferences.Key<Boolean> = booleanPreferencesKey("wrap_log_text")
        override val default: Boolean = true
    }

    /** Ads */

    // Time until which ads are disabled
    object AdsDisabledUntilTime : AppPreference<Long> {
        override val key: Preferences.Key<Long> = longPreferencesKey("ads_disabled_until_time")
        /**
         * Until a later value is stored, the default 0 sits below any positive timestamp, so the
         * disabled-until moment reads as already past.
         */
        override val default: Long = 0L
    }

    /** Hidden */

    // Tracking ID
    object StarlightTrackingID : AppPreference<String> {
        override val key: Preferences.Key<String> = stringPreferencesKey("starlight_tracking_id")
        override val default: String = ""
    }
}
