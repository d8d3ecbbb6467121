package and.callerid.lib.ui;

import and.p2l.R;

/**
 * The home screen's Contacts tab: the phonebook's numbers (CallLogFragment over
 * PhoneContactProvider), one row per number with its name and resolved location; a long press
 * opens the contact's actions. The home screen's search text narrows the rows to the names and
 * numbers that contain it.
 */
public class ContactsFragment extends CallLogFragment implements SearchableFragment {

    @Override
    public void search(String query) {
        setFilter(query);
    }

    @Override
    protected int getEmptyMessageId() {
        return R.string.no_entries_contacts;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ks_empty_contacts;
    }
}
