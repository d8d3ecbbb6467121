// Stand-in for the Play Billing sample's billing.util.IabHelper (not served by any registry),
// with the members BillingHelper and UnlockPremiumActivity call. It answers "unpaid": setup
// succeeds (with a billing service that answers every buy request with BILLING_UNAVAILABLE, see
// InAppBillingHelper), the inventory query (IabHelper$2) finds no purchase, and since no purchase
// flow is ever launched, no activity result is one for handleActivityResult.
package billing.util;

import android.content.Context;
import android.content.Intent;

public class IabHelper extends InAppBillingHelper {

    /** The public key is not kept: nothing is verified, no purchase is accepted. */
    public IabHelper(Context context, String base64PublicKey) {
        super(context);
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener extends PurchaseFinishedListener {
    }

    /** Sets up at once: setup succeeds and the listener is told so. */
    public void startSetup(OnSetupFinishedListener listener) {
        service = new UnavailableBillingService();
        setupDone = true;
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void checkNotDisposed() {
        assertNotDisposed();
    }

    public void checkSetupDone(String operation) {
        assertSetupDone(operation);
    }

    public void flagStartAsync(String operation) {
        startAsyncOperation(operation);
    }

    /**
     * Whether the result is the purchase flow's: never, as the billing service here never hands
     * out a buy intent (the activity handles the result itself).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
