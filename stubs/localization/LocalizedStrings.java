// Stand-in for the caller-ID SDK's missing class localization.LocalizedStrings: the SDK's texts,
// read from the app's resources (res/values/calldorado_strings.xml).
package localization;

import android.content.Context;

import com.calldorado.android.R;

public class LocalizedStrings {
    public final String reoptinNotificationTitle, reoptinTextDefault, reoptinTextActivated, reoptinActionDefault,
            reoptinActionActivated, reminderTitle, alternateReminderTitle, defaultReminderTitle,
            updateNotificationTitle, updateNotificationText, unknownLabel, hiddenLabel, anonymousLabel,
            selectCountryTitle, searchHint, timePrefix, phoneIconDescription, unknownName, hiddenName, noNumberText,
            spamName, missedCallHeader, incomingCallHeader, hiddenNumber, defaultName, spamCaller, defaultCallerName,
            statusCallerName, unknownCallerName, wicSearchTitle, wicSearchSubtitle, wicSearchHint, quickSmsLabel;

    private LocalizedStrings(Context c) {
        reoptinNotificationTitle = c.getString(R.string.cdo_reoptin_notification_title);
        reoptinTextDefault = c.getString(R.string.cdo_reoptin_text_default);
        reoptinTextActivated = c.getString(R.string.cdo_reoptin_text_activated);
        reoptinActionDefault = c.getString(R.string.cdo_reoptin_action_default);
        reoptinActionActivated = c.getString(R.string.cdo_reoptin_action_activated);
        reminderTitle = c.getString(R.string.cdo_reminder_title);
        alternateReminderTitle = c.getString(R.string.cdo_alternate_reminder_title);
        defaultReminderTitle = c.getString(R.string.cdo_default_reminder_title);
        updateNotificationTitle = c.getString(R.string.cdo_update_notification_title);
        updateNotificationText = c.getString(R.string.cdo_update_notification_text);
        unknownLabel = c.getString(R.string.cdo_unknown_label);
        hiddenLabel = c.getString(R.string.cdo_hidden_label);
        anonymousLabel = c.getString(R.string.cdo_anonymous_label);
        selectCountryTitle = c.getString(R.string.cdo_select_country_title);
        searchHint = c.getString(R.string.cdo_search_hint);
        unknownName = defaultName = unknownLabel;
        hiddenName = hiddenNumber = hiddenLabel;
        timePrefix = c.getString(R.string.cdo_time_prefix);
        defaultCallerName = statusCallerName = unknownCallerName = unknownLabel;
        wicSearchTitle = c.getString(R.string.cdo_wic_search_title);
        wicSearchSubtitle = c.getString(R.string.cdo_wic_search_subtitle);
        wicSearchHint = c.getString(R.string.cdo_wic_search_hint);
        quickSmsLabel = c.getString(R.string.cdo_quick_sms_label);
        phoneIconDescription = c.getString(R.string.cdo_phone_icon_description);
        noNumberText = c.getString(R.string.cdo_no_number_text);
        spamName = spamCaller = c.getString(R.string.cdo_spam_name);
        missedCallHeader = c.getString(R.string.cdo_missed_call_header);
        incomingCallHeader = c.getString(R.string.cdo_incoming_call_header);
    }

    public static LocalizedStrings get(Context context) {
        return new LocalizedStrings(context);
    }

    public static LocalizedStrings forContext(Context context) {
        return new LocalizedStrings(context);
    }

    public static LocalizedStrings getInstance(Context context) {
        return new LocalizedStrings(context);
    }
}
