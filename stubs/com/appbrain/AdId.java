// Stand-in for AppBrain's com.appbrain.AdId (ad placement ids), with the one placement e (its
// obfuscated name) that InterstitialManager passes to InterstitialBuilder.setAdId.
package com.appbrain;

public enum AdId {
    e
}
