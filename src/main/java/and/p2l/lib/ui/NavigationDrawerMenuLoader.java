/*
 * Builds the navigation drawer's rows as a matrix cursor whose three columns are a running id, a
 * title and a drawable resource id, all as text. Some rows are always present; others depend on
 * premium state, store name, the rating prompt flag and granted permissions.
 * NavigationDrawerFragment reads the drawable id back to choose the action for a clicked row.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.albevex.core.util.Flags;
import com.albevex.core.util.StoreLauncher;
import com.albevex.core.CoreState;

import java.util.concurrent.ConcurrentSkipListSet;

import com.albevex.base.loader.ListCursorLoader;

public final class NavigationDrawerMenuLoader extends ListCursorLoader {

    /**
     * Used for the permission checks and the rating prompt decision; the fragment passes the
     * application context.
     */
    public final Context menuContext;
    /**
     * Source of the row ids; addItem pre-increments it, so the first row gets "1".
     */
    public int itemCount = 0;

    public NavigationDrawerMenuLoader(Context context, String[] projection, ConcurrentSkipListSet aSections, Context menuContext) {
        // The ListCursorLoader argument "NavigationDrawerFragment" and the section set come from
        // the fragment, so rows are shown under its headers.
        super(context, "NavigationDrawerFragment", projection, null, aSections, null);

        this.menuContext = menuContext;
    }

    @Override
    public final void populateMatrixCursor() {

        // Rows appear in the order added: Settings, Switch Theme, then the conditional rows in
        // between About, Privacy Policy and Permissions.
        addItem(R.drawable.ks_slider_settings, "Settings");
        addItem(R.drawable.ks_slider_switch_theme, "Switch Theme");


        // check premium
        if(!CoreState.isPremium) {
            // Offered only to non-premium users whose store name is "androidMarket" or "trial".
            if (StoreLauncher.isStoreNamed("androidMarket") || StoreLauncher.isStoreNamed("trial")) {
                addItem(R.drawable.ks_slider_unlock_premium, "Unlock Premium");
            }
        }
        addItem(R.drawable.ks_slider_info, "About");

        if (Flags.shouldPrompt(menuContext, Flags.PromptType.MENUITEM)) {
            // show "Rate"
            addItem(R.drawable.ks_slider_rate, "Rate App");
        }

        addItem(R.drawable.ks_slider_privacy, "Privacy Policy");

        // is permission fixer needed ?
        if(
        ContextCompat.checkSelfPermission(menuContext, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(menuContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            addItem(R.drawable.ks_slider_permissions, "Permissions");
        }
    }

    /**
     * Writes one row in MenuColumns order. For example, the first call,
     * addItem(R.drawable.ks_slider_settings, "Settings"), writes id "1", the title, and the icon
     * id as a decimal string that the fragment parses back with Integer.parseInt.
     */
    public final void addItem(int icon, String name) {
        addRow(new String[]{
                ++itemCount + "",
                name,
                "" + icon
        }, null);
    }

}
