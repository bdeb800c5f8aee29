/*
 * Bridges an Android host activity to a native login flow. init stores the activity and
 * application context, binds a Custom Tabs service from a browser that offers one, and registers
 * lifecycle callbacks. LaunchURL marks the login IN_PROGRESS and opens an https page, either in a
 * Custom Tab built by PrewarmURL or with a plain view intent. Login data handed over by
 * EOSAuthHandlerActivity is copied into encrypted preferences with a timestamp. On resume, a key
 * younger than one minute is passed to the native auth method; otherwise the login is cancelled.
 * All state is static and shared, so init must run first.
 */
package com.evrivel.mobile.eossdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EOSSDK
{
	/**
	 * Set by init; keychain access, launching and package queries all go through it, so calls made
	 * before init fail.
	 */
	static Activity activity;

	public static Activity GetActivity()
	{
		return activity;
	}

	static Context applicationContext;

	public static Context GetApplicationContext()
	{
		return applicationContext;
	}

	public static String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	static CustomTabsClient customTabsClient;
	static CustomTabsIntent customTabsIntent;
	static CustomTabsSession customTabsSession;

	static WebView webView;

	/**
	 * Holds "Unknown" until setUserAgent replaces it.
	 */
	public static String EOSUserAgent = "Unknown";

	// Keychain constants
	static final String PreferenceFileName = "EOS_KeychainPreferences";

	// Keys
	public static final String AuthKey = "AuthKey";
	public static final String AuthKeyTime = "AuthKeyTime";

	/**
	 * 60 * 1000 = 60000 ms, so a stored key stays usable for one minute after its timestamp.
	 */
	static final long AuthKeyValidTimeMs =  60 * 1000;

	/**
	 * Cache for findCustomTabsPackage; null also means "not found", so a failed search is repeated
	 * on the next call.
	 */
	private static String browserPackage = null;

	/**
	 * Becomes true only after a successful bind, after which bindCustomTabsService returns at
	 * once.
	 */
	private static boolean customTabsServiceBound = false;

	/**
	 * completeLogin and cancelLogin act only in IN_PROGRESS, so one launch leads to at most one of
	 * those native calls.
	 */
	static LoginState loginState = LoginState.NONE;

	static final CustomTabsServiceConnection customTabsConnection = new CustomTabsServiceConnection()
	{
		@Override
		public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client)
		{
			customTabsClient = client;
			if (!customTabsClient.warmup(0))
			{
				EOSLog.Eos.Warning("Custom Tab Client warmup failed");
			}
			EOSLog.EosInternal.Log("Custom Tab Client warmup successful");
			// The session is what PrewarmURL needs; while it is null, PrewarmURL returns
			// CUSTOM_TAB_EXCEPTION.
			customTabsSession = customTabsClient.newSession(null);
			if (customTabsSession == null)
			{
				EOSLog.Eos.Error("Custom Tab Session failed");
				return;
			}
			EOSLog.EosInternal.Log("Custom Tab Session successful");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			EOSLog.EosInternal.Log("Custom Tab service disconnected");
			// Clearing all three makes LaunchURL fall back to a plain intent and PrewarmURL fail
			// until a new connection arrives.
			customTabsClient = null;
			customTabsSession = null;
			customTabsIntent = null;
		}
	};

	/**
	 * Registered on the Application, so it fires when any of the app's activities resumes,
	 * including the host coming back from the browser.
	 */
	static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
	{
		@Override public void onActivityPaused(@NonNull Activity activity) {}
		@Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
		@Override public void onActivityStarted(@NonNull Activity activity) { }
		@Override
		public void onActivityResumed(@NonNull Activity activity)
		{
			// Pending data is saved before the validity check so that check sees the fresh
			// timestamp.
			if(!EOSAuthHandlerActivity.LoginData.isEmpty())
			{
				saveLoginData();
			}
			// Returning with no key, or one older than a minute, ends an IN_PROGRESS login as
			// cancelled.
			if(!isAuthKeyValid()) 
			{
				cancelLogin();
				return;
			}
			switch (loginState)
			{
				case IN_PROGRESS:
					// The key is wiped right after use so a later launch cannot replay it.
					completeLogin(getStoredAuthKey());
					clearAuthData();
					break;
				case NONE:
					break;
				default:
					EOSLog.EosInternal.Error("Unhandled case: unknown login state");
			}
		}
		@Override public void onActivityStopped(@NonNull Activity activity) {}
		@Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
		@Override public void onActivityDestroyed(@NonNull Activity activity) {}
	};

	/**
	 * Opens the encrypted file with the AES256-GCM master key on every call; a missing key and any
	 * failure both yield "", so callers cannot tell them apart.
	 */
	static public String Keychain_ReadValue(String key)
	{
		String value = "";
		try
		{
			SharedPreferences preferences = EncryptedSharedPreferences.create(
				PreferenceFileName,
				MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
				activity,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			);
			value = preferences.getString(key, "");
		}
		catch (Exception exception)
		{
			EOSLog.EosInternal.Error("Keychain ReadValue failed. " + exception.getMessage());
		}
		return value;
	}
	
	/**
	 * Returns the result of the synchronous commit, or false if opening or writing threw.
	 */
	static public boolean Keychain_WriteValue(String key, String Value)
	{
		boolean output = false;
		try
		{
			SharedPreferences preferences = EncryptedSharedPreferences.create(
				PreferenceFileName,
				MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
				activity,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			);
			SharedPreferences.Editor preferenceEditor = preferences.edit();
			preferenceEditor.putString(key, Value);
			output = preferenceEditor.commit();
		}
		catch (Exception exception)
		{
			EOSLog.EosInternal.Error("Keychain WriteValue failed. " + exception.getMessage());
		}
		return output;
	}

	/**
	 * Passes an authorization result to the native SDK.
	 *
	 * @param url The authorization result.
	 */
	public static native void auth(String url);

	/**
	 * Returns a LaunchUrlResult code as a long; SUCCESS means a key was used or a browser was
	 * started.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static long LaunchURL(String url)
	{
		// Non-https URLs are rejected before loginState changes, so a rejected call leaves the
		// state as it was.
		if (!url.startsWith("https://")) 
		{
			EOSLog.Eos.Error("Invalid URL format");
			return LaunchUrlResult.INVALID_URL.Value();
		}
		loginState = LoginState.IN_PROGRESS;

		try
		{
			boolean isOculus;
			isOculus = isOculusDevice();
			// A key less than a minute old skips the browser and completes the login at once.
			if (isAuthKeyValid())
			{
				String storedAuthKey = getStoredAuthKey();
				completeLogin(storedAuthKey);
				clearAuthData();
			} 
			else
			{
				// Non-null only after PrewarmURL succeeded and the service is still connected.
				if (customTabsIntent != null)
				{
					customTabsIntent.launchUrl(activity, Uri.parse(url));
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(
						Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_CLEAR_TOP
					);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

					// A null result means no installed activity handles the intent.
					ComponentName resolvedActivity = intent.resolveActivity(activity.getPackageManager());
					if (resolvedActivity == null)
					{
						EOSLog.Eos.Error("No browser found for intent");
						return LaunchUrlResult.RESOLVE_ACTIVITY_EXCEPTION.Value();
					}
					else if (resolvedActivity.getClassName().endsWith("ForwardIntentToParent"))
					{
						// Android gives each user a range of 100000 uids, so uid 1010123 gives
						// user 10.
						int userId = android.os.Process.myUid() / 100000;
						EOSLog.Eos.Error("No browser found in current profile " + userId);
						return LaunchUrlResult.ACTIVITY_NOT_FOUND_EXCEPTION.Value();
					}
					activity.startActivity(intent);
				}
			}
		}
		catch (ActivityNotFoundException exception)
		{
			EOSLog.Eos.Error("Activity not found. " + exception.getMessage());
			return LaunchUrlResult.ACTIVITY_NOT_FOUND_EXCEPTION.Value();
		}
		catch (Exception exception)
		{
			EOSLog.Eos.Error("Error launching URL. " + exception.getMessage());
			return LaunchUrlResult.GENERIC_EXCEPTION.Value();
		}
		return LaunchUrlResult.SUCCESS.Value();
	}

	/**
	 * Needs a live session. It hints the URL to the browser, then builds the tab intent that
	 * LaunchURL uses. It still returns SUCCESS when the hint itself is refused.
	 */
	public static long PrewarmURL(String url)
	{
		if (customTabsSession == null)
		{
			EOSLog.Eos.Error("No Custom Tab Session available");
			return LaunchUrlResult.CUSTOM_TAB_EXCEPTION.Value();
		}

		boolean prewarmSuccess = customTabsSession.mayLaunchUrl(Uri.parse(url), null, null);
		EOSLog.Eos.Log(prewarmSuccess ? "Prewarming URL successful" : "Failed to prewarm URL");

		activity.getResources();
		CustomTabColorSchemeParams CustomTabColorSchemeParams =
			new CustomTabColorSchemeParams.Builder()
				.setToolbarColor(Color.parseColor("#272727"))
				.build();
		customTabsIntent = new CustomTabsIntent.Builder(customTabsSession)
			.setDefaultColorSchemeParams(CustomTabColorSchemeParams)
			.setShowTitle(true)
			.build();
		customTabsIntent.intent.addFlags(
			Intent.FLAG_ACTIVITY_SINGLE_TOP |
			Intent.FLAG_ACTIVITY_CLEAR_TOP |
			Intent.FLAG_ACTIVITY_CLEAR_TASK
		);
		customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER,
			Uri.parse("android-app://" + activity.getPackageName()));
		return LaunchUrlResult.SUCCESS.Value();
	}

	/**
	 * The stored timestamp is what isAuthKeyValid later ages against the one-minute limit.
	 */
	static void saveLoginData()
	{
		Keychain_WriteValue(AuthKey, EOSAuthHandlerActivity.LoginData);
		Keychain_WriteValue(AuthKeyTime, String.valueOf(EOSAuthHandlerActivity.LoginDataTimestamp));
		EOSAuthHandlerActivity.ResetData();
	}

	static void cancelLogin()
	{
		if (loginState == LoginState.IN_PROGRESS) 
		{
			loginState = LoginState.CANCELED;
			// The native side receives a fixed error result in place of a login result.
			auth("auth?error=cancelled");
		}
	}

	static void completeLogin(String loginData)
	{
		if (loginState == LoginState.IN_PROGRESS)
		{
			loginState = LoginState.COMPLETED;
			auth(loginData);
		}
	}

	static String getStoredAuthKey()
	{
		return Keychain_ReadValue(AuthKey);
	}

	/**
	 * Empty means no key. For example, stored 1000 and now 62000 gives 61000 > 60000, so the key
	 * is expired and cleared; exactly 60000 still counts as valid. A non-numeric stored time
	 * throws NumberFormatException to the caller.
	 */
	static boolean isAuthKeyValid()
	{
		String StoredAuthKeyTime = Keychain_ReadValue(AuthKeyTime);
		if (StoredAuthKeyTime == null || StoredAuthKeyTime.isEmpty()) 
		{
			return false;
		}

		long currentTime = new Date().getTime();
		long storedTime  = Long.parseLong(StoredAuthKeyTime);
		if (currentTime - storedTime > AuthKeyValidTimeMs)
		{
			clearAuthData();
		 	return false;
		}
		return true;
	}

	/**
	 * Writes empty strings rather than removing the keys; an empty timestamp is enough to make
	 * isAuthKeyValid false.
	 */
	static void clearAuthData()
	{
		Keychain_WriteValue(AuthKey, "");
		Keychain_WriteValue(AuthKeyTime, "");
	}

	/**
	 * When a requested URL carries the auth code path, the full URL goes to native auth and the
	 * shared webView is hidden and destroyed. Returning false lets the WebView load the URL
	 * itself.
	 */
	private static class LocalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			final String url = request.getUrl().toString();
			if (url.contains("epic/auth?code=")) {
				webView.setVisibility(View.INVISIBLE);
				auth(url);
				webView.removeAllViews();
				webView.destroy();
			}
			return false;
		}
	}

	/**
	 * Gets the browsable http handlers, default ones first and all of them if there are none. It
	 * keeps those whose package also resolves the Custom Tabs service action, then picks and
	 * caches the first.
	 */
	static String findCustomTabsPackage() {
		if (browserPackage != null) {
			return browserPackage;
		}

		Intent activityIntent = new Intent()
			.setAction(Intent.ACTION_VIEW)
			.addCategory(Intent.CATEGORY_BROWSABLE)
			.setData(Uri.fromParts("http", "", null));

		List<ResolveInfo> defaultViewHandlers = queryActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (defaultViewHandlers.isEmpty()) {
			defaultViewHandlers = queryActivities(activityIntent, 0);
		}

		List<String> packagesSupportingCustomTabs = new ArrayList<>();

		for (ResolveInfo resolveInfo : defaultViewHandlers) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
			serviceIntent.setPackage(resolveInfo.activityInfo.packageName);

			if (hasCustomTabsService(serviceIntent)) {
				packagesSupportingCustomTabs.add(resolveInfo.activityInfo.packageName);
			}
		}

		if (packagesSupportingCustomTabs.isEmpty()) {
			browserPackage = null;
		} else {
			browserPackage = packagesSupportingCustomTabs.get(0);
		}

		return browserPackage;
	}

	public static int getDeviceOrientation()
	{
		// Returns one of the Configuration.ORIENTATION_* values.
		return activity.getResources().getConfiguration().orientation;
	}

	// Queries activities with the API that fits the running SDK level
	static List<ResolveInfo> queryActivities(Intent intent, int flags) {
		PackageManager pm = activity.getPackageManager();
		// The ResolveInfoFlags overload exists from API 33, where the int-flag overload is
		// deprecated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags));
		} else {
			return queryActivitiesLegacy(intent, flags);
		}
	}

	static List<ResolveInfo> queryActivitiesLegacy(Intent intent, int flags) {
		PackageManager pm = activity.getPackageManager();
		return pm.queryIntentActivities(intent, flags);
	}

	/**
	 * activity and applicationContext must be set before binding, because the package search and
	 * the bind use them. Unregistering before registering keeps a single callback registration
	 * across repeated init calls.
	 */
	public static void init(Activity activity)
	{
		EOSSDK.activity = activity;
		EOSSDK.applicationContext = activity.getApplicationContext();
		bindCustomTabsService();
		Application app = EOSSDK.activity.getApplication();
		if (app != null) 
		{
			app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		if (!EOSAuthHandlerActivity.LoginData.isEmpty())
		{
			saveLoginData();
		}
	}

	static void bindCustomTabsService() {
		// The binding lives on the application context, so one binding serves every init call.
		if (customTabsServiceBound) {
			return;
		}
		String packageName = findCustomTabsPackage();

		// Nothing is bound here, and the flag stays false so a later init tries again.
		if (packageName == null) {
			EOSLog.EosInternal.Log("No package found for binding custom tab service");
		} else {
			boolean serviceBound = CustomTabsClient.bindCustomTabsService(applicationContext, packageName, customTabsConnection);
			if (serviceBound) {
				customTabsServiceBound = true;
				EOSLog.EosInternal.Log("Custom tab bind successful");
			} else {
				EOSLog.EosInternal.Log("Custom tab bind fail");
			}
		}
	}

	/**
	 * Reads ro.product.manufacturer through reflection on SystemProperties.get and requires an
	 * exact, case-sensitive match. A reflection failure or a null value gives false.
	 */
	private static boolean isOculusDevice() {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			String manufacturer = (String) get.invoke(systemProperties, "ro.product.manufacturer");
			if (manufacturer != null) {
				return manufacturer.equals("Oculus");
			}
		} catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A non-null resolve means the package exports a service for the Custom Tabs action.
	 */
	static boolean hasCustomTabsService(Intent serviceIntent) {
		PackageManager pm = activity.getPackageManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return pm.resolveService(serviceIntent, PackageManager.ResolveInfoFlags.of(0)) != null;
		} else {
			return hasCustomTabsServiceLegacy(serviceIntent);
		}
	}

	static boolean hasCustomTabsServiceLegacy(Intent serviceIntent) {
		PackageManager pm = activity.getPackageManager();
		return pm.resolveService(serviceIntent, 0) != null;
	}

	public static void setUserAgent(String userAgent) {
		EOSUserAgent = userAgent;
	}
}
