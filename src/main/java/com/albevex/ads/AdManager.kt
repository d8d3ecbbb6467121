/*
 * Holds the app-wide ad policy and does a one-time setup of the ad SDK, the licensing check and
 * the preloaded interstitial. Only the first initialize call takes effect, and later calls leave
 * the policy and SDK state unchanged. shouldShowAds is the gate that the banner and interstitial
 * helpers consult.
 */
package com.albevex.ads

import android.content.Context
import com.appbrain.d_2
import com.appbrain.InterstitialBuilder
import com.albevex.ads.appbrain.InterstitialManager
import com.albevex.ads.appbrain.LoadInterstitialTask
import com.albevex.core.RateLimitRule

object AdManager {

    private var initialized = false
    private var policy: AdPolicy = AdPolicy.ALWAYS
    fun getPolicy(): AdPolicy = policy

    enum class AdPolicy {
        ALWAYS,
        NEVER,
        AS_PER_LICENSING
    }

    fun initialize(context: Context, policy: AdPolicy, rule: RateLimitRule?) {

        if (!initialized) {
            this.policy = policy
            d_2.a("APPBRAIN_ID_PLACEHOLDER")
            com.albevex.ads.AdPolicy.getInstance().setup(context)
            InterstitialManager.listener = rule
            rule!!.setCondition(InterstitialManager)
            // When the preloaded interstitial is done, LoadInterstitialTask preloads it again, so
            // another one is ready.
            InterstitialManager.interstitial = InterstitialBuilder.create()
                .setOnDoneCallback(LoadInterstitialTask(context)).preload(context)
        }
        initialized = true
    }

    /**
     * Returns false for NEVER and for AS_PER_LICENSING when licensed, and true otherwise.
     */
    fun shouldShowAds(): Boolean {
        if (policy == AdPolicy.NEVER) return false
        return  !(policy == AdPolicy.AS_PER_LICENSING && com.albevex.ads.AdPolicy.getInstance().isLicensed())
    }
}
