/*
 * Shuts an executor down and blocks until it has terminated, leaving the common ForkJoinPool and
 * already terminated executors untouched.
 */
package androidx.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class g0 {

    public static void a(ExecutorService executorService) {
        if (executorService != ForkJoinPool.commonPool() && !executorService.isTerminated()) {
            executorService.shutdown();
            boolean interrupted = false;
            boolean isTerminated = false;
            while (!isTerminated) {
                try {
                    // Waits in day-long slices, and the loop repeats until termination is
                    // confirmed.
                    isTerminated = executorService.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // The first interrupt escalates to shutdownNow and later ones are ignored; the
                    // thread's interrupt flag is restored once waiting ends.
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
