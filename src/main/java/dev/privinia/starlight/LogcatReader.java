/*
 * Streams logcat output for one tag at a given level into a file and, line by line, to an optional
 * callback on the main thread. start() spawns a reader thread that runs the logcat process,
 * recreates the target file empty and forwards each line. stop() clears the running flag and the
 * thread reference, and the loop checks both before each read. Because the caller and the reader
 * thread share these fields, both are volatile.
 */
package dev.privinia.starlight;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.annotation.Nullable;

public class LogcatReader {

    private final Handler mainHandler;
    @Nullable
    private final LogInterface onLog;
    private final String tag, logLevel;
    /**
     * Identity of the live reader; the loop and the finally block compare it with the current
     * thread so an old reader cannot reset state that belongs to a newer one.
     */
    private volatile Thread readerThread;
    private volatile boolean running = false;

    public LogcatReader(String tag, String logLevel, @Nullable LogInterface onLog) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.onLog = onLog;
        this.tag = tag;
        this.logLevel = logLevel;
    }

    /**
     * Begin reading from logcat on a background thread with the given App tag.
     *
     * @param strPathToLog full path/filename of where to store the log
     */
    public void start(final String strPathToLog) {
        // A call made while running is already true returns without starting another reader.
        if (running) return;
        running = true;

        readerThread = new Thread(() -> {
            BufferedReader processBufferReader = null;
            File logFile;
            BufferedWriter bufferedWriter = null;
            Process process = null;
            try {
                logFile = new File(strPathToLog);
                if (logFile.exists()) {
                    logFile.delete();
                }
                logFile.createNewFile();

                bufferedWriter = new BufferedWriter(new FileWriter(logFile, false));
                // The filter shows only this tag at logLevel and silences the rest; for example,
                // tag Starlight with level D gives logcat Starlight:D *:S.
                process = Runtime.getRuntime().exec("logcat " + tag + ":" + logLevel + " *:S");
                processBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;

                while (running && readerThread == Thread.currentThread()
                        && (line = processBufferReader.readLine()) != null) {
                    final String logLine = line;
                    // readLine strips line terminators, so a newline is added back before writing.
                    String finalLine = logLine.endsWith("\n") ? logLine : logLine + "\n";
                    bufferedWriter.write(finalLine);
                    bufferedWriter.flush();
                    // Posting to the main Handler keeps the callback on the UI thread; logLine is
                    // a separate local because the lambda needs an effectively final value.
                    mainHandler.post(() -> {
                        if (onLog != null) {
                            onLog.log(logLine);
                        }
                    });
                }
                bufferedWriter.close();


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
                if (processBufferReader != null) {
                    try {
                        processBufferReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reset on every exit path of the current reader so start() can launch a new
                // reader after an error or end of stream.
                if (readerThread == Thread.currentThread()) {
                    running = false;
                    readerThread = null;
                }
            }
        });

        readerThread.start();
    }

    /**
     * Stop reading from logcat
     */
    public void stop() {
        running = false;
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
    }

    public interface LogInterface {
        void log(String line);
    }
}
