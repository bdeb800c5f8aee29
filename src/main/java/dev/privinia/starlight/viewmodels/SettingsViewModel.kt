/*
 * Exposes each stored app preference as a StateFlow that the UI can observe, and writes changes
 * back through SettingsRepository; it also deletes three injected data folders on request. Every
 * preference follows one pattern: the repository flow is turned into a StateFlow with stateIn on
 * viewModelScope and seeded with a start value until the repository emits. Setters launch a
 * coroutine and return at once, so a new value reaches observers only when the repository flow
 * emits it again. Folder deletion runs on the IO dispatcher, and thrown exceptions are reported to
 * Crashlytics rather than passed to the caller.
 */
package dev.privinia.starlight.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.BepInExDirectory
import dev.privinia.starlight.DotnetRuntimeDirectory
import dev.privinia.starlight.StarlightDataDirectory
import dev.privinia.starlight.WriteXorExecuteState
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt tells the three File parameters apart only by their qualifier annotations, so swapping a
 * qualifier silently points a clear action at a different folder.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    @BepInExDirectory private val bepinexFolder: File,
    @DotnetRuntimeDirectory private val dotnetFolder: File,
    @StarlightDataDirectory private val starlightDataFolder: File
) : ViewModel() {
    // Starlight Settings

    val trackingId: StateFlow<String> = settingsRepository
        .getFlow(AppPreference.StarlightTrackingID)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.StarlightTrackingID.default
        )

    /**
     * The tracking ID is stored exactly as given, with none of the filtering that setPlayerName
     * applies.
     */
    fun setTrackingId(value: String) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.StarlightTrackingID, value)
        }
    }

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a brief screen rotation does not restart the repository read.
     */
    val copyLibs: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.CopyLibs)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.CopyLibs.default
        )

    /**
     * Fire-and-forget, so two quick calls can finish in either order.
     */
    fun setCopyLibs(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.CopyLibs, value)
        }
    }

    val wrapLogLines: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.WrapLogText)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.WrapLogText.default
        )

    fun setWrapLogLines(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.WrapLogText, value)
        }
    }

    // Home Page Settings

    val useDynamicColor: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.UseDynamicColor)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.UseDynamicColor.default
        )

    fun setUseDynamicColor(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.UseDynamicColor, value)
        }
    }

    val enableAnimations: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.EnableAnimations)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.EnableAnimations.default
        )

    fun setEnableAnimations(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.EnableAnimations, value)
        }
    }

    val showStarlightButton: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.ShowStarlightButton)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.ShowStarlightButton.default
        )

    fun setShowStarlightButton(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.ShowStarlightButton, value)
        }
    }

    // Game Settings

    val useNewAllocator: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.UseNewAllocator)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.UseNewAllocator.default
        )

    fun setUseNewAllocator(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.UseNewAllocator, value)
        }
    }

    /**
     * Unlike most settings here, this flow carries an Int rather than a Boolean, seeded from the
     * preference's own default.
     */
    val frameRateLimit: StateFlow<Int> = settingsRepository
        .getFlow(AppPreference.FrameRateLimit)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.FrameRateLimit.default
        )

    /**
     * The value is passed through unchanged, so any range limits have to be applied by the caller.
     */
    fun setFrameRateLimit(value: Int) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.FrameRateLimit, value)
        }
    }

    val increaseResolution: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.IncreaseResolution)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.IncreaseResolution.default
        )

    fun setIncreaseResolution(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.IncreaseResolution, value)
        }
    }

    val keyboardMode: StateFlow<Boolean> = settingsRepository
        .getFlow(AppPreference.KeyboardMode)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.KeyboardMode.default
        )

    fun setKeyboardMode(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.KeyboardMode, value)
        }
    }

    val playerName: StateFlow<String> = settingsRepository
        .getFlow(AppPreference.PlayerName)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = AppPreference.PlayerName.default
        )

    /**
     * The name is cleaned before saving by removing every character outside ASCII letters, digits
     * and space, trimming, and then keeping at most 10 characters. For example, " Jöhn_Doe!! 1234
     * " becomes " JhnDoe 1234 ", then "JhnDoe 1234", then "JhnDoe 123". Trimming comes before
     * take, so leading spaces do not use up the length, but a cut can still leave a trailing
     * space, as with "abcdefghi jk" becoming "abcdefghi ". Input made only of removed characters
     * is saved as an empty string.
     */
    fun setPlayerName(value: String) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.PlayerName, value
                .replace("[^A-Za-z0-9 ]".toRegex(), "")
                .trim()
                .take(10))
        }
    }

    /**
     * The preference stores an Int that is used directly as an index into
     * WriteXorExecuteState.entries, so it must be a valid ordinal. The start value is AUTO, not
     * the preference's stored default.
     */
    val writeXorExecuteState: StateFlow<WriteXorExecuteState> = settingsRepository
        .getFlow(AppPreference.WriteXorExecute)
        .map { WriteXorExecuteState.entries[it] }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = WriteXorExecuteState.AUTO
        )

    /**
     * Saving the ordinal ties stored data to the order of the enum constants, so reordering them
     * changes what saved values mean.
     */
    fun setWriteXorExecute(value: WriteXorExecuteState) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.WriteXorExecute, value.ordinal)
        }
    }

    // Manage Android Data

    fun clearBepInExData() {
        // Recursive deletion blocks on file I/O, so it runs on Dispatchers.IO instead of the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The check skips the delete when nothing exists at the path or when the path is a
                // plain file. The Boolean returned by deleteRecursively, which is false after a
                // partial delete, is not used.
                if (bepinexFolder.exists() && bepinexFolder.isDirectory) {
                    bepinexFolder.deleteRecursively()
                }
            } catch (e: Exception) {
                // Only thrown exceptions reach here. The folder path is attached as a custom key
                // so the report shows which directory failed.
                FirebaseCrashlytics.getInstance().recordException(
                    e, CustomKeysAndValues.Builder()
                        .putString("folder", bepinexFolder.absolutePath)
                        .build()
                )
            }
        }
    }

    fun clearDotnetData() {
        // Same steps as clearBepInExData, applied to the .NET runtime folder.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (dotnetFolder.exists() && dotnetFolder.isDirectory) {
                    dotnetFolder.deleteRecursively()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(
                    e, CustomKeysAndValues.Builder()
                        .putString("folder", dotnetFolder.absolutePath)
                        .build()
                )
            }
        }
    }

    fun clearStarlightData() {
        // Same steps again, applied to the Starlight data folder that starlightData also exposes.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (starlightDataFolder.exists() && starlightDataFolder.isDirectory) {
                    starlightDataFolder.deleteRecursively()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(
                    e, CustomKeysAndValues.Builder()
                        .putString("folder", starlightDataFolder.absolutePath)
                        .build()
                )
            }
        }
    }

    /**
     * Returns the injected folder itself, so callers can locate Starlight data without injecting
     * the qualified File themselves.
     */
    val starlightData: File
        get() = starlightDataFolder
}
