package com.albevex.ads.appbrain

import android.app.Activity
import com.appbrain.g_2
import com.albevex.ads.AdManager
import com.albevex.core.RateLimitRule

/**
 * interstitial is assigned in AdManager.initialize; pendingInterstitial only by load.
 */
object InterstitialManager : RateLimitRule.Condition {

    var interstitial : g_2? = null
    var listener: RateLimitRule? = null
    private var pendingInterstitial : g_2? = null

    fun load(activity: Activity) {

        if (AdManager.shouldShowAds())
            pendingInterstitial = g_2.a()
                .a(com.appbrain.a_2.e).a(activity).a(activity)
    }

    /**
     * Returns false when ads are off or load has not run.
     */
    fun show(activity: Activity): Boolean {
        if (AdManager.shouldShowAds()) {
            pendingInterstitial?.let {
                return it.b(activity)
            }
        }
        return false;
    }

    /**
     * Shows only when a listener exists, its rule passes, and ads are enabled.
     */
    fun showIfReady(activity: Activity) {
        listener?.let { rule ->
            if(rule.evaluate()) {
                if (AdManager.shouldShowAds()) {
                    interstitial?.let {
                        it.c(activity)
                    }
                }
            }
        }
    }

    /**
     * Lets the rate limit rule pass only while ads are enabled.
     */
    override fun check(): Boolean {
        return AdManager.shouldShowAds()
    }
}
