/*
 * Manages two interstitials: the one AdManager creates, which is shown through the rate-limit
 * rule, and one loaded separately and shown on demand. load must run before show, or show returns
 * false. Every path checks AdManager.shouldShowAds, and check gives the rule that same gate.
 */
package com.albevex.ads.appbrain

import android.app.Activity
import com.appbrain.InterstitialBuilder
import com.albevex.ads.AdManager
import com.albevex.core.RateLimitRule

object InterstitialManager : RateLimitRule.Condition {

    var interstitial : InterstitialBuilder? = null
    var listener: RateLimitRule? = null
    private var pendingInterstitial : InterstitialBuilder? = null

    fun load(activity: Activity) {

        if (AdManager.shouldShowAds())
            pendingInterstitial = InterstitialBuilder.create()
                .setAdId(com.appbrain.AdId.e).preload(activity).preload(activity)
    }

    fun show(activity: Activity): Boolean {
        if (AdManager.shouldShowAds()) {
            pendingInterstitial?.let {
                return it.show(activity)
            }
        }
        return false;
    }

    /**
     * An ad appears only if a rule is set, its evaluate passes and ads are allowed.
     */
    fun showIfReady(activity: Activity) {
        listener?.let { rule ->
            if(rule.evaluate()) {
                if (AdManager.shouldShowAds()) {
                    interstitial?.let {
                        it.maybeShow(activity)
                    }
                }
            }
        }
    }

    override fun check(): Boolean {
        return AdManager.shouldShowAds()
    }
}
