/*
 * Debug screen for editing ad zones and their profile waterfalls. onCreate takes the zones from
 * the AdContainer and splits them: interstitial zones and "completed_in_phonebook_business_bottom"
 * each get a ViewPager page showing a ZoneFragment, and the rest wait in otherZones. The add,
 * remove, remove-all and search menu actions all read or edit pagerAdapter.zones and refresh
 * through updateZones. onPause merges otherZones with the paged zones, writes them as JSON under
 * "adZones" in the "calldorado.banners" preferences, and reloads adContainer.adZoneList from that
 * file so the container uses the edits.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ad.AdZoneNames;
import com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones.ZoneFragment;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdZoneEntry;
import com.calldorado.data.AdZoneList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterfallActivity extends AppCompatActivity {

    /**
     * getItem binds each instance to one zone, so a page can hand back a replaced profile list
     * without knowing the zone list.
     */
    public interface ZoneListCallback {
        void onZonesChanged(AdProfileList list);
    }

    /**
     * Its zones field is the working list of paged zones; the menu actions edit it and onPause
     * saves it.
     */
    ZonePagerAdapter pagerAdapter;

    private final static String TAG = WaterfallActivity.class.getSimpleName();
    ViewPager viewPager;
    private AdContainer adContainer;
    /**
     * Zones without a page. Nothing here edits them; they are held only so onPause writes them
     * back alongside the paged zones.
     */
    private final AdZoneList otherZones = new AdZoneList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdo_activity_waterfall);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adContainer = CalldoradoApplication.getInstance(this).getAdContainer();

        // Mode 0 is MODE_PRIVATE. If parsing fails, the exception is printed and fromJson receives
        // null. The parsed list is only logged, while the pages come from adContainer's zones
        // below.
        SharedPreferences sp = getSharedPreferences("calldorado.banners", 0);
        String tempAdZoneList = sp.getString("adZones", "");
        JSONArray adArray = null;
        try {
            adArray = new JSONArray(tempAdZoneList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdZoneList azl = AdZoneList.fromJson(adArray);
        Logger.debug(TAG, "Loading this adZoneList = " + azl.toString());
        viewPager = (ViewPager) findViewById(R.id.activity_waterfall_vp);
        AdZoneList ads = new AdZoneList();
        // For example, "aftercall_enter_interstitial" gets a page, while a zone whose name lacks
        // "interstitial" goes to otherZones. With no container or no zones, the pager starts empty
        // and otherZones stays empty.
        if (adContainer != null && adContainer.getZones() != null) {

            for (AdZoneEntry l : adContainer.getZones()) {
                if (l.zoneName.contains("interstitial") || l.zoneName.equals
                        ("completed_in_phonebook_business_bottom")) {

                    ads.add(l);
                } else {
                    otherZones.add(l);
                }
            }
        }
        pagerAdapter = new ZonePagerAdapter(this, getSupportFragmentManager(), ads, R.id.activity_waterfall_vp);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Serves one ZoneFragment per entry in zones. The activity reads that field directly, and
     * updateZones replaces it.
     */
    public static final class ZonePagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;
        AdZoneList zones;
        private WaterfallActivity activity;
        private int containerId;


        public ZonePagerAdapter(WaterfallActivity activity, FragmentManager fm,
                                AdZoneList zones, int containerId) {
            super(fm);
            this.zones = zones;
            this.activity = activity;
            this.fragmentManager = fm;
            this.containerId = containerId;

        }

        @Override
        public final int getCount() {
            return zones.size();
        }

        @Override
        public long getItemId(int pos) {
            return System.identityHashCode(zones.get(pos));
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public final CharSequence getPageTitle(int pos) {
            // An empty list falls back to "make zone" instead of indexing into it.
            if (zones.size() == 0) {
                return "make zone";
            }
            return zones.get(pos).zoneName;
        }

        /**
         * An empty list means every page is about to go, so each fragment's adapter is cleared
         * first; every fragment in the manager is cast to ZoneFragment. Callers that edit
         * pagerAdapter.zones and pass the same object back in only trigger the refresh.
         */
        public final void updateZones(AdZoneList lowestResponse) {
            if (lowestResponse.isEmpty()) {
                List<Fragment> factories = fragmentManager.getFragments();
                for (Fragment f : factories) {
                    ((ZoneFragment) f).clearAdapter();
                }
            }
            this.zones = lowestResponse;
            notifyDataSetChanged();
        }

        @Override
        public final Fragment getItem(int pos) {
            // The callback writes to the zone this page was made for, whatever its index is later.
            ZoneFragment f = ZoneFragment.newInstance();
            AdZoneEntry zone = zones.get(pos);
            f.adZone = zone;
            f.adProfileList = zone.profileList;
            f.adProfileListener = new ZoneListCallback() {
                @Override
                public void onZonesChanged(AdProfileList adProfileList) {
                    zone.profileList = adProfileList;
                }
            };
            return f;
        }
    }

    @Override
    public void onPause() {
        // These are the zones without a page plus the zones as edited through the pager, including
        // profile lists handed back by the pages.
        AdZoneList zoneList = new AdZoneList();
        // Other zones are saved first, then the paged zones in pager order. If the two kinds were
        // interleaved in the container, the saved order differs from the original.
        for (AdZoneEntry l : otherZones) {
            zoneList.add(l);
        }
        for (AdZoneEntry l : pagerAdapter.zones) {
            zoneList.add(l);
        }
        Logger.debug(TAG, "Saving this adZoneList = " + zoneList.toString());
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences
                ("calldorado.banners", 0).edit();
        sharedPreferencesEditor.putString("adZones", String.valueOf(AdZoneList
                .toJson(this, zoneList)));
        // commit() updates the stored value before returning, so the reload below reads what was
        // just written.
        sharedPreferencesEditor.commit();
        if (adContainer != null) {
            // The container's own context reads the same preference file, so
            // adContainer.adZoneList is replaced by the zones saved above.
            SharedPreferences sp = adContainer.context.getSharedPreferences("calldorado.banners", 0);
            String tempAdZoneList = sp.getString("adZones", null);
            JSONArray adArray = null;
            try {
                adArray = new JSONArray(tempAdZoneList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adContainer.adZoneList = AdZoneList.fromJson(adArray);
            Logger.debug(AdContainer.TAG, "reloadAdZoneList ");
            System.gc();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.cdo_waterfall_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Offers the default zone and four interstitial names, minus any name already paged. With
        // "aftercall_exit_interstitial" paged, four choices remain.
        if (id == R.id.action_add_zone) {
            final List<String> options = new ArrayList<>();
            options.add(AdZoneNames.getDefaultZone());
            options.add("aftercall_enter_interstitial");
            options.add("aftercall_exit_interstitial");
            options.add("settings_enter_interstitial");
            options.add("settings_exit_interstitial");
            List<String> killer = new ArrayList<>();

            for (AdZoneEntry l : pagerAdapter.zones) {
                killer.add(l.zoneName);
            }
            options.removeAll(killer);

            final AlertDialog dialog = new AlertDialog.Builder(WaterfallActivity.this).create();
            LayoutInflater li = getLayoutInflater();
            View vw = li.inflate(R.layout.cdo_list, null);
            dialog.setView(vw);

            dialog.setTitle("Add zone");

            ListView lv = (ListView) vw.findViewById(R.id.listView1);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(WaterfallActivity.this,
                    android.R.layout.simple_list_item_1, options);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v, int
                        position, final long id) {
                    // The new zone is added to the live list, and the same object goes back
                    // through updateZones to refresh the pages.
                    AdZoneList ads = pagerAdapter.zones;
                    ads.add(new AdZoneEntry(options.get(position)));
                    pagerAdapter.updateZones(ads);
                    // size() is one past the last index; ViewPager clamps it, so the pager lands
                    // on the newly added last page.
                    viewPager.setCurrentItem(pagerAdapter.zones.size());
                    ZonePagerAdapter zoneAdapter = pagerAdapter;
                    // Once at least one zone exists, the fab of each existing page is enabled
                    // again.
                    if (!zoneAdapter.zones.isEmpty()) {
                        for (Fragment fragment : zoneAdapter.fragmentManager.getFragments()) {
                            ZoneFragment zoneFragment = (ZoneFragment) fragment;
                            if (zoneFragment.fab != null) {
                                zoneFragment.fab.setEnabled(true);
                            }
                        }
                    }
                    dialog.dismiss();

                }
            });
            dialog.show();

            return true;
        }
        if (id == R.id.action_remove_zone) {
            showRemoveZoneDialog();
            return true;
        }
        if (id == R.id.action_remove_all) {
            // The single entry acts as a confirmation step. Picking it passes an empty list to
            // updateZones, which clears every page's adapter and leaves no pages, so onPause saves
            // only otherZones.
            List<String> options = new ArrayList<>();
            options.add("Remove all zones!!!");

            final AlertDialog dialog = new AlertDialog.Builder(WaterfallActivity
                    .this).create();
            LayoutInflater li = getLayoutInflater();
            View vw = li.inflate(R.layout.cdo_list, null);
            dialog.setView(vw);

            dialog.setTitle("Remove all");

            ListView lv = (ListView) vw.findViewById(R.id.listView1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (WaterfallActivity.this, android.R.layout
                            .simple_list_item_1, options);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    pagerAdapter.updateZones(new AdZoneList());
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }

        if (id == R.id.action_search) {
            showSearchDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSearchDialog() {
        // Names are copied in pager order, so the tapped index equals the page index. The list is
        // a snapshot taken when the dialog opens.
        List<String> options = new ArrayList<>();

        for (AdZoneEntry z : pagerAdapter.zones) {
            options.add(z.zoneName);
        }
        final AlertDialog dialog = new AlertDialog.Builder(WaterfallActivity.this).create();
        LayoutInflater li = getLayoutInflater();
        View vw = li.inflate(R.layout.cdo_list, null);
        dialog.setView(vw);

        dialog.setTitle("Go to zone..");

        ListView lv = (ListView) vw.findViewById(R.id.listView1);
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (WaterfallActivity.this, android.R.layout
                        .simple_list_item_1, options);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position, final long id) {
                viewPager.setCurrentItem(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showRemoveZoneDialog() {
        // The names are snapshotted when the dialog opens, and the tapped name is removed through
        // removeZone. Because item ids follow zone identity, pages after the removed zone are
        // rebuilt for their own zones.
        List<String> options = new ArrayList<>();

        for (AdZoneEntry l : pagerAdapter.zones) {
            options.add(l.zoneName);
        }

        final AlertDialog dialog = new AlertDialog.Builder(WaterfallActivity.this).create();
        LayoutInflater li = getLayoutInflater();
        View vw = li.inflate(R.layout.cdo_list, null);
        dialog.setView(vw);

        dialog.setTitle("Remove zone");

        ListView lv = (ListView) vw.findViewById(R.id.listView1);
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (WaterfallActivity.this, android.R.layout
                        .simple_list_item_1, options);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int
                    position, final long id) {
                AdZoneList ads = pagerAdapter.zones;
                String s = options.get(position);
                Logger.info(TAG, "removing zone: " + s);
                ads.removeZone(s);
                pagerAdapter.updateZones(ads);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
