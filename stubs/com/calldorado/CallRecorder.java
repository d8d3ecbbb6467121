// Stand-in for the caller-ID SDK's missing class CallRecorder: its call recording feature. No
// recording here: start and stop requests are recorded only.
package com.calldorado;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallRecorder {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void setRecording(Context context, String number, String name, boolean on) { requests.add((on ? "start:" : "stop:") + number); }
}
