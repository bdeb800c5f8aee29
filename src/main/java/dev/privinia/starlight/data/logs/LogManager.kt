package dev.privinia.starlight.data.logs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Dangerous
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.outlined.Troubleshoot
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.ui.graphics.vector.ImageVector
import dev.privinia.starlight.DataDirectory
import dev.privinia.starlight.FilesDirectory
import dev.privinia.starlight.R
import dev.privinia.starlight.api.crashdetector.UnifiedCrashManager
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject

/**
 * Manages the list of known log files, including:
 * - Fixed-name logs in the data and files folders
 * - Preloader logs
 * - Crash logs from the UnifiedCrashManager
 */
class LogManager @Inject constructor(
    @DataDirectory private val dataFolder: File,
    @FilesDirectory private val filesFolder: File
) {

    /**
     * getLogFiles() hands out this list itself, so every refreshLogs() call changes what earlier
     * callers hold.
     */
    private val logFiles = mutableListOf<LogFile>()

    init {
        refreshLogs()
    }

    /**
     * Refreshes the list of available log files.
     * This should be called to update the logs list when logs may have changed.
     */
    fun refreshLogs() {
        // Cleared first so repeated refreshes don't duplicate entries.
        logFiles.clear()
        addLogIfExists(dataFolder, "BepInEx/LogOutput.log", iconRef = R.drawable.bepinex_white)
        addLogIfExists(filesFolder, "ErrorLog.log", Icons.Outlined.ErrorOutline)
        addLogIfExists(filesFolder, "Player.log", Icons.Outlined.SportsEsports)
        addLogIfExists(filesFolder, "Starlight.log", Icons.Outlined.StarOutline)
        addLogIfExists(filesFolder, "libstarlight.log", Icons.Outlined.Code)
        addLogIfExists(filesFolder, "SafeHook.log", Icons.Outlined.Shield)
        addLogIfExists(filesFolder, "libmain.log", Icons.Outlined.Code)
        // Any regular file whose name starts with "preloader" is listed. A null from listFiles()
        // adds nothing.
        filesFolder.listFiles { file ->
            file.isFile && file.name.startsWith("preloader")
        }?.forEach { file ->
                logFiles.add(
                    LogFile(
                        name = file.name,
                        path = file.absolutePath,
                        lastModified = file.lastModified(),
                        icon = Icons.Outlined.Dangerous
                    )
                )
            }
        // Must run last, because the newest-first sort inside it covers every entry added above.
        addCrashLogs()
    }

    /**
     * Adds a log file if it exists.
     */
    private fun addLogIfExists(file: File, fileName: String,  icon: ImageVector? = null, iconRef: Int? = null) {
        val logFile = File(file, fileName)
        if (logFile.exists() && logFile.isFile) {
            logFiles.add(
                LogFile(
                    name = logFile.name,
                    path = logFile.absolutePath,
                    lastModified = logFile.lastModified(),
                    icon = icon,
                    iconRef = iconRef
                )
            )
        }
    }

    /**
     * Adds crash logs from the UnifiedCrashManager.
     */
    private fun addCrashLogs() {
        // Without a crash manager, this returns before sorting, so entries stay in the order they
        // were added.
        val crashManager = UnifiedCrashManager.getInstance() ?: return
        crashManager.getCrashLogFiles().forEach { file ->
            val icon = when {
                // The first matching prefix wins. Unmatched names fall back to the bug icon.
                file.name.startsWith("native_crash_") -> Icons.Outlined.Memory
                file.name.startsWith("tombstone_") -> Icons.Outlined.Memory
                file.name.startsWith("jvm_crash_") -> Icons.Outlined.BugReport
                file.name.startsWith("anr_") -> Icons.Outlined.Warning
                file.name.startsWith("logcat_") -> Icons.Outlined.Troubleshoot
                else -> Icons.Outlined.BugReport
            }

            logFiles.add(
                LogFile(
                    name = file.name,
                    path = file.absolutePath,
                    lastModified = file.lastModified(),
                    icon = icon
                )
            )
        }

        // Sort by last modified, newest first
        if (logFiles.size > 1) {
            // Ties in lastModified keep their insertion order, because the list sort is stable.
            logFiles.sortByDescending { it.lastModified }
        }
    }

    /**
     * Gets the list of available log files.
     * @return List of LogFile objects representing available logs
     */
    fun getLogFiles(): List<LogFile> {
        // This is the live mutable list, not a copy.
        return logFiles
    }

    /**
     * Reads the complete content of a log file.
     * @param logFile The log file to read
     * @return The file content as a String, or a message if the file is missing or not a regular file
     */
    fun readLogFile(logFile: LogFile): String {
        val file = File(logFile.path)
        if (!file.exists() || !file.isFile) {
            return "Log file not found or is not a valid file."
        }
        // Loads the whole file into memory. A file removed after the check above can still make
        // this throw.
        return file.readText()
    }

    /**
     * Reads a log file line by line.
     * @param logFile The log file to read
     * @return A list of strings, each representing a line in the file
     */
    @Throws(FileNotFoundException::class)
    fun readLogLines(logFile: LogFile): List<String> {
        val file = File(logFile.path)
        if (!file.exists() || !file.isFile) {
            // A missing or non-regular file gives an empty list rather than an exception.
            return emptyList()
        }
        return file.readLines()
    }

    /**
     * Deletes a log file from the filesystem.
     *
     * @param logFile The log file to delete
     * @return true if the file was successfully deleted, false otherwise
     */
    fun deleteLogFile(logFile: LogFile): Boolean {
        val file = File(logFile.path)
        if (!file.exists() || !file.isFile) {
            return false
        }
        // The entry stays in the list until refreshLogs() runs again.
        return file.delete()
    }
}
