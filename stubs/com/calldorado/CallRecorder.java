// Stand-in for the caller-ID SDK's missing class CallRecorder: its call recording feature. No
// recording here: start and stop requests are logged only.
package com.calldorado;

import android.content.Context;

import com.calldorado.android.Logger;

public class CallRecorder {
    public static void setRecording(Context context, String number, String name, boolean on) { Logger.debug("CallRecorder", (on ? "start:" : "stop:") + number); }
}
