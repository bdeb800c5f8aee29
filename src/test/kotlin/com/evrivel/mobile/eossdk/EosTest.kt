/*
 * Tests the EOS SDK's Android side in Robolectric: the keychain round-trip, URL launching with its
 * scheme check, the redirect activity, and the overlay manager. Each test instance builds one
 * activity, and setUp hands that activity to EOSSDK, so every SDK call in a test runs against it.
 * The browser test registers a fake browser and reads back the intent that activity started. It
 * then checks that a pause and resume of the same activity leaves the login completed.
 */
package com.evrivel.mobile.eossdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** J22: browser sign-in (URL check, browser intent, redirect, keychain) and the overlay web view. */
@RunWith(RobolectricTestRunner::class)
class EosTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly built and set-up
     * activity.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()

    @Before fun setUp() {
        host.AndroidKeyStore.install()
        // EOSSDK gets its host activity here, before any test calls into it.
        EOSSDK.init(activity)
    }

    @Test fun keychainStoresAndReadsAValue() {
        assertTrue(EOSSDK.Keychain_WriteValue("AuthKey", "secret"))
        assertEquals("secret", EOSSDK.Keychain_ReadValue("AuthKey"))
    }

    @Test fun launchUrlRejectsPlainHttpAndOpensHttpsInABrowserThenTheRedirectCompletesSignIn() {
        assertEquals(LaunchUrlResult.INVALID_URL.Value(), EOSSDK.LaunchURL("http://example.com/login"))

        val url = "https://example.com/login"
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.browser"; name = "com.browser.Main" } }
        // Registers the fake browser for exactly this ACTION_VIEW intent, so the package manager
        // can resolve the https URL.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
        assertEquals(LaunchUrlResult.SUCCESS.Value(), EOSSDK.LaunchURL(url))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to url, opened.action to opened.dataString)

        // The redirect activity is only created, and the test expects it to be finishing by the
        // end of create.
        val redirect = Robolectric.buildActivity(EOSAuthHandlerActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("eos.starlight://auth?code=1"))).create().get()
        assertTrue(redirect.isFinishing)
        // The login state is checked only after this pause and resume of the host activity.
        controller.pause().resume()
        assertEquals(LoginState.COMPLETED, EOSSDK.loginState)
    }

    @Test fun overlayAddsItsWebViewOverTheActivity() {
        EOSOverlayWidgetManager().LoadURL(EOSOverlayId(1, 2), "https://example.com/overlay", arrayOf(), "", EOSOverlayWebviewDisplaySettings())
        // The overlay's view is looked for only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper()
        val root = activity.findViewById<View>(android.R.id.content)!!.rootView as ViewGroup
        // Only the root view's direct children are searched for the overlay web view.
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is EOSOverlayWebView })
    }
}
