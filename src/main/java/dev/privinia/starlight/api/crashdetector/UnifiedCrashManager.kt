/*
 * Records crash evidence for the app into a "crash_logs" directory under the cache directory and
 * reads it back for display or export. One instance is built through the companion's locked
 * initialize, and its setup installs a process-wide uncaught exception handler. On Android 11 and
 * later, setup also reads up to five recent process exit records on an IO coroutine and trims the
 * directory to twenty entries. Exceptions in this process are written synchronously as jvm_crash
 * files plus a logcat dump. Native crashes, ANRs and REASON_CRASH exits are written later from
 * exit records, named by the system timestamp so each record is written once. A marker file beside
 * the directory holds the time of the last clear, and exit records at or before that time are
 * ignored.
 */
package dev.privinia.starlight.api.crashdetector

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Unified crash manager that combines crash detection and logging functionality.
 *
 * Features:
 * - JVM crash detection via UncaughtExceptionHandler
 * - Native crash detection via ApplicationExitInfo (Android 11+)
 * - ANR detection via ApplicationExitInfo
 * - Unified log storage with automatic cleanup
 * - Logcat dumps for debugging
 * - Thread-safe architecture with coroutines
 *
 * Usage:
 * ```
 * val manager = UnifiedCrashManager.initialize(context)
 * ```
 */
