/*
 * Manages blocked entries on a tabbed screen: page 0 lists blocked numbers and the other pages
 * list blocked logs. A static delete-mode flag on CallEntryHolder is toggled from the menu. Each
 * change reloads every page fragment and renames the menu item. Rows are removed through their
 * delete buttons, and the current page can be cleared after a confirmation dialog.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.provider.BlockedLogManager;
import and.p2l.lib.provider.BlockedNumberManager;
import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.tabs.BlockedTabsFragment;

import com.albevex.base.ui.CursorListFragment;
import com.albevex.base.ui.ListController;
import com.albevex.core.util.DebugLog;

public class BlockedActivity extends BaseTemplateActivity {
    /**
     * This is the tabs fragment, whose adapter's fragments array holds one list fragment per page.
     */
    BlockedTabsFragment listFragment;

    @Override
    public final ListController createListController() {
        listFragment = new BlockedTabsFragment();
        return listFragment.listController;
    }

    public final boolean usesTabs() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation resets the static flag, so the screen opens out of delete mode even if an
        // earlier instance left it on.
        CallEntryHolder.deleteMode = false;

        if (savedInstanceState != null) {
            // On recreation the restored tabs fragment in the primary container replaces the
            // instance built in createListController, so page lookups reach the fragment that is
            // actually shown.
            listFragment = (BlockedTabsFragment) getSupportFragmentManager().findFragmentById(R.id.container_fragment_primary);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.blocked;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_remove_btn) {
            View view = findViewById(R.id.btn_delete_row);
            if (view != null) {
                // The mode is toggled by the first delete button found: a button that is GONE
                // turns delete mode on, and a visible one turns it off. With no such view in the
                // layout, nothing changes.
                boolean isVisible = view.getVisibility() == View.GONE;
                setDeleteMode(isVisible);
            }
        } else if (id == R.id.menu_remove_all_btn) {
            DebugLog.showConfirmDialog(this, R.string.msg_title_clear_all, R.string.msg_desc_clear_all, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Only the positive button clears anything. Page 0 empties the blocked
                        // numbers, page 1 deletes logs of type "C" and page 2 deletes type "S".
                        // Any other page removes nothing, but delete mode is still reset and the
                        // toast still shows.
                        int type = listFragment.getCurrentPage();
                        if (type == 0) {
                            BlockedNumberManager.getInstance().clearNumbers();
                        } else if (type == 1) {
                            BlockedLogManager.getInstance().deleteLogsByType("C");
                        } else if (type == 2) {
                            BlockedLogManager.getInstance().deleteLogsByType("S");
                        }

                        setDeleteMode(false);
						Toast.makeText(BlockedActivity.this, "Removed all entries.." ,Toast.LENGTH_SHORT).show();
					}
				}
			});

            // Returning true here keeps the base handler from also seeing this item. The remove
            // toggle above falls through to it instead.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The flag is set before the pages reload, so each reload sees the new mode. Page slots that
     * are still null are skipped. The menu title switches between cancel-remove and remove, but
     * only when the tabs fragment and its adapter exist.
     */
    public final void setDeleteMode(boolean enable) {
        CallEntryHolder.deleteMode = enable;

        if (listFragment != null && listFragment.adapter != null) {
            int totalPages = listFragment.adapter.fragments.length;
            for (int i = 0; i < totalPages; i++) {
                CursorListFragment f = (CursorListFragment) listFragment.adapter.fragments[i];
                if (f != null) f.reload();
            }

            MenuItem item = menu.findItem(R.id.menu_remove_btn);
            item.setTitle(enable ? R.string.description_menu_cancel_remove_btn : R.string.description_menu_remove_btn);
        }
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.btn_delete_row) {
            // The row's own values are read from sibling views of the pressed button. On page 0
            // the number text is unblocked, and on other pages the identifier text is used as the
            // log id to delete.
            if (listFragment.getCurrentPage() == 0) {
                ViewGroup parent = (ViewGroup) view.getParent();
                String phoneNumber = ((TextView) parent.findViewById(R.id.number)).getText().toString();
                BlockedNumbers.getInstance().unblockNumber(phoneNumber);
            } else {
                ViewGroup parent = (ViewGroup) view.getParent();
                String phone = ((TextView) parent.findViewById(R.id.identifier)).getText().toString();
                BlockedLogManager.getInstance().deleteLogById(phone);
            }

            // Delete mode stays on, and the reload it triggers drops the removed row from the
            // lists.
            setDeleteMode(true);
        }
    }
}
