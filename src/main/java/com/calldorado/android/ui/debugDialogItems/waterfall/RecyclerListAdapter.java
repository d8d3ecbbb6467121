/*
 * Binds an AdProfileList to RecyclerView rows, each with a display name, a drag handle, a delete
 * button and three checkboxes that write noFill, testAd and networkEnabled back into the profile
 * at the row's current adapter position. The mode fixed at construction picks one layout for every
 * row, and mode 1 also shows each profile's status with a colour chosen from its text. Pressing
 * the handle asks the DragStartListener to start a drag, after which WaterfallItemTouchCallback
 * reorders rows through moveItem and removeItem. The list is edited in place, so the caller's
 * AdProfileList object sees every removal, swap and checkbox change.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;

import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private final static String TAG = RecyclerListAdapter.class.getSimpleName();

    Context context;
    AdProfileList profiles;
    final DragStartListener dragStartListener;

    /**
     * 0 gives view type 0 (cdo_item_waterfall, vertical drag), and any other value gives view type
     * 1 (cdo_item_waterfall2, sideways drag); only the exact value 1 also fills in the status
     * text.
     */
    private int mode;

    public RecyclerListAdapter(Context context, AdProfileList profiles, DragStartListener dragStartListener, int mode) {
        this.context = context;
        this.profiles = profiles;
        this.dragStartListener = dragStartListener;
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // Both layouts are wrapped in the same ItemViewHolder, which looks up the same view ids in
        // each of them.
        ItemViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_item_waterfall, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_item_waterfall2, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ItemViewHolder instances.
        final ItemViewHolder holder = (ItemViewHolder) _holder;

        AdProfileModel prof = profiles.get(position);

        holder.title.setText(prof.displayName);

        // Only ACTION_DOWN starts the drag. Returning false leaves the event unconsumed, so the
        // handle's normal touch handling still runs.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        holder.deleteButton.setOnClickListener((View view) -> onDeleteClicked(holder, view));

        // The checkbox listeners read getAdapterPosition at the moment of the change rather than
        // the position passed in here. This way they keep writing to the right profile after rows
        // are moved or removed.
        holder.nfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (profiles != null) {
                    profiles.get(holder.getAdapterPosition()).noFill = b;
                }
            }
        });

        holder.nfCheckBox.setChecked(prof.noFill);
        holder.testAdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (profiles != null) {
                    profiles.get(holder.getAdapterPosition()).testAd = b;
                }
            }
        });
        holder.testAdCheckBox.setChecked(prof.testAd);
        holder.nfCheckBox.setChecked(prof.noFill);
        // The colour is chosen by substring, in order: "SUCCESS" gives green, then "NOT" or
        // "nofill" gives the progress_bar_interstitial colour, and anything else becomes a red tap
        // prompt. A status containing both "SUCCESS" and "NOT" is therefore green.
        if (mode == 1) {
            String errorStatus = profiles.get(holder.getAdapterPosition()).getStatus();

            holder.statusText.setText(errorStatus);
            // The click listener is cleared first because a recycled holder may still carry the
            // details listener from an error row bound earlier.
            holder.statusText.setOnClickListener(null);
            if (errorStatus.contains("SUCCESS")) {
                holder.statusText.setTextColor(Color.GREEN);
            } else if (errorStatus.contains("NOT") || errorStatus.contains("nofill")) {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.progress_bar_interstitial));
            } else {
                // The full status is replaced by a short prompt; the real text is read again when
                // the row is tapped.
                holder.statusText.setText("ERROR\nTap for details");
                holder.statusText.setTextColor(Color.RED);

                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog showing the full status message
                        final AlertDialog inforDialog = new AlertDialog.
                                Builder(context).create();
                        inforDialog.setTitle("Error");
                        // The status is looked up by the current adapter position at tap time, so
                        // the dialog matches whichever profile now occupies this row.
                        inforDialog.setMessage(profiles.get(holder.getAdapterPosition()).getStatus());
                        // The handler is empty; pressing the button just closes the dialog.
                        inforDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        inforDialog.show();
                    }
                });
            }

        }


        holder.testAdCheckBox.setChecked(prof.testAd);

        holder.networkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (profiles != null) {
                    profiles.get(holder.getAdapterPosition()).networkEnabled = b;
                }
            }
        });

        holder.networkCheckBox.setChecked(prof.networkEnabled);

    }

    /**
     * While a row is being removed or is no longer tied to the data, its position is NO_POSITION.
     * Returning early keeps a tap on such a row from calling remove(-1).
     */
    private void onDeleteClicked(ItemViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Removes from the shared list before notifying, so the item count the RecyclerView asks
        // for already reflects the removal.
        profiles.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * This does the same update as onDeleteClicked, but uses the caller's position as given, with
     * no NO_POSITION check.
     */
    @Override
    public final void removeItem(int position) {
        profiles.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * ItemTouchHelper calls onMove as the dragged row passes each neighbour, so dragging from 0 to
     * 2 arrives as swap(0,1) then swap(1,2). That sequence leaves the same order as a single move
     * would.
     */
    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        Collections.swap(profiles, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so the RecyclerView shows no rows instead of failing.
        return (profiles == null ? 0 : profiles.size());
    }

    /**
     * Replaces the whole list and refreshes every row, since positions in the old and new lists
     * are unrelated.
     */
    public final void setProfiles(AdProfileList profiles) {
        this.profiles = profiles;
        notifyDataSetChanged();
    }

    /**
     * The count is read once before the loop, because size shrinks with each remove(0). With 3
     * profiles this makes three remove(0) calls, then one notifyItemRangeRemoved(0, 3) covers them
     * all.
     */
    public final void clearAll() {
        int count = profiles.size();
        if (count > 0) {
            Logger.info(TAG, "Clearing size is " + count);
            for (int p = 0; p < count; p++) {
                profiles.remove(0);
            }

            notifyItemRangeRemoved(0, count);
        }

    }

    /**
     * Looks up each child view once per inflated row, so binding reuses the references instead of
     * searching the view tree.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public TextView deleteButton;

        public TextView statusText;
        public final ImageView handle;

        CheckBox nfCheckBox;
        CheckBox testAdCheckBox;
        CheckBox networkCheckBox;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text);
            deleteButton = (TextView) view.findViewById(R.id.delete);
            handle = (ImageView) view.findViewById(R.id.handle);
            nfCheckBox = (CheckBox) view.findViewById(R.id.item_waterfall_nf_cb);
            testAdCheckBox = (CheckBox) view.findViewById(R.id.item_waterfall_test_ad_cb);
            statusText = (TextView) view.findViewById(R.id.item_waterfall_status);
            networkCheckBox = view.findViewById(R.id.item_waterfall_network_cb);
        }
    }
}
