package com.albevex.base.ui.toggle;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.albevex.base.R;
import com.albevex.core.util.AppSettings;

import java.lang.ref.WeakReference;

/**
 * Controls a row with a switch in it (row = switch + text).
 *
 * If requested an event is triggered post a change in state so outside agents can
 * decide if the change is acceptable or not. If the change is accepted then the
 * settings state is updated.
 * If the change isn't acceptable then the listener has to roll back the switch itself.
 */
public final class SwitchRow {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    /**
     * Underlying switch control.
     */
    public Switch switchView;

    /**
     * Control reference
     */
    private WeakReference<View> rowRef;

    /**
     * Listener.
     */
    Listener listener;

    /**
     * Assigned preference key.
     */
    String prefKey;

    // ------------------------------------------------------------------------
    // I N T E R F A C E S
    // ------------------------------------------------------------------------

    /**
     * Listener for toggle events.
     */
    public interface Listener {
        /**
         * Called before the change in state is saved.
         * The listener can deny this switch change by returning false.
         * In such a case rollback is EXPECTED!!!
         *
         * @param source The row that changed.
         * @param newState The new requested state.
         * @return If true, the change is acceptable.
         */
        boolean onToggleRequested(SwitchRow source, boolean newState);

        /**
         * Called after the change is saved.
         *
         * @param source The row that changed.
         * @param newState The new state.
         */
        void onToggled(SwitchRow source, boolean newState);
    }

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public SwitchRow(View owner, Listener eventListener, int rowId, int headingId, String prefKey) {
        // save for event handling
        this.listener = eventListener;

        // The key is read once here and written again on every accepted click.
        this.prefKey = prefKey;

        // find our row
        View btn = owner.findViewById(rowId);
        // If rowId is not found in owner, nothing is wired up: rowRef and switchView stay null, so
        // callers must check switchView before using it.
        if (btn != null) {
            // save the control reference
            this.rowRef = new WeakReference<View>(btn);

            // labels
            TextView tv = (TextView) btn.findViewById(R.id.headingId);
            // headingId is a string resource id. The heading view itself is always looked up by
            // the fixed id R.id.headingId inside the row.
            tv.setText(headingId);
            tv.setTypeface(null, Typeface.NORMAL);

            // switch
            switchView = (Switch) btn.findViewById(R.id.switchId);
            // A row without a switch child still gets its heading, but it has no settings sync and
            // no click handling.
            if (switchView != null) {

                // sync'up state
                boolean enabled = AppSettings.getInstance().getBoolean(prefKey);
                // This happens before the click listener is attached, and setChecked never fires
                // an OnClickListener, so the initial sync neither saves nor notifies.
                switchView.setChecked(enabled);

                // catch user action, pass it to the listener
                switchView.setOnClickListener(new View.OnClickListener() {

                    // The click arrives after the Switch has flipped itself, so isChecked()
                    // already holds the requested state. On rejection nothing is saved, and the
                    // switch keeps the new state unless the listener reverts it. With no listener,
                    // every click is saved.
                    @Override
                    public void onClick(View v) {
                        // check owner
                        if (v.getId() != switchView.getId()) {
                            // not our switch
                            return;
                        }

                        // get new state
                        boolean newState = switchView.isChecked();

                        // see if change is recognised
                        boolean accepted = true;

                        // if have listener perform check
                        if (SwitchRow.this.listener != null) {
                            // must do this before state changes
                            accepted = SwitchRow.this.listener.onToggleRequested(SwitchRow.this, newState);
                        }

                        // are we done yet?
                        if (accepted) {
                            // read again, the listener may have changed the switch
                            boolean savedState = switchView.isChecked();

                            // save it
                            AppSettings.getInstance().putBoolean(SwitchRow.this.prefKey, savedState);

                            // notify listener
                            if (SwitchRow.this.listener != null) {
                                SwitchRow.this.listener.onToggled(SwitchRow.this, savedState);
                            }
                        }
                    }
                });
            }
        }

    }
}
