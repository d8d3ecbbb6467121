// Stand-in for billing.util.BillingResult, the name under which UnlockPremiumActivity builds
// the billing helper's results (IabResult): a response code and a message, handed to
// InAppBillingHelper.PurchaseFinishedListener.
package billing.util;

public class BillingResult extends IabResult {
    public BillingResult(int response, String message) {
        super(response, message);
    }
}
