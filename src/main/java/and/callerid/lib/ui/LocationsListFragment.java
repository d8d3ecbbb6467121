/*
 * Lists call locations one level at a time and opens the next level when a row is tapped. The
 * parent entry held in controller.provider.location sets the mode that getMode returns. At mode 1
 * the loader groups provider rows by country, sums their counts and gives the first row of each
 * group a header string; at deeper modes rows are added as they come. onItemClick narrows the
 * tapped entry, serialises it as the LocationObject extra and starts LocationsActivity for a
 * further level, or LocationContactsActivity when the entry has no further districts or cities.
 * The adapter blanks entry fields by mode before handing each row to its LetterTileHolder.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.calllog.LocationEntry;
import and.p2l.lib.provider.calllog.LocationSummaryProvider;
import and.p2l.lib.ui.helper.LetterTileHolder;
import and.p2l.lib.ui.LocationContactsActivity;
import and.p2l.lib.ui.LocationsActivity;
import and.carrier.lib.lookup.CallUtils;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.loader.QueryHelper;
import com.albevex.base.ui.ViewDataHolder;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationsListFragment extends BaseListFragment{

    public LocationsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The provider is attached, the controller initialised and the adapter built before
        // super.onCreate runs, so all three are in place by then.
        LocationSummaryProvider sp = new LocationSummaryProvider();
        controller.provider = sp;
        controller.init();

        adapter = new LocationAdapter(getActivity());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        final ViewGroup result =
                (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        // At modes 2 and 3 the parent entry's key becomes the action bar subtitle; the top level
        // keeps its default subtitle. The cast assumes the host activity is a
        // BaseTemplateActivity.
        if(controller.provider != null && controller.provider.location != null) {
            LocationEntry entry = (LocationEntry) controller.provider.location;
            if (entry != null) {
                if (entry.viewType == 3 || entry.viewType == 2) {
                    String subTitle = entry.getKey();
                    androidx.appcompat.app.ActionBar actionBar = ((BaseTemplateActivity)getActivity()).getSupportActionBar();
                    if (actionBar != null) actionBar.setSubtitle(subTitle);
                }
            }
        }

        return result;
    }

    @Override
    public final void onItemClick(final int position) {

        final Cursor cursor = (Cursor)adapter.getItem(position);

        // readRow turns the cursor row at position into a LocationEntry, which is then rewritten
        // in place to describe the next screen.
        final LocationEntry locationEntry = (LocationEntry)controller.provider.readRow(cursor);
        final Intent intent =  new Intent(Intent.ACTION_VIEW);
        final LocationEntry holder =
                (LocationEntry) controller.provider.location;
        // Contacts open directly when the parent is already at mode 3, or when the tapped entry
        // reports exactly one district and one city. Example: a top-level row with totalDistricts
        // "1" and totalCities "1" goes straight to LocationContactsActivity.
        final boolean definitelyNoDistricts = (((holder != null) && (holder.viewType
                == 3)) || (locationEntry.totalDistricts.equals("1") &&
                locationEntry.totalCities.equals("1")));
        if (definitelyNoDistricts) {
            intent.setClass(getActivity(), LocationContactsActivity.class);
        } else {
            intent.setClass(getActivity(), LocationsActivity.class);
            // The next list drops one level. From a mode 2 parent, or when only one district
            // exists, the entry becomes mode 3 with city cleared; otherwise it becomes mode 2 with
            // city and district cleared. Example: a top-level row with totalDistricts "4" opens
            // LocationsActivity at mode 2.
            if ((holder != null) && (holder.viewType == 2) ||
                    (locationEntry.totalDistricts.equals("1"))) {
                locationEntry.city = "";
                locationEntry.viewType = 3;
            } else {
                locationEntry.city = "";
                locationEntry.district = "";
                locationEntry.viewType = 2;
            }
        }
        // If toJson throws, the exception is dropped and the activity starts without the
        // LocationObject extra.
        try {
            intent.putExtra("LocationObject", locationEntry.toJson().toString());
        }
        catch (Exception e) {
        }
        ((BaseTemplateActivity)getActivity()).startActivity(intent);
        // The tapped row stays checked in the list after the new activity is started.
        controller.listView.setItemChecked(position, true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public final int getEmptyMessageId() {
        return R.string.no_entries_locations;
    }

    @Override
    public final int getEmptyIconId() {
        return R.drawable.ks_empty_contacts;
    }

    // Level being listed; 1 when no parent entry is selected.
    public final int getMode() {
        LocationEntry entry = (LocationEntry)controller.provider.location;
        return (entry==null)?1:entry.viewType;
    }

    /**
     * Only the top level gets a header holder, matching the header positions that the loader
     * receives only at mode 1.
     */
    @Override
    public final ViewDataHolder createHeaderHolder() {
        if(getMode() != 1)
            return null;
        return super.createHeaderHolder();
    }

    @Override
    public synchronized Loader<Cursor>onCreateLoader(final int arg0, final Bundle arg1) {
        // headerPositions reach the loader only at mode 1, the one level that inserts country
        // headers; ad positions are always null here.
        ListCursorLoader loader = new ListCursorLoader(getActivity(),
                "LocationsListFragmet",
                this.controller.provider.projection,
                null,
                (getMode() == 1) ? headerPositions : null,
                getAdPositions())
        {
            @Override
            public final void populateMatrixCursor() {
                final ArrayList<String[]> list =
                        QueryHelper.queryRows(false, null, null, LocationsListFragment.this.controller.provider);

                final Map<String, LocationGroup> map =
                        new HashMap<String, LocationGroup>();
                final String othersCountry = "Other Countries";

                // row[4] holds the country and row[5] a numeric count; a non-numeric count makes
                // parseInt throw NumberFormatException.
                for (final String[] row : list) {
                    final String location = null;
                    final String arrayCountry = row[4];
                    // Below the top level, each row is added as it is with no header text, and
                    // grouping is skipped.
                    if(LocationsListFragment.this.getMode() != 1) {
                        addRow(row, location);
                        continue;
                    }
                    boolean isCountry = false;
                    final CountryRegistry registry =
                            CountryRegistry.getInstance();
                    // A country counts as known only when its normalised name is a key of the
                    // registry's isoByCountryName; a null country, "Others" and unmatched names
                    // all fall into the Other Countries group.
                    if ((arrayCountry != null) &&
                        !arrayCountry.equalsIgnoreCase("Others")) {
                        final String newCountryKey =
                                CountryRegistry.normalizeCountryName(
                                        arrayCountry);
                        isCountry =
                                registry.isoByCountryName.containsKey(newCountryKey);
                    }

                    String key = (isCountry) ?
                            arrayCountry : othersCountry;
                    LocationGroup group = map.get(key);
                    if ( group == null ) {
                        group = new LocationGroup();
                        group.count = 0;
                        group.rows = new ArrayList<String[]>();
                        map.put(key, group);
                    }
                    // The group's count is the sum of its rows' counts; for example, rows with 3
                    // and 5 give 8.
                    group.count += Integer.parseInt(row[5]);
                    group.rows.add(row);
                }

                // At deeper modes every row was already added inside the loop, so nothing is left
                // to do.
                if(LocationsListFragment.this.getMode() != 1)
                    return;


                // Groups are ordered by count through LocationGroup.compareTo. Other Countries is
                // then taken out and put back last, so that in an insertion-ordered result it
                // follows every known country.
                final Map<String, LocationGroup> snapshot = MapUtils.sortByValue(map);
                final LocationGroup group =
                        snapshot.remove(othersCountry);
                if(group != null) {
                    snapshot.put(othersCountry, group);
                }

                for(final Map.Entry<String,LocationGroup> entry:snapshot.entrySet()) {
                    final String key = entry.getKey();
                    final LocationGroup locationGroup = entry.getValue();
                    if (locationGroup == null)
                        continue;
                    // Only the first row of each country carries the country header.
                    boolean displayInfo = true;
                    for(final String[] row : locationGroup.rows) {
                        String countryName = key;
                        if (key.equals("UNKNOWN"))
                            countryName="Unknown";
                        // The header is built from the display name and the group total, e.g. key
                        // UNKNOWN with count 8 gives " ,Unknown  ( 8 ), "; the remaining rows of
                        // the group get null.
                        final String location = (displayInfo) ?
                                (" ," + countryName + "  ( " +
                                 locationGroup.count +
                                 " ), ") : null;
                        addRow(row, location);
                        if (displayInfo)displayInfo = false;

                    }
                }
            }
        };
        return loader;
    }

    final class LocationAdapter extends HeaderCursorAdapter {
        @Override
        public final void bindCustomItem(View  itemView, Cursor cursor) {

            // Views without a LetterTileHolder tag are left unbound.
            final Object[] tag =new Object[]{(itemView.getTag())};
            if(!(tag[0] instanceof LetterTileHolder)) {
                return;
            }
            final LetterTileHolder viewHolder =
                    (LetterTileHolder)tag[0];
            final LocationsListFragment cfl = LocationsListFragment.this;
            final Object object = cfl.controller.provider.readRow(cursor);
            final LocationEntry entry = (LocationEntry)object;

            // Fields are blanked by mode before the entry reaches the holder. At mode 1 the first
            // non-empty of state, district and city decides which fields are cleared; e.g. a set
            // state clears city, district and country. At mode 3 an entry with a city keeps only
            // the city, and one without keeps the rest, dropping country when state is set. At
            // mode 2 a district entry drops state and country, and drops city too unless
            // totalCities is "1".
            switch ( cfl.getMode()) {

                case 1:
                    if( CallUtils.hasValue(entry.state)) {
                        entry.city = "";
                        entry.district = "";
                        entry.country = "";
                    }
                    else if( CallUtils.hasValue(entry.district)) {
                        entry.city = "";
                        entry.country = "";
                    }
                    else if(CallUtils.hasValue(entry.city)) {
                        entry.country="";
                    }
                    break;
                case 3:
                    if(entry.city.equals("")) {
                        if(!entry.state.equals("")) {
                            entry.country = "";
                        }
                    }
                    else {
                        entry.district = "";
                        entry.state = "";
                        entry.country = "";
                    }

                    break;
                case 2:
                    if(entry.district.equals("")) {
                        entry.city = "";
                        if(!entry.state.equals("")) {
                            entry.country = "";
                        }
                    }
                    else {
                        if (!entry.totalCities.equals("1")) {
                            entry.city = "";
                        }
                        entry.state = "";
                        entry.country = "";
                    }
                    break;
            }

            viewHolder.setHeaderData(entry, cursor.getPosition());
        }

        @Override
        public final Object createViewTag(View itemView) {
            return new LetterTileHolder(itemView);
        }

        @Override
        public final int getCustomLayoutId() { return R.layout.list_item_locations; }

        public LocationAdapter(final Context context) {
            super(context);
        }
    }

    /**
     * Holds one country's rows and their summed count. compareTo orders groups by count; the
     * loader sets count to 0 when it creates a group, so count is not null when groups are
     * compared.
     */
    public final class LocationGroup implements Comparable {
        ArrayList<String[] > rows;
        Integer count;
        @Override
        public final int compareTo(final Object newObj) {
            LocationGroup obj = (LocationGroup)newObj;
            return count.compareTo(obj.count);
        }
    }
}
