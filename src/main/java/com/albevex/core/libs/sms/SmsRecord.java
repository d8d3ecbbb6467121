package com.albevex.core.libs.sms;

import com.albevex.core.R;
import com.albevex.countrydata.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SMS: its id in the SMS provider, sender or recipient, text, time and type (1 inbox, 2 sent).
 * localId is the row id of the list it was read from (a blocked_logs row for a blocked SMS).
 */
public final class SmsRecord extends JsonModel {
    public String messageId = "";
    public String phoneNumber = "";
    public String body = "";
    public long date;
    public int type;
    public int localId;

    public SmsRecord() {
    }

    public SmsRecord(String messageId, String phoneNumber, String body, long date, int type) {
        this.messageId = messageId;
        this.phoneNumber = phoneNumber;
        this.body = body;
        this.date = date;
        this.type = type;
    }

    /**
     * The row's type icon, as CallLogEntry.getCallTypeIcon gives a call's: received or sent; 0 for
     * other types.
     */
    public int getIconResId() {
        return type == 1 ? R.drawable.ks_home_type_sms_inbox : type == 2 ? R.drawable.ks_home_type_sms_sent : 0;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        messageId = json.optString("messageId");
        phoneNumber = json.getString("phoneNumber");
        body = json.optString("body");
        date = json.getLong("date");
        type = json.optInt("type");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("messageId", messageId).put("phoneNumber", phoneNumber)
                .put("body", body).put("date", date).put("type", type);
    }
}
