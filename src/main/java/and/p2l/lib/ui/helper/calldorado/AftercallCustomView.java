/*
 * Supplies the custom view shown on the aftercall screen. getRootView looks up the location of the
 * call's number and inflates a layout that shows it, or "Go to App" when there is none. It then
 * makes the whole view clickable. A click opens SplashScreenActivity with the number as
 * reEngagementPhoneNumber, which that activity routes to the call entry screen. It also closes the
 * host screen when that is a CallerIdActivity. shouldShow returns true unconditionally, so the
 * view is offered on every aftercall.
 */
package and.p2l.lib.ui.helper.calldorado;

import and.p2l.R;
import and.p2l.lib.ui.SplashScreenActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

import phone.PhoneNumberInfo;

public class AftercallCustomView extends CalldoradoCustomView
{
    /**
     * Used to read the call data and to inflate the layout. The click handler looks up
     * getCalldoradoContext instead.
     */
    private Context context;
    private LinearLayout linearLayout;

    public AftercallCustomView(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public boolean shouldShow()
    {
        return true;
    }

    @Override
    public View getRootView()
    {
        String phoneNumber = getCallData(context).getPhone();
        String displayTitle = PhoneNumberInfo.of(phoneNumber).getLocation();
        // A null or empty location falls back to the fixed "Go to App" title.
        if (displayTitle == null || displayTitle.isEmpty())
        {
            displayTitle = "Go to App";
        }
        // Returns the view that should be attached to the aftercall window
        Log.d(TAG, "onCreateView() 1");
        // With a non-null root, View.inflate attaches the layout and returns the root group
        // itself. The cast therefore requires getLinearViewGroup to be a LinearLayout, and the
        // click listener is set on that whole group.
        linearLayout = (LinearLayout) View.inflate
                (
                        context,
                        R.layout.aftercall_native_layout,
                        getLinearViewGroup()
                );
        TextView location = linearLayout.findViewById(R.id.location);
        location.setText(displayTitle);
        location.setTextColor(Color.GRAY);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The context is read when the click happens; if it is null, the click does
                // nothing.
                Context context = getCalldoradoContext();
                if (context != null)
                {
                    try
                    {
                        Intent intent = new Intent(context, SplashScreenActivity.class);
                        intent.putExtra
                                (
                                        "reEngagementPhoneNumber",
                                        phoneNumber
                                );
                        try
                        {
                            context.startActivity(intent);
                            // Closing the aftercall screen after the app opens keeps it from
                            // staying behind the new activity.
                            if (context instanceof CallerIdActivity)
                            {
                                ((CallerIdActivity) context).finish();
                            }
                        }
                        catch (Exception e)
                        {
                            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
                            // start an activity, so a failed first start is retried with it.
                            // setFlags replaces any earlier flags, and a second failure is only
                            // logged.
                            try
                            {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            catch (Exception ex)
                            {
                                Log.d(TAG, "Exception while trying to move to app activity");
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "Exception while trying to move to app activity");
                    }
                }
            }
        });
        return linearLayout;
    }

    @Override
    public void onSelected()
    {
        super.onSelected();
    }
}
