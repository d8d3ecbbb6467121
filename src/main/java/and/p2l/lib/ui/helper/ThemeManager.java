/*
 * Maps stored theme names to styles and decides whether a theme change may go ahead. The five
 * parallel arrays are indexed by theme, so entry i of each array describes the same theme. Lookups
 * by name scan only the first themeCount entries. getCurrentThemeStyle reads the THEME setting,
 * and validateChange and validateTheme rate a requested name. showThemeMessage turns that rating
 * into a toast, and applyTheme logs the change and reopens the home screen.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.DefaultSettings;

import android.content.Context;
import android.widget.Toast;

import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.util.DateFormatter;
import com.albevex.trial.TrialManager;

import java.text.SimpleDateFormat;

/**
 * App themes and theme switching.
 */
public final class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public final static ThemeManager getInstance() {

        return instance;
    }

    /**
     * Limits name lookups to the first five entries, although each array below holds seven, so the
     * names theme6 and theme7 are not found by indexOfTheme or isValidTheme.
     */
    public static int themeCount = 5;
    public static int[] themeStyles = {
            R.style.Theme_P2L_Theme1,
            R.style.Theme_P2L_Theme2,
            R.style.Theme_P2L_Theme3,
            R.style.Theme_P2L_Theme4,
            R.style.Theme_P2L_Theme5,
            R.style.Theme_P2L_Theme6,
            R.style.Theme_P2L_Theme7
    };
    public static int[] themeColors = {
            R.color.primary_color_theme1,
            R.color.primary_color_theme2,
            R.color.primary_color_theme3,
            R.color.primary_color_theme4,
            R.color.primary_color_theme5,
            R.color.primary_color_theme6,
            R.color.primary_color_theme7
    };
    public static int[] themeDrawables = {
            R.drawable.slider_theme1_bg,
            R.drawable.slider_theme2_bg,
            R.drawable.slider_theme3_bg,
            R.drawable.slider_theme4_bg,
            R.drawable.slider_theme5_bg,
            R.drawable.slider_theme6_bg,
            R.drawable.slider_theme7_bg
    };
    public static String[] themeNames = {"theme1", "theme2", "theme3", "theme4", "theme5", "theme6", "theme7"};
    public static int[] themeTitles = {
            R.string.theme1,
            R.string.theme2,
            R.string.theme3,
            R.string.theme4,
            R.string.theme5,
            R.string.theme6,
            R.string.theme7
    };

    private ThemeManager() {

    }

    /**
     * Any name that is not found gives the first style; for example, a stored theme6 gives
     * Theme_P2L_Theme1, while theme3 gives Theme_P2L_Theme3.
     */
    public static final int getCurrentThemeStyle() {
        
        String currentTheme = DefaultSettings.getInstance().getString("THEME");
        return themeStyles[indexOfTheme(currentTheme)];
    }

    // Index of the theme among the first themeCount themes, 0 if not found
    public static final int indexOfTheme(String theme) {

        for (int i=0; i < themeCount; i++) {

            if (themeNames[i].equals(theme)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Only the names theme2 and theme4 count. Precondition: theme is not null, since equals is
     * called on it.
     */
    public static final boolean isSpecialTheme(String theme) {

        if (theme.equals("theme2") || theme.equals("theme4"))
            return true;

        return false;
    }

    public static final boolean isSpecialStyle(int style) {
        
        if (style == R.style.Theme_P2L_Theme2 || style == R.style.Theme_P2L_Theme4)
            return false;
        
        return true;
    }

    /**
     * Same scan as indexOfTheme, but it reports whether the name was found instead of falling back
     * to index 0.
     */
    private static final boolean isValidTheme(String theme) {

        for (int i=0; i < themeCount; i++) {
        
            if (themeNames[i].equals(theme)) {
                return true;
            }
        }
        
        return false;
    }

    public static enum ThemeChangeResult {
        INVALID_THEME,
        NO_CHANGE,
        ALLOW,
        ALLOW_ON_TRIAL,
        REJECT
    }

    /**
     * The stored THEME is compared first, so choosing the current theme again yields NO_CHANGE
     * before the name is validated.
     */
    public static final ThemeChangeResult validateChange(String theme) {

        String currentTheme = DefaultSettings.getInstance().getString("THEME");

        if (currentTheme.equals(theme)) {
            return ThemeChangeResult.NO_CHANGE;
        }

        return validateTheme(theme);
    }

    /**
     * Yields only INVALID_THEME or ALLOW.
     */
    public static final ThemeChangeResult validateTheme(String theme) {

        //  theme name
        if (!isValidTheme(theme)) {
            return ThemeChangeResult.INVALID_THEME;
        }

        return ThemeChangeResult.ALLOW;
    }

    /**
     * Each of the five results maps to one fixed text, and the toast is shown for all of them.
     */
    public static final void showThemeMessage(Context context, ThemeChangeResult result) {

        String message = null;
        
        switch (result) {

            case INVALID_THEME:
                message = "This is not a valid Theme.";
                break;

            case NO_CHANGE:
                message = "This is your current Theme.";
                break;

            case REJECT:
                message = "This is premium Theme and your trial period is over";
                break;

            case ALLOW:
                message = "Applying new Theme";
                break;

            case ALLOW_ON_TRIAL:
                
                // The trial end is now plus the remaining trial time; for example, 3 days
                // remaining gives a date three days ahead. The same day-month format is passed for
                // all four format arguments.
                long date = System.currentTimeMillis();
                SimpleDateFormat dateFormat = DateFormatter.dayMonthFormat;
                TrialManager.getInstance();
                String dateStr = DateFormatter.formatDate(TrialManager.getTrialRemainingMs() + date,
                        dateFormat, dateFormat, dateFormat, dateFormat);
                
                message = "This is premium Theme and will be available for 15 days till " + dateStr + ".";
                break;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the chosen name as an analytics event and then hands off to the home screen; this
     * method does not check the name, so validation is up to the caller.
     */
    public static final void applyTheme(Context context, String theme) {

        AnalyticsManager.getInstance().logEvent("ThemeChanged", "New Theme", theme);

        CallUtils.showToastAndOpenHome(context, null, null);
    }
}
