/*
 * Shows the privacy policy as HTML-formatted text from a string resource, with working links.
 * BaseTemplateActivity drives loading: createResult makes the holder, loadInBackground parses the
 * HTML into it, and showResult puts the text in the view. No list controller is used. The checkbox
 * is hidden, and the button, labelled close, finishes the activity.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import and.callerid.lib.ui.BaseTemplateActivity;

import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask;

/*
* Activity shows the Privacy Policy
* */
public class PrivacyPolicyActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Set in onCreate; showResult relies on these views existing when the result arrives.
     */
    public TextView policyView;
    public CheckBox closeCheckBox;
    public Button continueButton;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public final UiLoadTask.UiResult createResult() {
        // The holder wraps hostData so the parsed text travels with the host's load state.
        return new PolicyData(hostData);
    }

    @Override
    public final void showResult(UiLoadTask.UiResult data) {
            synchronized (this) {}

            Spanned policy = ((PolicyData) data).policyText;
            // Text stays unchanged if parsing produced nothing.
            if (policy != null) {
                policyView.setText(policy);
            }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        policyView = (TextView) findViewById(R.id.textViewPolicy);
        // LinkMovementMethod lets taps on links in the parsed HTML open them.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        closeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        closeCheckBox.setOnClickListener(this);
        continueButton = (Button) findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        continueButton.setText(R.string.button_close);
        closeCheckBox.setVisibility(View.GONE);
    }

    @Override
    public final void loadInBackground(UiLoadTask.UiData event, UiLoadTask.UiResult state) {
        super.loadInBackground(event, state);

        PolicyData policyViewData = (PolicyData)state;

        // The flag-taking form of Html.fromHtml needs Android N (API 24) or later; older versions
        // use the single-argument form.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            policyViewData.policyText = Html.fromHtml(getString(R.string.policy),Html.FROM_HTML_MODE_LEGACY);
        } else {
            policyViewData.policyText = Html.fromHtml(getString(R.string.policy));
        }
    }



    @Override
    public void onClick(View view) {
        // The checkbox click restores the close label and hides the box again; only the continue
        // button ends the activity.
        if(view.getId() == R.id.checkBox) {
            continueButton.setText(R.string.button_close);
            closeCheckBox.setVisibility(View.GONE);
        } else if(view.getId() == R.id.button_continue) {
            finish();
        }
    }

    @Override
    public final ListController createListController() {
        // Returning null means this screen has no list for BaseTemplateActivity to manage.
        return null;
    }

    public static final class PolicyData extends UiLoadTask.UiResult {
        /**
         * Written by loadInBackground and read by showResult; null until parsing has run.
         */
        public Spanned policyText;

        public PolicyData(UiLoadTask.UiData state) {
            super(state);
        }
    }
}
