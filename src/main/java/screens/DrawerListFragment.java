package screens;

import android.view.View;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import and.callerid.lib.ui.BaseListFragment;

import com.albevex.base.ui.ListController;

/**
 * The navigation drawer's list (no such base in the repo): a BaseListFragment whose rows come from
 * the loader the subclass builds, under the subclass's loader id, and which closes the drawer it
 * sits in.
 */
public abstract class DrawerListFragment extends BaseListFragment {

    public abstract int getLoaderId();

    /** The list's loader runs under getLoaderId(); call before onCreate's super. */
    public void setupLoader() {
        controller = new ListController(this) {
            @Override
            public int getLoaderId() {
                return DrawerListFragment.this.getLoaderId();
            }
        };
    }

    /** Closes the DrawerLayout the list is in; outside one it does nothing. */
    public void closeDrawer() {
        for (ViewParent parent = getView() == null ? null : getView().getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof DrawerLayout) {
                ((DrawerLayout) parent).closeDrawers();
                return;
            }
        }
    }
}
