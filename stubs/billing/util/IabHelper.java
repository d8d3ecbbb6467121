// Stand-in for the Play Billing sample's billing.util.IabHelper (not served by any registry),
// with the members BillingHelper and UnlockPremiumActivity call. It answers "unpaid": setup
// succeeds (with a billing service that answers every buy request with BILLING_UNAVAILABLE, see
// InAppBillingHelper), the inventory query (IabHelper$2) finds no purchase, and a purchase
// result handed back through handleActivityResult is a failure: no key is held here to verify a
// purchase, so none is ever accepted.
package billing.util;

import android.app.Activity;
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
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        service = new UnavailableBillingService();
        setupDone = true;
        if (listener != null) {
            listener.onSetupFinished(new IabResult(0, "Setup successful."));
        }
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
     * Takes the result of the purchase flow started with requestCode; false for any other
     * request. The purchase listener always gets a failure: no data, the user canceled, or a
     * purchase that cannot be verified here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        endAsyncOperation();
        IabResult result;
        if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User canceled.");
        } else {
            result = new IabResult(-1003, "Purchase signature cannot be verified.");
        }
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, null);
        }
        return true;
    }
}
