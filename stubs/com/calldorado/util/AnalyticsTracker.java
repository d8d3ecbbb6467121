// Stand-in for the caller-ID SDK's missing class com.calldorado.util.AnalyticsTracker: whether the
// SDK is active (the user accepted its conditions), the host app's name, and tracking events
// (logged only; no analytics backend here).
package com.calldorado.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.android.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker {
    public enum TrackingProvider { firebase }

    /** The host app's target SDK level, from its ApplicationInfo. */
    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean isActive(Context context) {
        Map<Calldorado.Condition, Boolean> c = Calldorado.getAcceptedConditions(context);
        return Boolean.TRUE.equals(c.get(Calldorado.Condition.EULA)) && Boolean.TRUE.equals(c.get(Calldorado.Condition.PRIVACY_POLICY));
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void trackEvent(Context context, String name, TrackingProvider provider, String label) {
        Logger.debug("AnalyticsTracker", name + ":" + label);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Gives view a rounded background of the colour. */
    public static void applyBackground(View view, int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** Renders view (measured at its layout size, or its own size) into a bitmap. */
    public static Bitmap viewToBitmap(View view) {
        int w = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : 0;
        int h = view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : 0;
        view.measure(w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                h > 0 ? View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether every condition in required (comma-separated names) is among the accepted ones. */
    public static boolean conditionsAccepted(String accepted, String required) {
        List<String> have = java.util.Arrays.asList((accepted == null ? "" : accepted.toLowerCase(java.util.Locale.ROOT)).split(","));
        for (String c : (required == null ? "" : required.toLowerCase(java.util.Locale.ROOT)).split(",")) {
            if (!c.trim().isEmpty() && !have.contains(c.trim())) return false;
        }
        return true;
    }

    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException { return Class.forName(name); }

    /** Server errors are shown as a dialog, not a toast. */
    public static boolean shouldUseToast() { return false; }

    /** No install referrer is known here, so every install counts as organic. */
    public static boolean isOrganicInstall(Context context) { return true; }

    public static boolean isInstallTracked(Context context) {
        return context.getSharedPreferences("cdo_tracking", Context.MODE_PRIVATE).getBoolean("installTracked", false);
    }

    public static void trackInstall(Context context, String referrer) {
        context.getSharedPreferences("cdo_tracking", Context.MODE_PRIVATE).edit().putBoolean("installTracked", true).apply();
        Logger.debug("AnalyticsTracker", "install:" + referrer);
    }

    /** The country of a searched number, for the number-lookup service (whose stand-in does no work): none. */
    public static Country getCountry(Context context, com.calldorado.data.Search search, String number) { return null; }

    private static List<Country> countries;

    /** The SDK's country table: every region with a calling code (libphonenumber), named in English. */
    public static synchronized List<Country> getCountries() {
        if (countries == null) {
            countries = new ArrayList<>();
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            for (String region : util.getSupportedRegions()) {
                Country c = new Country();
                c.name = new java.util.Locale("", region).getDisplayCountry(java.util.Locale.ENGLISH);
                c.isoCode = c.code = region.toLowerCase(java.util.Locale.ROOT);
                c.dialCode = c.prefix = String.valueOf(util.getCountryCodeForRegion(region));
                countries.add(c);
            }
        }
        return new ArrayList<>(countries);
    }

    /** Splits an international number ("+44...", "0044...") into {national number, dial code}; else {number, null}. */
    public static String[] splitPhoneNumber(Context context, String number) {
        String n = number == null ? "" : number.replaceAll("[^0-9+]", "");
        if (n.startsWith("+")) n = n.substring(1);
        else if (n.startsWith("00")) n = n.substring(2);
        else return new String[]{number, null};
        String best = null;
        for (Country c : getCountries()) {
            if (n.startsWith(c.dialCode) && (best == null || c.dialCode.length() > best.length())) best = c.dialCode;
        }
        return best == null ? new String[]{n, null} : new String[]{n.substring(best.length()), best};
    }

    public static int getTargetSdk(Context context) { return getTargetSdkVersion(context); }

    public static boolean isNumeric(String s) { return s != null && s.matches("-?\\d+"); }

    public static int convertDpToPx(Context context, int dp) { return dpToPx(dp, context); }

    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static boolean hasPermission(Context context, String permission) {
        return com.calldorado.permissions.PermissionUtil.hasPermission(context, permission);
    }

    /** The block action is hidden where calls cannot be ended (ANSWER_PHONE_CALLS not granted). */
    public static boolean shouldHideBlock(Context context) { return !hasPermission(context, "android.permission.ANSWER_PHONE_CALLS"); }

    /** A number with only its digits (and a leading +). */
    public static String normalizeNumber(Context context, String number) { return number.replaceAll("(?!^\\+)[^0-9]", ""); }

    public static Bitmap decodeBitmap(byte[] bytes) { return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length); }

    public static void assignViewId(View view) { view.setId(View.generateViewId()); }

    /** A row's pressed-state background. */
    public static void applyItemBackground(Context context, View view) {
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(0xFFE0E0E0));
        states.addState(new int[0], new android.graphics.drawable.ColorDrawable(0xFFFFFFFF));
        view.setBackground(states);
    }

    /** The SDK's icon/text style: its text size (20sp for icons, 16sp for texts). */
    public static void styleView(Context context, android.widget.TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, view instanceof com.calldorado.android.ui.views.SvgFontView ? 20 : 16);
    }

    public static void applyIconStyle(Context context, com.calldorado.android.ui.views.SvgFontView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /** An icon glyph drawn into a bitmap (for the rating stars). */
    public static Bitmap renderIcon(Context context, com.calldorado.android.ui.views.SvgFontView view) { return viewToBitmap(view); }

    /** Investigation keys (moments of the overlay's life): logged. */
    public static void trackInvestigation(Context context, String key) { Logger.debug("AnalyticsTracker", key); }

    public static int getOverlayType() { return android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; }

    /** The overlay is shown over other apps when the app may draw there; else as an activity. */
    public static boolean isOverlayWicEnabled(Context context) { return android.provider.Settings.canDrawOverlays(context); }

    public static boolean isActivityWicEnabled(Context context) { return !isOverlayWicEnabled(context); }

    public static boolean isScreenLocked(Context context) {
        android.app.KeyguardManager km = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static void setActionButtonStyle(Context context, com.calldorado.android.ui.views.SvgFontView view) { view.setSize(dpToPx(24, context)); }

    public static void setSelectableBackground(Context context, View view) { applyItemBackground(context, view); }

    public static void setGeneratedId(View view) { assignViewId(view); }

    /** The host's logo at the size (dp): the app icon. */
    public static Bitmap getLogoBitmap(Context context, int sizeDp) {
        byte[] icon = com.calldorado.android.XMLAttributes.getInstance(context).iconBytes;
        Bitmap b = decodeBitmap(icon);
        int px = dpToPx(sizeDp, context);
        return b == null ? null : Bitmap.createScaledBitmap(b, px, px, true);
    }

    /** A country's English name from its ISO code. */
    public static String getCountryName(Context context, String iso) {
        String name = new java.util.Locale("", iso.toUpperCase(java.util.Locale.ROOT)).getDisplayCountry(java.util.Locale.ENGLISH);
        return name.isEmpty() || name.equalsIgnoreCase(iso) ? null : name;
    }
}
