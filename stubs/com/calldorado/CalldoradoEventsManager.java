// Stand-in for the caller-ID SDK's missing class CalldoradoEventsManager: holds the host app's
// callback for the SDK's loading events.
package com.calldorado;

public class CalldoradoEventsManager {
    public static final String TAG = "EventsManager";
    private static final CalldoradoEventsManager instance = new CalldoradoEventsManager();

    public interface EventCallback {
        void onLoadingFinished();

        void onLoadingError(String error);
    }

    public EventCallback callback;

    public static CalldoradoEventsManager getInstance() { return instance; }
}
