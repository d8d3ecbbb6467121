// Stand-in for the caller-ID SDK's missing class AdLoadingService: its ad loading. Here a start
// request is recorded; no ad is loaded.
package com.calldorado.android.ad;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLoadingService {
    public static final List<String> starts = Collections.synchronizedList(new ArrayList<>());

    public static void start(Context context, String reason) { starts.add(reason); }
}
