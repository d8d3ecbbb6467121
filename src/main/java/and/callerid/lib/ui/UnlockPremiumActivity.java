/*
 * Premium purchase screen that offers an in-app purchase button and an unlock code entry and
 * reacts to billing events from the event bus. onCreate creates a BillingHelper and starts its
 * setup; onPostCreate wires the two buttons and sets the price text, which a later RefreshEvent
 * updates again. Pressing purchase drives the in-app billing helper directly: it builds a buy
 * intent and launches it with request code 10001, and onActivityResult hands the result back to
 * the helper. onDestroy disposes the billing helper by unbinding its service and clearing its
 * references, leaving billingHelper.iabHelper null.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.carrier.lib.lookup.CallUtils;
import and.p2l.lib.app.RemoteConfigSettings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import billing.util.BillingResult;
import billing.util.InAppBillingHelper;

import com.crashlytics.android.Crashlytics;
import com.albevex.ads.AdPolicy;
import com.albevex.base.ui.ListController;
import com.albevex.billing.helper.BillingHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnlockPremiumActivity extends BaseTemplateActivity implements
        View.OnClickListener {

    /**
     * True only between onResume and onPause; the field is static, so its value can be read
     * without an instance.
     */
    public static boolean isResumed;
    private BillingHelper billingHelper;

    /**
     * Turns off the help-wizard ad handling in the base onResume and clears the base default flag.
     */
    public UnlockPremiumActivity() {
        showHelpWizard = false;
        isDefaultEnabled = false;
    }

    @Override
    public final ListController createListController() {
        UnlockCodeFragment advancedFragment = new UnlockCodeFragment();
        // The list controller is taken from a new UnlockCodeFragment that this method creates
        // itself.
        return advancedFragment.listController;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.unlock_premium;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        findViewById(R.id.unlock_premium_inapp_puchase_button)
                .setOnClickListener(this);
        findViewById(R.id.unlock_premium_unlock_code_button)
                .setOnClickListener(this);

        // Runs after onCreate, so billingHelper already exists; if its setup hasn't completed, the
        // button stays disabled until a RefreshEvent calls updatePriceButton again.
        updatePriceButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // billing
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BillingHelper.BillingErrorEvent e) {
        // e.handled is passed as the busy flag: true hides the purchase button and shows the wait
        // screen, false does the reverse.
        updateButtonVisibility(e.handled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BillingHelper.RefreshEvent e) {
        updatePriceButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BillingHelper.StringResEvent e) {
        // Only visible events produce output: a toast with the message and the applying-settings
        // line, followed by opening home.
        if (e.visible) {
            CallUtils.showToastAndOpenHome(this,
                    getResources().getString(e.messageRes)
                            + "\n"
                            + getResources().getString(R.string.applying_new_settings),
                    "UnlockPremiumActivity");
        }
    }

    /**
     * Each view is looked up and changed only if the current layout contains it, so a layout
     * missing either view skips that view.
     */
    private void updateButtonVisibility(boolean isBusy) {
        if (findViewById(R.id.unlock_premium_inapp_puchase_button) != null) {
            findViewById(R.id.unlock_premium_inapp_puchase_button)
                    .setVisibility(isBusy ? View.GONE : View.VISIBLE);
        }
        if (findViewById(R.id.screen_wait) != null) {
            findViewById(R.id.screen_wait).setVisibility(
                    isBusy ? View.VISIBLE : View.GONE);
        }
    }

    private void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // onActivityResult handle return of Purchase Flow
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper.iabHelper == null || !billingHelper.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unlock_premium_inapp_puchase_button:
                onUpgradeAppButtonClicked(v);
                break;
            case R.id.unlock_premium_unlock_code_button:
                // When level 2 is already unlocked, the alert is shown instead of toggling the
                // code field.
                if (AdPolicy.getInstance().hasUnlock(2)) {
                    showAlert("Already Unlocked");
                    return;
                }
                // Toggles the code field: GONE becomes VISIBLE, and any other state, INVISIBLE
                // included, becomes GONE.
                int visibility = findViewById(R.id.unlock_premium_unlock_code_edit).getVisibility();
                visibility = visibility == View.GONE ? View.VISIBLE : View.GONE;
                if (findViewById(R.id.unlock_premium_unlock_code_edit) != null) {
                    findViewById(R.id.unlock_premium_unlock_code_edit)
                            .setVisibility(visibility);
                }
                break;
        }
    }

    public void onUpgradeAppButtonClicked(View view) {
        if (AdPolicy.getInstance().hasUnlock(1)) {
            showAlert("Already Purchased");
        }
        // Hides the purchase button and shows the wait screen before the purchase flow starts.
        updateButtonVisibility(true);
        BillingHelper helper = this.billingHelper;
        try {
            InAppBillingHelper iabHelper = helper.iabHelper;
            Activity activity = helper.activity;
            String sku = BillingHelper.PREMIUM_SKU;
            InAppBillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
            // These checks guard the flow, and any exception raised inside the outer try goes to
            // the outer catch, which shows a retry message and reports the exception to
            // Crashlytics.
            iabHelper.assertNotDisposed();
            iabHelper.assertSetupDone("launchPurchaseFlow");
            iabHelper.startAsyncOperation("launchPurchaseFlow");
            try {
                iabHelper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
                // Requests a buy intent for the premium SKU as an in-app item, passing 3 as the
                // billing API version and an empty developer payload.
                Bundle buyIntentBundle = iabHelper.service.getBuyIntent(3, iabHelper.context.getPackageName(), sku, "inapp", "");
                int responseCode = iabHelper.getResponseCode(buyIntentBundle);
                // Any non-zero response ends the async operation and reports that code to the
                // purchase listener with no purchase.
                if (responseCode != 0) {
                    iabHelper.logError("Unable to buy item, Error response: " + InAppBillingHelper.describeResponse(responseCode));
                    iabHelper.endAsyncOperation();
                    BillingResult result = new BillingResult(responseCode, "Unable to buy item");
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                    return;
                }
                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                iabHelper.logDebug("Launching buy intent for " + sku + ". Request code: 10001");
                // The request code, listener and item type are stored before the launch so that
                // handleActivityResult can match the returning result to this flow.
                iabHelper.requestCode = 10001;
                iabHelper.purchaseListener = listener;
                iabHelper.purchasingItemType = "inapp";
                // The result comes back through onActivityResult with request code 10001, where
                // the billing helper gets it first.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                iabHelper.logError("SendIntentException while launching purchase flow for sku ".concat(String.valueOf(sku)));
                e.printStackTrace();
                iabHelper.endAsyncOperation();
                // Launch failures end the async operation and are reported to the listener as
                // BillingResult codes: -1004 when sending the intent fails and -1001 on a remote
                // exception.
                BillingResult result = new BillingResult(-1004, "Failed to send intent.");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            } catch (RemoteException e) {
                iabHelper.logError("RemoteException while launching purchase flow for sku ".concat(String.valueOf(sku)));
                e.printStackTrace();
                iabHelper.endAsyncOperation();
                BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            }
        } catch (Exception e) {
            helper.showMessage("Error while purchasing.. Please try again..");
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void updatePriceButton() {
        Button inAppPurchaseButton = (Button) findViewById(R.id.unlock_premium_inapp_puchase_button);
        Bundle bundle = getIntent().getExtras();
        String priceString = null;
        // A price from an offer push wins: arg1 is used as the button text only when isGCM is true
        // and actionName is offerPrice.
        if (bundle != null && bundle.getBoolean("isGCM")) {
            String actionName = bundle.getString("actionName");
            if (actionName != null && actionName.equals("offerPrice")) {
                priceString = bundle.getString("arg1");
            }
        }

        // Returns before changing the button when the layout lacks it or the billing helper isn't
        // created yet.
        if (inAppPurchaseButton == null || billingHelper == null) return;
        if (billingHelper.isPremium) {
            inAppPurchaseButton.setText(R.string.unlock_premium_already_purchased);
        } else {
            if (priceString == null) {
                // With no offer price, the remote config price is formatted into the price string
                // resource.
                String price = RemoteConfigSettings.instance.getString("priceInAppPurchase");
                inAppPurchaseButton.setText(String.format(getResources().getString(R.string.unlock_premium_inapp_purchase_price), price));
            } else {
                inAppPurchaseButton.setText(priceString);
            }
        }
        // The button is enabled only when the app isn't premium and billing setup has completed.
        inAppPurchaseButton.setEnabled(!billingHelper.isPremium && billingHelper.setupComplete);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first and unregisters the finish-all receiver; billing teardown
        // follows.
        super.onDestroy();
        BillingHelper helper = this.billingHelper;
        if (helper.iabHelper != null) {
            try {
                InAppBillingHelper iabHelper = helper.iabHelper;
                iabHelper.logDebug("Disposing.");
                // Clearing setupDone and setting disposed mark the helper as unusable. If
                // unbindService throws IllegalArgumentException, the trace is printed and the
                // fields after the unbind keep their values.
                iabHelper.setupDone = false;
                if (iabHelper.serviceConnection != null) {
                    iabHelper.logDebug("Unbinding from service.");
                    if (iabHelper.context != null) {
                        iabHelper.context.unbindService(iabHelper.serviceConnection);
                    }
                }
                iabHelper.disposed = true;
                iabHelper.context = null;
                iabHelper.serviceConnection = null;
                iabHelper.service = null;
                iabHelper.purchaseListener = null;
                helper.iabHelper = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_unlock_code_option:
                // Reveals the unlock code group; the base handler still runs for this item
                // afterwards.
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.unlock_premium_group_unlock_code);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
