package dev.privinia.starlight

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Manages the UMP consent flow.
 *
 * Call [requestConsent] to determine ad eligibility.
 * Call [canRequestAds] to check current consent status.
 */
class ConsentManager(private val context: Context) {

  /**
   * Both request paths share these parameters: no debug settings, and the user is not tagged as
   * under the age of consent.
   */
  private fun getConsentParams(): ConsentRequestParameters =
      ConsentRequestParameters.Builder()
          .setConsentDebugSettings(null)
          .setTagForUnderAgeOfConsent(false)
          .build()

  /**
   * Names this install in analytics and crash reports by the tracking id kept in settings.
   */
  fun setTrackingId(trackingId: String) {
    FirebaseAnalytics.getInstance(context).setUserId(trackingId)
    FirebaseCrashlytics.getInstance().setUserId(trackingId)
  }

  fun getConsentInformation(): ConsentInformation {
    return UserMessagingPlatform.a(context)
  }

  /**
   * Request consent info update from Google's UMP and show the consent form if one is
   * available.
   *
   * @param activity Required to show the consent form
   * @param onComplete Called with `true` if ads can be shown, `false` otherwise
   */
  fun requestConsent(activity: Activity, onComplete: (Boolean) -> Unit) {
    val params = getConsentParams()

    // Every path ends in exactly one onComplete call carrying canRequestAds(), so an update
    // failure never reaches the caller as an error; it just gets the previously stored decision.
    getConsentInformation()
        .requestConsentInfoUpdate(
            activity,
            params,
            {
              // requestConsentInfoUpdate succeeded - check if form should show
              if (getConsentInformation().isConsentFormAvailable()) {
                loadAndShowForm(activity, onComplete)
              } else {
                onComplete(canRequestAds())
              }
            },
            { error ->
              // Consent info update failed - fall back to previous consent decision
              onComplete(canRequestAds())
            })
  }

  /**
   * The argument to the dismissal lambda is ignored, so any outcome of the form reports the
   * consent state read afterwards.
   */
  private fun loadAndShowForm(activity: Activity, onComplete: (Boolean) -> Unit) {
    UserMessagingPlatform.b(activity) { _ ->
      // Form dismissed - check updated consent status
      onComplete(canRequestAds())
    }
  }

  /**
   * Check the latest consent information during the current session.
   *
   * @return `true` if Google's UMP reports that ads can be requested
   */
  fun canRequestAds(): Boolean {
    // This queries the consent information on each call, so it reflects the most recent update or
    // form result.
    return getConsentInformation().canRequestAds()
  }

  /**
   * Manually trigger the UMP privacy options form.
   *
   * This method:
   * 1. Calls requestConsentInfoUpdate() to ensure consent info is current
   * 2. Checks if consent form is available using isConsentFormAvailable()
   * 3. Shows the form using the activity
   * 4. Returns via callback: true if canRequestAds() == true, false otherwise
   *
   * @param activity Activity required to show the form
   * @param onComplete Callback invoked with consent result
   */
  fun showPrivacyOptionsForm(activity: Activity, onComplete: (Boolean) -> Unit) {
    val params = getConsentParams()

    // The refresh runs first so the availability check below reads current consent info.
    getConsentInformation().requestConsentInfoUpdate(
        activity,
        params,
        {
          // Consent info updated - check if form should be shown
          if (getConsentInformation().isConsentFormAvailable) {
            UserMessagingPlatform.c(activity) { _ ->
              // Form dismissed - check updated consent status
              onComplete(canRequestAds())
            }
          } else {
            // Form not available - return current consent state
            onComplete(canRequestAds())
          }
        },
        { _ ->
          // Consent info update failed - fall back to current consent state
          onComplete(canRequestAds())
        })
  }
}
