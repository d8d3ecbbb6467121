/*
 * Shows a prompt asking the user to make this app the default SMS app. The set-as-default button
 * asks DefaultSmsApp for the role through the fragment's activity, and the close button hides the
 * prompt.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albevex.base.ui.ViewDataHolder;
import com.albevex.core.libs.sms.DefaultSmsApp;

public final class DefaultSmsPromptHolder
        extends ViewDataHolder
        implements View.OnClickListener {
    //DEPS
    Fragment fragmentManager;

    //STATE
    TextView infoView;
    public Button setDefaultButton;
    Button closeButton;

    public DefaultSmsPromptHolder(View view, Fragment fragmentManager) {
        super(0);
        this.setView(view);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // The layout must contain both button ids, because listeners are attached to them without
        // a null check.
        infoView = (TextView) view.findViewById(R.id.info);
        setDefaultButton = (Button) view.findViewById(R.id.set_as_default);
        closeButton = (Button) view.findViewById(R.id.close);

        setDefaultButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedView) {
        int clickedViewId = clickedView.getId();
        if (clickedViewId == R.id.close) {
            view.setVisibility(View.GONE);
        } else if (clickedViewId == R.id.set_as_default) {
            DefaultSmsApp.getInstance().requestDefault(fragmentManager.getActivity());
        }
    }

}
