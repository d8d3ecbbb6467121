// Stand-in for the in-app billing helper's billing.util.IabResult (the Play Billing sample
// helper, not served by any registry): a response code (0 is success) and a message.
package billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + InAppBillingHelper.describeResponse(response) + ")";
    }
}
