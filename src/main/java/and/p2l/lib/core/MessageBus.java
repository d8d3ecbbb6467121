package and.p2l.lib.core;

import android.os.Handler;

/**
 * The older screens' message bus: each handler is registered for one message number (BaseActivity:
 * 5, refresh the purchase menu item) and removed again with unregister. Nothing posts a message to
 * it, so it keeps no handlers.
 */
public final class MessageBus {
    private static final MessageBus instance = new MessageBus();

    public static MessageBus getInstance() {
        return instance;
    }

    public void register(int what, Handler handler) {
    }

    public void unregister(Handler handler) {
    }
}
