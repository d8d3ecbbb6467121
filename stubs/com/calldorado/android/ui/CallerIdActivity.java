// Stand-in for the caller-ID SDK's missing class CallerIdActivity: the SDK's after-call screen,
// here only the activity the call reminder's tap opens.
package com.calldorado.android.ui;

import android.app.Activity;

public class CallerIdActivity extends Activity {
}
