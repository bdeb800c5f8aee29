/*
 * Reads log text that native code writes into a shared direct buffer and shows it in a
 * RecyclerView. initializeBuffer allocates the buffer and hands it to UnityPlayerActivity, and it
 * must run before startPolling because the poll loop reads nativeLogBuffer. The worker thread
 * compares the native write position with its own read position, copies new bytes in chunks of at
 * most 16KB, decodes them as UTF-8 and appends them to a LogBuffer created with
 * DISPLAY_LOG_BUFFER_SIZE. Each append posts a refresh to the main thread, which replaces the
 * adapter's entries and scrolls to the newest one.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import dev.privinia.starlight.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Manages reading native log output through a shared buffer.
 *
 * A 128KB direct ByteBuffer is handed to the native side, which writes log
 * text into it. This manager polls that buffer on a background thread and
 * feeds the text into the log display.
 *
 * Threading model:
 * - Worker thread: polls native buffer, decodes, and buffers lines
 * - Main thread: updates the RecyclerView with buffered lines
 */
public class NativeLogManager {
    private static final String TAG = "NativeLogManager";
    private static final int NATIVE_LOG_BUFFER_SIZE = 128 * 1024;
    private static final int DISPLAY_LOG_BUFFER_SIZE = 1000;
    private static final int LOG_POLL_INTERVAL_MS = 32;
    private static final int TEMP_BUFFER_SIZE = 16 * 1024;

    private final Logger logger;
    private final RecyclerView recyclerView;
    private final LogAdapter logAdapter;
    private final LogBuffer logBuffer;
    private final Handler mainHandler;

    private Thread nativeLogReaderThread;
    /**
     * Volatile so the worker thread sees the false written by stopPolling; the loop rechecks it on
     * every pass, at most one sleep interval later.
     */
    private volatile boolean nativeLogReaderRunning = false;
    /**
     * Null until initializeBuffer runs; the native side writes into it and the worker only reads
     * through duplicates.
     */
    private ByteBuffer nativeLogBuffer;

    public NativeLogManager(Logger logger, RecyclerView recyclerView, LogAdapter logAdapter) {
        this.logger = logger;
        this.recyclerView = recyclerView;
        this.logAdapter = logAdapter;
        this.logBuffer = new LogBuffer(DISPLAY_LOG_BUFFER_SIZE);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void addLogLines(String lines) {
        if (lines == null || lines.isEmpty()) return;
        logBuffer.addLines(lines);
        mainHandler.post(this::updateRecyclerView);
    }

    /**
     * lastReadPos is local, so each new start of the worker begins reading from offset 0 of the
     * shared buffer.
     */
    private void pollNativeLogBuffer() {
        byte[] tempBuffer = new byte[TEMP_BUFFER_SIZE];
        int lastReadPos = 0;

        while (nativeLogReaderRunning) {
            try {
                int currentWritePos = UnityPlayerActivity.getNativeLogWritePos();

                if (currentWritePos > lastReadPos) {
                    int bytesToRead = currentWritePos - lastReadPos;
                    // Large backlogs are drained in slices: with write position 40000 and read
                    // position 0, this pass reads 16384 bytes and the rest follows on later
                    // passes, 32 ms apart.
                    if (bytesToRead > TEMP_BUFFER_SIZE) {
                        bytesToRead = TEMP_BUFFER_SIZE;
                    }

                    // The duplicate has its own position over the same bytes, so moving it leaves
                    // the shared buffer's position untouched; the Buffer cast calls
                    // Buffer.position rather than the ByteBuffer override.
                    ByteBuffer dup = nativeLogBuffer.duplicate();
                    ((Buffer) dup).position(lastReadPos);
                    dup.get(tempBuffer, 0, bytesToRead);

                    int totalRead = bytesToRead;
                    lastReadPos += totalRead;

                    String text = new String(tempBuffer, 0, totalRead, StandardCharsets.UTF_8);
                    addLogLines(text);

                } else if (currentWritePos < lastReadPos) {
                    // Write position moved back: the native side restarted from the beginning
                    lastReadPos = 0;
                }

                // Sleep also runs after an empty poll, so the loop checks about every 32 ms
                // instead of spinning.
                Thread.sleep(LOG_POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the worker without logging.
                break;
            } catch (Exception e) {
                // Any other failure is logged and the loop goes on with the next poll.
                logger.Wtf("Native log reader error: " + e.getMessage());
            }
        }
    }

    /**
     * Runs on the main thread through mainHandler, so adapter and scroll changes stay off the
     * worker thread.
     */
    private void updateRecyclerView() {
        if (logAdapter == null || recyclerView == null) return;

        logAdapter.updateEntries(logBuffer.getEntries());
        
        if (logAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(logAdapter.getItemCount() - 1);
        }
    }

    public void initializeBuffer(Runnable onBufferInitialized) {
        // A direct buffer is used so native code can write into its memory; clear sets position to
        // 0 and limit to capacity.
        nativeLogBuffer = ByteBuffer.allocateDirect(NATIVE_LOG_BUFFER_SIZE);
        ((Buffer) nativeLogBuffer).clear();
        UnityPlayerActivity.initNativeLogBuffer(nativeLogBuffer);

        if (onBufferInitialized != null) {
            // The callback runs synchronously on the calling thread, after the buffer has been
            // registered with the native side.
            onBufferInitialized.run();
        }
    }

    public void startPolling() {
        // A second call while running is ignored, so only one reader thread exists at a time.
        if (nativeLogReaderRunning) return;

        nativeLogReaderRunning = true;
        nativeLogReaderThread = new Thread(this::pollNativeLogBuffer, "NativeLogReader");
        nativeLogReaderThread.start();
    }

    public void stopPolling() {
        nativeLogReaderRunning = false;
        if (nativeLogReaderThread != null) {
            try {
                // Waits at most one second; the worker exits once its current sleep ends and it
                // sees the cleared flag.
                nativeLogReaderThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the caller
                // can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

}
