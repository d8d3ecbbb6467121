package and.p2l.lib.core;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' message bus: each handler is registered for one message number (BaseActivity:
 * 5, refresh the purchase menu item) and removed again with unregister.
 */
public final class MessageBus {
    private static final MessageBus instance = new MessageBus();

    private final Map<Handler, Integer> handlers = new HashMap<>();

    public static MessageBus getInstance() {
        return instance;
    }

    public synchronized void register(int what, Handler handler) {
        handlers.put(handler, what);
    }

    public synchronized void unregister(Handler handler) {
        handlers.remove(handler);
    }
}
