// Stand-in for the in-app billing helper (billing.util.IabHelper of the Play Billing sample, not
// served by any registry) under the names UnlockPremiumActivity uses for it: the helper's state
// (service, context, request code, purchase listener, setup/disposed flags) and the purchase
// flow's steps. IabHelper extends it with the names BillingHelper uses. The Play Store's billing
// service is not on this host: the service this helper holds after setup answers every buy
// request with BILLING_UNAVAILABLE (3), so a purchase flow ends with a failure result.
package billing.util;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class InAppBillingHelper {
    private static final String TAG = "IabHelper";
    static final int BILLING_UNAVAILABLE = 3;

    public Context context;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    public boolean setupDone = false;
    public boolean disposed = false;
    public int requestCode;
    public PurchaseFinishedListener purchaseListener;
    public String purchasingItemType;

    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    InAppBillingHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public void assertNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void assertSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public synchronized void startAsyncOperation(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    public synchronized void endAsyncOperation() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void logDebug(String message) {
        Log.d(TAG, message);
    }

    public void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }

    /** The RESPONSE_CODE of a billing service answer; absent means 0 (OK). */
    public int getResponseCode(Bundle bundle) {
        return bundle.getInt("RESPONSE_CODE");
    }

    public static String describeResponse(int code) {
        String[] texts = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
                "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        return code >= 0 && code < texts.length ? code + ":" + texts[code] : code + ":Unknown";
    }

    /** The billing service this host has: billing is unavailable for every buy request. */
    static final class UnavailableBillingService implements IInAppBillingService {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
    }
}
