package com.unity3d.player;

import bitter.jnibridge.JNIBridge;

import dev.privinia.starlight.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Objects;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

/**
 * Manages native library path redirection, differentiating between private, game-specific
 * and local library locations.
 */
public class NativeLibraryManager {

    private static final String TAG = "NativeLibraryManager";

    /**
     * Names are bare, without the "lib" prefix or ".so". For example, "unity" in localLibs
     * resolves to redirectLibsDir + "/libunity.so".
     */
    private final String[] gameLibs = {
            "il2cpp",
            "discord_connect_sdk",
            "sentry",
            "sentry-android",
            "c++_shared",
            "EOSSDK"
    };

    private final String[] localLibs = {
            "unity",
            "main"
    };

    /**
     * "il2cpp" is also in gameLibs. The private check runs first and falls back to the auLibsDir
     * copy when the file under privatePath is missing.
     */
    private final String[] privateLibs = {
            "il2cpp"
    };

    private final String privatePath;
    private final String redirectLibsDir;
    private final String auLibsDir;
    private final Logger logger;


    /**
     * Creates a new library manager with the provided path configuration.
     *
     * @param privatePath Games private data directory path
     * @param auLibsDir game's native library directory
     * @param redirectLibsDir Starlight's local library directory
     * @param logger Logging instance for debug output
     */
    public NativeLibraryManager(String privatePath, String auLibsDir,
                                String redirectLibsDir, Logger logger) {
        this.privatePath = privatePath;
        this.auLibsDir = auLibsDir;
        this.redirectLibsDir = redirectLibsDir;
        this.logger = logger;
    }


    /**
     * Uses reflection to locate the findLibrary method in the class loader's class hierarchy.
     * Iterates through class hierarchy until the method is found.
     *
     * @return the located findLibrary Method, or null if not found
     */
    private Method findLibraryMethodViaReflection() {

        // getDeclaredMethod sees only methods declared on one class, so the search climbs
        // superclasses from the loader's own class. The result is null if no class declares
        // findLibrary(String).
        Class<?> currentClass = Objects.requireNonNull(JNIBridge.class.getClassLoader()).getClass();
        Method retval = null;

        while(retval == null && currentClass != null) {
            try {
                try
                {
                    // Loads and initializes currentClass through JNIBridge's class loader before
                    // its methods are looked up.
                    Class.forName(currentClass.getName(), true, JNIBridge.class.getClassLoader());
                }
                catch (ClassNotFoundException e)
                {
                    // shouldn't happen
                    logger.Wtf("This should not happen");
                }
                retval = currentClass.getDeclaredMethod("findLibrary", String.class);

            } catch (NoSuchMethodException e) {
                // this class failed, try the parent
                currentClass = currentClass.getSuperclass();
            }
        }
        return retval;
    }

    /**
     * Installs method hooks on the findLibrary method to redirect library loading paths.
     * Differentiates between private, game and local libraries based on name mapping.
     */
    public void setupLibraryHooks()
    {
        // If no findLibrary method is found, the error is logged and nothing is hooked.
        final Method findLibraryMethod = findLibraryMethodViaReflection();
        if (findLibraryMethod == null)
        {
            logger.Wtf("unable to hook findLibrary method");
            return;
        }

        Pine.hook(
                findLibraryMethod,
                new MethodHook() {
                    @Override
                    public void beforeCall(Pine.CallFrame callFrame)
                    {

                        logger.Debug("beforeLoadingFindLibrary " + callFrame.args[0]);

                        // Private libraries are only redirected when the file exists
                        for (String privateLib : privateLibs) {
                            if (Objects.equals(privateLib, callFrame.args[0])) {
                                final String libPath = privatePath + "/lib" + privateLib + ".so";
                                // Existence is checked on every call, so a private library placed
                                // later is picked up by the next lookup.
                                if (new File(libPath).exists()) {
                                    callFrame.setResult(libPath);
                                    return;
                                }
                            }
                        }

                        // Check if it's game-specific library
                        for (String gameLib : gameLibs) {
                            if(Objects.equals(gameLib, callFrame.args[0]))
                            {
                                callFrame.setResult(auLibsDir + "/lib" + gameLib + ".so");
                                return;
                            }
                        }

                        // Check if it's a local library
                        for(String localLib : localLibs) {
                            if(Objects.equals(localLib, callFrame.args[0]))
                            {
                                callFrame.setResult(redirectLibsDir + "/lib" + localLib + ".so");
                                return;
                            }
                        }
                    }

                    @Override
                    public void afterCall(Pine.CallFrame callFrame)
                    {
                        if (callFrame.hasThrowable())
                        {
                            logger.Wtf("Something that's not right went wrong here");
                        }
                    }
                });
    }
}
