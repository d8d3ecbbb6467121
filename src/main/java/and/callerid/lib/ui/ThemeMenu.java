/*
 * Holds the sliding menu's theme layout and a click listener that switches the app theme. Each
 * theme button's tag is an index into ThemeManager.themeNames. The change is validated and its
 * message shown, and only ALLOW or ALLOW_ON_TRIAL saves THEME and applies it. context must be set
 * before any click, because the listener uses it.
 */
package and.callerid.lib.ui;

import com.albevex.core.util.AppSettings;
import and.p2l.lib.ui.helper.ThemeManager;
import com.albevex.core.analytics.AnalyticsManager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Theme switcher of the sliding menu.
 */
public final class ThemeMenu {
    public LinearLayout menuLayout;
    public View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            AnalyticsManager.getInstance().logEvent("SlidingMenu", "Clicked", "Switch Theme");
            int id = (Integer) view.getTag();
            String theme = ThemeManager.themeNames[id];

            ThemeManager.ThemeChangeResult result = ThemeManager.getInstance().validateChange(theme);
            ThemeManager.getInstance().showThemeMessage(context, result);
            if (result == ThemeManager.ThemeChangeResult.ALLOW || result == ThemeManager.ThemeChangeResult.ALLOW_ON_TRIAL) {
                AppSettings.getInstance().save("THEME", theme, 4);
                ThemeManager.getInstance().applyTheme(context, theme);
            }
        }
    };
    public Context context;
}
