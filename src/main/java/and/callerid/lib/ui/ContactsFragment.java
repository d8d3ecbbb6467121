package and.callerid.lib.ui;

import and.p2l.R;

/**
 * The home screen's Contacts tab: the phonebook's numbers (CallLogFragment over
 * PhoneContactProvider), one row per number with its name and resolved location; a long press
 * opens the contact's actions. The tab's search text narrows the rows through setFilter.
 */
public class ContactsFragment extends CallLogFragment {

    @Override
    protected int getEmptyMessageId() {
        return R.string.no_entries_contacts;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ks_empty_contacts;
    }
}
