/*
 * Lists phone contacts as rows with a name, a number and a checkbox, and saves or removes each
 * contact as a blocked number through BlockDbHandler when its box is clicked. Rows are built in
 * code on first use and reused through a ViewHolder kept in the row tag. Every bind resets the
 * checkbox from the contact's blocked flag and replaces the click listener with one for that
 * contact. The full list in contacts is the filter's source, while displayedContacts is what
 * getCount, getItem and getView read. A filter run replaces displayedContacts and redraws the
 * list.
 */
package com.calldorado.android.blocking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockFromContactsAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Rows shown now. It starts as the same list as contacts and is replaced by each filter
     * result. It becomes null when a filter publishes a null value, and getCount then reports 0.
     */
    private List<BlockContactObject> displayedContacts = null;
    /**
     * Unfiltered source list. The filter always scans this and never displayedContacts, so
     * widening a query brings hidden rows back.
     */
    private List<BlockContactObject> contacts = null;
    private BlockDbHandler dbHandler = null;

    @Override
    public Object getItem(int i) {
        return getContact(i);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id points at a different contact once the
        // filter changes the list.
        return position;
    }

    public BlockFromContactsAdapter(Context context, List<BlockContactObject> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.displayedContacts = contacts;
        // One database handler per adapter, shared by every row's click listener.
        dbHandler = new BlockDbHandler(context);
    }

    @Override
    public int getCount() {
        if (displayedContacts != null) {
            return displayedContacts.size();
        }
        return 0;
    }

    private BlockContactObject getContact(int position) {
        // Reads the filtered list, so position indexes the current filter result, not contacts.
        return displayedContacts.get(position);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final BlockContactObject contact = (BlockContactObject) getContact(position);
        // First use of this row: the whole row is built in code and its views are stored in a
        // ViewHolder in the tag. Recycled rows skip straight to the bind steps below.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            LinearLayout totalLayout = new LinearLayout(context);
            rowView = totalLayout;
            totalLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getListBackgroundColor());
            totalLayout.setOrientation(LinearLayout.HORIZONTAL);
            totalLayout.setPadding(AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context), 0,
                    AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context), 0);

            // Width 0 with weight 1 makes the text column take all the width the checkbox leaves.
            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            weightParams.weight = 1;

            LinearLayout leftLayout = new LinearLayout(context);
            leftLayout.setOrientation(LinearLayout.VERTICAL);
            // The same params object gets 10dp top and bottom margins before it is attached to the
            // text column.
            weightParams.setMargins(0 , AnalyticsTracker.dpToPx(10, context), 0, AnalyticsTracker.dpToPx(10, context));
            leftLayout.setLayoutParams(weightParams);


            // SIMPLE NAME AND NUMBER TEXTVIEWS
            TextView nameTextView = new TextView(context);
            if (contact != null && contact.name != null && !contact.name.isEmpty()) {
                Logger.debug("BlockFromContactsAdapt","tt  blockContactObject.getName() = " + contact.name);
                nameTextView.setText(contact.name);

                nameTextView.setTextSize(18);
                nameTextView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
                nameTextView.setTypeface(nameTextView.getTypeface(), Typeface.BOLD);
            } else {
                nameTextView.setVisibility(View.GONE);
            }
            TextView phoneTextView = new TextView(context);
            // The number is set even when the name view is hidden.
            if (contact != null) {
                phoneTextView.setText(contact.number);
            }
            phoneTextView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
            leftLayout.addView(nameTextView);
            leftLayout.addView(phoneTextView);

            viewHolder.nameView = nameTextView;
            viewHolder.phoneView = phoneTextView;

            //END TXT

            totalLayout.addView(leftLayout);

            AppCompatCheckBox cb = new AppCompatCheckBox(context);

            ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                     new int[]{ -android.R.attr.state_checked },
                     new int[]{ android.R.attr.state_checked }
                },
                new int[] { CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(),
                        CalldoradoApplication.getInstance(context).getColorScheme().getTextColor()
                }
            );
            CompoundButtonCompat.setButtonTintList(cb, colorStateList);
            viewHolder.checkBox = cb;

            // Weight 0 keeps the checkbox at its own size at the right end of the row.
            LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            int leftMarginDp = XMLAttributes.fromContext(context).horizontalMargin;
            // dp to px, rounded up; 0 without a context
            cbParams.leftMargin = context != null
                    ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginDp,
                    context.getResources().getDisplayMetrics()))
                    : 0;
            cbParams.gravity = Gravity.CENTER_VERTICAL;
            cb.setLayoutParams(cbParams);
            viewHolder.checkBox = cb;
            totalLayout.addView(cb);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // A checked box means the contact is already saved as blocked

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The box has already toggled when onClick runs, so isChecked is the state the
                // user asked for.
                boolean isChecked = viewHolder.checkBox.isChecked();

                // Slot 0 holds the number and slot 1 the dialing prefix, matching the order used
                // to build the BlockObject below.
                String[] prefixandPhone = new String[2];

                // With an empty prefix, the number is split into number and prefix, and an empty
                // prefix part falls back to the default. If the split yields no number part, the
                // array becomes null. A null or non-empty prefix is used as stored, so a null
                // prefix leaves slot 1 null and no BlockObject is made.
                if (contact.prefix != null && contact.prefix.isEmpty()) {
                    prefixandPhone = AnalyticsTracker.splitPhoneNumber(context, contact.number);
                    if (prefixandPhone != null && prefixandPhone[0] != null && !prefixandPhone[0].isEmpty()) {
                        if (prefixandPhone[1] == null || prefixandPhone[1].isEmpty()) {
                            prefixandPhone[1] = BlockFromContactsActivity.getDefaultPrefix(context);
                        }
                    } else {
                        prefixandPhone = null;
                    }
                } else {
                    prefixandPhone[0] = contact.number;
                    prefixandPhone[1] = contact.prefix;
                }

                BlockObject blockObject = null;

                if (prefixandPhone != null && prefixandPhone[0] != null && prefixandPhone[1] != null) {
                    blockObject = new BlockObject(prefixandPhone[1], prefixandPhone[0], 1, contact.name);

                } else {
                    Logger.error("BlockFromContactsAdapt", "Blockobject is null");
                }


                if (blockObject != null) {
                    // Only a change of state touches the database: checked and not yet blocked
                    // adds, and unchecked and blocked removes. Any other mix is already in sync
                    // and does nothing.
                    if (isChecked && !contact.blocked) {
                        StatsReceiver.logEventIfEnabled(context, "call_blocking_contacts_save", null);
                        Logger.debug("BlockFromContactsAdapt", "Saving   fullNumber = " + prefixandPhone[1] + prefixandPhone[0]);
                        dbHandler.addBlockObject(blockObject);
                        contact.blocked = true;
                    } else if (!isChecked && contact.blocked) {
                        StatsReceiver.logEventIfEnabled(context, "call_blocking_contacts_delete", null);
                        Logger.debug("BlockFromContactsAdapt", "Deleting   fullNumber = " + prefixandPhone[1] + prefixandPhone[0]);
                        dbHandler.removeBlockObject(blockObject);
                        contact.blocked = false;
                    }
                } else {
                    Logger.error("BlockFromContactsAdapt", "No prefix or phone number  -Did not update DB");
                    // Nothing was written, so the box is put back to the stored state.
                    viewHolder.checkBox.setChecked(contact.blocked);
                }
            }
        });

        // This binding runs on every call, new or recycled. setChecked does not fire the
        // OnClickListener, so restoring the state here never writes to the database.
        if (contact.blocked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // A recycled row may have hidden its name view for an earlier contact, so visibility is
        // set both ways.
        if (viewHolder.nameView != null && contact.name != null && !contact.name.isEmpty()) {
            viewHolder.nameView.setText(contact.name);
            viewHolder.nameView.setVisibility(View.VISIBLE);

            viewHolder.nameView.setTextSize(18);
            viewHolder.nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
            viewHolder.nameView.setTypeface(viewHolder.nameView.getTypeface(), Typeface.BOLD);
        } else if (viewHolder.nameView != null) {
            viewHolder.nameView.setVisibility(View.GONE);
        }
        if (viewHolder.phoneView != null) {
            viewHolder.phoneView.setText(contact.number);
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is made on each call. Both of its callbacks write back into this adapter's
        // displayedContacts.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // A null constraint leaves results.values null, which makes getCount report 0.
                displayedContacts = (ArrayList<BlockContactObject>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                Logger.debug("BlockFromContactsAdapt","performFiltering()    constraint = " + constraint);

                // Every leading '+' and '0' is stripped from the query, one character per pass.
                // For example, "+0045" becomes "45". A query made only of those characters, such
                // as "00", ends as "" and matches every contact. The stripped query is also what
                // names are compared against.
                boolean allMatchingWasStripped = true;
                if (constraint != null && constraint.length() != 0) {
                    do {

                        if (constraint.charAt(0) == '+' || constraint.charAt(0) == '0') {
                            if (constraint.length() > 1) {
                                constraint = constraint.subSequence(1, constraint.length());
                            } else {
                                constraint = "";
                                allMatchingWasStripped = false;
                            }
                        } else {
                            allMatchingWasStripped = false;
                        }
                    } while (allMatchingWasStripped == true);

                }


                FilterResults results = new FilterResults();

                int count = contacts.size();
                ArrayList<BlockContactObject> filtersArrayList = new ArrayList<BlockContactObject>(count);
                if (constraint != null) {
                    for (BlockContactObject blockContactObject : contacts) {
                        // Contacts without a name are matched by number only.
                        if (blockContactObject.name != null) {
                            // Names match case-insensitively as a prefix. Numbers are stripped the
                            // same way and match as a prefix against the stripped constraint, and
                            // lowercasing has no effect on digits. number must be non-null.
                            if (blockContactObject.name.toLowerCase(Locale.ENGLISH).startsWith(constraint.toString().toLowerCase(Locale.ENGLISH)) || stripLeadingPlusAndZeros(blockContactObject.number).startsWith(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                                filtersArrayList.add(blockContactObject);
                            }
                        } else if (stripLeadingPlusAndZeros(blockContactObject.number).startsWith(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                            filtersArrayList.add(blockContactObject);
                        }

                    }
                    results.values = filtersArrayList;
                    results.count = filtersArrayList.size();
                }
                return results;
            }
        };
        return (filter);
    }

    /**
     * Skips leading '+' and '0' characters, so "+0045 1234" gives "45 1234" and "000" gives "".
     * This lets stored numbers compare with a query stripped the same way.
     */
    private static String stripLeadingPlusAndZeros(String number) {
        int i = 0;
        while (i < number.length() && (number.charAt(i) == '+' || number.charAt(i) == '0')) {
            i++;
        }
        return number.substring(i);
    }

    /**
     * Caches a row's views in its tag, so recycled rows are rebound without being rebuilt.
     */
    public static class ViewHolder {
        private AppCompatCheckBox checkBox;
        public TextView nameView;
        public TextView phoneView;
    }
}
