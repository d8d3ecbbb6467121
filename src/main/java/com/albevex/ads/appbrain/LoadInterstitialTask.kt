/*
 * Preloads the shared interstitial again when run, and does nothing if none exists yet.
 */
package com.albevex.ads.appbrain

import android.content.Context

class LoadInterstitialTask (private val context: Context) : Runnable {

    override fun run() {
        InterstitialManager.interstitial?.let {
            it.preload(context)
        }
    }
}
