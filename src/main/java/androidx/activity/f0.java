/*
 * Closes or releases an arbitrary resource according to its runtime type, sending executors to
 * g0.a and anything unrecognised to h0.a, which throws IllegalArgumentException. A failure from
 * any branch is rethrown as it is, without wrapping.
 */
package androidx.activity;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;

import java.util.concurrent.ExecutorService;

public abstract class f0 {

    public static void a(Object resource) {
        try {
            // AutoCloseable is tested first, so an object that matches several branches is closed
            // through close().
            if (resource instanceof AutoCloseable autoCloseable) {
                autoCloseable.close();
            } else if (resource instanceof ExecutorService executorService) {
                g0.a(executorService);
            } else if (resource instanceof TypedArray typedArray) {
                typedArray.recycle();
            } else if (resource instanceof MediaMetadataRetriever mediaMetadataRetriever) {
                mediaMetadataRetriever.release();
            } else {
                h0.a(resource);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
