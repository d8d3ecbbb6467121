// Stand-in for the caller-ID SDK's missing enum AdStatus: an ad provider's state in a waterfall.
package com.calldorado.android.ad;

public enum AdStatus { NOT_REQUESTED, IN_TRANSIT, SUCCESS, FAILED }
