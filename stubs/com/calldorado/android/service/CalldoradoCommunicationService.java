// Stand-in for the caller-ID SDK's missing class CalldoradoCommunicationService: the service that
// sends requests to the SDK's servers. Here a request is recorded and nothing is answered.
package com.calldorado.android.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalldoradoCommunicationService {
    /** The requests handed over, in order. */
    public static final List<Intent> requests = Collections.synchronizedList(new ArrayList<>());

    public static void start(Context context, Intent request, String from) {
        request.putExtra("from", from);
        requests.add(request);
    }
}
