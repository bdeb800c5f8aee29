// Stands in for the Unity engine's JNI bridge class; the project only asks for its class loader.
package bitter.jnibridge;

public class JNIBridge {
}
