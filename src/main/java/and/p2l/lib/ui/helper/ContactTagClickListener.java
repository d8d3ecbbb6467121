/*
 * Opens and closes an entry's contact toolbar when its profile picture is tapped. bindTag stores
 * the entry's CallEntryHolder as the view's tag, and attachClickListener routes the view's clicks
 * to this object. Both must run on a view before a tap does anything. onClick reads the holder
 * back from the tag, flips its toolbar and records the open position in selectedPosition.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import and.carrier.lib.lookup.CallUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albevex.base.ui.widget.CustomButton;
import com.albevex.base.ui.widget.IntOption;

/**
 * Toggles the contact toolbar of an entry when its profile picture is clicked.
 */
public final class ContactTagClickListener implements View.OnClickListener {

    ViewGroup container;

    /**
     * Position of the entry whose toolbar is open, or -1.
     */
    public int selectedPosition = -1;

    public static void bindTag(ImageView profilePicView, CallEntryHolder callEntryHolder) {

        if (profilePicView != null) {
            profilePicView.setTag(callEntryHolder);
        }
    }

    public final void inflateToolbar(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the container is not attached to any view here; it is handed
        // to the actions holder built below.
        container = (ViewGroup)inflater.inflate(R.layout.toolbar_contact, null);

        int mColorPrimary = CallUtils.getThemeColor(context, R.attr.colorPrimary);

        toolbar = new ContactActionsHolder(container, 3, inflater.getContext(), null,
                CustomButton.ButtonType.Both, new IntOption(mColorPrimary), true);
    }

    ContactActionsHolder toolbar;

    public final void attachClickListener(ImageView profilePicView) {

        if (profilePicView != null) {

            profilePicView.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {

        // Only the view with id profile_pic reacts, and a view with no holder in its tag is
        // ignored.
        if (view.getId() == R.id.profile_pic) {

            CallEntryHolder callEntryHolder = (CallEntryHolder)view.getTag();

            if (callEntryHolder != null) {

                // A GONE toolbar counts as closed, so this tap opens it; any other visibility
                // closes it and resets the selection to -1.
                boolean open = callEntryHolder.toolbarContainer.getVisibility() == View.GONE;

                if (open)
                    selectedPosition = callEntryHolder.data.position;
                else
                    selectedPosition = -1;

                callEntryHolder.setInToolbar(open);
            }
        }
    }
}
