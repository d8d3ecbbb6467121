/*
 * Holds one call log row, serializes it to JSON under the "m"-prefixed keys and reads it back, and
 * maps its call type to a drawable resource.
 */
package and.p2l.lib.calllog;

import and.p2l.R;

import android.provider.CallLog;

import com.albevex.countrydata.JsonModel;
import com.albevex.libs.resolvenumbers.PhoneNumberUtils2;

import org.json.JSONException;
import org.json.JSONObject;

final public class CallLogEntry extends JsonModel {

    public String phoneNumber = "";

    public long callTime = -1;

    public int callType = 0;

    /**
     * simSlot is neither written by toJson nor read by fromJson, so it is lost in a JSON round
     * trip.
     */
    public int simSlot = -1;

    public String duration = "0";

    public CallLogEntry(){}

    public CallLogEntry(String num) {
        if (num == null) phoneNumber = "";
        else phoneNumber = num;

        // A null number is first turned into "" and then tested, so null and any invalid number
        // both end up as "Unknown".
        if (!PhoneNumberUtils2.isValidNumber(phoneNumber)) phoneNumber = "Unknown";
    }

    @Override
    public final void fromJson(JSONObject object) throws JSONException {
        // All four keys are required; getString and getLong throw JSONException when one is
        // missing.
        phoneNumber = object.getString("mPhoneNumber");
        callTime = object.getLong("mCallerTime");
        callType = object.getInt("mCallType");
        duration = object.getString("mDuration");
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mPhoneNumber", phoneNumber);
        object.put("mCallerTime", callTime);
        object.put("mCallType", callType);
        object.put("mDuration", duration);
        return object;
    }

    public final int getCallTypeIcon() {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.drawable.ks_home_type_incoming;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.drawable.ks_home_type_outgoing;
            case CallLog.Calls.MISSED_TYPE:
                return R.drawable.ks_home_type_missed;
            case 5:
                // blocked call
                return R.drawable.ks_home_type_blocked;
        }
        // Any call type other than the four handled above gives 0.
        return 0;
    }
}