class UnifiedCrashManager private constructor(
    private val crashDir: File,
    private val packageName: String,
    private val deviceMetadataSnapshot: String,
) {
    /**
     * Every file name is a prefix, a millisecond timestamp and an extension, so the timestamp both
     * pairs related files and serves as the key for skipping exit records already written.
     */
    companion object {
        private const val TAG = "UnifiedCrashManager"
        private const val CRASH_DIR_NAME = "crash_logs"
        /**
         * Cleanup counts every entry in crashDir, including logcat dumps, traces and .pb files, so
         * one native crash can use three of the twenty slots.
         */
        private const val MAX_CRASH_FILES = 20
        /**
         * Passed to logcat "-t", which limits the dump to the most recent 2000 lines of the
         * buffer.
         */
        private const val LOGCAT_LINES = 2000
        /**
         * Only this many bytes of a binary trace are hex dumped; at 16 bytes per line that is at
         * most 512 dump lines.
         */
        private const val HEX_DUMP_MAX_BYTES = 8192

        // File naming constants
        private const val JVM_CRASH_PREFIX = "jvm_crash_"
        private const val NATIVE_CRASH_PREFIX = "native_crash_"
        private const val ANR_PREFIX = "anr_"
        private const val TOMBSTONE_PREFIX = "tombstone_"
        private const val SYSTEM_CRASH_PREFIX = "system_crash_"
        private const val LOGCAT_PREFIX = "logcat_"
        private const val LOG_EXTENSION = ".log"
        /**
         * The marker lives in crashDir's parent, not inside crashDir, so deleting the directory's
         * contents leaves it in place.
         */
        private const val CLEARED_MARKER_NAME = "crash_logs_cleared_at"

        /**
         * Volatile so the unlocked first read in initialize sees either null or a fully built
         * manager.
         */
        @Volatile private var instance: UnifiedCrashManager? = null
        /**
         * Kept in the companion so checkHistoricalExitReasons can reach the system service without
         * holding a Context; it is assigned before setup runs, so the first check already sees it.
         */
        @Volatile private var activityManagerRef: ActivityManager? = null

        /**
         * Initialize and start the crash manager.
         * @param context Application or Activity context (applicationContext will be used internally)
         */
        fun initialize(context: Context): UnifiedCrashManager {
            // The fast path returns without locking once an instance exists. The second check
            // inside synchronized stops two racing callers from each building a manager and
            // installing a handler. Later calls return the first instance and ignore the context
            // they pass.
            return instance ?: synchronized(this) {
                instance ?: UnifiedCrashManager(
                    crashDir = File(context.applicationContext.cacheDir, CRASH_DIR_NAME),
                    packageName = context.applicationContext.packageName,
                    deviceMetadataSnapshot = buildDeviceMetadata(context.applicationContext),
                ).also {
                    // Store ActivityManager reference for historical exit reasons
                    activityManagerRef = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // The instance is assigned before setup, so a concurrent getInstance caller
                    // can receive the manager while setup is still creating the directory and
                    // installing the handler.
                    instance = it
                    it.setup()
                }
            }
        }

        /**
         * Get the existing crash manager instance if already initialized.
         */
        fun getInstance(): UnifiedCrashManager? = instance

        /**
         * Built once at initialize from values that do not change while the process runs;
         * per-report memory figures are appended later by getDeviceMetadata.
         */
        private fun buildDeviceMetadata(context: Context): String {
            return buildString {
                appendLine("API Level: ${Build.VERSION.SDK_INT}")
                appendLine("Android Version: ${Build.VERSION.RELEASE}")
                appendLine("Device Model: ${Build.MODEL}")
                appendLine("Manufacturer: ${Build.MANUFACTURER}")
                appendLine("Brand: ${Build.BRAND}")
                appendLine("Product: ${Build.PRODUCT}")
                appendLine("Device: ${Build.DEVICE}")
                appendLine("Hardware: ${Build.HARDWARE}")
                appendLine("Board: ${Build.BOARD}")
                // The SoC fields exist only from Android 12, so older devices skip these two
                // lines.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    appendLine("SoC Manufacturer: ${Build.SOC_MANUFACTURER}")
                    appendLine("SoC Model: ${Build.SOC_MODEL}")
                }
                appendLine("Supported ABIs: ${Build.SUPPORTED_ABIS.joinToString(", ")}")
                appendLine("Build Type: ${Build.TYPE}")
                appendLine("Build Fingerprint: ${Build.FINGERPRINT}")

                // A failed package lookup is caught so the snapshot still builds; in that case the
                // Package line is left out along with the real version.
                try {
                    val packageInfo = context.getPackageManager().getPackageInfo(context.packageName, 0)
                    appendLine("App Version: ${packageInfo.versionName} (${packageInfo.longVersionCode})")
                    appendLine("Package: ${context.packageName}")
                } catch (e: Exception) {
                    appendLine("App Version: Unknown")
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed background task from cancelling the scope, so later launches
     * still run; IO threads suit the file and system-service work done here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the handler that was installed before this manager, so crashes still reach it after
     * the report is written.
     */
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * The directory is created first so the handler can write at once. The exit-record check and
     * the cleanup are both launched coroutines, so setup returns before either finishes, and
     * cleanup may list the directory before or after new exit files appear.
     */
    private fun setup() {
        // Ensure crash directory exists
        crashDir.mkdirs()

        // Setup JVM crash handler
        setupJvmCrashHandler()

        // Check for historical exit reasons (Android 11+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkHistoricalExitReasons()
        }

        // Clean up old logs
        cleanupOldCrashFiles()

        Log.i(TAG, "UnifiedCrashManager initialized. Crash logs directory: ${crashDir.absolutePath}")
    }

    /**
     * Setup JVM crash detection.
     */
    private fun setupJvmCrashHandler() {
        // Read before the default is replaced, so the new lambda forwards to the previous handler
        // rather than to itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        // The handler runs on the crashing thread and writes its files synchronously, since the
        // process is about to end and a launched coroutine might never run.
        Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
            try {
                handleJvmCrash(thread, exception)
            } catch (e: Exception) {
                // Only Exception is caught here; an Error thrown while writing still passes
                // through finally, so the previous handler is called in every case.
                Log.e(TAG, "Error handling JVM crash", e)
            } finally {
                // Call the default handler to ensure app crashes properly
                defaultExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }

    /**
     * Check for historical exit reasons using ApplicationExitInfo (Android 11+).
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun checkHistoricalExitReasons() {
        // Any failure in the query or in writing is logged and swallowed, so a problem reading
        // exit records does not crash the app at startup.
        scope.launch {
            try {
                val am = activityManagerRef
                if (am == null) {
                    Log.w(TAG, "ActivityManager not available")
                    return@launch
                }

                // pid 0 asks for records of every process of the package, and 5 caps the result,
                // so exits older than the five most recent are never seen here.
                val exitReasons = am.getHistoricalProcessExitReasons(packageName, 0, 5)

                if (exitReasons.isEmpty()) {
                    Log.d(TAG, "No historical exit reasons found")
                    return@launch
                }

                // Records of reasons other than crash, native crash and ANR fall through
                // processExitInfo without writing anything.
                exitReasons.forEach { exitInfo ->
                    processExitInfo(exitInfo)
                }

            } catch (e: Exception) {
                Log.e(TAG, "Error checking historical exit reasons", e)
            }
        }
    }

    /**
     * Process individual exit info.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun processExitInfo(info: ApplicationExitInfo) {
        // Exit time in milliseconds since the epoch, the same scale as the
        // System.currentTimeMillis value stored in the cleared marker, so the two can be compared
        // directly.
        val timestamp = info.timestamp
        // Records from before the last clear are not logged again.
        if (timestamp <= readClearedAt()) return
        // Listed once per record; a missing or unreadable directory gives an empty list, so no
        // record counts as already logged.
        val existingLogs = crashDir.listFiles()?.map { it.name } ?: emptyList()

        // The name is rebuilt from `info.timestamp`, which stays the same across restarts. It
        // equals the name the handler writes, so a record that has already been logged is skipped
        // on the next check. Reasons other than these three return here without writing anything.
        val filename = when (info.reason) {
            // Example: a native crash with timestamp 5000 yields "native_crash_5000.log", the same
            // name handleNativeCrash writes, so a later check finds it in existingLogs and
            // returns.
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "$NATIVE_CRASH_PREFIX$timestamp$LOG_EXTENSION"
            ApplicationExitInfo.REASON_ANR -> "$ANR_PREFIX$timestamp$LOG_EXTENSION"
            ApplicationExitInfo.REASON_CRASH -> "$SYSTEM_CRASH_PREFIX$timestamp$LOG_EXTENSION"
            else -> return
        }

        // Skip if already processed
        if (existingLogs.contains(filename)) {
            Log.d(TAG, "Exit info already processed: $filename")
            return
        }

        // The name built above is not passed on; each handler rebuilds it from the same prefix and
        // timestamp, so the prefixes used here and in the handlers must stay the same.
        when (info.reason) {
            ApplicationExitInfo.REASON_CRASH ->
                handleSystemCrash(info, timestamp)
            ApplicationExitInfo.REASON_CRASH_NATIVE ->
                handleNativeCrash(info, timestamp)
            ApplicationExitInfo.REASON_ANR ->
                handleAnr(info, timestamp)
        }
    }

    /**
     * Handle a crash (REASON_CRASH) reported by ApplicationExitInfo on restart.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun handleSystemCrash(info: ApplicationExitInfo, timestamp: Long) {
        // This name must match the one built in processExitInfo, or the already-logged check would
        // miss it and the record would be written again on every check.
        val logFile = File(crashDir, "$SYSTEM_CRASH_PREFIX$timestamp$LOG_EXTENSION")

        val crashLog = buildString {
            appendLine("=" .repeat(60))
            appendLine("SYSTEM CRASH REPORT (REASON_CRASH)")
            appendLine("=" .repeat(60))
            appendLine()
            appendLine("Timestamp: ${formatTimestamp(timestamp)}")
            appendLine("Process: ${info.processName}")
            appendLine("PID: ${info.pid}")
            appendLine("Importance: ${info.importance}")
            appendLine("Status: ${info.status}")
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("DEVICE METADATA")
            appendLine("-" .repeat(40))
            appendLine(getDeviceMetadata())
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("EXIT DESCRIPTION")
            appendLine("-" .repeat(40))
            appendLine(info.description ?: "No description available")
            appendLine()

            // Check for linker errors in description
            val linkerErrors = extractLinkerErrors(info.description)
            // The linker section appears only when at least one pattern matched the description.
            if (linkerErrors != null) {
                appendLine("-" .repeat(40))
                appendLine("LINKER ERRORS DETECTED")
                appendLine("-" .repeat(40))
                appendLine(linkerErrors)
                appendLine()
            }
        }

        try {
            logFile.writeText(crashLog)
            Log.i(TAG, "System crash logged to: ${logFile.absolutePath}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write system crash report", e)
        }
    }

    /**
     * Handle a JVM crash captured by UncaughtExceptionHandler.
     */
    private fun handleJvmCrash(thread: Thread, throwable: Throwable) {
        // Wall-clock time when the handler runs; the same value names both the crash file and its
        // logcat dump so the two can be paired.
        val timestamp = System.currentTimeMillis()
        val logFile = File(crashDir, "$JVM_CRASH_PREFIX$timestamp$LOG_EXTENSION")

        val crashLog = buildString {
            appendLine("=" .repeat(60))
            appendLine("JVM CRASH REPORT")
            appendLine("=" .repeat(60))
            appendLine()
            appendLine("Timestamp: ${formatTimestamp(timestamp)}")
            appendLine("Thread: ${thread.name} (id=${thread.id})")
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("DEVICE METADATA")
            appendLine("-" .repeat(40))
            appendLine(getDeviceMetadata())
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("EXCEPTION")
            appendLine("-" .repeat(40))
            appendLine("Type: ${throwable.javaClass.name}")
            appendLine("Message: ${throwable.message}")
            appendLine()
            appendLine("Stack Trace:")
            // Only the top throwable's frames are written here; suppressed exceptions are not
            // included.
            throwable.stackTrace.forEach { element ->
                appendLine("    at $element")
            }
            appendLine()

            // Print cause chain
            var cause = throwable.cause
            var depth = 0
            // The depth limit bounds the output and ends a cause chain that loops back on itself.
            // Example: A caused by B caused by C writes two "Caused by" sections and stops with
            // depth at 2.
            while (cause != null && depth < 10) {
                appendLine("Caused by: ${cause.javaClass.name}: ${cause.message}")
                cause.stackTrace.forEach { element ->
                    appendLine("    at $element")
                }
                cause = cause.cause
                depth++
            }
        }

        // The logcat dump runs only after the report is written; dumpLogcatToFile catches its own
        // errors and returns null, so a failed dump does not undo the report.
        try {
            logFile.writeText(crashLog)
            Log.i(TAG, "JVM crash logged to: ${logFile.absolutePath}")

            // Dump logcat for additional context
            dumpLogcatToFile(timestamp)
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception reaches the handler lambda,
            // which logs it and still forwards the crash to the previous handler.
            Log.e(TAG, "Failed to write JVM crash report", e)
        }
    }

    /**
     * Handle a native crash (ApplicationExitInfo).
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun handleNativeCrash(info: ApplicationExitInfo, timestamp: Long) {
        val logFile = File(crashDir, "$NATIVE_CRASH_PREFIX$timestamp$LOG_EXTENSION")
        // Shares the report's timestamp, so a tombstone pairs with its native_crash file by name.
        val tombstoneFile = File(crashDir, "$TOMBSTONE_PREFIX$timestamp$LOG_EXTENSION")

        val crashLog = buildString {
            appendLine("=" .repeat(60))
            appendLine("NATIVE CRASH REPORT (REASON_CRASH_NATIVE)")
            appendLine("=" .repeat(60))
            appendLine()
            appendLine("Timestamp: ${formatTimestamp(timestamp)}")
            appendLine("Process: ${info.processName}")
            appendLine("PID: ${info.pid}")
            appendLine("Importance: ${info.importance}")
            appendLine("Status: ${info.status}")
            // The platform reports PSS and RSS in kilobytes, hence the unit label.
            appendLine("PSS: ${info.pss} KB")
            appendLine("RSS: ${info.rss} KB")
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("DEVICE METADATA")
            appendLine("-" .repeat(40))
            appendLine(getDeviceMetadata())
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("EXIT DESCRIPTION")
            appendLine("-" .repeat(40))
            appendLine(info.description ?: "No description available")
            appendLine()

            // Check for linker errors in description
            val linkerErrors = extractLinkerErrors(info.description)
            if (linkerErrors != null) {
                appendLine("-" .repeat(40))
                appendLine("LINKER ERRORS DETECTED")
                appendLine("-" .repeat(40))
                appendLine(linkerErrors)
                appendLine()
            }
        }

        try {
            // Tombstone extraction runs only after the report write succeeds. The already-logged
            // check looks only at the native_crash name, so a failed report write lets the next
            // check retry both files.
            logFile.writeText(crashLog)
            Log.i(TAG, "Native crash logged to: ${logFile.absolutePath}")

            // Extract tombstone if available (Android 11+ only)
            extractTombstoneData(info, tombstoneFile)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write native crash report", e)
        }
    }

    /**
     * Handle an ANR event.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun handleAnr(info: ApplicationExitInfo, timestamp: Long) {
        val logFile = File(crashDir, "$ANR_PREFIX$timestamp$LOG_EXTENSION")

        val anrLog = buildString {
            appendLine("=" .repeat(60))
            appendLine("ANR REPORT (REASON_ANR)")
            appendLine("=" .repeat(60))
            appendLine()
            appendLine("Timestamp: ${formatTimestamp(timestamp)}")
            appendLine("Process: ${info.processName}")
            appendLine("PID: ${info.pid}")
            appendLine("Importance: ${info.importance}")
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("DEVICE METADATA")
            appendLine("-" .repeat(40))
            appendLine(getDeviceMetadata())
            appendLine()
            appendLine("-" .repeat(40))
            appendLine("ANR DESCRIPTION")
            appendLine("-" .repeat(40))
            appendLine(info.description ?: "No description available")
        }

        try {
            logFile.writeText(anrLog)
            Log.i(TAG, "ANR logged to: ${logFile.absolutePath}")

            // Extract ANR traces if available
            val traceFile = File(crashDir, "${ANR_PREFIX}trace_$timestamp$LOG_EXTENSION")
            extractTombstoneData(info, traceFile)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write ANR report", e)
        }
    }

    /**
     * Extract and save tombstone/trace data from ApplicationExitInfo (Android 11+).
     * On Android 12+ (API 31+) the trace stream contains protobuf-encoded tombstone data.
     * We first attempt UTF-8 decoding; if that fails we write the raw bytes as a .pb file
     * alongside the .log and produce a hex-dump summary in the .log so the file is never
     * filled with unreadable binary garbage.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun extractTombstoneData(info: ApplicationExitInfo, targetFile: File) {
        // Every failure, in reading or in writing, is caught here, so a bad trace never reaches
        // the caller, whose report file is already written.
        try {
            val traceStream = info.traceInputStream
            if (traceStream == null) {
                Log.d(TAG, "No trace data available for exit reason: ${info.reason}")
                return
            }

            // use closes the stream after reading it fully; the whole trace is held in memory as
            // one array.
            val rawBytes = traceStream.use { it.readBytes() }

            if (rawBytes.isEmpty()) {
                Log.d(TAG, "Tombstone stream was empty for exit reason: ${info.reason}")
                return
            }

            val header = buildString {
                appendLine("=".repeat(60))
                appendLine("TOMBSTONE / TRACE DATA")
                appendLine("=".repeat(60))
                appendLine("Exit Reason: ${getExitReasonName(info.reason)}")
                appendLine("Extracted at: ${formatTimestamp(System.currentTimeMillis())}")
                appendLine("Raw Size: ${rawBytes.size} bytes")
                appendLine("=".repeat(60))
                appendLine()
            }

            // Try to get valid UTF-8
            val decoded = tryDecodeAsUtf8(rawBytes)
            if (decoded != null) {
                targetFile.writeText(header + decoded)
                Log.i(TAG, "Tombstone (text) extracted to: ${targetFile.absolutePath}")
            } else {
                // Binary protobuf (Android 12+). Write raw bytes to a
                // separate .pb file and produce a safe hex summary.
                val pbFile = File(targetFile.parent, "${targetFile.nameWithoutExtension}.pb")
                pbFile.writeBytes(rawBytes)

                val hexSummary = buildHexDump(rawBytes)

                val binaryNote = buildString {
                    appendLine("NOTE: This tombstone is in protobuf binary format (Android 12+ / API 31+).")
                    appendLine("The raw protobuf bytes have been saved alongside this file as:")
                    appendLine("  ${pbFile.name}")
                    appendLine("You can decode them offline with:")
                    appendLine("  protoc --decode_raw < ${pbFile.name}")
                    appendLine("  (use the android.os.tombstone proto schema for full decoding)")
                    appendLine()
                    appendLine("-" .repeat(60))
                    // Example: a 10000-byte trace shows "first 8192 of 10000 bytes".
                    appendLine("HEX DUMP (first ${minOf(rawBytes.size, HEX_DUMP_MAX_BYTES)} of ${rawBytes.size} bytes)")
                    appendLine("-".repeat(60))
                    appendLine()
                }

                targetFile.writeText(header + binaryNote + hexSummary)
                Log.i(TAG, "Tombstone (binary/protobuf) hex-dumped to: ${targetFile.absolutePath}, raw bytes: ${pbFile.absolutePath}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to extract tombstone data", e)
        }
    }

    /**
     * Try to decode bytes as strict UTF-8. Returns the decoded string or null if
     * the bytes are not valid UTF-8.
     */
    private fun tryDecodeAsUtf8(bytes: ByteArray): String? {
        return try {
            // A fresh decoder set to REPORT throws CharacterCodingException on bad input instead
            // of putting in replacement characters, which the String constructor would do.
            java.nio.charset.StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
                .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT)
                .decode(java.nio.ByteBuffer.wrap(bytes))
                .toString()
        } catch (_: java.nio.charset.CharacterCodingException) {
            null
        }
    }

    /**
     * Build a simple hex dump of binary data. Truncates at [HEX_DUMP_MAX_BYTES].
     */
    private fun buildHexDump(bytes: ByteArray): String {
        val maxLen = minOf(bytes.size, HEX_DUMP_MAX_BYTES)
        val sb = StringBuilder()
        val bytesPerLine = 16

        var offset = 0
        // Each line holds an eight-digit hex offset, up to 16 bytes as two hex digits and a space
        // with an extra space after the eighth, then the printable characters between bars.
        while (offset < maxLen) {
            val end = minOf(offset + bytesPerLine, maxLen)

            // Offset
            sb.append(String.format("%08x  ", offset))

            // Hex bytes
            for (i in offset until end) {
                // The mask turns the signed byte into 0 to 255, so byte -1 prints as "ff" and not
                // with a sign-extended value.
                sb.append(String.format("%02x ", bytes[i].toInt() and 0xFF))
                if (i - offset == 7) sb.append(' ')
            }

            // Pad remaining hex columns
            val remaining = bytesPerLine - (end - offset)
            for (i in 0 until remaining) {
                sb.append("   ")
            }
            // Keeps the ASCII column aligned on a short last line. Example: 5 bytes take 15
            // characters, 11 missing bytes add 33 spaces, and the gap after the eighth byte was
            // never written, so one more space is added for 49 in all, the same as a full line.
            if (remaining > 8) sb.append(' ')

            // ASCII column
            sb.append(" |")
            for (i in offset until end) {
                val b = bytes[i].toInt() and 0xFF
                // Only printable ASCII from 0x20 to 0x7E is shown as itself; every other byte
                // becomes '.'.
                sb.append(if (b in 0x20..0x7E) b.toChar() else '.')
            }
            sb.append("|")

            sb.appendLine()
            offset = end
        }

        // Example: a 10000-byte trace ends with "... (truncated, 1808 more bytes in .pb file)".
        if (bytes.size > HEX_DUMP_MAX_BYTES) {
            sb.appendLine()
            sb.appendLine("... (truncated, ${bytes.size - HEX_DUMP_MAX_BYTES} more bytes in .pb file)")
        }

        return sb.toString()
    }

    /**
     * Dump recent logcat output to a file.
     */
    fun dumpLogcatToFile(timestamp: Long = System.currentTimeMillis()): File? {
        // When called from handleJvmCrash, the crash timestamp makes this file pair with the crash
        // report; two calls with the same timestamp write to the same file.
        val logcatFile = File(crashDir, "$LOGCAT_PREFIX$timestamp$LOG_EXTENSION")

        return try {
            // "-d" prints the buffer and exits instead of following it. Merging stderr into stdout
            // sends logcat's errors into the file and leaves only one stream to read.
            val process = ProcessBuilder("logcat", "-d", "-t", LOGCAT_LINES.toString())
                .redirectErrorStream(true)
                .start()

            val output = buildString {
                appendLine("=" .repeat(60))
                appendLine("LOGCAT DUMP")
                appendLine("=" .repeat(60))
                appendLine("Timestamp: ${formatTimestamp(timestamp)}")
                appendLine("Lines: $LOGCAT_LINES")
                appendLine("=" .repeat(60))
                appendLine()
                // The output is read to the end before waitFor, so this read can itself block
                // until logcat closes its output; the timeout below covers only the wait after
                // that.
                process.inputStream.bufferedReader().use { reader ->
                    reader.forEachLine { line ->
                        appendLine(line)
                    }
                }
            }

            // Wait with timeout to prevent hanging
            val timedOut = !process.waitFor(10, TimeUnit.SECONDS)
            // On timeout the process is killed, but the output already read is still written.
            if (timedOut) {
                process.destroyForcibly()
                Log.w(TAG, "Logcat dump timed out")
            }

            logcatFile.writeText(output)
            Log.i(TAG, "Logcat dumped to: ${logcatFile.absolutePath}")
            logcatFile
        } catch (e: Exception) {
            Log.e(TAG, "Failed to dump logcat", e)
            null
        }
    }

    /**
     * Get all crash logs as a formatted string (for export).
     */
    fun getAllCrashLogsAsString(): String {
        // Raw .pb tombstones are left out; their hex summary is in the matching .log file.
        val logFiles = getCrashLogFiles().filter { it.extension == "log" }

        // Only .log files are counted, so a directory holding just .pb files also gives this
        // message.
        if (logFiles.isEmpty()) {
            return "No crash logs available."
        }

        return buildString {
            appendLine("=" .repeat(60))
            appendLine("UNIFIED CRASH LOG SUMMARY")
            appendLine("Generated: ${formatTimestamp(System.currentTimeMillis())}")
            appendLine("Total Crash Files: ${logFiles.size}")
            appendLine("=" .repeat(60))
            appendLine()

            // Files are numbered from 1 in newest-first order by modification time.
            logFiles.forEachIndexed { index, file ->
                appendLine("#".repeat(60))
                appendLine("FILE ${index + 1}: ${file.name}")
                appendLine("Modified: ${formatTimestamp(file.lastModified())}")
                appendLine("Size: ${file.length()} bytes")
                appendLine("#".repeat(60))
                appendLine()
                try {
                    appendLine(file.readText())
                } catch (e: Exception) {
                    appendLine("Error reading file: ${e.message}")
                }
                appendLine()
            }
        }
    }

    /**
     * Get list of crash log files sorted by modification time (newest first).
     */
    fun getCrashLogFiles(): List<File> {
        // listFiles returns null for a missing or unreadable directory, which becomes an empty
        // list.
        val files = crashDir.listFiles() ?: return emptyList()
        return files.filter {
            // Ordering is by modification time, not by the timestamp in the name, so an exit
            // record written on a later start sorts by when its file was written.
            it.isFile && (it.extension == "log" || it.extension == "pb")
        }.sortedByDescending { it.lastModified() }
    }

    /**
     * Clear all crash logs.
     */
    fun clearAllCrashLogs() {
        // Returns before anything is deleted, so a getCrashLogFiles call right after may still
        // list the old files.
        scope.launch {
            try {
                // The marker is written before deleting, so later checks skip cleared records.
                // Example: cleared at 9000, an exit at 8000 is skipped and an exit at 9500 is
                // written.
                File(crashDir.parentFile, CLEARED_MARKER_NAME).writeText(System.currentTimeMillis().toString())
                crashDir.listFiles()?.forEach { it.delete() }
                Log.i(TAG, "All crash logs cleared")
            } catch (e: Exception) {
                Log.e(TAG, "Error clearing crash logs", e)
            }
        }
    }

    /**
     * A missing, unreadable or non-numeric marker gives Long.MIN_VALUE, so every exit timestamp
     * passes the check in processExitInfo.
     */
    private fun readClearedAt(): Long =
        runCatching { File(crashDir.parentFile, CLEARED_MARKER_NAME).readText().trim().toLong() }.getOrDefault(Long.MIN_VALUE)

    /**
     * Export all crash logs to a single file for easy sharing.
     * @return The exported file, or null if export failed
     */
    fun exportCrashLogsToFile(): File? {
        return try {
            // Written beside crashDir, not inside it, so exports are neither listed nor trimmed by
            // cleanup; each call creates another file.
            val exportFile = File(crashDir.parentFile, "crash_export_${System.currentTimeMillis()}.txt")
            exportFile.writeText(getAllCrashLogsAsString())
            exportFile
        } catch (e: Exception) {
            Log.e(TAG, "Error exporting crash logs", e)
            null
        }
    }

    /**
     * Get the crash logs directory.
     */
    fun getCrashLogsDirectory(): File = crashDir

    /**
     * Get the most recent crash log content, or null if none exist.
     */
    fun getMostRecentCrashLog(): String? {
        // The newest .log by modification time can be a logcat dump or a trace file rather than a
        // crash report.
        return getCrashLogFiles().firstOrNull { it.extension == "log" }?.let { file ->
            try {
                file.readText()
            } catch (e: Exception) {
                Log.e(TAG, "Error reading most recent crash log", e)
                null
            }
        }
    }

    /**
     * Trigger a recheck of historical exit reasons.
     */
    fun recheckExitReasons() {
        // Repeated calls rely on the file-name check in `processExitInfo` to avoid writing the
        // same crash, native crash or ANR twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkHistoricalExitReasons()
        }
    }

    /**
     * Get device metadata as a formatted string.
     */
    private fun getDeviceMetadata(): String {
        // Each figure is divided by 1048576 and rounded down to whole megabytes; for example
        // 268435456 bytes gives 256MB.
        val runtime = Runtime.getRuntime()
        val maxMemory = runtime.maxMemory() / 1048576L
        val totalMemory = runtime.totalMemory() / 1048576L
        val freeMemory = runtime.freeMemory() / 1048576L

        return buildString {
            // The snapshot ends with a line break, so the memory lines start on lines of their
            // own.
            append(deviceMetadataSnapshot)
            appendLine("Max Memory: ${maxMemory}MB")
            appendLine("Total Memory: ${totalMemory}MB")
            appendLine("Free Memory: ${freeMemory}MB")
        }
    }

    /**
     * Format a timestamp for display.
     */
    private fun formatTimestamp(timestamp: Long): String {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe and
        // this runs on the crashing thread and on IO threads; the device's default time zone
        // applies.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return sdf.format(Date(timestamp))
    }

    /**
     * Get exit reason name.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getExitReasonName(reason: Int): String {
        // Codes not listed here, including any the platform adds later, appear as "UNKNOWN (n)".
        return when (reason) {
            ApplicationExitInfo.REASON_EXIT_SELF -> "REASON_EXIT_SELF"
            ApplicationExitInfo.REASON_SIGNALED -> "REASON_SIGNALED"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "REASON_LOW_MEMORY"
            ApplicationExitInfo.REASON_CRASH -> "REASON_CRASH"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "REASON_CRASH_NATIVE"
            ApplicationExitInfo.REASON_ANR -> "REASON_ANR"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "REASON_INITIALIZATION_FAILURE"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "REASON_PERMISSION_CHANGE"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "REASON_EXCESSIVE_RESOURCE_USAGE"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "REASON_USER_REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "REASON_USER_STOPPED"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "REASON_DEPENDENCY_DIED"
            ApplicationExitInfo.REASON_OTHER -> "REASON_OTHER"
            else -> "UNKNOWN ($reason)"
        }
    }

    /**
     * Extract linker errors from ApplicationExitInfo description.
     * Detects common linker error patterns in crash descriptions.
     */
    private fun extractLinkerErrors(description: String?): String? {
        // Null or empty descriptions skip the regex work and add no linker section.
        if (description.isNullOrEmpty()) return null

        val patterns = listOf(
            Regex("""dlopen\s+failed.*""", RegexOption.IGNORE_CASE),
            Regex("""cannot\s+locate\s+symbol.*""", RegexOption.IGNORE_CASE),
            Regex("""library.*not\s+found.*""", RegexOption.IGNORE_CASE),
            Regex("""CANNOT\s+LINK\s+EXECUTABLE.*""", RegexOption.IGNORE_CASE),
            Regex("""undefined\s+symbol.*""", RegexOption.IGNORE_CASE),
            Regex(""".*\.so.*(?:failed|error|missing).*""", RegexOption.IGNORE_CASE)
        )

        // Each pattern adds at most its first match, and matches stop at a line break. Example:
        // "dlopen failed: library libfoo.so not found" yields the whole line from the dlopen
        // pattern and "library libfoo.so not found" from the library pattern, so overlapping text
        // can appear twice.
        val errors = patterns.mapNotNull { it.find(description)?.value }

        return if (errors.isNotEmpty()) errors.joinToString("\n") else null
    }

    /**
     * Cleanup old crash files, keeping only the most recent ones.
     */
    private fun cleanupOldCrashFiles() {
        // Runs in the background and keeps the 20 newest entries by modification time; for example
        // 23 entries lead to the 3 oldest being deleted.
        scope.launch {
            try {
                val files = crashDir.listFiles()?.sortedByDescending { it.lastModified() } ?: return@launch
                if (files.size > MAX_CRASH_FILES) {
                    files.drop(MAX_CRASH_FILES).forEach { file ->
                        file.delete()
                        Log.d(TAG, "Deleted old crash file: ${file.name}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error cleaning up old crash files", e)
            }
        }
    }
}
