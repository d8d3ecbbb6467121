/*
 * Builds a compact call-overlay card: a 42dp circular caller image above a vertical column of icon
 * buttons, all placed in a horizontally centred vertical layout inside this RelativeLayout. The
 * constructor fixes the tree once, with either a call button or an SMS button, then mute and a
 * spacer, while later calls only toggle visibility, colours, text sizes and padding.
 * setWicContactView switches between unfolded and folded states and calls setLogoIvDimens for the
 * matching padding. Mute and SMS clicks are forwarded to the QuickActionListener given at
 * construction, and addImageView keeps at most one 25dp logo overlaid on the card.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.AnalyticsTracker;

/**
 * Expects a non-null QuickActionListener, since the mute and SMS click handlers call it without a
 * check.
 */
public class WICContactViewMinimizedA extends RelativeLayout
{
	private static final String TAG = WICContactViewMinimizedA.class.getSimpleName();

	LinearLayout spacerLayout;
	private String contactName;

	private Search search;



	// The Context
	Context context;
	private LinearLayout outerLayout;
	private CircleImageView callerImage;
	private TextView nameTextView;
	private TextView secondaryTextView;
	private TextView numberTextView;
	private LinearLayout actionLayout;

	private String cachedText;
	private boolean isExpanded;
	private boolean isPending;

	/**
	 * Quick-SMS label from the application texts; whether it is empty decides if the call or the
	 * SMS button is placed in the action column.
	 */
	private String configText;
	private SvgFontView muteButton;
	private SvgFontView smsButton;
	private SvgFontView callButton;
	private LinearLayout.LayoutParams imageLayoutParams;
	private LinearLayout innerLayout;
	private LinearLayout contentLayout;

	private CalldoradoCircleImageViewHelper imageHelper;
	private final XMLAttributes xmlAttributes;
	private ClientConfig clientConfig;

	private QuickActionView.QuickActionListener quickActionListener;

	private ImageView amountImageView;

	/**
	 * Builds the full view tree in the folded state (isExpanded false) and attaches it to this
	 * layout; the order of the steps below matters.
	 */
	public WICContactViewMinimizedA(Context context, String contactName, Search search, QuickActionView.QuickActionListener quickActionListener)
	{
		super(context);

		this.context = context;
		this.contactName = contactName;
		this.search = search;
		cachedText = null;
		isExpanded = false;
		isPending = false;
		this.quickActionListener = quickActionListener;
		imageHelper = new CalldoradoCircleImageViewHelper(context);
		xmlAttributes = XMLAttributes.getInstance(context);
		clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
		configText = CalldoradoApplication.getInstance(context).getTexts().getQuickSmsLabel();

		RelativeLayout.LayoutParams outerRl = null;
		LinearLayout.LayoutParams layoutParams = null;

		// Width fills the parent and height wraps content; setWicContactView later reads and
		// rewrites these params.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Outer vertical container, centred horizontally
		outerLayout = new LinearLayout(this.context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerRl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		outerRl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		outerRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		outerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The caller image
		int imageSizePixels = AnalyticsTracker.dpToPx(42, this.context);

		imageLayoutParams = new LinearLayout.LayoutParams(imageSizePixels, imageSizePixels);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// callerImage is not created here but taken from the helper's imageView field, so it is
		// the same object the helper is given state for through setView.
		callerImage = imageHelper.imageView;

		innerLayout = new LinearLayout(this.context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setPadding(0, AnalyticsTracker.dpToPx(10, this.context), 0, 0);

		// Runs before muteButton and smsButton exist; it only works because isExpanded is false
		// here, which skips the branch that colours those buttons.
		updateCallerView(isExpanded, search);

		outerLayout.addView(callerImage, imageLayoutParams);

		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout = new LinearLayout(this.context);

		nameTextView = new TextView(this.context);
		secondaryTextView = new TextView(this.context);
		numberTextView = new TextView(this.context);



		/*
			Action buttons: call or sms, and mute
		 */
		int baseMargin = AnalyticsTracker.dpToPx(4, this.context);

		LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		actionLayoutParams.topMargin = baseMargin;

		actionLayout = new LinearLayout(this.context);
		actionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		// Each button is added with weight 1 from getActionLp, measured against this sum of 3.
		actionLayout.setWeightSum(3f);
		actionLayout.setLayoutParams(actionLayoutParams);

		// Starts hidden; setWicMuteButtonVisibility is the only shown way to reveal it.
		muteButton = new SvgFontView(this.context, "\uE902");
		muteButton.setVisibility(View.GONE);
		muteButton.setSize(30);
		muteButton.setPadding(baseMargin, baseMargin, baseMargin, baseMargin);
		AnalyticsTracker.applyIconStyle(this.context,muteButton);
		muteButton.setColor(CalldoradoApplication.getInstance(this.context).getColors().getIconColor(isExpanded));

		muteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the constructor parameter captured by the anonymous class, not the field,
				// though both hold the same listener.
				quickActionListener.onMuteClick();
			}
		});

