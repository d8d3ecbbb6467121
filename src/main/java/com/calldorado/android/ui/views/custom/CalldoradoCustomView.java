package com.calldorado.android.ui.views.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CalldoradoCustomView extends View {
    public static String className = CalldoradoCustomView.class.getName();
    protected static final String TAG = CalldoradoCustomView.class.getSimpleName();
    private Context calldoradoContext;
    private ViewGroup snackBarContainer;

    public CalldoradoCustomView(Context context) {
        super(context);
    }

    /** Whether the host wants its view shown on this call's after-call screen. */
    public boolean shouldShow() {
        return true;
    }

    /** Called when the host's view is selected on the after-call screen. */
    public void onSelected() {
    }

    /** The call the after-call screen is about. */
    public com.calldorado.android.CalldoradoApplication.CallData getCallData(Context context) {
        return com.calldorado.android.CalldoradoApplication.getInstance(context).getCallData();
    }

    public RelativeLayout getRelativeViewGroup() {

        return new RelativeLayout(this.getContext());
    }


    public LinearLayout getLinearViewGroup() {

        return new LinearLayout(this.getContext());
    }


    /**
     * Stores the value in the private "feature_config" preferences, and only String values are
     * written. commit() writes synchronously, so this blocks the calling thread until the write
     * ends.
     */
    public final void savePreference(final String key, final Object value) {
        final SharedPreferences sp = this.getContext().getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Hands the host's view a value of the call (phone_number, contact_name): stored as a preference. */
    public void setData(String key, String value) {
        savePreference(key, value);
    }

    /**
     * Get the string stored under a key in the Calldorado feature configuration.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     */
    private Object getPreference(final String key, final Object defaultValue) {
        final SharedPreferences sp = this.getContext().getSharedPreferences("feature_config", Context.MODE_PRIVATE);

        // defaultValue must be a String or null, otherwise the cast throws ClassCastException.
        String response = sp.getString(key, (String) defaultValue);

        return response;
    }


    public Context getCalldoradoContext() {
        return calldoradoContext;
    }

    public void setCalldoradoContext(final Context mCalldoradoContext) {
        this.calldoradoContext = mCalldoradoContext;
    }


    /**
     * Returns the value saved under this key in "feature_config", or an empty string when none is
     * stored.
     */
    protected String getPhoneNumber() {
        return (String) this.getPreference("phone_number", "");
    }

    protected String getContactName() {
        return (String) this.getPreference("contact_name", "");
    }

    public void setSnackBarContainer(ViewGroup snackBarContainer) {
        this.snackBarContainer = snackBarContainer;
    }

}
