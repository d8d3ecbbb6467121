/*
 * Binds one history row to either a call-log entry or an SMS record. The entry's time, and for
 * calls its duration, are formatted into an ItemModel during loadInBackground. showResult then
 * reads that model to pick the type icon, the body text and the bubble styling. setView must run
 * first, as the constructor does, because both of those steps use the views it looks up.
 * createResult and newResult always return an ItemModel, so the casts in loadInBackground and
 * showResult hold.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;

import com.albevex.core.util.AppUtils;
import and.p2l.lib.calllog.CallLogEntry;
import and.carrier.lib.lookup.CallUtils;

import android.graphics.Color;
import android.provider.CallLog;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevex.base.ui.ViewDataHolder.HeaderData;
import com.albevex.base.ui.ViewDataHolder.HeaderResult;
import com.albevex.base.ui.UiLoadTask.UiData;
import com.albevex.base.ui.UiLoadTask.UiResult;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.util.DateFormatter;

public final class CallHistoryViewHolder extends ThemedBase {
    TextView bodyView;
    TextView dateTimeView;
    ImageView typeIcon;

    @Override
    public final UiResult createResult() {
        return createModel();
    }

    @Override
    public final HeaderResult newResult() {
        return createModel();
    }

    /**
     * Both result factories delegate here so that every result handed back to loadInBackground and
     * showResult is an ItemModel wrapping the inherited data.
     */
    private ItemModel createModel() {
        return new ItemModel(data);
    }

    @Override
    public final void setView(View view) {
        super.setView(view);
        bodyView = (TextView) view.findViewById(R.id.body);
        dateTimeView = (TextView) view.findViewById(R.id.date_time_for_number);
        typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        // This runs after super.setView and replaces the view it stored with the root layout, so
        // showResult hides or shows the whole root when there is no body.
        this.view = (LinearLayout) view.findViewById(R.id.root);
    }

    public CallHistoryViewHolder(View view) {
        super(0);
        setView(view);
    }

    /**
     * Holds the display strings prepared by loadInBackground. duration is only filled for call-log
     * entries and stays null for SMS records.
     */
    public static final class ItemModel extends HeaderResult {
        public String dateTime;
        public String duration;

        public ItemModel(HeaderData data) {
            super(data);
        }
    }

    @Override
    public final void loadInBackground(UiData data, UiResult model) {
        super.loadInBackground(data, model);

        ItemModel itemM = (ItemModel) model;
        HeaderData headerData = (HeaderData) data;
        long callTime;

        if (headerData.value instanceof CallLogEntry) {
            CallLogEntry logEntry = (CallLogEntry) headerData.value;
            callTime = logEntry.callTime;
            // Duration is kept in seconds
            itemM.duration = DateFormatter.formatDuration(Long.parseLong(logEntry.duration) * 1000L, 2);

        } else if(headerData.value instanceof SmsRecord){
            SmsRecord smsr = (SmsRecord)headerData.value;
            callTime = smsr.date;
        } else {
            // Values that are neither type still reach formatDate below, with -1 as the time.
            callTime= -1;
        }

        // The formatted date is shown for both calls and SMS records.
        itemM.dateTime = DateFormatter.formatDate(callTime, DateFormatter.defaultFormat, DateFormatter.defaultFormat, DateFormatter.defaultFormat, DateFormatter.fullFormat);
    }

    @Override
    public final void showResult(UiResult result) {
        super.showResult(result);

        ItemModel item = (ItemModel) result;
        HeaderData headerData = (HeaderData) result.data;

        // 0 means no icon, which shows as INVISIBLE below. A body left null or empty hides the
        // whole row.
        int typeIconResId = 0;
        String body = null;


        if(headerData.value instanceof CallLogEntry){
            CallLogEntry logEntry = (CallLogEntry) headerData.value;
            typeIconResId = logEntry.getCallTypeIcon();
            // Call type 5 is shown as blocked
            body = logEntry.callType == CallLog.Calls.MISSED_TYPE ? "Missed" :
                    logEntry.callType == 5 ? "Blocked" : "Duration : " + item.duration ;


            // The four listed call types all get the same left-aligned, non-SMS styling. Any other
            // type leaves bodyView's padding, colour, background and layout params as the previous
            // bind set them.
            switch (logEntry.callType) {
                case CallLog.Calls.INCOMING_TYPE:
                    setBubbleLayout(true, false);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    setBubbleLayout(true, false);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    setBubbleLayout(true, false);
                    break;
                case 5:
                    setBubbleLayout(true, false);
                    break;
            }

        } else if (headerData.value instanceof SmsRecord){
            SmsRecord smsr = (SmsRecord)headerData.value;
            typeIconResId = smsr.getIconResId();
            body = smsr.body;
            // Inbox messages get a left bubble and sent messages a right bubble. Other SMS types
            // keep whatever styling bodyView already had.
            switch (smsr.type) {
                case Telephony.Sms.MESSAGE_TYPE_INBOX:
                    setBubbleLayout(true, true);
                    break;
                case Telephony.Sms.MESSAGE_TYPE_SENT:
                    setBubbleLayout(false, true);
                    break;
            }
        }

        dateTimeView.setText(item.dateTime);

        if (typeIconResId != 0) {
            typeIcon.setImageResource(typeIconResId);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            typeIcon.setVisibility(View.INVISIBLE);
        }

        // In the empty case only the root is set GONE, and bodyView's own visibility is left as it
        // was.
        if (!TextUtils.isEmpty(body)) {
            bodyView.setText(body);
            bodyView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * SMS rows get 20dp padding, black text and a bubble drawable. Call rows get no padding, the
     * theme's header text colour and no background. The incoming flag picks left gravity with a 60
     * px right margin, or right gravity with a 60 px left margin.
     */
    private void setBubbleLayout(boolean isIncoming, boolean isSms) {
        if (isSms) {
            // 20dp is converted to pixels and truncated by the int cast, e.g. density 1.5 gives 30
            // px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, AppUtils.appContext.getResources().getDisplayMetrics());
            bodyView.setPadding(padding, padding, padding, padding);
            bodyView.setTextColor(Color.BLACK);
        } else {
            bodyView.setPadding(0, 0, 0, 0);
            int textColor = CallUtils.getThemeColor(bodyView.getContext(), R.attr.appTextColorHeader2);
            bodyView.setTextColor(textColor);
        }

        if (isIncoming) {
            if (isSms) {
                bodyView.setBackgroundResource(R.drawable.msg_left);
            } else {
                bodyView.setBackgroundResource(0);
            }

            // New layout params replace bodyView's existing ones on every call. The 60 margin is
            // in raw pixels, not dp.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, 60, 0);
            p.gravity = Gravity.LEFT;

            bodyView.setLayoutParams(p);
        } else {
            if (isSms) {
                bodyView.setBackgroundResource(R.drawable.msg_right);
            } else {
                bodyView.setBackgroundResource(0);
            }

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(60, 0, 0, 0);
            p.gravity = Gravity.RIGHT;

            bodyView.setLayoutParams(p);
        }
    }
}
