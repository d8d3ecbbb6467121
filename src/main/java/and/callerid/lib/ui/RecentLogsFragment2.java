/*
 * Shows recent calls, with messages merged in, as one row per normalized number under date
 * headers, limited by a call filter. The filter is read from saved settings at creation and
 * replaced by ProviderHolder events. Each filter change, each call log change reported by the
 * observer and the first resume that has call log permission call reload(), which builds a
 * RecentLogsLoader carrying the current filter, mapper and adapter. Without READ_CALL_LOG the list
 * area is hidden and a grant button is shown instead.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.holder.Placeholder;
import and.p2l.lib.holder.ProviderHolder;
import and.p2l.lib.provider.calllog.CallLogProvider;
import and.p2l.lib.provider.calllog.MessageMergeProvider;
import and.p2l.lib.provider.calllog.ProviderBase;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;
import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.helper.ContactTagClickListener;
import and.p2l.lib.ui.helper.FastContentObserver;
import and.p2l.lib.ui.helper.ThrottledContentObserver;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.DefaultSettings;

import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.loader.QueryHelper;
import com.albevex.base.ui.CursorListFragment.SectionCursorAdapter;
import com.albevex.base.ui.CursorListFragment.StickyHeaderAdapter;
import com.albevex.core.util.DebugLog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class RecentLogsFragment2 extends BaseListFragment implements ThrottledContentObserver.ContentChangeListener {

	ContactTagClickListener itemHelper = new ContactTagClickListener();
	MessageMergeProvider callLogMapper = new MessageMergeProvider();
	FastContentObserver callLogObserver;

	ProviderBase.CallFilter filter = ProviderBase.CallFilter.ALL;
    boolean hasPermission = false;
	boolean observerRegistered = false;
	/**
	 * Static, so it is shared by every instance; the first Placeholder event that finds it set
	 * clears it and schedules a single toast.
	 */
	static boolean displayPending;

	@Override
	public void onCreate(Bundle state) {

		// The observer reports call log changes back to this fragment through onContentChanged.
		callLogObserver = new FastContentObserver(this, this.getActivity(), new Handler());
		adapter = new RecentLogsAdapter(getActivity());

		controller.layoutId = R.layout.fragment_list_recent_logs;
		controller.init();

		super.onCreate(state);

		// A saved value that is not a CallFilter name makes valueOf throw; the setting is then
		// rewritten to the ALL filter's value and ALL is used.
		try {
			filter = CallFilter.valueOf(DefaultSettings.getInstance().getString("FILTER_RECENT_LOGS"));
		} catch (Exception e) {
			e.printStackTrace();
			DefaultSettings.getInstance().save("FILTER_RECENT_LOGS", CallFilter.ALL.value, 4);
			filter = CallFilter.ALL;
		}
		itemHelper.inflateToolbar(getActivity());

		// The observer is registered here if the permission is already granted at creation. A
		// later grant is picked up by onResume, which registers it and calls reload().
		if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
			callLogObserver.registerObserver(CallLog.Calls.CONTENT_URI);
			observerRegistered = true;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Placeholder message) {
		// The toast text is built when the runnable runs half a second later, so it names the
		// filter current at that moment; it is dropped if the activity is gone, finishing or, on
		// API levels that have isDestroyed, destroyed.
		if (displayPending) {
			displayPending = false;
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					final String toastMsg = "Displaying " + getFilterLabel(filter);
					Activity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
							return;
						}
						DebugLog.showToast(activity, toastMsg, true);
					}
				}
			}, 500);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
								   ViewGroup viewGroup, Bundle bundle) {
		View root = super.onCreateView(layoutInflater, viewGroup, bundle);
		controller.rootView.findViewById(R.id.grant_permissions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALL_LOG}, 777);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
        boolean hasReadPermission = false;
        hasReadPermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;

		// The list top area and the grant button are shown as alternatives, based on the
		// permission check made on each resume.
		controller.rootView.findViewById(R.id.list_top_layout_inner).setVisibility(hasReadPermission? View.VISIBLE: View.GONE);
		controller.rootView.findViewById(R.id.grant_permissions).setVisibility(hasReadPermission? View.GONE: View.VISIBLE);


        if (hasReadPermission && !observerRegistered) {
            callLogObserver.registerObserver(CallLog.Calls.CONTENT_URI);
            observerRegistered = true;
        }
        // hasPermission starts false, so the list reloads on the first resume with the permission
        // and on any resume where it has just been granted; e.g. false then true reloads, true
        // then true does not.
        if (hasReadPermission && hasPermission != hasReadPermission) {
            reload();
        }
        hasPermission = hasReadPermission;

	}

	/**
	 * Any filter other than the four listed gives an empty label.
	 */
	public static String getFilterLabel(ProviderBase.CallFilter filter) {
		if (filter == ProviderBase.CallFilter.ALL)
			return "All Calls & SMS";
		else if (filter == ProviderBase.CallFilter.ONLY_INCOMING_CALLS)
			return "Only Incoming Calls";
		else if (filter == ProviderBase.CallFilter.ONLY_OUTGOING_CALLS)
			return "Only Outgoing Calls";
		else if (filter == ProviderBase.CallFilter.ONLY_MISSED_CALLS)
			return "Only Missed Calls";
		else
			return "";
	}

	@Override
	public void onDestroy() {
		callLogObserver.unregisterObserver();
		super.onDestroy();
	}

	@Override
	public final void onItemClick(int position) {
		// Header rows are not entries, so a click on one neither opens anything nor changes the
		// checked item.
		if (!((RecentLogsAdapter) adapter).isHeaderPosition(position)) {
			final Cursor cursor = (Cursor) adapter.getItem(position);
			if (cursor != null) {
				CallUtils.openCallEntryFromCursor(getActivity(), cursor, callLogMapper);
			}
			controller.listView.setItemChecked(position, true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onMessage(ProviderHolder message) {
		final ProviderHolder holder = message;
		// Events carrying the filter already in use are ignored, so only a real change rebuilds
		// the list.
		if (filter != holder.provider) {
			filter = holder.provider;
			reload();
		}
	}



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press acts as a click on the row's profile picture; returning true consumes the
        // long press, so no normal item click follows it.
        if (view != null) {
            View ivProfileIcon = view.findViewById(R.id.profile_pic);
            if (ivProfileIcon != null) {
                itemHelper.onClick(ivProfileIcon);
            }
        }
        return true;
    }

    /**
     * Builds the list rows from the merged call and message data; mapper, filter and adapter are
     * plain fields that onCreateLoader fills in after construction and that must be set before
     * loading.
     */
    public final static class RecentLogsLoader extends ListCursorLoader {


		MessageMergeProvider mapper;
		ProviderBase.CallFilter filter;
		SectionCursorAdapter adapter;


		public RecentLogsLoader(Context context, String tag, String[] projection, ConcurrentSkipListSet<Integer> headerPositions, ConcurrentSkipListSet<Integer> adPositions) {
			super(context, tag, projection, null, headerPositions, adPositions);
		}

		@Override
		public final void populateMatrixCursor() {

			// Normalized numbers already given a row in this load.
			Set<String> space = new HashSet<>();
			final CallLogProvider callLogProvider = new CallLogProvider(filter);
			final ArrayList<String[]> callWithTopSpam = QueryHelper.queryMergedRows(true, mapper, MessageMergeProvider.byDate, callLogProvider, null);

			// Rows are added only when the adapter is a StickyHeaderAdapter, because its formatter
			// supplies each row's date label; otherwise the cursor gets no rows.
			if (null != adapter && adapter instanceof StickyHeaderAdapter) {
				final StickyHeaderAdapter stickyHeaderAdapter = (StickyHeaderAdapter) adapter;
				// The adapter outlives its loads: each load starts its date headers afresh.
				stickyHeaderAdapter.lastDateText = "";
				Timber.d("populateMatrixCursor loop start");
				for (String[] call : callWithTopSpam) {
					// Column 1 holds the row type; for rows whose type matches the call log
					// provider, column 2 is the number and column 3 the date.
					int type = Integer.parseInt(call[1]);
					String number = ContactCache.normalizeNumber(type == callLogProvider.getType() ? call[2] : null);
					// only the first entry per normalized number is added
					if (!space.contains(number)) {
						long date = Long.parseLong(type == callLogProvider.getType() ? call[3] : null);
						// The label comes from the row's own date; e.g. three rows that normalize
						// to the same number leave only the first one in the by-date merged order,
						// with that row's header label.
						String label = stickyHeaderAdapter.formatDateHeader(date);
						addRow(call, label);
						space.add(number);
					}
				}
				Timber.d("populateMatrixCursor loop end");
			}
		}
	}

	@Override
	public final void onContentChanged() {
		// Each call log change the observer reports rebuilds the list through reload().
		reload();
	}


	@Override
	public synchronized Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// The filter is copied into the loader when it is created, so a filter change only takes
		// effect through a new loader, and that is why filter changes call reload().
		RecentLogsLoader loader = new RecentLogsLoader(getActivity(), "RecentLogsListFragment", MessageMergeProvider.columns,
				headerPositions, getAdPositions());
		loader.adapter = adapter;
		loader.mapper = callLogMapper;
		loader.filter = filter;
		return loader;
	}


	@Override
	public final int getEmptyMessageId() {
		return R.string.no_entries_recent_calls;
	}

	@Override
	public final int getEmptyIconId() {
		return R.drawable.ks_empty_call_log;
	}

	@Override
	public final int getHeaderOffset() {
		return 5;
	}

	/**
	 * Inner class, so every row shares the fragment's itemHelper and callLogMapper.
	 */
	public final class RecentLogsAdapter extends HeaderCursorAdapter {

		public RecentLogsAdapter(Context context) {
			super(context);
		}

		@Override
		public final Object createViewTag(View view) {
			// Each row view gets one holder, and its profile picture is given the shared click
			// listener once, when the tag is created.
			CallEntryHolder holder = new CallEntryHolder(view, 1, itemHelper);
			itemHelper.attachClickListener(holder.profilePic);
			return holder;
		}

		@Override
		public final void bindCustomItem(View view, Cursor cursor) {
			// Views whose tag is not a CallEntryHolder are left alone; otherwise the current
			// cursor row is read through the mapper, passed to the holder with its position, and
			// the holder is tagged onto the picture for the click listener.
			Object tag = view.getTag();
			if (tag instanceof CallEntryHolder) {
				CallEntryHolder holder = (CallEntryHolder) tag;
				if (holder != null) {
					Object call = callLogMapper.readRow(cursor);
					holder.setHeaderData(call, cursor.getPosition());
					ContactTagClickListener.bindTag(holder.profilePic, holder);
				}
			}
		}

		@Override
		public final int getCustomLayoutId() {
			return R.layout.list_item_call_entry;
		}
	}

}
