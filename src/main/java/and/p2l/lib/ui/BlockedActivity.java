/*
 * Lists blocked numbers and the log of blocked calls in a paged list fragment with two tabs. It
 * keeps a remove mode, in the static ListState.removeMode, during which each row shows a delete
 * button. A delete button click either unblocks a number (first tab) or deletes a log row through
 * the content resolver (other tab), then reloads the pages. The menu toggles remove mode or asks
 * for confirmation before clearing everything.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.AppGlobals;

import blocking.BlockList;

import config.ListState;

import data.BlockedLogContract;

import lists.BlockedListFragment;

import logging.AppLogger;

import pages.PageFragment;
import pages.PageModel;

import screens.BaseActivity;
import screens.ClearAllListener;

import utils.AlertFactory;

public class BlockedActivity extends BaseActivity{

    /**
     * Created in getFragmentFactory, or looked up again in onCreate after recreation, so it points
     * at the fragment that is actually shown.
     */
    public BlockedListFragment listFragment;

    /**
     * Stores the mode in the shared static flag before reloading, so each cached page reads the
     * new value while it rebuilds its rows. The menu title then flips between the remove and
     * cancel-remove labels. Nothing beyond the flag changes while the fragment or its page cache
     * is still null.
     */
    public final void updateRemoveState(boolean enabled){
        ListState.removeMode = enabled;
        if(listFragment != null && listFragment.pageCache != null) {
            int counter = listFragment.pageCache.fragments.length;
            for(int position=0; position<counter; position ++){
                // Slots in the page cache can be null for pages that were never created; those are
                // skipped.
                PageFragment pageFragment = (PageFragment) listFragment.pageCache.fragments[position];
                if(pageFragment != null){
                    if(position == 0){
                        pageFragment.reload();
                    } else {
                        pageFragment.reload();
                    }
                }
            }

            MenuItem menuItem = menu.findItem(R.id.menu_remove_btn);
            menuItem.setTitle(enabled ? R.string.description_menu_cancel_remove_btn : R.string.description_menu_remove_btn);
        }
    }

    /**
     * Click handler for the delete button inside a row; the button's parent view is the row
     * holding the number or identifier text.
     */
    public void onClickEvent(View view){
        if (view.getId() == R.id.btn_delete_row)
        {
            // Tab 0 lists blocked numbers, so the row's number text is what gets unblocked.
            if(listFragment.viewPager.getCurrentItem() == 0) {
                View rootView = (View) view.getParent();
                TextView number_view = (TextView) rootView.findViewById(R.id.number);
                String number = number_view.getText().toString();
                BlockList.instance.unblock(number);
            } else
            {
                View rootView = (View) view.getParent();
                TextView identifier_view = (TextView) rootView.findViewById(R.id.identifier);
                String identifier = identifier_view.getText().toString();

                try {
                    Context context = AppGlobals.context;
                    if(context != null) {
                        // The row's identifier text is used as the _id of the blocked-log row to
                        // delete. Failures are printed and the click still proceeds to the reload.
                        int deleted = context.getContentResolver().delete(BlockedLogContract.CONTENT_URI,
                                "_id = " + identifier, null);

                        AppLogger.log("Deleted " + deleted + " rows");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Passing true keeps remove mode on while all pages reload, so the deleted entry
            // disappears and the delete buttons stay visible.
            updateRemoveState(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new instance starts out of remove mode, even though the flag is static and outlives
        // earlier instances.
        ListState.removeMode = false;

        if(savedInstanceState != null){
            FragmentManager fm = getSupportFragmentManager();
            listFragment = (BlockedListFragment) fm.findFragmentById(and.p2l.R.id.container_fragment_primary);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.menu_remove_btn)
        {
            ImageView imageView_Delete = (ImageView) findViewById(R.id.btn_delete_row);
            if (imageView_Delete != null)
            {
                // The visibility of the first delete button found on screen serves as the current
                // mode. GONE means remove mode is off, so it is switched on, and the reverse.
                // Nothing happens when no row is showing.
                boolean not_removing = imageView_Delete.getVisibility() == View.GONE;
                updateRemoveState(not_removing);
            }
        } else if(id == R.id.menu_remove_all_btn)
        {
           // The clearing itself is left to ClearAllListener, after the user confirms.
           AlertFactory.showConfirm(this,
                   R.string.msg_title_clear_all,
                   R.string.msg_desc_clear_all,
                   new ClearAllListener(this));

            // Returning true consumes the item, so BaseActivity's handler does not run for it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.blocked;
    }

    @Override
    public final PageModel getFragmentFactory() {
        listFragment = new BlockedListFragment();
        return listFragment.pagerModel;
    }
}
