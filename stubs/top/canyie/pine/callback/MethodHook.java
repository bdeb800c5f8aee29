// Stands in for Pine's hook callback (see Pine).
package top.canyie.pine.callback;

import top.canyie.pine.Pine;

public abstract class MethodHook {
    public void beforeCall(Pine.CallFrame callFrame) {
    }

    public void afterCall(Pine.CallFrame callFrame) {
    }
}
