/*
 * Shows a non-cancelable rating prompt as its own activity, started only when Flags reports that a
 * dialog prompt is due. Each button saves a status string under "RATINGS_DIALOG_STATUS" in
 * AppSettings and then finishes the activity. The "Ok" button also opens the store through
 * StoreLauncher. Once the dialog is shown, onCreate stores the current time under "RATE_US_LS" and
 * copies the current "USAGE_POINTS" value into "RATINGS_DIALOG_LAST_PROMPT".
 */
package com.albevex.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.albevex.core.R;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.Flags;
import com.albevex.core.util.StoreLauncher;

public class RatingDialogActivity extends AppCompatActivity {

    /**
     * Shows the rating dialog if a dialog prompt is due.
     */
    public static boolean launchIfDue(Context context) {
        // Returns true only when the activity was actually started; otherwise nothing is shown and
        // the caller gets false.
        if (Flags.shouldPrompt(context, Flags.PromptType.DIALOG)) {
            // Show the dialog
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setClass makes the intent explicit, so the ACTION_VIEW action cannot send it to
            // another app.
            intent.setClass(context, RatingDialogActivity.class);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(this.getString(R.string.rateus_utils_message));
        // Back presses and outside taps do not dismiss the dialog, so the activity finishes only
        // through one of the buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The status is saved before the store is opened, so the choice is recorded even
                // if leaving for the store interrupts this activity.
                AppSettings.getInstance().save("RATINGS_DIALOG_STATUS", "already_rated", 4);

                StoreLauncher.openStore(RatingDialogActivity.this, null);
                dialog.dismiss();

                RatingDialogActivity.this.finish();
            }
        }).setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSettings.getInstance().save("RATINGS_DIALOG_STATUS", "remind_later", 4);
                dialog.dismiss();

                RatingDialogActivity.this.finish();
            }
        });

        // The "No, Thanks" button is added only when AppInfo enables the never option; otherwise
        // the dialog offers just two choices.
        if (AppInfo.isNeverOptionEnabled(this)) {
            builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AppSettings.getInstance().save("RATINGS_DIALOG_STATUS", "never", 4);
                    dialog.cancel();

                    RatingDialogActivity.this.finish();
                }
            });
        }

        // Create dialog box
        builder.create().show();

        // Remember when and at which usage points the prompt was shown
        long ts = System.currentTimeMillis();
        AppSettings.getInstance().putLong("RATE_US_LS", ts);

        // The usage points are read at the moment the prompt is shown, so this records a snapshot
        // of that count rather than a live value.
        int points = AppSettings.getInstance().getInt("USAGE_POINTS");
        AppSettings.getInstance().putInt("RATINGS_DIALOG_LAST_PROMPT", points);
    }
}
