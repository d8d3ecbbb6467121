// Stand-in for the billing helper's inventory query task, the class BillingHelper starts on its
// own thread as billing.util.IabHelper$2 (helper, listener, handler). There is no purchase on
// this host: it ends the helper's async operation and posts to the handler a successful result
// with an empty inventory (unless the helper was disposed of meanwhile).
package billing.util;

import android.os.Handler;

public final class IabHelper$2 implements Runnable {
    private final IabHelper helper;
    private final IabHelper.QueryInventoryFinishedListener listener;
    private final Handler handler;

    public IabHelper$2(IabHelper helper, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final IabResult result = new IabResult(0, "Inventory refresh successful.");
        final Inventory inventory = new Inventory();
        helper.endAsyncOperation();
        if (!helper.disposed) {
            handler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }
    }
}
