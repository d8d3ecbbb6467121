/*
 * Sets up in-app billing for one activity through IabHelper and turns its results into events on
 * the default EventBus. startSetup creates the helper. When setup succeeds, it starts an inventory
 * query on a new thread with inventoryListener and marks setup complete. inventoryListener decides
 * whether the premium SKU is owned, then unlocks premium or clears the stored purchase.
 * purchaseListener handles a finished purchase flow. Once a query or a premium purchase completes,
 * three events are posted in this order: PremiumStatusEvent, RefreshEvent and BillingErrorEvent. A
 * failed purchase posts only BillingErrorEvent.
 */
package com.albevex.billing.helper;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import billing.util.IabHelper;
import billing.util.IabHelper$2;
import billing.util.IabResult;
import billing.util.Inventory;
import billing.util.Purchase;

import com.albevex.ads.AdPolicy;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.PurchaseConfig;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class BillingHelper {

    public static final class PremiumStatusEvent {

        /**
         * Carries isPremium as it stood when the event was posted.
         */
        public boolean premium = false;

        public PremiumStatusEvent(boolean premium) {
            this.premium = premium;
        }
    }

    /**
     * A signal with no data, posted after setup and after each completed query or premium
     * purchase.
     */
    public static final class RefreshEvent {}

    /**
     * Event carrying a string resource to be shown by the app.
     */
    public static final class StringResEvent {
        public int messageRes;
        public boolean visible = true;

        public StringResEvent(int messageRes) {
            this.messageRes = messageRes;
        }
    }

    /**
     * Posted when a billing operation has ended, successfully or not.
     */
    public static final class BillingErrorEvent {
        public boolean handled = false;
    }

    public Activity activity;

    public IabHelper iabHelper;
    /**
     * Static and mutable. It is the key looked up in the inventory and compared with the SKU of
     * each finished purchase.
     */
    public static String PREMIUM_SKU = "premium";

    /**
     * Set to true only by the two listeners and never set back to false in this class.
     */
    public boolean isPremium = false;
    /**
     * Becomes true as soon as the inventory query has been started, before any result arrives, and
     * stays false when setup fails.
     */
    public boolean setupComplete = false;

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    public final void startSetup() {

        try {

            this.iabHelper = new IabHelper(this.activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            this.iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
                @Override
                public final void onSetupFinished(IabResult result) {

                    // When setup fails, no query is started and setupComplete stays false.
                    if ( ! result.isSuccess() ) {
                        new StringBuilder("Problem setting up in-app billing: ").append(result);
                        return;
                    }

                    // The helper field may have been cleared before this callback runs, so the
                    // query is skipped in that case.
                    if (BillingHelper.this.iabHelper == null) {
                        return;
                    }

                    // Query the owned items asynchronously
                    IabHelper helper = BillingHelper.this.iabHelper;
                    IabHelper.QueryInventoryFinishedListener listener = BillingHelper.this.inventoryListener;
                    Handler handler = new Handler();
                    // Runs the helper's checks and marks an async operation as started, then
                    // launches the query thread with the inventory listener and a Handler.
                    helper.checkNotDisposed();
                    helper.checkSetupDone("queryInventory");
                    helper.flagStartAsync("refresh inventory");
                    new Thread(new IabHelper$2(helper, listener, handler)).start();

                    BillingHelper.this.setupComplete = true;
                    // This RefreshEvent comes before the query result; the inventory listener
                    // posts another one when the query finishes.
                    BillingHelper.this.postRefresh();

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showMessage(String message) {
        // Uses the activity as the dialog context. The OK button has no listener, so it only
        // closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(message);
        alert.setNeutralButton("OK", null);
        alert.create().show();
    }

    public final void postRefresh() {
        this.eventBus.post(new RefreshEvent());
    }
    final void postBillingError() {
        this.eventBus.post(new BillingErrorEvent());
    }


    /**
     * Only the first string of the stored purchase entry is used, as the name of the setting to
     * remove.
     */
    public static void clearPremiumPurchase() {

        if (PurchaseConfig.contains("IN_APP_PURCHASE_PREMIUM")) {

            final String[] purchaseDetails = PurchaseConfig.getStrings("IN_APP_PURCHASE_PREMIUM");

            if (purchaseDetails[0] != null) {
                AppSettings.getInstance().remove2(purchaseDetails[0]);
            }

        }

    }

    /**
     * Every event in this class goes to this default bus.
     */
    private EventBus eventBus = EventBus.getDefault();

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (BillingHelper.this.iabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                new StringBuilder("Failed to query inventory: ").append(result);
                return;
            }

            Purchase purchase = inventory.purchaseMap.get(BillingHelper.PREMIUM_SKU);

            // Only a purchase in state 0 counts as owned. A missing purchase or any other state
            // clears the stored premium purchase instead.
            if (purchase != null && purchase.purchaseState == 0) {

                BillingHelper.this.isPremium = (purchase != null);

                if (BillingHelper.this.isPremium) {

                    // Checking for an existing unlock means the unlock, its analytics event and
                    // its message are not repeated on each start while premium is already active.
                    if ( ! AdPolicy.getInstance().hasUnlock(1) ) {
                        BillingHelper.this.unlockPremium(true);
                    }

                }

            }
            else {
                BillingHelper.clearPremiumPurchase();
            }

            // Posted in both branches. In the clearing branch isPremium keeps whatever value it
            // already had.
            BillingHelper.this.eventBus.post(new PremiumStatusEvent(BillingHelper.this.isPremium));
            BillingHelper.this.postRefresh();
            BillingHelper.this.postBillingError();

        }
    };

    // Listener that's called when we finish a purchase flow
    public IabHelper.OnPurchaseFinishedListener purchaseListener =
            new IabHelper.OnPurchaseFinishedListener() {

                @Override
                public final void onPurchaseFinished(IabResult result, Purchase purchase) {

                    if (BillingHelper.this.iabHelper == null) {
                        return;
                    }

                    if (result.isFailure()) {
                        new StringBuilder("Error purchasing: ").append(result);
                        // On failure only the end-of-operation event is posted, with no status or
                        // refresh.
                        BillingHelper.this.postBillingError();
                        return;
                    }

                    // A finished purchase of any other SKU posts no events.
                    if ( purchase.sku.equals(BillingHelper.PREMIUM_SKU) ) {

                        BillingHelper.this.isPremium = true;
                        BillingHelper.this.unlockPremium(false);

                        BillingHelper.this.showMessage("Thank you for upgrading to premium!");

                        BillingHelper.this.eventBus.post(new PremiumStatusEvent(BillingHelper.this.isPremium));
                        BillingHelper.this.postRefresh();
                        BillingHelper.this.postBillingError();

                    }

                }
            };


    /**
     * Marks unlock 1 in AdPolicy, reports the unlock to analytics and posts a message resource.
     * oldPurchase picks the "redeemed" message for a purchase found by the inventory query and the
     * "completed" message for a new purchase.
     */
    public final void unlockPremium(boolean oldPurchase) {


        AdPolicy.getInstance().setUnlocked(1);


        // Tracking
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();

        HashMap<String, String> data = new HashMap<>();

        data.put("Premium Type", "IN_APP_PURCHASE");

        data.put("Redeemed Old Purchase", String.valueOf(oldPurchase));

        // Send event

        analyticsManager.dispatchEvent("Unlocked Premium", data);


        this.eventBus.post(
                new StringResEvent(
                        oldPurchase ? R.string.iap_purchase_redeemed : R.string.iap_purchase_completed
                )
        );

    }

}
