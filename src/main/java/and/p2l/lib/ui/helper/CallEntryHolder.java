/*
 * Binds one call-log or SMS row into a list item view in two phases. loadInBackground fills a
 * CallEntryModel with the number, formatted time, icon, resolved-number details, and contact name
 * and id. showResult then writes that model into the cached child views. Which views appear
 * depends on the inherited headerPosition, so one holder serves several layouts. The root view is
 * hidden while views are bound and shown again only at the end of showResult. A row can also host
 * the ContactTagClickListener's shared container when its position matches that listener's
 * selected position.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import com.albevex.core.util.AppUtils;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.resolve.EntryResolver;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.DefaultSettings;
import and.carrier.lib.lookup.OperatorLogoHolder;
import and.carrier.lib.lookup.ProfilePicHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albevex.base.images.loader.ImageLoader;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.base.ui.ViewDataHolder;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.util.DateFormatter;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

public final class CallEntryHolder
        extends ThemedBase {
    /**
     * Shared by every instance and used only when the listener's container is added to a row's
     * toolbarContainer: full width, height wrapped to content, no margins.
     */
    static LinearLayout.LayoutParams fullWidthParams;

    static {
        fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fullWidthParams.setMargins(0, 0, 0, 0);
    }

    /**
     * Static, so one switch covers all rows: showResult reads it to show or hide the delete button
     * at positions 5 and 6.
     */
    public static boolean deleteMode = false;
    /**
     * Static, so the 15-second throttle in showResult applies across all rows, not per row.
     */
    static long lastSyncCheck = 0;
    //STATE
    TextView nameView;
    TextView numberView;
    TextView locationView;
    TextView operatorView;
    TextView operatorFullView;
    TextView dateTimeView;
    ImageView operatorPic;
    TextView smsView;
    TextView identifierView;
    public ImageView profilePic;
    public LinearLayout toolbarContainer;
    /**
     * Reset to 0 at the start of each showResult. The name view adds one, and the location view
     * adds one more when it shows info, so the value ends at 0, 1 or 2.
     */
    public int visibleCount = 0;
    //DEPS
    ContactTagClickListener holder;

    public CallEntryHolder(View view, int map, ContactTagClickListener holder) {
        super(map);
        this.setView(view);
        this.holder = holder;
    }

    /**
     * createResult and newResult both return a fresh CallEntryModel wrapping the holder's current
     * data.
     */
    @Override
    public UiLoadTask.UiResult createResult() {
        return createState();
    }

    @Override
    public ViewDataHolder.HeaderResult newResult() {
        return createState();
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // The root stays invisible until showResult has bound every view; the last step of
        // showResult makes it visible again.
        View rootView = this.view.findViewById(R.id.root_call_entry);
        if (rootView != null)
            rootView.setVisibility(View.INVISIBLE);

        // Any of these may be null when the layout lacks the id, which is why showResult checks
        // most of them before use.
        nameView = view.findViewById(R.id.name_or_number);
        numberView = view.findViewById(R.id.number);
        locationView = view.findViewById(R.id.location);
        profilePic = view.findViewById(R.id.profile_pic);
        operatorPic = view.findViewById(R.id.operator_pic);
        operatorView = view.findViewById(R.id.operator);
        operatorFullView = view.findViewById(R.id.operator_full);
        dateTimeView = view.findViewById(R.id.date_time);
        smsView = view.findViewById(R.id.sms_message);
        identifierView = view.findViewById(R.id.identifier);
        toolbarContainer = view.findViewById(R.id.toolbar_contacts_container);
    }

    /**
     * The model keeps the holder's data, so showResult can reach the original call or SMS object
     * through model.data.
     */
    private CallEntryModel createState() {
        return new CallEntryModel(data);
    }

    @Override
    public boolean shouldRunInBackground() {
        return false;
    }

    @Override
    public boolean shouldLogTiming() {
        return true;
    }

    /**
     * When inToolbar is true, the listener's container is detached from its current parent before
     * being added here, because a View can have only one parent and addView would throw otherwise.
     * The old parent and the container are both set to GONE. The toolbar then receives this row's
     * value with -1. When false, only this row's toolbarContainer is hidden and the container is
     * not moved.
     */
    public void setInToolbar(boolean inToolbar) {
        if (inToolbar) {
            ViewParent parent = holder.container.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(holder.container);
                ((ViewGroup) parent).setVisibility(View.GONE);
            }
            holder.container.setVisibility(View.GONE);
            toolbarContainer.addView(holder.container, fullWidthParams);
            holder.toolbar.setHeaderData(data.value, -1);
        }
        toolbarContainer.setVisibility(inToolbar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
        super.loadInBackground(data, result);

        HeaderData headerData = (HeaderData) data;
        CallEntryModel model = (CallEntryModel) result;

        // These defaults hold when the value is neither a CallLogEntry nor an SmsRecord: a null
        // number skips resolution below, and an identifier of -1 is never shown.
        model.phoneNumber = null;
        model.iconRes = 0;
        model.identifier = -1;
        // Stays -1 for other row types, so no date string is built.
        long time = -1;

        if (headerData.value instanceof CallLogEntry) {
            CallLogEntry entry = (CallLogEntry) headerData.value;
            model.phoneNumber = entry.phoneNumber;
            time = entry.callTime;
            model.iconRes = entry.getCallTypeIcon();
            // For call rows the identifier is the SIM slot; for SMS rows it is the record's local
            // id. Only position 6 displays it.
            model.identifier = entry.simSlot;
        } else if (headerData.value instanceof SmsRecord) {
            SmsRecord entry = (SmsRecord) headerData.value;
            model.phoneNumber = entry.phoneNumber;
            time = entry.date;
            model.iconRes = entry.getIconResId();
            model.identifier = entry.localId;
        }

        // Only positive timestamps are formatted; for 0 or -1, dateTime stays null.
        if (time > 0) {
            model.dateTime = DateFormatter.formatDate(time, DateFormatter.timeFormat, DateFormatter.timeFormat, DateFormatter.timeFormat, DateFormatter.dayMonthFormat);
        }

        // A null or empty number leaves resolved, displayName and info null and contactId at 0.
        if (model.phoneNumber != null && !model.phoneNumber.equals("")) {
            model.resolved = EntryResolver.getInstance().resolve(model.phoneNumber);
            model.displayName = ContactCache.getDisplayOrNumber(model.phoneNumber);
            model.contactId = ContactCache.getContactId(model.phoneNumber);
            model.info = CallUtils.formatNumberInfo(model.resolved);
        }

    }

    @Override
    public void showResult(UiLoadTask.UiResult result) {
        super.showResult(result);

        CallEntryModel model = (CallEntryModel) result;
        ViewDataHolder.HeaderData headerData = (ViewDataHolder.HeaderData) model.data;


        visibleCount = 0;
        if (profilePic != null) {
            // Positions 4 and 8 first get the default blue picture; the ImageLoader call below can
            // then replace it.
            boolean useDefaultPic = (headerPosition == 8 || headerPosition == 4);
            if (useDefaultPic) {
                profilePic.setImageDrawable(ContextCompat.getDrawable(AppUtils.appContext, R.drawable.js_profile_pic_blue));
            }
        }

        // Picks at most one view to hide. Position 3 hides location, and positions 7 and 8 hide
        // nothing. Every other position hides number; for example, position 5 gives R.id.number.
        int goneViewId = headerPosition == 3 ? R.id.location : (headerPosition != 7 && headerPosition != 8 ? R.id.number : 0);
        if (goneViewId != 0) {
            View viewToHide = view.findViewById(goneViewId);
            if (viewToHide != null)
                viewToHide.setVisibility(View.GONE);
        }


        if (numberView != null) {
            numberView.setText(model.phoneNumber);
        }

        if (nameView != null) {
            nameView.setText(model.displayName);
            visibleCount++;
        }

        if (profilePic != null) {
            // The picture is at least three quarters of the ProfilePicHolder size; for example, a
            // width of 100 gives a minimum of 75.
            profilePic.setMinimumWidth((int) (0.75 * ProfilePicHolder.getInstance().width));
            profilePic.setMinimumHeight((int) (0.75 * ProfilePicHolder.getInstance().height));
            ImageLoader.ImageRequest callImageRequest = new ImageLoader.ImageRequest(model.displayName, model.displayName, true);
            // The context comes from the picture's parent view.
            Context context = ((ViewGroup) profilePic.getParent()).getContext();
            // Any exception from the photo lookup or the load is printed and swallowed, so the
            // rest of the row still binds.
            try {
                Uri photoUri = ContactCache.getPhotoUri(model.contactId, context);
                ImageLoader.getInstance(context).load(profilePic,
                        photoUri,
                        callImageRequest,
                        ImageLoader.placeholder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Positions 7 and 8 show the number category, a comma and the number. Every other position
        // hides the number view and shows the type icon beside the location.
        if (headerPosition == 7 || headerPosition == 8) {
            if (numberView != null && model.resolved != null)
                numberView.setText(model.resolved.getNumberCategory() + ", " + model.phoneNumber);
        } else {
            if (numberView != null)
                numberView.setVisibility(View.GONE);
            // Only position 1 keeps a nonzero type icon; for example, position 2 always gets
            // ks_empty_48. That replacement is also what the location rule below tests.
            if (model.iconRes == 0 || headerPosition != 1)
                model.iconRes = R.drawable.ks_empty_48;
            if (locationView != null)
                locationView.setCompoundDrawablesWithIntrinsicBounds(model.iconRes, 0, 0, 0);
        }

        if (locationView != null) {
            if (headerPosition == 4)
                locationView.setSingleLine(false);
            if (headerPosition != 3) {
                if (model.resolved != null) {
                    // Location is shown when info is neither empty nor "Unknown", or when a real
                    // type icon is set and the number contains no letters. In that second case the
                    // empty or "Unknown" text is replaced with "---".
                    if ((!model.info.equals("") && !model.info.equals("Unknown")) || (model.iconRes != R.drawable.ks_empty_48 && !CallUtils.hasLetters(model.phoneNumber))) {
                        locationView.setText(model.info);
                        locationView.setVisibility(View.VISIBLE);
                        visibleCount++;
                        if (model.info.equals("") || model.info.equals("Unknown"))
                            locationView.setText("---");
                    } else {
                        locationView.setVisibility(View.GONE);
                    }
                } else {
                    locationView.setVisibility(View.GONE);
                    // Unresolved number: trigger the pending tasks service, at most once every 15 seconds
                    long now = System.currentTimeMillis();
                    // lastSyncCheck moves only when the service is started. For example,
                    // unresolved rows bound at 0 s, 10 s and 16 s start it at 0 s and 16 s.
                    if (now - lastSyncCheck > 15000L) {
                        ServiceLauncher.startService(AppUtils.appContext, ServiceExecutePendingTasks.class, "skipCheckLastSyncTime", Boolean.FALSE);
                        lastSyncCheck = now;
                    }
                }
            }
        }

        // Positions 5 and 6 leave the operator views untouched. Elsewhere, the full operator name
        // is shown only when it is non-empty, not the literal "null" and accepted by hasValue. The
        // short operator view is hidden in both branches.
        if (headerPosition != 5 && headerPosition != 6) {
            if (model.resolved != null && model.resolved.operator != null && !model.resolved.operator.equals("") && !model.resolved.operator.equals("null") && CallUtils.hasValue(model.resolved.operator)) {
                if (operatorFullView != null) {
                    operatorFullView.setText(model.resolved.operator);
                    operatorFullView.setVisibility(View.VISIBLE);
                }
                if (operatorView != null)
                    operatorView.setVisibility(View.GONE);
            } else {
                if (operatorFullView != null)
                    operatorFullView.setVisibility(View.GONE);
                if (operatorView != null)
                    operatorView.setVisibility(View.GONE);
            }
        }

        if (operatorPic != null) {
            boolean noPic = true;
            // A logo is considered only at positions 1, 2, 3, 4 and 7, when the SHOW_OPERATOR
            // setting is on and the number resolved. Every other case leaves noPic true and hides
            // the picture.
            if ((headerPosition == 1
                    || headerPosition == 2
                    || headerPosition == 4
                    || headerPosition == 3
                    || headerPosition == 7)) {
                boolean operatorIconsEnabled = DefaultSettings.getInstance().getBoolean("SHOW_OPERATOR");

                if (model.resolved != null && operatorIconsEnabled) {
                    CallerIconProvider res = new CallerIconProvider(model.resolved);
                    // The number's country is converted to its ISO3 code, which names the logo
                    // directory passed to OperatorLogoHolder.
                    String opLogoDir = CountryRegistry.getInstance().iso3Of(res.numberInfo.country);
                    Bitmap logo = OperatorLogoHolder.getInstance().getLogo(opLogoDir, res.numberInfo.operator);

                    // A logo for which isCurrent returns true is treated as no picture.
                    if (!OperatorLogoHolder.getInstance().isCurrent(logo)) {
                        operatorPic.setImageBitmap(logo);
                        operatorPic.setVisibility(View.VISIBLE);
                        noPic = false;
                    }
                }
            }
            if (noPic)
                operatorPic.setVisibility(View.GONE);
        }

        if (dateTimeView != null) {
            // The date is shown only at positions 1 and 6, using the string built in
            // loadInBackground.
            boolean showDate = (headerPosition == 1 || headerPosition == 6);
            if (showDate) {
                dateTimeView.setText(model.dateTime);
                dateTimeView.setVisibility(View.VISIBLE);
            } else
                dateTimeView.setVisibility(View.GONE);
        }

        if (nameView != null && headerPosition != 7 && headerPosition != 8) {
            // Unresolved numbers get the empty icon; resolved ones get the number-type icon from
            // CallerIconProvider. Positions 7 and 8 leave the name icon as it is.
            int nameIconId = model.resolved != null ? new CallerIconProvider(model.resolved).getNumberTypeIconRes() : R.drawable.ks_empty_48;
            nameView.setCompoundDrawablesWithIntrinsicBounds(nameIconId, 0, 0, 0);
        }

        if (smsView != null) {
            SmsRecord smsRecord = null;
            if (headerData.value instanceof SmsRecord)
                smsRecord = (SmsRecord) headerData.value;
            boolean showSms = false;
            // The body is shown only for SMS rows at positions 1, 6 and 8; call rows always hide
            // this view.
            if (smsRecord != null && (headerPosition == 6 || headerPosition == 1 || headerPosition == 8)) {
                showSms = true;
                smsView.setText(smsRecord.body);
            }
            smsView.setVisibility(showSms ? View.VISIBLE : View.GONE);
        }

        // Only position 6 shows the identifier, and only when it is not -1.
        if (headerPosition == 6 && model.identifier != -1) {
            identifierView.setText("" + model.identifier);
        }

        if (headerPosition == 5 || headerPosition == 6) {
            ImageButton imageButton = view.findViewById(R.id.btn_delete_row);
            if (imageButton != null) {
                if (deleteMode) {
                    imageButton.setVisibility(View.VISIBLE);
                } else {
                    imageButton.setVisibility(View.GONE);
                }
            }
        }

        // Only the row whose data position equals the listener's selectedPosition hosts the
        // container; every other row hides its toolbarContainer.
        if (holder != null)
            this.setInToolbar(this.data.position == holder.selectedPosition);


        // Revealed last, undoing the hide done in setView once every view is bound.
        View rootView = this.view.findViewById(R.id.root_call_entry);
        if (rootView != null)
            rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Carries values from loadInBackground to showResult; info is package-private and is read only
     * inside this holder.
     */
    public final static class CallEntryModel
            extends ViewDataHolder.HeaderResult {
        String info;
        public String phoneNumber;
        public String displayName;
        public String dateTime;
        public ResolvedNumber resolved;
        public int iconRes = 0;
        /**
         * -1 means no identifier, and showResult then leaves the identifier view untouched.
         */
        public int identifier = -1;
        /**
         * Stays 0 when the number was empty and no contact lookup ran.
         */
        public long contactId;

        public CallEntryModel(HeaderData data) {
            super(data);
        }

    }

}
