/*
 * Loads and shows one interstitial and one rewarded full-screen ad through the Google Mobile Ads
 * SDK, caching each loaded ad in its own nullable field and publishing progress through a single
 * StateFlow of AdLoadState. A load call returns early when that ad is already cached; otherwise it
 * sets Loading, and the SDK callback later stores the ad, sets Loaded or Failed, and reports to
 * onComplete. A show call needs a cached ad and an Activity context, and it attaches a full-screen
 * callback that drops the cached ad once it is dismissed or fails to show, so the next show needs
 * a fresh load. clearAds drops both cached ads and resets the state to Idle.
 */
package dev.privinia.starlight.api

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Scoped as a singleton by the injector, so every consumer shares the same cached ads and load
 * state.
 */
@Singleton
class AdManager @Inject constructor() {
    
    companion object {
        private const val TAG = "AdManager"
        private const val INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"
        private const val REWARDED_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID"
    }

    /**
     * Holds an ad from a successful load until it is dismissed, fails to show or is cleared;
     * non-null means the ad is ready to show.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null
    
    /**
     * Both ad types share this state, so a Loading state from either kind of load also blocks a
     * load of the other.
     */
    private val _loadState = MutableStateFlow<AdLoadState>(AdLoadState.Idle)
    val loadState: StateFlow<AdLoadState> = _loadState.asStateFlow()

    fun loadInterstitialAd(context: Context, onComplete: (Boolean) -> Unit) {
        // A cached ad counts as success at once, and loadState is left unchanged.
        if (interstitialAd != null) {
            Log.d(TAG, "Interstitial ad already loaded")
            onComplete(true)
            return
        }
        
        // While any load is pending, this call returns without ever invoking onComplete, so a
        // caller waiting on it gets no result.
        if (_loadState.value is AdLoadState.Loading) {
            Log.d(TAG, "Ad already loading")
            return
        }

        // Set before the SDK request starts, so a second call made during the request hits the
        // guard above.
        _loadState.value = AdLoadState.Loading
        Log.d(TAG, "Loading interstitial ad")

        val adRequest = AdRequest.Builder().build()
        
        InterstitialAd.load(
            context,
            INTERSTITIAL_ID,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "Interstitial ad failed to load: ${adError.message}")
                    // The field stays null and Failed carries the SDK message, so the next call
                    // retries the load.
                    interstitialAd = null
                    _loadState.value = AdLoadState.Failed(adError.message)
                    onComplete(false)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(TAG, "Interstitial ad was loaded.")
                    interstitialAd = ad
                    _loadState.value = AdLoadState.Loaded(AdType.Interstitial)
                    onComplete(true)
                }
            }
        )
    }

    /**
     * Same flow as loadInterstitialAd for the rewarded slot, and it is held back by the same
     * shared Loading guard.
     */
    fun loadRewardedAd(context: Context, onComplete: (Boolean) -> Unit) {
        if (rewardedAd != null) {
            Log.d(TAG, "Rewarded ad already loaded")
            onComplete(true)
            return
        }
        
        if (_loadState.value is AdLoadState.Loading) {
            Log.d(TAG, "Ad already loading")
            return
        }

        _loadState.value = AdLoadState.Loading
        Log.d(TAG, "Loading rewarded ad")

        val adRequest = AdRequest.Builder().build()
        
        RewardedAd.load(
            context,
            REWARDED_ID,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "Rewarded ad failed to load: ${adError.message}")
                    rewardedAd = null
                    _loadState.value = AdLoadState.Failed(adError.message)
                    onComplete(false)
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "Rewarded ad was loaded.")
                    rewardedAd = ad
                    _loadState.value = AdLoadState.Loaded(AdType.Rewarded)
                    onComplete(true)
                }
            }
        )
    }

    fun showInterstitialAd(
        context: Context,
        onDismissed: () -> Unit,
        onFailed: () -> Unit
    ) {
        Log.i(TAG, "Attempting to show interstitial ad")
        
        if (interstitialAd == null) {
            Log.i(TAG, "Interstitial ad was null when trying to show")
            onFailed()
            return
        }
        
        // Full-screen ads are presented from an Activity, so any other Context is rejected here;
        // the ad stays cached for a later attempt.
        if (context !is Activity) {
            Log.i(TAG, "Context is not an Activity, cannot show ad")
            onFailed()
            return
        }

        // The callback is attached before show so that dismissal or a show failure is seen, and
        // clearing the field in either case forces a new load before the next show; loadState is
        // not reset here.
        interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.i(TAG, "Interstitial ad was dismissed")
                interstitialAd = null
                onDismissed()
            }
            
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Interstitial ad failed to show: ${adError.message}")
                interstitialAd = null
                onFailed()
            }
        }
        
        interstitialAd!!.show(context)
    }

    fun showRewardedAd(
        context: Context,
        onRewardEarned: () -> Unit,
        onDismissed: () -> Unit,
        onFailed: () -> Unit
    ) {
        Log.i(TAG, "Attempting to show rewarded ad")
        
        if (rewardedAd == null) {
            Log.i(TAG, "Rewarded ad was null when trying to show")
            onFailed()
            return
        }
        
        if (context !is Activity) {
            Log.i(TAG, "Context is not an Activity, cannot show ad")
            onFailed()
            return
        }

        // As with the interstitial, the rewarded ad is dropped on dismissal or on a show failure.
        rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.i(TAG, "Rewarded ad was dismissed")
                rewardedAd = null
                onDismissed()
            }
            
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Rewarded ad failed to show: ${adError.message}")
                rewardedAd = null
                onFailed()
            }
        }
        
        // onRewardEarned runs from the SDK reward listener, separately from the dismissal
        // callback, so a caller can receive both onRewardEarned and onDismissed for one showing.
        rewardedAd!!.show(context) { reward ->
            Log.i(TAG, "User earned reward from rewarded ad")
            onRewardEarned()
        }
    }

    /**
     * Does not cancel a pending load, so a load callback that arrives later still stores its ad
     * and replaces Idle with Loaded or Failed.
     */
    fun clearAds() {
        interstitialAd = null
        rewardedAd = null
        _loadState.value = AdLoadState.Idle
    }
}
