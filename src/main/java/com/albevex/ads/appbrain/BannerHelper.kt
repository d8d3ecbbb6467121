/*
 * Adds an ad banner to the given layout, but only while AdManager allows ads to be shown.
 */
package com.albevex.ads.appbrain

import android.app.Activity
import android.view.ViewGroup
import com.appbrain.AppBrainBanner
import com.albevex.ads.AdManager

object BannerHelper {

    fun addBanner(activity: Activity, layout: ViewGroup) {
        if (AdManager.shouldShowAds()) {
            activity?.let { active ->
                layout?.let { intoLayout ->
                    intoLayout.addView(AppBrainBanner(active))
                }
            }
        }
    }

}
