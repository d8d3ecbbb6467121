/*
 * Static helpers shared by the call and SMS screens. They test numbers for letters, send a
 * call-log or SMS record to the entry screen as JSON, return the user to the home screen after
 * closing open activities, fill optional labels and read colours from the current theme. Location
 * labels go from formatNumberInfo into buildNumberLabel. That method joins city, sub-region, state
 * and country through appendPart, uses hasValue to skip placeholder strings and uses
 * stripParentheticals to trim state names.
 */
package and.carrier.lib.lookup;

import and.p2l.lib.calllog.CallLogEntry;
import and.callerid.lib.ui.CallEntryActivity;
import and.callerid.lib.ui.HomeActivity;
import and.p2l.lib.ui.helper.FinishAllActivities;
import and.p2l.lib.ui.helper.ThemeManager;
import com.albevex.base.data.DataProvider;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class CallUtils {

    /**
     * True when at least one ASCII letter appears anywhere in the string; null gives false. For
     * example, "ABC123" gives true and "+4912345" gives false.
     */
    public static boolean hasLetters(String phoneNumber) {
        return (phoneNumber != null && phoneNumber.matches(".*[a-zA-Z]+.*"));
    }

    /**
     * A null msg skips the toast. startAction, when given, goes to HomeActivity as the extra
     * "startActivityOnCreate".
     */
    public static void showToastAndOpenHome(final Context context, String msg, final String startAction) {
        if (msg != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

        FinishAllActivities.getInstance();
        FinishAllActivities.sendFinishBroadcast(context);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler mHandler = new Handler();
        // HomeActivity is started 500 ms after the finish broadcast has been sent, not in the same
        // step, so the launch comes after the broadcast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(context, HomeActivity.class);
                in.putExtra("skipInterstitial", true);
                if (startAction != null)
                    in.putExtra("startActivityOnCreate", startAction);
                // SINGLE_TOP reuses a HomeActivity already on top. NEW_TASK is needed because
                // context may be a service or application context, not an Activity.
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        }, 500);
    }

    /**
     * Maps the current cursor row to an entry and opens it in the CallEntry activity.
     */
    public static void openCallEntryFromCursor(Context context, Cursor cursor, DataProvider cm) {
        if (context == null || cm == null || cursor == null)
            return;//prevent null pointer

        // readRow maps the row at the cursor's current position, so the caller must move the
        // cursor to the wanted row first.
        Object obj = cm.readRow(cursor);//convert the logs into pojo
        openCallEntry(context, obj);
    }

    /**
     * Only SmsRecord and CallLogEntry are handled. Each is serialized to a JSON string under its
     * own extra key, with the number as EXTRA_TITLE. Any other type returns without starting
     * anything. Exceptions from serializing or starting the activity are caught and printed.
     */
    public static void openCallEntry(Context context, Object callOrSms) {

        if (context != null && callOrSms != null) {//prevent null pointer
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(context, CallEntryActivity.class);
                if (callOrSms instanceof SmsRecord) {
                    SmsRecord sms = ((SmsRecord) callOrSms);
                    intent.putExtra("SMSObject", sms.toJson().toString());
                    intent.putExtra(Intent.EXTRA_TITLE, sms.phoneNumber);
                } else if (callOrSms instanceof CallLogEntry) {
                    CallLogEntry callLog = ((CallLogEntry) callOrSms);
                    intent.putExtra("CallEntryObject", callLog.toJson().toString());
                    intent.putExtra(Intent.EXTRA_TITLE, callLog.phoneNumber);
                } else {
                    return;
                }


                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a usable value the label still shows the prefix but is INVISIBLE, so it keeps its
     * layout space. For example, text "UNKNOWN" fails hasValue and hides the label. A null label
     * returns false.
     */
    public static boolean setOptionalText(TextView label, String text, String prefix) {
        if (label != null) {
            if (hasValue(text)) {
                label.setText(prefix + text);
                label.setVisibility(View.VISIBLE);
                return true;
            } else {
                label.setText(prefix);
                label.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }


    /**
     * Builds a location label from the resolved number.
     */
    public static String formatNumberInfo(ResolvedNumber info) {
        // A null info gives "", so callers never get null.
        return (info == null
                ? ""
                : buildNumberLabel(
                info.country,
                info.state,
                info.district,
                info.city)
        );
    }

    /**
     * Parts are added in the order city, sub-region, state, country, and each is skipped when it
     * repeats an earlier one. Trace: city "Springfield", sub-region "Springfield", state
     * "Illinois" gives "Springfield", then skips the sub-region, then adds ", Illinois". If the
     * country is not home, ", USA" follows. When mCity is null the whole local block is skipped,
     * so the label holds only the country.
     */
    public static String buildNumberLabel(String country, String state, String mSubRegion, String mCity) {

        boolean hasLocalInfo = false;
        boolean infoComplete = false;

        String label = "";

        if (mCity != null) {
            if (hasValue(mCity)) {
                label += appendPart(label, mCity, "");
                infoComplete = true;
            }

            if (!mCity.equals(mSubRegion)
                    && hasValue(mSubRegion)) {
                label += appendPart(label, mSubRegion, "");
                infoComplete = true;
            }

            // State is skipped when it equals the city or the sub-region, so no name appears
            // twice.
            if (!mCity.equals(state)
                    && (mSubRegion == null || !mSubRegion.equals(state))) {
                state = stripParentheticals(state);

                if (hasValue(state)) {
                    label += appendPart(label, state, "");
                    infoComplete = true;
                }
            }

            hasLocalInfo = infoComplete;
        }

        // if country information is just not provided or the
        // country information is different that the our home country information
        boolean showCountryOnly = true;

        // For the home country, the country is shown only when no local part has a value or the
        // country is "UNKNOWN". Otherwise the local parts alone are used.
        if (CountryRegistry.getInstance().isHomeCountry(country)) {
            //hide country info if it's our home country and some local info was found
            showCountryOnly =
                    (!(hasValue(mCity)
                            || hasValue(mSubRegion)
                            || hasValue(state))
                            || country.equals("UNKNOWN"));

            //refresh hasLocalInfo
            hasLocalInfo = infoComplete;
        }

        // "UNKNOWN" fails hasValue, so it is written as "Unknown". Other placeholders such as
        // "INVALID INPUT" add nothing and can leave the label empty.
        if (!hasLocalInfo || showCountryOnly) {
            if (hasValue(country))
                label += appendPart(label, country, "");
            else if ("UNKNOWN".equals(country))
                label += appendPart(label, "Unknown", "");

        }

        return label;
    }

    /**
     * Removes the first "(includes …)" group, then the first "(excludes …)" group, along with the
     * character just before "(". Trace: "Texas (includes Austin)" finds "(" at 6 and keeps
     * substring(0,5), giving "Texas". Only one group of each kind is removed.
     */
    private static String stripParentheticals(String state) {
        for (int i = 0; i < 2; i++) {
            String startToken = (i == 0 ? "(includes" : "(excludes");
            String endToken = ")";
            int length;
            int startIndex;
            int endIndex;

            if (state != null) {
                length = state.length();
                startIndex = state.indexOf(startToken);
                if (startIndex >= 0) {
                    // Try to peg the end index after startIndex so we don't
                    // match some earlier "close paren" that comes before startIndex
                    endIndex = state.indexOf(endToken, startIndex + 1);
                    if (endIndex >= 0) {
                        // We found both a start token and an end token
                        // remove the parenthetical expression
                        state = state.substring(0, Math.max(startIndex - 1, 0)) + state.substring(endIndex + 1, length);
                    }
                }
            }
        }

        return state != null ? state.trim() : state;
    }

    /**
     * Returns only the fragment to add, not the joined string. For example, location "Springfield"
     * and detail "Illinois" give ", Illinois". An empty detail gives "". detail must be non-null
     * because equals is called on it.
     */
    private static String appendPart(String location, String detail, String enhance) {

        String temp = "";

        if (!detail.equals("")) {// prevent Append empty label

            if (!location.equals("")) {
                //append a comma before new location details, followed by the enhancing expression if any
                if (!enhance.equals(""))
                    temp = ", " + enhance;
                else
                    temp = ", ";
            }

            temp += detail;
        }

        return temp;
    }

    /**
     * The comparisons ignore case, so "unknown" and "Invalid Input" also count as having no value.
     */
    public static boolean hasValue(String value) {
        return value != null
                && !value.equalsIgnoreCase("")
                && !value.equalsIgnoreCase("UNKNOWN")
                && !value.equalsIgnoreCase("NOT SUPPORTED YET")
                && !value.equalsIgnoreCase("COUNTRY CODE NOT VALID")
                && !value.equalsIgnoreCase("INVALID INPUT");
    }

    public static int getThemeColor(Context context, int id) {
        ThemeManager.getInstance();
        int currentStyle = ThemeManager.getCurrentThemeStyle();
        TypedArray arr =
                context.getTheme().obtainStyledAttributes(currentStyle, new int[]{id});
        // Falls back to opaque black when the theme does not define the attribute.
        int result = arr.getColor(0, 0xFF000000);
        // recycle returns the array to the framework pool, so arr must not be read after this
        // line.
        arr.recycle();
        return result;
    }
}
