package and.callerid.lib.ui;

/**
 * A home tab that filters its content by the query typed in the home screen's search item.
 */
public interface SearchableFragment {
    void search(String query);
}
