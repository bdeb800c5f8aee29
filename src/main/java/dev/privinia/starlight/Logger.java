/*
 * Writes leveled messages both to Android logcat under one tag and to a log file that the
 * constructor empties by deleting and recreating it. Each level method checks the Initialized
 * flag, logs through android.util.Log, then appends a prefixed line and flushes, so the file stays
 * current even if the process dies. Write failures are reported to logcat and caught, not thrown
 * to the caller.
 */
package dev.privinia.starlight;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class Logger {
    private final File LogFile;
    private final String Tag;
    private FileWriter Writer = null;
    private boolean Initialized = false;

    public Logger(String logPath, String tag) {
        LogFile = new File(logPath);
        Tag = tag;

        try {
            if (LogFile.exists()) {
                // If the delete fails, the writer below opens the old file in append mode, so its
                // earlier content stays.
                if (LogFile.delete()) {
                    System.out.println("Deleted existing log file: " + logPath);
                    LogFile.createNewFile();
                } else {
                    System.out.println("Failed to delete existing log file: " + logPath);
                }
            }

            Writer = new FileWriter(LogFile, true);
        } catch (Exception e) {
            Log.e(Tag, "Failed to initialize logger: " + e.getMessage());
        }

        // Set even when opening the writer failed; a null Writer then fails inside each level
        // method and ends up in that method's catch block.
        Initialized = true;
    }

    /**
     * Synchronized so concurrent callers share the single FileWriter without mixing characters
     * within a line; for example, Info("ready") writes [INFO] ready followed by a newline.
     */
    public synchronized void Info(String message) {
        if (!Initialized) {
            return;
        }

        Log.i(Tag, message);
        try {
            String logMessage = "[INFO] " + message + "\n";
            Writer.write(logMessage);
            Writer.flush();
        } catch (Exception e) {
            Log.e(Tag, "Failed to write log: " + e.getMessage());
        }
    }

    public synchronized void Debug(String message) {
        if (!Initialized) {
            return;
        }

        Log.d(Tag, message);

        try {
            String logMessage = "[DEBUG] " + message + "\n";
            Writer.write(logMessage);
            Writer.flush();
        } catch (Exception e) {
            Log.e(Tag, "Failed to write log: " + e.getMessage());
        }
    }

    public synchronized void Warning(String message) {
        if (!Initialized) {
            return;
        }

        Log.w(Tag, message);

        try {
            String logMessage = "[WARNING] " + message + "\n";
            Writer.write(logMessage);
            Writer.flush();
        } catch (Exception e) {
            Log.e(Tag, "Failed to write log: " + e.getMessage());
        }
    }

    public synchronized void Error(String message) {
        if (!Initialized) {
            return;
        }

        Log.e(Tag, message);

        try {
            String logMessage = "[ERROR] " + message + "\n";
            Writer.write(logMessage);
            Writer.flush();
        } catch (Exception e) {
            Log.e(Tag, "Failed to write log: " + e.getMessage());
        }
    }

    public synchronized void Wtf(String message) {
        if (!Initialized) {
            return;
        }

        Log.wtf(Tag, message);

        try {
            String logMessage = "[WTF] " + message + "\n";
            Writer.write(logMessage);
            Writer.flush();
        } catch (Exception e) {
            Log.e(Tag, "Failed to write log: " + e.getMessage());
        }
    }
}
