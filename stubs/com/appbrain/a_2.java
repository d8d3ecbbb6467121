// Stand-in for AppBrain's obfuscated com.appbrain.a_2 (ad placement ids), with the one
// placement e that InterstitialManager passes to g_2.a(a_2).
package com.appbrain;

public enum a_2 {
    e
}