		smsButton = new SvgFontView(this.context, "\uE906");
		// Hidden even when added to the layout; setWicSMSVisibility decides later whether it
		// appears.
		smsButton.setVisibility(View.GONE);
		smsButton.setSize(30);
		smsButton.setPadding(baseMargin, baseMargin, baseMargin, baseMargin);
		AnalyticsTracker.applyIconStyle(this.context, smsButton);
		smsButton.setColor(CalldoradoApplication.getInstance(this.context).getColors().getIconColor(isExpanded));

		smsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickActionListener.onSmsClick();
			}
		});

		// Unlike mute and SMS, this button keeps its default visibility, so it is visible as soon
		// as it is added.
		callButton = new SvgFontView(this.context, "\uE92E");
		callButton.setSize(30);
		callButton.setPadding(baseMargin, baseMargin, baseMargin, baseMargin);
		callButton.setColor(CalldoradoApplication.getInstance(this.context).getColors().getIconColor(isExpanded));
		AnalyticsTracker.applyIconStyle(this.context, callButton);

		// Add a little extra padding
		LinearLayout.LayoutParams spacerLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spacerLayout = new LinearLayout(this.context);
		spacerLayout.setPadding(baseMargin, baseMargin, baseMargin, baseMargin);
		spacerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		spacerLayout.setLayoutParams(spacerLayoutParams2);

		// The call button and the SMS button are mutually exclusive. An empty or null configText
		// selects the call button. Otherwise the SMS button is added only when AnalyticsTracker.hasPermission
		// accepts the SEND_SMS string, so the action column may hold only mute and the spacer.
		if(TextUtils.isEmpty(configText)){
			actionLayout.addView(callButton, getActionLp());
		}else {
			if (AnalyticsTracker.hasPermission(this.context, "android.permission.SEND_SMS")) {
				actionLayout.addView(smsButton, getActionLp());
			}
		}

		// Mute and the spacer are always appended after the call or SMS slot, so the column has
		// two to three children.
		actionLayout.addView(muteButton, getActionLp());
		actionLayout.addView(spacerLayout);

		innerLayout.addView(actionLayout);

		outerLayout.addView(innerLayout, layoutParams);

		addView(outerLayout, outerRl);
	}

	/**
	 * Passes the given state and search to the image helper with a fixed third argument of 1; only
	 * when expanded does it also recolour mute and SMS with the expanded icon colour, and nothing
	 * resets them when it is false.
	 */
	public final void updateCallerView(boolean isExpanded, Search search) {
		imageHelper.setView(isExpanded, search,  1);

		if(isExpanded){
			muteButton.setColor(CalldoradoApplication.getInstance(context).getColors().getIconColor(true));
			smsButton.setColor(CalldoradoApplication.getInstance(context).getColors().getIconColor(true));
		}
	}

	/**
	 * Sets this view's padding for the folded or unfolded state; the logo work before it only
	 * builds a local 50x50 bitmap and ImageView and logs the outcome.
	 */
	public void setLogoIvDimens(boolean isUnfolded)
	{
		Logger.debug(TAG, "xmlAttributes.isUseLogo() " + xmlAttributes.useLogo);
		Bitmap logoDecodeBmp;
		Bitmap logoScaledBmp = null;
		if (xmlAttributes.useLogo) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			logoDecodeBmp = null;
			logoScaledBmp = null;
			// Any exception from reading the logo bytes, decoding or scaling is caught, which
			// leaves logoScaledBmp null and leads to the "is null" log.
			try {
				logoDecodeBmp = BitmapFactory.decodeByteArray(xmlAttributes.logo, 0, xmlAttributes.logo.length);
				if (logoDecodeBmp == null) {
					Logger.debug(TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
				}
				logoScaledBmp = Bitmap.createScaledBitmap(logoDecodeBmp, 50, 50, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (logoScaledBmp != null) {
				Logger.debug(TAG, "logoScaledBmp not null");
				ImageView logoIv = new ImageView(context);
				logoIv.setImageBitmap(logoScaledBmp);
				logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			} else Logger.debug(TAG, "logoScaledBmp is null");
		}
		Logger.debug(TAG, "isWicUnfolded=" + isUnfolded);
		// Padding order is left, top, right, bottom. Unfolded gives 0/4/0/4 and folded gives
		// 12/12/6/6, each passed through AnalyticsTracker.dpToPx.
		if (isUnfolded) {

			setPadding(AnalyticsTracker.dpToPx(0, context), AnalyticsTracker.dpToPx(4, context), AnalyticsTracker.dpToPx(0, context), AnalyticsTracker.dpToPx(4, context));
		} else {
			setPadding(AnalyticsTracker.dpToPx(12, context), AnalyticsTracker.dpToPx(12, context), AnalyticsTracker.dpToPx(6, context), AnalyticsTracker.dpToPx(6, context));
		}
	}

	/**
	 * Switches the card between unfolded and folded; both branches keep height at WRAP_CONTENT and
	 * differ in text sizes, visibility, content width and padding.
	 */
	public void setWicContactView(boolean isUnfolded)
	{
		Logger.debug(TAG, "setWicContactView()"+"    open = "+isUnfolded);
		if (isUnfolded)
		{
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// Assumes layout params are non-null; the constructor sets them, so this holds unless
			// they were replaced with null.
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			this.setLayoutParams(params);
			nameTextView.setMaxLines(1);
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			nameTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
			secondaryTextView.setVisibility(View.VISIBLE);

			// The number row is revealed only when it already has text; an empty number stays in
			// whatever visibility it had.
			if (!numberTextView.getText().toString().isEmpty()) {
				numberTextView.setVisibility(View.VISIBLE);

			}

			callerImage.setVisibility(View.VISIBLE);
			setLogoIvDimens(true);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(layoutParams);

		} else
		{
			ViewGroup.LayoutParams params = this.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			this.setLayoutParams(params);
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
			secondaryTextView.setVisibility(View.GONE);
			numberTextView.setVisibility(View.GONE);
			// Folding hides the caller image entirely, leaving the action column as the visible
			// content.
			callerImage.setVisibility(View.GONE);
			setLogoIvDimens(false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Refreshes the caller image from the stored isExpanded and search fields rather than from any
	 * argument.
	 */
	public void setCallerImageAndInitial(String initial)
	{
		imageHelper.setView(isExpanded, search, 1);
	}

	public android.widget.LinearLayout getOuterLl()
	{
		return outerLayout;
	}

	/**
	 * Shows the SMS button only when asked and the device runs API 23 or later; on older devices
	 * it is always hidden. This has a visible effect only if the constructor added the button.
	 */
	public void setWicSMSVisibility(boolean show)
	{
		if (show && Build.VERSION.SDK_INT >= 23)
		{
			smsButton.setVisibility(View.VISIBLE);
		} else
		{
			smsButton.setVisibility(View.GONE);
		}
	}

	public void setWicMuteButtonVisibility(boolean show)
	{
		if (show)
		{
			muteButton.setVisibility(View.VISIBLE);
		} else
		{
			muteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any previous logo, so at most one is attached. Both orientations use a 25dp square;
	 * landscape centres it with a 30dp top margin, portrait aligns it right with a 25dp top
	 * margin.
	 */
	public final void addImageView(boolean isLandScape)
	{
		ImageView viewAmount = new ImageView(context);
		Bitmap iconBitmap = AnalyticsTracker.getLogoBitmap(context, 50);
		viewAmount.setImageBitmap(iconBitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AnalyticsTracker.dpToPx(25, context), AnalyticsTracker.dpToPx(25, context));
		if (isLandScape)
		{
			params.setMargins(0, AnalyticsTracker.dpToPx(30, context), 0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else
		{
			params.setMargins(0, AnalyticsTracker.dpToPx(25, context), 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		// Without this removal, repeated calls, such as on each rotation, would stack logos on top
		// of one another.
		if (amountImageView != null) {
			removeView(amountImageView);
		}
		addView(viewAmount, params);
		amountImageView = viewAmount;
	}

	/**
	 * Returns a new params object on each call, because a LayoutParams instance is held by the
	 * child it is added with.
	 */
	public LinearLayout.LayoutParams getActionLp(){
		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		actionParams.weight = 1.0f;
		return actionParams;
	}

}
