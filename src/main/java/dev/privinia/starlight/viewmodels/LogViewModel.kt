/*
 * Backs the log screen by holding the log file list, a multi-selection, the opened file's lines
 * and scroll hints as state flows, plus a wrap-text flag read from settings. The list is rebuilt
 * on the IO dispatcher from LogManager at creation and after each deletion. Opening a file reads
 * it in a cancellable job and tags each line with a colour taken from its detected level. Sharing
 * copies the chosen files into the app cache and hands FileProvider URIs to the share helpers on
 * the main thread.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.R
import dev.privinia.starlight.data.UiEvent
import dev.privinia.starlight.data.logs.LogFile
import dev.privinia.starlight.data.logs.LogManager
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import dev.privinia.starlight.shareFile
import dev.privinia.starlight.shareFiles
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Hilt supplies both dependencies; the init block below already uses logManager, so it must be
 * usable at construction.
 */
@HiltViewModel
class LogViewModel @Inject constructor(
    private val logManager: LogManager,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    // List of available log files
    private val _logFiles = MutableStateFlow<List<LogFile>>(emptyList())
    val logFiles: StateFlow<List<LogFile>> = _logFiles.asStateFlow()

    private val _selectionMode = MutableStateFlow(false)
    val selectionMode: StateFlow<Boolean> = _selectionMode.asStateFlow()

    private val _selectedLogFiles = MutableStateFlow<Set<LogFile>>(emptySet())
    val selectedLogFiles: StateFlow<Set<LogFile>> = _selectedLogFiles.asStateFlow()

    // Currently opened log file and its content
    private val _openedLogFile = MutableStateFlow<LogFile?>(null)
    val openedLogFile: StateFlow<LogFile?> = _openedLogFile.asStateFlow()

    private val _logLines = MutableStateFlow<List<LogLine>>(emptyList())
    val logLines: StateFlow<List<LogLine>> = _logLines.asStateFlow()

    /**
     * Holds the read started by the latest openLogFile call, so a newer call can cancel a read
     * that is still running.
     */
    private var openLogJob: Job? = null

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _scrollMode = MutableStateFlow(ScrollMode.NONE)
    val scrollMode: StateFlow<ScrollMode> = _scrollMode.asStateFlow()

    /**
     * Each scroll request assigns a new UiEvent object here.
     */
    private val _uiEvents = MutableStateFlow<UiEvent?>(null)
    val uiEvents: StateFlow<UiEvent?> = _uiEvents.asStateFlow()

    // Wrap text setting persistence
    val wrapText: StateFlow<Boolean> = settingsRepository.getFlow(AppPreference.WrapLogText)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    init {
        refreshLogs()
    }

    // Read the full content of a log file as a string
    fun readLogFile(logFile: LogFile): String {
        return logManager.readLogFile(logFile)
    }

    // Refresh the list of log files from the LogManager
    fun refreshLogs() {
        Log.i("LogViewModel", "Refreshing log files")
        // The flag is set on the calling thread before the launch, so the UI sees it at once; it
        // clears only after the new list snapshot is published.
        _refreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            logManager.refreshLogs()
            _logFiles.value = logManager.getLogFiles().toList()
            _refreshing.value = false
        }
    }

    // Delete a specific log file and refresh the list
    fun deleteLogFile(logFile: LogFile) {
        viewModelScope.launch(Dispatchers.IO) {
            logManager.deleteLogFile(logFile)
            // This launches a separate refresh coroutine, which starts only after the deletion
            // above has returned.
            refreshLogs()
        }
    }

    fun clearSelection() {
        _selectedLogFiles.value = emptySet()
    }

    /**
     * A new set is built and assigned rather than changed in place, because a StateFlow emits only
     * when the assigned value differs from the current one.
     */
    fun toggleLogFileSelection(logFile: LogFile) {
        val selected = _selectedLogFiles.value.toMutableSet()
        if (selected.contains(logFile)) {
            selected.remove(logFile)
        } else {
            selected.add(logFile)
        }
        _selectedLogFiles.value = selected
    }

    fun selectAll() {
        // Selecting all copies the current list, so files added by a later refresh are not
        // included.
        _selectedLogFiles.value = _logFiles.value.toSet()
    }

    fun setLogFileSelection(logFile: LogFile, selected: Boolean) {
        val selectedSet = _selectedLogFiles.value.toMutableSet()
        if (selected) {
            selectedSet.add(logFile)
        } else {
            selectedSet.remove(logFile)
        }
        _selectedLogFiles.value = selectedSet
    }

    fun setSelectionMode(enabled: Boolean) {
        _selectionMode.value = enabled
        if (!enabled) {
            _selectedLogFiles.value = emptySet()
        }
    }

    fun deleteSelectedLogs() {
        // The selection is captured before launching, so changes made after this call do not alter
        // what gets deleted.
        val toDelete = _selectedLogFiles.value
        if (toDelete.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            toDelete.forEach { logManager.deleteLogFile(it) }
            refreshLogs()
            // Selection and mode are reset once the refresh is launched, not when it finishes.
            _selectedLogFiles.value = emptySet()
            _selectionMode.value = false
        }
    }

    fun shareLog(context: Context, logFile: LogFile) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = readLogFile(logFile)
            // The log is copied to cacheDir/logs under its own name, replacing any earlier copy,
            // because FileProvider can only grant access to a real file. The authority string must
            // match the provider declared for the app.
            val temp = File(context.cacheDir, "logs")
            temp.mkdirs()
            val file = File(temp, logFile.name)
            if (file.exists()) file.delete()
            file.writeText(content)

            val uri = FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider", file
            )

            // The chooser is started on the main thread after the IO work.
            withContext(Dispatchers.Main) {
                val chooserTitle = context.getString(R.string.share_log)
                shareFile(context, uri, "text/plain", chooserTitle)
            }
        }
    }

    fun shareSelectedLogs(context: Context) {
        val toShare = _selectedLogFiles.value
        if (toShare.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            val temp = File(context.cacheDir, "logs")
            temp.mkdirs()
            Log.i("LogViewModel", "Preparing to share ${toShare.size} log files")
            // Each selected file is written to the same cache folder and turned into its own URI,
            // and all of them are shared together in one chooser.
            val uris = toShare.map { logFile ->
                val content = readLogFile(logFile)
                val file = File(temp, logFile.name)
                if (file.exists()) file.delete()
                file.writeText(content)
                FileProvider.getUriForFile(
                    context, context.packageName + ".fileprovider", file
                )
            }

            withContext(Dispatchers.Main) {
                val chooserTitle = context.getString(R.string.share_log)
                shareFiles(context, uris, "text/plain", chooserTitle)
            }
        }
    }

    fun setWrapText(wrap: Boolean) {
        viewModelScope.launch {
            settingsRepository.set(AppPreference.WrapLogText, wrap)
        }
    }

    fun openLogFile(file: LogFile?) {
        // The opened file is published at once, while the previous lines stay visible until the
        // new ones are ready.
        _openedLogFile.value = file
        openLogJob?.cancel()
        openLogJob = viewModelScope.launch(Dispatchers.IO) {
            if (file != null) {
                val content = readLogFile(file)
                var lastColor: Color? = null
                // Colours carry forward. For example, "[ERROR] failed" is coral red, and a
                // following "  at Foo.bar" line has no level, so it reuses that red. Lines before
                // the first recognised level stay Unspecified.
                val lines = content.lines().map { line ->
                    val level = getLogLevelFromLine(line)
                    val currentColor = getTextColorForLogLevel(level).takeIf { it != Color.Unspecified }
                    if (currentColor != null) lastColor = currentColor
                    // Use the last seen color for continuation lines
                    LogLine(line, lastColor ?: Color.Unspecified)
                }
                // If a newer open cancelled this job, this line throws before the stale lines can
                // overwrite the newer result.
                ensureActive()
                _logLines.value = lines
            } else {
                _logLines.value = emptyList()
            }
        }
    }

    fun scrollToTop() {
        _uiEvents.value = UiEvent.ScrollToTop()
    }

    fun scrollToBottom() {
        _uiEvents.value = UiEvent.ScrollToBottom()
    }

    /**
     * With count 10, center is 5: index 2 gives BOTTOM, index 7 gives TOP, and index 5 gives NONE.
     * Integer division makes count 9 give center 4. The mode is written only when it changes.
     */
    fun onScrollIndexChanged(index: Int, count: Int) {
        val center = count / 2
        val mode = when {
            index < center -> ScrollMode.BOTTOM
            index > center -> ScrollMode.TOP
            else -> ScrollMode.NONE
        }
        if (_scrollMode.value != mode) _scrollMode.value = mode
    }

    /**
     * Pairs one line of text with its resolved colour.
     */
    data class LogLine(val content: String, val color: Color)

    enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL, UNKNOWN }

    /**
     * UNKNOWN falls to Color.Unspecified, which openLogFile treats as meaning no level.
     */
    fun getTextColorForLogLevel(level: LogLevel): Color = when (level) {
        LogLevel.VERBOSE -> Color(0xFFAAAAAA)
        LogLevel.DEBUG -> Color(0xFF888888)
        LogLevel.INFO -> Color(0xFFE0E0E0)
        LogLevel.WARN -> Color(0xFFFFD166) // warm amber
        LogLevel.ERROR -> Color(0xFFFF6B6B) // coral red
        LogLevel.FATAL -> Color(0xFFE599F7)
        else -> Color.Unspecified
    }

    /**
     * Hints which way to scroll: BOTTOM while the view is in the first half, TOP in the second
     * half.
     */
    enum class ScrollMode { TOP, BOTTOM, NONE }

    /**
     * A line that starts with a digit is parsed as logcat output; any other line is checked for a
     * bracketed level word.
     */
    fun getLogLevelFromLine(line: String): LogLevel {
        if (line.isBlank()) return LogLevel.UNKNOWN
        // Check for logcat-style first character
        return if (line.first().isDigit()) {
            getLogcatLogLevel(line)
        } else {
            getRegularLogLevel(line)
        }
    }

    /**
     * The first letter anywhere in the line decides the level. For example, "1234 5678 W Tag: msg"
     * gives 'W', which maps to WARN.
     */
    fun getLogcatLogLevel(line: String): LogLevel {
        // Find the first character that is a letter
        val char = line.firstOrNull { it.isLetter() }
        return when (char?.uppercaseChar()) {
            'V' -> LogLevel.VERBOSE
            'D' -> LogLevel.DEBUG
            'I' -> LogLevel.INFO
            'W' -> LogLevel.WARN
            'E' -> LogLevel.ERROR
            'F' -> LogLevel.FATAL
            else -> LogLevel.UNKNOWN
        }
    }

    /**
     * Only the first "[" followed by word characters is examined. "[WARNING] disk" gives WARN,
     * while "[main] INFO x" gives MAIN, which maps to UNKNOWN.
     */
    fun getRegularLogLevel(line: String): LogLevel {
        // Use regex to find the log level word (case-insensitive)
        val regex = Regex("\\[(\\w+)", RegexOption.IGNORE_CASE)
        val match = regex.find(line)
        val levelWord = match?.groups?.get(1)?.value?.uppercase() ?: return LogLevel.UNKNOWN
        return when (levelWord) {
            "VERBOSE", "TRACE" -> LogLevel.VERBOSE
            "DEBUG" -> LogLevel.DEBUG
            "INFO" -> LogLevel.INFO
            "WARN", "WARNING" -> LogLevel.WARN
            "ERROR" -> LogLevel.ERROR
            "FATAL" -> LogLevel.FATAL
            else -> LogLevel.UNKNOWN
        }
    }
}
