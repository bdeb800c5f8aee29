// Stands in for Pine (ART method hooking; not served, and it works only on Android's own runtime):
// each hook is logged, and never run, since a JVM can't redirect a method to it.
package top.canyie.pine;

import android.util.Log;

import java.lang.reflect.Member;

import top.canyie.pine.callback.MethodHook;

public final class Pine {
    public static void hook(Member method, MethodHook callback) {
        Log.i("Pine", "recorded hook on " + method);
    }

    /** One call of a hooked method, as the hook sees it. */
    public static final class CallFrame {
        public Object[] args;
        private Object result;
        private Throwable throwable;

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
        }

        public boolean hasThrowable() {
            return throwable != null;
        }
    }
}
