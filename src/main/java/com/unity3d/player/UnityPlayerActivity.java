/*
 * Hosts a Unity player that runs a separately installed game package inside this app, turning
 * intent extras into paths, logging, native loader settings and EOS sign-in data. onCreate works
 * in a fixed order. It sets up the window, resolves paths, starts logging and WebView hooks, and
 * builds the UI. It then resolves the game's package context, optionally copies its native
 * libraries, installs library hooks and preloads libraries. Next it hands a native config to
 * loadLib, and finally creates the UnityPlayer on a wrapped game context. Lifecycle, input and
 * memory callbacks are forwarded to mUnityPlayer, and onDestroy stops readers and handlers before
 * destroying the player.
 */
package com.unity3d.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.evrivel.mobile.eossdk.EOSSDK;

import dev.privinia.starlight.CustomContextWrapper;
import dev.privinia.starlight.EncryptionManager;
import dev.privinia.starlight.LogcatReader;
import dev.privinia.starlight.Logger;
import dev.privinia.starlight.NativeConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Collections;

import top.canyie.pine.Pine;
import top.canyie.pine.callback.MethodHook;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * The player runs on this package's context and native library directory. If the package is
     * not installed, onCreate shows a toast and finishes.
     */
    public static final String GAME_PACKAGE = "com.innersloth.spacemafia";
    /**
     * Set at the start of onCreate and cleared in onDestroy, so any reader must handle null.
     */
    @SuppressLint("StaticFieldLeak")
    public static UnityPlayerActivity Instance;

    /**
     * These native methods can only be called after the libraries loaded in onCreate are in the
     * process, which is why loadLib is invoked after those loads.
     */
    public static native int getNativeLogWritePos();

    public static native void initNativeLogBuffer(ByteBuffer jLogBuffer);

    public static native void loadLib(NativeConfig config);
    
    /**
     * Holds the context returned by createPackageContext for the game package. It stays null if
     * onCreate returns before that point.
     */
    public Context m_context;
    protected UnityPlayer mUnityPlayer;

    protected UILayoutManager uiLayoutManager;
    protected NativeLogManager nativeLogManager;
    protected InputEventHandler inputEventHandler;
    protected NativeLibraryManager nativeLibraryManager;
    protected LogcatReader unityLogcatReader;
    /**
     * Set from the enable_button extra. It gates the log panel, the native log buffer, the input
     * handlers and the quit listener.
     */
    protected Boolean showUI = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go straight to the player. All others follow normal
        // dispatch, which can end in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Don't handle back button automatically.
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The check covers configuration changes that arrive while no player exists, such as after
        // onCreate has returned early.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set instance first
        Instance = this;
        
        // Disable the title bar, lock to landscape and hide the system bars
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        enableImmersiveMode();

        // Set the system gesture exclusion rects on Android 10 (API 29) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Window window = getWindow();
            View view = window.getDecorView();
            view.setSystemGestureExclusionRects(Collections.singletonList(new Rect(0, 0, 0, 0)));
        }

        super.onCreate(savedInstanceState);

        // Route back invocations to onBackPressed on Android 33+
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 back gestures go through the OnBackInvokedDispatcher. Registering the
            // empty onBackPressed at priority 0 means back does nothing there as well.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, this::onBackPressed);
        }

        // Initialize encryption
        EncryptionManager.init(getApplicationContext());

        // Read paths from the intent
        String storePath = getIntent().getStringExtra("star_data_path");
        // Each path falls back when its extra is absent or empty. storePath becomes StarlightData
        // under internal files, privatePath becomes internal files, and dataPath becomes external
        // files or, when that is unavailable, internal files.
        if (storePath == null || storePath.isEmpty()) {
            storePath = getFilesDir().getAbsolutePath() + "/StarlightData";
            Log.i("Starlight", "Star data path not set, using default: " + storePath);
        }

        String privatePath = getIntent().getStringExtra("private_path");
        String dataPath = getIntent().getStringExtra("files_path");
        
        if (privatePath == null || privatePath.isEmpty()) {
            privatePath = getFilesDir().getAbsolutePath();
            Log.i("Starlight", "Private path not set, using internal files dir");
        }
        
        if (dataPath == null || dataPath.isEmpty()) {
            File externalFilesDir = getExternalFilesDir(null);
            dataPath = (externalFilesDir != null) ? externalFilesDir.getAbsolutePath() : getFilesDir().getAbsolutePath();
            Log.i("Starlight", "External files dir is null, using internal files dir");
        }
        
        // The Java log goes into dataPath, the same directory the Unity logcat reader is given for
        // Player.log.
        String logPath = dataPath + "/Starlight.log";

        // Start Java logging
        Logger logger = new Logger(logPath, "Starlight");
        logger.Info("Unity Player Activity Created");
        logger.Debug("Using Log Path: " + logPath);
        logger.Debug("Private Path: " + privatePath);
        logger.Debug("Data Path: " + dataPath);

        // Hook WebView's loadUrl and constructor to log their use
        try {
            // Both hooks act only in beforeCall, where they log, and they leave the frame
            // arguments untouched.
            Class<?>[] parameterTypesLoadUrl = new Class[1];
            parameterTypesLoadUrl[0] = String.class;

            Method loadUrlMethod = WebView.class.getMethod("loadUrl", parameterTypesLoadUrl);
            Pine.hook(loadUrlMethod, new MethodHook() {
                @Override
                public void beforeCall(Pine.CallFrame frame) {
                    super.beforeCall(frame);
                    logger.Debug("WebView loadUrl " + frame.args[0]);
                }
            });

            Class<?>[] parameterTypesWebViewCtr = new Class[4];
            parameterTypesWebViewCtr[0] = Context.class;
            parameterTypesWebViewCtr[1] = AttributeSet.class;
            // Only the WebView(Context, AttributeSet, int, int) constructor is hooked; no other
            // constructor gets a hook here.
            parameterTypesWebViewCtr[2] = parameterTypesWebViewCtr[3] = int.class;

            Constructor<WebView> webViewConstructor = WebView.class.getConstructor(parameterTypesWebViewCtr);
            Pine.hook(webViewConstructor, new MethodHook() {
                @Override
                public void beforeCall(Pine.CallFrame frame) {
                    super.beforeCall(frame);
                    logger.Debug("WebView constructor");
                }
            });
        } catch (NoSuchMethodException e) {
            // The message refers to loadUrl even when the constructor lookup is what failed; in
            // that case the loadUrl hook is already installed.
            logger.Wtf("WebView loadUrl method not found");
        }

        // Initialize UI components through UILayoutManager
        uiLayoutManager = new UILayoutManager(this);
        // The layout must exist before the logcat reader, ActivityBridge, the native log manager
        // and the player view are set up, because all of them use its views.
        uiLayoutManager.initializeLayout();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Check if we should enable UI controls
        showUI = getIntent().getBooleanExtra("enable_button", false);
        if (showUI) {
            // Configure UI controls
            uiLayoutManager.setUIControlsVisible(true);
        }

        // Show the loading screen.
        uiLayoutManager.showLoadingScreen(true);

        // The callback returns early unless showUI is true, so the panel only receives entries
        // when controls are enabled. The reader itself starts either way.
        unityLogcatReader = new LogcatReader("Unity", "V", logEntry -> {
            // Early return if UI panel is not enabled
            if (!showUI)
                return;

            // Show the entry on the UI panel
            uiLayoutManager.appendUnityLog(logEntry);
        });
        unityLogcatReader.start(dataPath + "/Player.log");

        // Initialize our ActivityBridge
        ActivityBridge.initialize(this, uiLayoutManager);

        // Check for command line arguments
        String unityCommandLine = getIntent().getStringExtra("unity");
        // The value is written back before the player is created later in this method, so an
        // override of updateUnityCommandLineArguments can change what is stored in the intent.
        getIntent().putExtra("unity", updateUnityCommandLineArguments(unityCommandLine));

        // Get the game's package context
        Context gameContext = null;
        try {
            // Flag 2 is Context.CONTEXT_IGNORE_SECURITY. Without the package, onCreate stops here,
            // before any library is loaded or the player is created.
            gameContext = createPackageContext(GAME_PACKAGE, 2);
        } catch (PackageManager.NameNotFoundException e) {
            Toast t = Toast.makeText(this, "Please install Among Us before playing!", Toast.LENGTH_SHORT);
            t.show();
            this.finish();
            return;
        }
        m_context = gameContext;

        // libDirPath is the game's native library directory and srcLibDirPath is this app's own.
        // Both go to the library hooks and to the native config.
        String libDirPath = gameContext.getApplicationInfo().nativeLibraryDir;
        String srcLibDirPath = this.getApplicationInfo().nativeLibraryDir;
        
        // Check if we should copy Among Us libraries
        boolean shouldCopyLibs = getIntent().getBooleanExtra("copy_libs", false);
        String originalLibDirPath = libDirPath;
        
        // With copy_libs set, the libraries are copied into a subdirectory of privatePath and that
        // copy is used instead. Any failure during copying falls back to the game's own directory.
        if (shouldCopyLibs) {
            logger.Info("Copying Among Us libraries to private directory");
            // Directory for Among Us libraries in the private path
            File targetLibDir = new File(privatePath, "AmongUsLibs");
            try {
                libDirPath = copyAmongUsLibs(targetLibDir, new File(originalLibDirPath), logger);
            } catch (Exception e) {
                logger.Wtf("Failed to copy Among Us libraries: " + e.getMessage());
                // Fall back to original path
                libDirPath = originalLibDirPath;
            }
        } else {
            logger.Info("Not copying Among Us libraries, using original path: " + libDirPath);
        }

        // Setup library hooks
        nativeLibraryManager = new NativeLibraryManager(privatePath, libDirPath, srcLibDirPath, logger);
        // Hooks are installed before the System.loadLibrary calls below, so those loads already
        // run with the hooks in place.
        nativeLibraryManager.setupLibraryHooks();

        // Preload native libraries
        System.loadLibrary("System.Native");
        System.loadLibrary("System.Globalization.Native");
        System.loadLibrary("System.IO.Compression.Native");
        System.loadLibrary("System.Security.Cryptography.Native.Android");

        System.loadLibrary("clrjit");

        System.loadLibrary("mscordbi");
        System.loadLibrary("mscordaccore");
        System.loadLibrary("coreclr");
        System.loadLibrary("starlight");
        System.loadLibrary("EOSSDK");

        // Create the config for the native loader to read
        NativeConfig nativeConfig = new NativeConfig(
                libDirPath,
                srcLibDirPath,
                privatePath,
                dataPath,
                storePath,

                getIntent().getStringExtra("eos_token"),
                getIntent().getStringExtra("eos_connect_token") != null ? getIntent().getStringExtra("eos_connect_token") : getIntent().getStringExtra("eos_token"),
                getIntent().getStringExtra("eos_product_user_id"),
                getIntent().getIntExtra("eos_credential_type", 0),

                getIntent().getLongExtra("eos_token_expires_at", 0),
                getIntent().getLongExtra("eos_connect_token_expires_at", 0),

                getIntent().getStringExtra("profile_path"),
                getIntent().getStringExtra("lobby_region") != null ? getIntent().getStringExtra("lobby_region") : "",
                getIntent().getStringExtra("lobby_code") != null ? getIntent().getStringExtra("lobby_code") : "",
                getIntent().getStringExtra("file_status"),

                getIntent().getBooleanExtra("has_all_client_mods", true),
                getIntent().getBooleanExtra("use_new_alloc", true),
                getIntent().getIntExtra("w^x", 0)
        );

        // The same EOS values go to both the native config and ActivityBridge. The connect token
        // falls back to the auth token when eos_connect_token is absent, and missing numbers
        // default to 0. In the config, a missing lobby region or code becomes an empty string, and
        // has_all_client_mods and use_new_alloc default to true.
        ActivityBridge.configureEos(
                getIntent().getStringExtra("eos_token"),
                getIntent().getStringExtra("eos_connect_token") != null ? getIntent().getStringExtra("eos_connect_token") : getIntent().getStringExtra("eos_token"),
                getIntent().getStringExtra("eos_product_user_id"),
                getIntent().getIntExtra("eos_credential_type", 0),
                getIntent().getLongExtra("eos_token_expires_at", 0),
                getIntent().getLongExtra("eos_connect_token_expires_at", 0)
        );

        logger.Info("starting native section");
        // loadLib runs after the libraries above are loaded but before the UnityPlayer exists.
        loadLib(nativeConfig);
        
        // Set up native log buffer if UI is enabled
        if (showUI) {
            // The native log manager is created only when controls are shown. Polling starts
            // inside the callback passed to initializeBuffer, not directly here.
            nativeLogManager = new NativeLogManager(
                logger, 
                uiLayoutManager.starlightLogRecyclerView,
                uiLayoutManager.starlightLogAdapter
            );
            
            // Initialize the buffer and start polling
            nativeLogManager.initializeBuffer(() -> {
                nativeLogManager.startPolling();
            });
        }
            
        // Launch Unity with the game's context.

        CustomContextWrapper unityContext = new CustomContextWrapper(gameContext, this, this);
        // The player is built on a CustomContextWrapper made from the game context and this
        // activity. The same wrapper becomes UnityPlayer.currentContext, and EOSSDK.init follows
        // after configureEos has run.
        mUnityPlayer = new UnityPlayer(unityContext, this);
        UnityPlayer.currentActivity = this;
        UnityPlayer.currentContext = unityContext;

        EOSSDK.init(this);

        logger.Info("EOS Loaded!");

        // Add UnityPlayer to container at index 0
        uiLayoutManager.unityContainer.addView(mUnityPlayer, 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Initialize input event handlers only if UI is enabled
        if (showUI) {
            // The handlers bind the tab buttons, the menu button, the menu and the frame. The two
            // callbacks switch which log list is visible.
            inputEventHandler = new InputEventHandler(
                uiLayoutManager.bepinexTabButton,
                uiLayoutManager.unityTabButton,
                uiLayoutManager.starlightButton,
                uiLayoutManager.starlightMenu,
                uiLayoutManager.frameLayout
            );
            
            inputEventHandler.setupInputHandlers(
                // Show the Starlight log
                () -> {
                    uiLayoutManager.starlightLogRecyclerView.setVisibility(View.VISIBLE);
                    uiLayoutManager.unityLogRecyclerView.setVisibility(View.GONE);
                },
                // Show the Unity log
                () -> {
                    uiLayoutManager.starlightLogRecyclerView.setVisibility(View.GONE);
                    uiLayoutManager.unityLogRecyclerView.setVisibility(View.VISIBLE);
                }
            );
            
            // Set quit button to return to the launcher
            uiLayoutManager.quitButton.setOnClickListener(v -> {
                ActivityBridge.returnToLauncher();
            });
        }

        // Keep immersive mode
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Hides the status and navigation bars; a swipe shows them briefly before they hide again. It
     * is called in onCreate and on every focus gain, so bars shown while focus was away are hidden
     * again.
     */
    private void enableImmersiveMode() {
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Teardown clears Instance and stops the log polling, input handlers and logcat reader before
     * destroying the player and cleaning up ActivityBridge. super.onDestroy is called last.
     */
    @Override
    protected void onDestroy() {
        // Clear our static reference
        Instance = null;
        
        // Stop native log polling
        if (nativeLogManager != null) {
            nativeLogManager.stopPolling();
            nativeLogManager = null;
        }
        
        // Clean up our input event handler
        if (inputEventHandler != null) {
            inputEventHandler.cleanup();
            inputEventHandler = null;
        }
        if (unityLogcatReader != null) {
            unityLogcatReader.stop();
            unityLogcatReader = null;
        }
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.destroy();
        }
        
        // Clean up ActivityBridge
        ActivityBridge.cleanup();
        
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // This and the input and lifecycle forwarders below call mUnityPlayer without a null
        // check, so they rely on onCreate having created it.
        return this.mUnityPlayer.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);

        // setIntent comes first, so getIntent returns the new intent from then on. A merge intent
        // that ActivityBridge handles is never passed to the player.
        if (ActivityBridge.handleGooglePlayMergeIntent(intent)) {
            return;
        }

        this.mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded as low memory; every other level goes to
        // super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onUnityPlayerQuitted() {
        // Not used
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background and does not finish the
     * activity.
     */
    @Override
    public void onUnityPlayerUnloaded() {
        // Move the task to the background
        this.moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);

        // Keep immersive mode
        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    protected String updateUnityCommandLineArguments(String arguments) {
        // Returns the arguments unchanged, null included. A subclass can override this to rewrite
        // them before they are stored back in the intent.
        return arguments;
    }

    /**
     * Copies Among Us library files from the source directory to the target directory.
     * Replaces any existing files with the same name.
     * 
     * @param targetDir The destination directory to copy files to
     * @param sourceDir The source directory containing the original Among Us libraries
     * @param logger Logger for reporting progress and errors
     * @return Path to the directory containing copied libraries
     * @throws Exception If source directory doesn't exist or files can't be copied
     */
    public String copyAmongUsLibs(File targetDir, File sourceDir, Logger logger) throws Exception {
        // Check if source directory exists
        if (!sourceDir.exists()) {
            throw new Exception("Among Us libraries not found");
        }
        
        // Create target directory if it doesn't exist
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                throw new Exception("Failed to create private directory");
            }
        }
        
        // Get all files from the original directory
        File[] libFiles = sourceDir.listFiles();
        // listFiles returns null when sourceDir is not a readable directory, and that case is
        // reported as a failure.
        if (libFiles == null) {
            throw new Exception("Failed to list Among Us libraries");
        }
        
        // Copy each file
        for (File libFile : libFiles) {
            // Only direct entries are copied, each under its own name, into a flat target
            // directory.
            File targetFile = new File(targetDir, libFile.getName());
            
            // If target file already exists, delete it
            if (targetFile.exists()) {
                // Deleting first means a read-only copy left by an earlier run does not block the
                // new write.
                if (!targetFile.delete()) {
                    throw new Exception("Failed to delete existing file");
                }
            }
            
            // Copy the file
            try (java.io.InputStream in = new java.io.FileInputStream(libFile);
                    java.io.OutputStream out = new java.io.FileOutputStream(targetFile)) {
                // Copies in 8 KB chunks until read returns -1. try-with-resources closes both
                // streams even when a read or write throws.
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            
            // Set the file to read-only
            try {
                // A copy that cannot be marked read-only is only logged; the copy still counts as
                // done.
                if (!targetFile.setWritable(false)) {
                    logger.Wtf("Failed to set library file as read-only");
                }
            } catch (Exception e) {
                logger.Wtf("Failed to set library file as read-only: " + e.getMessage());
            }
            
            logger.Debug("Copied " + libFile.getName() + " to " + targetFile.getAbsolutePath());
        }
        
        logger.Info("Successfully copied Among Us libraries");
        // The returned path replaces libDirPath for the library hooks and the native config.
        return targetDir.getAbsolutePath();
    }
}
