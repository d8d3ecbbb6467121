package and.callerid.lib.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Self destruct onGlobalLayoutListener so we can hide the ThemeMenu layout.
 */
public final class HideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ThemeMenu themeMenu;

    public HideLayoutListener(ThemeMenu menu) {
        this.themeMenu = menu;
    }

    /**
     * Runs after layout, when the menu's height is known.
     */
    @Override
    public final void onGlobalLayout() {
        //set the bottom margin to minus the height to hide...
        ((LinearLayout.LayoutParams) themeMenu.menuLayout.getLayoutParams()).bottomMargin = -themeMenu.menuLayout.getHeight();
        // Removed on the first call so the hiding happens once; the layout then stays gone.
        themeMenu.menuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        themeMenu.menuLayout.setVisibility(View.GONE);
    }
}
