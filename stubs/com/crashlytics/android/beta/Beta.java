// Stand-in for Fabric's com.crashlytics.android.beta.Beta kit (beta-build update checks): it
// is only passed to the Crashlytics kit and does nothing.
package com.crashlytics.android.beta;

public class Beta {
}
