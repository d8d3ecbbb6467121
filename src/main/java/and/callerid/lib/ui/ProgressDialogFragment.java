/*
 * Shows a dialog with a primary and a secondary progress bar, each with a count and a percentage,
 * plus a title and two header lines. Setters called before the view exists keep their value in a
 * field; onCreateView inflates the layout, binds the views and replays the stored values onto
 * them. Each change to a bound view calls refresh, which posts a message to a handler created in
 * onCreateView. The handler then rewrites the number texts and bold percentage texts from the
 * bars' current values. onStart and onStop keep isStarted in step with the fragment's started
 * state.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.NumberFormat;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Created in onCreateView on the thread that inflates the view, so text updates run on that
     * thread's looper; null before then.
     */
    private Handler handler;

    private CharSequence primaryHeaderMessage;
    private CharSequence secondaryHeaderMessage;

    private boolean isStarted;
    private View rootView;
    private ProgressBar primaryProgressBar;
    private ProgressBar secondaryProgressBar;
    private TextView progressNumberView;
    private String progressFormat;
    private TextView progressPercentView;
    private NumberFormat percentFormat;

    private TextView primaryHeaderText;
    private TextView secondaryHeaderText;
    private TextView secondaryNumberView;
    private TextView secondaryPercentView;
    private TextView headerView;

    /**
     * These values are kept while no view exists and applied by onCreateView; for the counts, only
     * values above 0 are replayed.
     */
    private int maxProgress;
    private int progress;
    private int secondaryProgress;

    private int progressIncrement;
    private int secondaryIncrement;

    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private CharSequence title;
    private boolean indeterminate;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        this.rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_progress, null);

        // The handler is built before any replay below, because the setters and replay paths call
        // refresh, which sends to it.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {

                super.handleMessage(msg);

                // Example: progress 30 of max 120 shows "30/120" and, with no fraction digits,
                // "25%" in bold.
                final int progress = primaryProgressBar.getProgress();
                final int max = primaryProgressBar.getMax();
                final String format = progressFormat;
                progressNumberView.setText(String.format(format, progress, max));
                final double percent = (double) progress / (double) max;
                final String percentText = percentFormat.format(percent);
                SpannableString tmp = new SpannableString(percentText);

                tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                progressPercentView.setText(tmp);

                // Secondary progress, measured against the primary maximum.
                final int progress1 = secondaryProgressBar.getSecondaryProgress();
                final int max1 = primaryProgressBar.getMax();
                secondaryNumberView.setText(String.format(format,
                        progress1, max1));
                final double percent1 = (double) progress1 / (double) max1;
                final String percentText1 = percentFormat.format(percent1);
                tmp = new SpannableString(percentText1);

                tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondaryPercentView.setText(tmp);
            }

        };


        this.primaryProgressBar =
                (ProgressBar) rootView.findViewById(R.id.primaryProgressBar);
        this.secondaryProgressBar =
                (ProgressBar) rootView.findViewById(R.id.secondaryProgressBar);
        this.progressNumberView =
                (TextView) rootView.findViewById(R.id.progress_number);
        // Both number texts use this format, with current progress first and then the maximum.
        this.progressFormat = "%d/%d";
        this.progressPercentView =
                (TextView) rootView.findViewById(R.id.progress_percent);

        // Default-locale percent format, rounded to whole percent.
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMaximumFractionDigits(0);

        this.primaryHeaderText =
                (TextView) rootView.findViewById(R.id.primaryProgressHeader);
        this.secondaryHeaderText =
                (TextView) rootView.findViewById(R.id.secondaryProgressHeader);

        this.secondaryNumberView =
                (TextView) rootView.findViewById(R.id.secondary_progress_number);
        this.secondaryPercentView =
                (TextView) rootView.findViewById(R.id.secondary_progress_percent);
        this.headerView =
                (TextView) rootView.findViewById(R.id.header);


        // The maximum is applied before progress is replayed, because a ProgressBar clamps
        // progress to its current maximum; reversing the order could cut a stored value down to
        // the default maximum.
        if (this.maxProgress > 0) {
            if (this.primaryProgressBar != null) {
                this.primaryProgressBar.setMax(this.maxProgress);
                refresh();
            }
            else {
                this.maxProgress = this.maxProgress;
            }
        }

        // Only positive stored values are replayed, so a stored 0 leaves the bar at its layout
        // value.
        if (this.progress > 0) {
            setProgress(this.progress);
        }
        if (this.secondaryProgress > 0) {
            setSecondaryProgress(this.secondaryProgress);
        }
        // A stored increment is added to whatever the bar holds after the progress replay above.
        if (this.progressIncrement > 0) {
            if (this.primaryProgressBar != null) {
                this.primaryProgressBar.incrementProgressBy(
                        this.progressIncrement);
                refresh();
            }
            else {
                this.progressIncrement =
                        this.progressIncrement + this.progressIncrement;
            }
        }
        if (this.secondaryIncrement > 0) {
            if (this.secondaryProgressBar != null) {
                this.secondaryProgressBar.incrementSecondaryProgressBy(
                        this.secondaryIncrement);
                refresh();
            }
            else {
                this.secondaryIncrement =
                        this.secondaryIncrement + this.secondaryIncrement;
            }
        }
        if (this.progressDrawable != null) {
            if (this.primaryProgressBar != null) {
                this.primaryProgressBar.setProgressDrawable(
                        this.progressDrawable);
            }
            else {
                this.progressDrawable =
                        this.progressDrawable;
            }
        }

        if (this.indeterminateDrawable != null) {
            if (this.primaryProgressBar != null) {
                this.primaryProgressBar.setIndeterminateDrawable(
                        this.indeterminateDrawable);
            }
            else {
                this.indeterminateDrawable =
                        this.indeterminateDrawable;
            }
        }

        if (this.title != null) {
            setTitle(title);
        }

        if (this.primaryHeaderMessage != null) {
            this.setPrimaryHeader(this.primaryHeaderMessage);
        }

        if (this.secondaryHeaderMessage != null) {
            this.setSecondaryHeader(this.secondaryHeaderMessage);
        }

        // Indeterminate mode is applied on every creation and is false unless it was set earlier.
        final boolean indeterminate = this.indeterminate;
        if (this.primaryProgressBar != null) {
            this.primaryProgressBar.setIndeterminate(indeterminate);
        }
        else {
            this.indeterminate = indeterminate;
        }

        // A final refresh fills the texts even when nothing was replayed.
        refresh();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStarted = false;
    }

    /**
     * Sets the primary progress, or keeps it while the view does not exist.
     * @param value the new progress.
     */
    public final void setProgress(final int value) {
        // Primary progress reaches the bar once the view exists. Otherwise it is stored
        // and replayed by the next onCreateView.
        if (primaryProgressBar != null) {
            primaryProgressBar.setProgress(value);
            refresh();
        }
        else {
            progress = value;
        }
    }

    /**
     * Sets the secondary progress, or keeps it while the view does not exist.
     * @param value the new secondary progress.
     *
     * @see #setProgress(int)
     */
    public final void setSecondaryProgress(final int value) {
        // Like setProgress, this checks that the bar exists.
        if (secondaryProgressBar != null) {
            secondaryProgressBar.setSecondaryProgress(value);
            refresh();
        }
        else {
            secondaryProgress = value;
        }
    }

    /**
     * The title goes to the header view once it is bound; otherwise it waits in title for the next
     * onCreateView.
     */
    public final void setTitle(final CharSequence title) {
        if(headerView != null ) {
            headerView.setText(title);
        } else {
            this.title = title;
        }
    }

    /**
     * Applied to primaryHeaderText once the primary bar is bound; otherwise kept in
     * primaryHeaderMessage for the next onCreateView.
     */
    public final void setPrimaryHeader(final CharSequence title) {
        if (primaryProgressBar != null) {
            primaryHeaderText.setText(title);
        }
        else {
            primaryHeaderMessage = title;
        }
    }

    /**
     * Applied once the secondary header view is bound; otherwise kept in secondaryHeaderMessage
     * for the next onCreateView.
     */
    public final void setSecondaryHeader(final CharSequence title) {
        if (this.secondaryHeaderText != null) {
            this.secondaryHeaderText.setText(title);
        }
        else {
            this.secondaryHeaderMessage = title;
        }
    }

    /**
     * Each call posts one empty message; the texts change later, when the handler runs, and not
     * during this call.
     */
    private void refresh() {
        handler.sendEmptyMessage(0);
    }

}
