package and.callerid.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.CallEventHandler;
import and.p2l.lib.app.SmsInterceptor;
import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.ui.helper.CallEntryHolder;

import com.albevex.base.ui.CursorListFragment;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.libs.sms.SmsRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.function.BooleanSupplier;

/**
 * The blocked screen as the drawer opens it lists the blocked numbers, calls and SMS; delete
 * mode shows the row buttons, a row's button unblocks it, and "remove all" empties a tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores are static
public class BlockedActivityTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView list(BlockedActivity screen, int page) {
        return ((CursorListFragment) screen.listFragment.adapter.fragments[page]).controller.listView;
    }

    /** The data rows of a page (the list also holds date headers), each drawn as a layout pass would. */
    private static int rows(BlockedActivity screen, int page) {
        ListView list = list(screen, page);
        if (list == null || list.getAdapter() == null) return -1;
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
            if (list.getAdapter().getItemViewType(i) != 2) n++;
        }
        return n;
    }

    private static void tab(BlockedActivity screen, int page) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(BlockedActivity screen, int page, int position) {
        ListView list = list(screen, page);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsBlockedNumbersAndCallsUnblocksARowAndRemovesAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreApplication.sharedHelper.value = true; // the app's start is done: rows bind without waiting for it
        SystemProviders.start("in");
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        BlockedNumbers.getInstance().blockNumber("+919812345678");
        BlockedNumbers.getInstance().blockNumber("+919800000001");
        // a call from a blocked number is ended and logged by the call path
        new CallEventHandler().onNewIncomingCall(app, "+919800000001");
        // and, as the default SMS app, an SMS from one
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        DefaultSmsApp.getInstance().context = app; // as the SMS receiver sets it
        DefaultSmsApp.getInstance().packageName = app.getPackageName();
        DefaultSmsApp.ensureDefault();
        assertTrue(new SmsInterceptor().onSmsReceived(app, "+919800000001",
                new SmsRecord("1", "+919800000001", "Buy now", System.currentTimeMillis(), 1), Telephony.Sms.Intents.SMS_DELIVER_ACTION));

        BlockedActivity screen = Robolectric.buildActivity(BlockedActivity.class,
                new Intent(app, BlockedActivity.class)).setup().get();
        waitFor(() -> rows(screen, 0) == 2);
        tab(screen, 1);
        waitFor(() -> rows(screen, 1) == 1);
        tab(screen, 2);
        waitFor(() -> rows(screen, 2) == 1);
        tab(screen, 0);

        // delete mode shows the row buttons (every tab reloads, its rows drawn meanwhile); a row's
        // button unblocks its number
        View first = row(screen, 0, 0);
        assertEquals(View.GONE, first.findViewById(R.id.btn_delete_row).getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove_btn));
        assertTrue(CallEntryHolder.deleteMode);
        waitFor(() -> rows(screen, 1) == 1 && rows(screen, 2) == 1 && rows(screen, 0) == 2);
        first = row(screen, 0, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_delete_row).getVisibility());
        String number = ((TextView) first.findViewById(R.id.number)).getText().toString();
        first.findViewById(R.id.btn_delete_row).performClick();
        assertFalse(BlockedNumbers.isBlocked(number));
        waitFor(() -> rows(screen, 0) == 1);

        // remove all, confirmed, empties the current tab
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove_all_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(screen, 0) == 0);
        // the blocked calls stay; on their tab the row's button deletes the log row
        tab(screen, 1);
        waitFor(() -> rows(screen, 1) == 1);
        row(screen, 1, 1).findViewById(R.id.btn_delete_row).performClick();
        waitFor(() -> rows(screen, 1) == 0);
    }
}
