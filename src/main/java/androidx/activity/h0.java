package androidx.activity;

public abstract class h0 {
    // Called for objects that f0.a does not know how to close.
    public static void a(Object resource) {
        // Always throws, so unsupported resource types fail immediately.
        throw new IllegalArgumentException();
    }
}
