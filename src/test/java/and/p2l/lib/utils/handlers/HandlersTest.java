package and.p2l.lib.utils.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.blocking.ContactCache;

import androidx.appcompat.app.AlertDialog;

import com.albevex.base.ui.widget.CustomButton;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** When each contact action is offered for a number, and what it starts or changes. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores and caches are static
public class HandlersTest {
    private static final String SAVED = "+919812345678";
    private static final String STRANGER = "+919800000001";
    private Application app;

    @Before
    public void setUp() {
        SystemProviders.start("in");
        app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        SystemProviders.contact(cr, SAVED, 7L, "Asha");
    }

    @Test
    public void contactActionsFollowWhetherTheNumberIsSaved() {
        // saved: edit, not "save"; unsaved: the reverse; a forced create is never offered
        assertTrue(EditContactHandler.getInstance().isAvailable(SAVED));
        assertFalse(ShowOrCreateContactHandler.getInstance().isAvailable(SAVED));
        assertFalse(EditContactHandler.getInstance().isAvailable(STRANGER));
        assertTrue(ShowOrCreateContactHandler.getInstance().isAvailable(STRANGER));
        assertFalse(CreateContactHandler.getInstance().isAvailable(STRANGER));
        // the block toggle is never offered through the availability check
        assertFalse(BlockHandler.getInstance().isAvailable(STRANGER));

        Intent edit = EditContactHandler.getInstance().buildIntent(app, SAVED);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/7", edit.getDataString());
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // not from an activity
        Intent create = CreateContactHandler.getInstance().buildIntent(app, STRANGER);
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, create.getAction());
        assertEquals("tel", create.getData().getScheme());
        assertEquals(STRANGER, create.getData().getSchemeSpecificPart());
        assertTrue(create.getBooleanExtra("com.android.contacts.action.FORCE_CREATE", false));
        assertFalse(ShowOrCreateContactHandler.getInstance().buildIntent(app, STRANGER).hasExtra("com.android.contacts.action.FORCE_CREATE"));
        assertNull(ShowOrCreateContactHandler.getInstance().buildIntent(app, null));

        ShowOrCreateContactHandler.getInstance().startIntent(app, STRANGER);
        assertEquals(STRANGER, shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
        ShowOrCreateContactHandler.getInstance().startIntent(app, null); // nothing to start, no crash
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void whatsAppNeedsTheAppAndAWhatsAppContactForTheNumber() {
        assertFalse(WhatsAppHandler.getInstance().isAvailable(SAVED)); // not installed
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // the contact's raw contacts: one synced by WhatsApp for this number
        MatrixCursor raw = new MatrixCursor(new String[] {"contact_id", "display_name", "sync1"});
        raw.addRow(new Object[] {7L, "Asha", "919812345678@s.whatsapp.net"});
        RawContacts rawContacts = new RawContacts(raw);
        ContactCache.cacheContactName(SAVED, "Asha");
        ContactCache.cacheContactId(SAVED, 7L);
        ContactCache.lookupDisabled = true;
        Robolectric.setupContentProvider(RawContacts.class, ContactsContract.AUTHORITY);
        RawContacts.next = rawContacts;

        assertTrue(WhatsAppHandler.getInstance().isAvailable(SAVED));
        assertEquals("7", RawContacts.lastArgs[1]); // asked for the cached contact id
        assertFalse(WhatsAppHandler.getInstance().isAvailable(STRANGER)); // no saved contact
        TelephonyInfoCollector.getInstance().ready = false;
        assertFalse(WhatsAppHandler.getInstance().isAvailable(SAVED)); // telephony not read yet
        TelephonyInfoCollector.getInstance().ready = true;
        assertFalse(WhatsAppHandler.getInstance().isAvailable(null));

        Intent chat = WhatsAppHandler.getInstance().buildIntent(app, SAVED);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=" + SAVED, chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void blockToggleBlocksAfterConfirmingAndUnblocksAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.Theme_P2L_Theme1);
        CustomButton button = new CustomButton(activity);

        BlockHandler.getInstance().toggleBlock(activity, STRANGER, button);
        assertFalse(BlockedNumbers.isBlocked(STRANGER)); // waits for the confirmation
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers the click through a handler
        assertFalse(BlockedNumbers.isBlocked(STRANGER));
        BlockHandler.getInstance().toggleBlock(activity, STRANGER, button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlockedNumbers.isBlocked(STRANGER));
        assertEquals(app.getString(R.string.btn_unblock), button.getText().toString());

        BlockHandler.getInstance().toggleBlock(activity, STRANGER, button);
        assertFalse(BlockedNumbers.isBlocked(STRANGER));
        assertEquals(app.getString(R.string.btn_block), button.getText().toString());
        // without an activity there is no dialog to ask in: it blocks directly
        BlockHandler.getInstance().toggleBlock(app, STRANGER, null);
        assertTrue(BlockedNumbers.isBlocked(STRANGER));
    }

    /** The contacts provider's raw-contacts table, as the WhatsApp check queries it. */
    public static class RawContacts extends ContentProvider {
        static RawContacts next;
        static String[] lastArgs;
        private final Cursor rows;

        public RawContacts() {
            this(null);
        }

        RawContacts(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            lastArgs = args;
            MatrixCursor out = new MatrixCursor(projection);
            Cursor source = next.rows;
            source.moveToPosition(-1);
            while (source.moveToNext()) {
                if (source.getString(0).equals(args[1]) && "com.whatsapp".equals(args[0])) {
                    out.addRow(new Object[] {source.getLong(0), source.getString(1), source.getString(2)});
                }
            }
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
