/*
 * Stores a float from 0 to 1 chosen on a seek bar with 10000 steps inside a dialog. The summary
 * can come from an entries array indexed by the value. The value is loaded and saved through
 * setValue. onCreateDialogView starts the seek bar from the value, the listener records user
 * moves, and onDialogClosed converts the last position back and applies it when confirmed.
 */
package and.p2l.lib.ui.widget;

import and.p2l.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SliderPreference extends DialogPreference {
    /**
     * When non-null and non-empty, these replace the summary text, one entry per equal slice of
     * the 0 to 1 range.
     */
    protected CharSequence[] entries;

    protected float value;

    protected int progress;

    // The constructor preference XML inflation uses.
    public SliderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDialogLayoutResource(R.layout.slider_preference_dialog);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference);
        try {
            // A failed read leaves entries null, so the ordinary summary is used.
            entries = a.getTextArray(0);
        } catch (Exception e) {
        }

        a.recycle();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, 0.0F);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current field value, 0 before any load, is the fallback. Otherwise
        // defaultValue is unboxed, so a null default throws NullPointerException.
        this.setValue(restoreValue ? this.getPersistedFloat(value) : (Float) defaultValue);
    }

    @Override
    public CharSequence getSummary() {
        if (this.entries != null && this.entries.length > 0) {
            // With 3 entries, value 0.5 gives index 1. Value 1.0 gives 3, which is capped to the
            // last index, 2.
            int index = Math.min((int) (this.value * (float) this.entries.length), this.entries.length - 1);
            return this.entries[index];
        } else {
            return super.getSummary();
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // An explicit summary clears the entries so it is what getSummary returns.
        this.entries = null;
    }

    @Override
    public void setSummary(int summaryResId) {
        try {
            // The resource id is tried as a string array first. If that lookup throws, it is used
            // as a plain summary string.
            this.entries = this.getContext().getResources().getStringArray(summaryResId);
        } catch (Exception e) {
            super.setSummary(summaryResId);
        }

    }

    private void setValue(float value) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1.0. The value is persisted even when
        // unchanged, but listeners are notified only on a change.
        value = Math.max(0.0F, Math.min(value, 1.0F));
        if (this.shouldPersist()) {
            this.persistFloat(value);
        }

        if (value != this.value) {
            this.value = value;
            this.notifyChanged();
        }

    }

    @Override
    protected View onCreateDialogView() {
        // Truncates to a step, e.g. 0.25 gives 2500.
        this.progress = (int) (this.value * 10000.0F);
        View view = super.onCreateDialogView();
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.slider_preference_seekbar);
        seekBar.setMax(10000);
        seekBar.setProgress(this.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user moves are recorded, so the setProgress call that seeds the bar
                    // doesn't change the field.
                    SliderPreference.this.progress = progress;
                }

            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling discards the position, and a change listener returning false vetoes it. A
        // confirmed 2500 becomes 0.25.
        float newValue = (float) this.progress / 10000.0F;
        if (positiveResult && this.callChangeListener(newValue)) {
            this.setValue(newValue);
        }

        super.onDialogClosed(positiveResult);
    }
}
