/*
 * Builds a contact card entirely in code: a text column with name, phone number and optional
 * address on the left, and a 50dp column on the right holding a round caller image above a set of
 * action buttons, with a glyph icon placed just left of that column. The constructor creates and
 * wires every child view and reads the phone number from the application's call data. Public
 * setters then update text, colors, button visibility and the logo, and setWicContactView switches
 * between an unfolded layout and a compact folded one. The darkMode field is stored by
 * setTextColors and read by setBackgrounds and setCallerImageAndInitial, so colors should be set
 * before backgrounds are expected to match the theme.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

public class WICContactViewCustomizedA extends RelativeLayout {
	private static final String TAG = WICContactViewCustomizedA.class.getSimpleName();
	Context context;
	private String contactName;
	private String address;
	private boolean pendingFlag;
	private LinearLayout outerLayout;
	/**
	 * Only setTextColors changes this; it selects the background and text colors taken from the
	 * color scheme.
	 */
	private boolean darkMode;
	private ClientConfig clientConfig;
	/**
	 * Read once at construction; whether it is empty decides which action button the constructor
	 * adds.
	 */
	private String phone;
	/**
	 * Kept so setCallerImageAndInitial can reload the caller image after construction.
	 */
	private Search search;
	private final XMLAttributes xmlAttributes;
	private CircleImageView callerImage;
	CalldoradoCircleImageViewHelper imageHelper;
	private QuickActionView.QuickActionListener actionListener;
	private SvgFontView smsButton, callIcon, muteButton;
	private LinearLayout.LayoutParams imageParams;
	private TextView phoneView;
	private TextView addressView;
	private LinearLayout textLayout;
	LinearLayout extraLayout;
	TextView nameView;
	private LinearLayout iconLayout;
	private LinearLayout actionsLayout;
	private SvgFontView iconView;
	private LinearLayout actionsWrapper;
	private LinearLayout nameRow;
	LinearLayout imageLayout;
	/**
	 * The logo currently attached by addLogoView, remembered so the next call can remove it before
	 * adding a new one.
	 */
	private ImageView logoView;

	public WICContactViewCustomizedA(Context context, String contactName, final Search search, QuickActionView.QuickActionListener actionListener) {
		super(context);
		this.context = context;
		this.contactName = contactName;
		this.search = search;
		this.address = null;
		darkMode = false;
		pendingFlag = false;

		imageHelper = new CalldoradoCircleImageViewHelper(context);

		this.actionListener = actionListener;

		xmlAttributes = XMLAttributes.getInstance(context);

		clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

		phone = CalldoradoApplication.getInstance(context).getCallData().getPhoneNumber();

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);

		// With p = dpToPx(4), textLayout below gets 2p on the left and bottom and p on the top and
		// right.
		int padding = AnalyticsTracker.dpToPx(4, this.context);

		textLayout = new LinearLayout(this.context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setPadding(padding * 2, padding, padding, (padding * 2));
		// The RelativeLayout rules at the end of the constructor refer to views by getId(), so ids
		// are assigned here before those rules are built.
		AnalyticsTracker.setGeneratedId(textLayout);

		imageLayout = new LinearLayout(this.context);
		AnalyticsTracker.setGeneratedId(imageLayout);

		outerLayout = new LinearLayout(this.context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setPadding(0, padding, 0, padding);
		AnalyticsTracker.setGeneratedId(outerLayout);

		iconView = new SvgFontView(this.context, "\ue931");
		iconView.setPadding(0, AnalyticsTracker.dpToPx(12, this.context), 0, 0);
		iconView.setSize(25);

		iconLayout = new LinearLayout(this.context);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		iconLayout.addView(iconView);

		int imageSize = AnalyticsTracker.dpToPx(42, this.context);
		imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;

		// The helper owns the image view; loadCallerImage fills it (with darkMode still false)
		// before it is attached to outerLayout.
		callerImage = imageHelper.imageView;

		actionsWrapper = new LinearLayout(this.context);
		actionsWrapper.setOrientation(LinearLayout.VERTICAL);
		actionsWrapper.setPadding(0, AnalyticsTracker.dpToPx(10, this.context), 0, 0);

		loadCallerImage(darkMode, search);

		outerLayout.addView(callerImage, imageParams);

		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams textWrapContent = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		nameRow = new LinearLayout(this.context);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		nameRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		nameView = new TextView(this.context);
		nameView.setMaxLines(1);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		nameView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
		Logger.debug(TAG, "setting wic name. name = " + this.contactName);
		nameView.setText(this.contactName);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setLayoutParams(textLp);

		nameRow.addView(nameView);

		textLayout.addView(nameRow);

		phoneView = new TextView(this.context);
		phoneView.setMaxLines(1);
		phoneView.setEllipsize(TextUtils.TruncateAt.END);
		phoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		phoneView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		phoneView.setText(phone);
		phoneView.setGravity(Gravity.CENTER_HORIZONTAL);
		phoneView.setLayoutParams(textWrapContent);

		addressView = new TextView(this.context);
		addressView.setMaxLines(1);
		addressView.setEllipsize(TextUtils.TruncateAt.END);
		addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		addressView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
		addressView.setText(address);
		addressView.setGravity(Gravity.CENTER_HORIZONTAL);
		addressView.setLayoutParams(textWrapContent);
		addressView.setVisibility(GONE);
		addressView.setPadding(padding, 0, 0, 0);

		// address was set to null above, so this check fails during construction and addressView
		// starts GONE; setAddress reveals it later.
		if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
			addressView.setVisibility(VISIBLE);
		}

		LinearLayout phoneContainer = new LinearLayout(this.context);
		phoneContainer.setOrientation(LinearLayout.HORIZONTAL);
		phoneContainer.addView(phoneView, textWrapContent);
		phoneContainer.addView(addressView);

		textLayout.addView(phoneContainer);

		LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		actionLp.topMargin = padding;

		actionsLayout = new LinearLayout(this.context);
		actionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		actionsLayout.setOrientation(LinearLayout.VERTICAL);
		// Each action button is added with getActionLp, weight 1, against this sum of 3.
		actionsLayout.setWeightSum(3);
		actionsLayout.setLayoutParams(actionLp);

		muteButton = new SvgFontView(this.context, "\ue902");
		muteButton.setVisibility(GONE);
		muteButton.setSize(30);
		muteButton.setPadding(padding, padding, padding, padding);
		AnalyticsTracker.setSelectableBackground(this.context, muteButton);
		// The listener is the constructor parameter captured by the anonymous class; clicks are
		// only forwarded, with no state kept here.
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onMuteClick();
			}
		});

		smsButton = new SvgFontView(this.context, "\ue906");
		smsButton.setVisibility(GONE);
		smsButton.setSize(30);
		smsButton.setPadding(padding, padding, padding, padding);
		AnalyticsTracker.setSelectableBackground(this.context, smsButton);
		smsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onSmsClick();
			}
		});

		callIcon = new SvgFontView(this.context, "\ue92e");
		callIcon.setSize(30);
		callIcon.setPadding(padding, padding, padding, padding);
		callIcon.setColor(CalldoradoApplication.getInstance(this.context).getColorScheme().getTextColor(darkMode));
		AnalyticsTracker.setSelectableBackground(this.context, callIcon);

		LinearLayout.LayoutParams lpWrapContent = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		extraLayout = new LinearLayout(this.context);
		extraLayout.setPadding(padding, padding, padding, padding);
		extraLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		extraLayout.setLayoutParams(lpWrapContent);

		// Exactly one of two buttons may be added: callIcon when there is no phone number,
		// otherwise smsButton, and only if SEND_SMS is granted. The mute button and extraLayout
		// are always added after it, so the button order is fixed here.
		if (TextUtils.isEmpty(phone)) {
			actionsLayout.addView(callIcon, getActionLp());
		} else {
			if (AnalyticsTracker.hasPermission(context, Manifest.permission.SEND_SMS)) {
				actionsLayout.addView(smsButton, getActionLp());
			}
		}
		actionsLayout.addView(muteButton, getActionLp());
		actionsLayout.addView(extraLayout);

		actionsWrapper.addView(actionsLayout);
		outerLayout.addView(actionsWrapper, editParams);

		RelativeLayout.LayoutParams textLp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// imageLayout spans from the parent's left edge up to outerLayout, leaving a 15dp gap
		// before it.
		textLp1.setMargins(0, 0, AnalyticsTracker.dpToPx(15, context), 0);
		textLp1.addRule(LEFT_OF, outerLayout.getId());
		textLp1.addRule(ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams textLp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLp2.setMargins(0, 0, AnalyticsTracker.dpToPx(15, context), 0);
		// textLayout sits below imageLayout, so it moves up to the top when imageLayout is emptied
		// by clearViews.
		textLp2.addRule(BELOW, imageLayout.getId());
		textLp2.addRule(LEFT_OF, outerLayout.getId());

		// outerLayout is a fixed 50dp wide column pinned to the right edge and aligned with the
		// top of textLayout.
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(AnalyticsTracker.dpToPx(50, context), LayoutParams.WRAP_CONTENT);
		iconLp.addRule(ALIGN_PARENT_RIGHT, -1);
		iconLp.addRule(ALIGN_TOP, textLayout.getId());
		outerLayout.setLayoutParams(iconLp);

		RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 52dp right margin places iconLayout just left of the 50dp outerLayout column.
		mLayoutParams3.setMargins(0, 0, AnalyticsTracker.dpToPx(52, context), 0);
		mLayoutParams3.addRule(ALIGN_PARENT_RIGHT, -1);
		mLayoutParams3.addRule(ALIGN_TOP, textLayout.getId());
		mLayoutParams3.addRule(LEFT_OF, outerLayout.getId());

		// Must run after outerLayout.setLayoutParams above, because the folded branch of
		// setBackgrounds writes to outerLayout's layout params.
		setBackgrounds(true);
		addView(imageLayout, textLp1);
		addView(textLayout, textLp2);
		addView(iconLayout, mLayoutParams3);
		addView(outerLayout);
	}

	/**
	 * Applies the scheme's text color for the given theme to all three text views and all three
	 * action icons. It then stores the theme and rebuilds backgrounds, always with the unfolded
	 * corner shape.
	 */
	public final void setTextColors(boolean dark) {
		nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));
		phoneView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));
		addressView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));
		muteButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));
		smsButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));
		callIcon.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(dark));

		darkMode = dark;
		setBackgrounds(true);
	}


	public final void loadCallerImage(boolean darkTheme, Search search) {
		// The constant 2 is passed through to the helper unchanged; its meaning is defined by
		// CalldoradoCircleImageViewHelper.
		imageHelper.setView(darkTheme, search, 2);
	}

	public void setName(String name) {
		Logger.debug(TAG, "setName: " + name);
		// Null or empty names are ignored, so the previous text stays in place.
		if (nameView != null && !TextUtils.isEmpty(name)) {
			nameView.setText(name);
		}
	}

	public void setPhone(String phone) {
		Logger.debug(TAG, "setPhone: " + phone);
		// As with setName, an empty value keeps the current number rather than blanking it.
		if (phoneView != null && !TextUtils.isEmpty(phone)) {
			phoneView.setText(phone);
		}
	}

	public void setAddress(String address) {
		if (addressView != null) {
			// The text is replaced even when empty. Visibility is only ever switched on here, so
			// an empty or literal "null" address does not hide a view that is already showing.
			addressView.setText(address);
			addressView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
				addressView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Besides the logo handling, this sets the card's own padding: 0, 4, 0, 4 dp (left, top,
	 * right, bottom) when unfolded and 12, 12, 6, 6 dp when folded.
	 */
	public void setLogoIvDimens(boolean isWicUnfolded) {
		Bitmap logoScaledBmp = null;
		Logger.debug(TAG, "xmlAttributes.isUseLogo() " + xmlAttributes.useLogo);
		if (xmlAttributes.useLogo) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// Any exception thrown while decoding or scaling the logo bytes is caught and printed,
			// leaving logoScaledBmp null.
			try {
				Bitmap logoDecodeScaledSize = BitmapFactory.decodeByteArray(xmlAttributes.logo, 0,
						xmlAttributes.logo.length);
				if (logoDecodeScaledSize == null)
					Logger.debug(TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
				logoScaledBmp = Bitmap.createScaledBitmap(logoDecodeScaledSize, 50, 50, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (logoScaledBmp != null) {
				Logger.debug(TAG, "logoScaledBmp not null");
				ImageView logoIv = new ImageView(context);
				logoIv.setImageBitmap(logoScaledBmp);
				logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				Logger.debug(TAG, "logoScaledBmp is null");
			}
		}
		Logger.debug(TAG, "isWicUnfolded=" + isWicUnfolded);
		if (isWicUnfolded) {
			setPadding(AnalyticsTracker.dpToPx(0, context), AnalyticsTracker.dpToPx(4, context), AnalyticsTracker.dpToPx(0, context),
					AnalyticsTracker.dpToPx(4, context));
		} else {
			setPadding(AnalyticsTracker.dpToPx(12, context), AnalyticsTracker.dpToPx(12, context), AnalyticsTracker.dpToPx(6, context),
					AnalyticsTracker.dpToPx(6, context));
		}
	}

	/**
	 * Builds a 42-sized glyph icon drawn inside a circle and colored opaque white.
	 */
	private SvgFontView getBusinessIcon() {
		SvgFontView businessIcon = new SvgFontView(context, "\ue923");
		businessIcon.setDrawAsCircle(true);
		businessIcon.setSize(42);
		businessIcon.setColor(0xFFFFFFFF);
		return businessIcon;
	}

	private ViewGroup.LayoutParams getBusinessLayoutParams() {
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = 0;
		if (context != null) {
			// Converts -9dp to pixels and rounds toward positive infinity, for example -13.5
			// becomes -13 at density 1.5. The negative right and bottom margins push the view past
			// the parent's bottom-right corner. The margin stays 0 if there is no context.
			margin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -9,
					context.getResources().getDisplayMetrics()));
		}

		((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, margin, margin);
		return layoutParams;
	}

	/**
	 * Both branches reset the height to WRAP_CONTENT through getLayoutParams(), so this must be
	 * called only after the view has layout params (the constructor sets them).
	 */
	public void setWicContactView(boolean isWicUnfolded) {
		Logger.debug(TAG, "setWicContactView()    open = " + isWicUnfolded);
		if (isWicUnfolded) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.setLayoutParams(lp);

			// Restores the name styling that the folded branch shrinks to 12dp.
			nameView.setMaxLines(1);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			nameView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));

			phoneView.setVisibility(VISIBLE);
			// Here non-empty text that is not the literal "null" is checked before showing the address.
			if (!addressView.getText().toString().isEmpty() && !addressView.getText().toString().equalsIgnoreCase("null")) {
				addressView.setVisibility(VISIBLE);
			}

			callerImage.setVisibility(VISIBLE);
			setLogoIvDimens(true);

			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The name row takes the full width when unfolded and only its content width when
			// folded.
			nameRow.setLayoutParams(textLp);

		} else {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.setLayoutParams(lp);

			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

			phoneView.setVisibility(GONE);
			addressView.setVisibility(GONE);

			callerImage.setVisibility(GONE);
			setLogoIvDimens(false);

			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameRow.setLayoutParams(textLp);

		}
	}

	public void setCallerImageAndInitial(
			final String currentInitial) {
		// Reloads the caller image from the stored search result using the current theme.
		imageHelper.setView(darkMode, search, 2);
	}

	public LinearLayout getOuterLl() {
		return outerLayout;
	}

	/**
	 * Removes all views from the extra layout and the image layout
	 */
	public final void clearViews() {
		extraLayout.removeAllViews();
		imageLayout.removeAllViews();
	}

	public void setWicSMSVisibility(boolean isVisible) {
		// The button is shown only on API 23 or later. If the constructor never added smsButton,
		// changing its visibility has no effect on screen.
		if (isVisible && Build.VERSION.SDK_INT >= 23) {
			smsButton.setVisibility(VISIBLE);
		} else {
			smsButton.setVisibility(GONE);
		}
	}

	public void setWicMuteButtonVisibility(boolean isVisible) {
		if (isVisible) {
			muteButton.setVisibility(VISIBLE);
		} else {
			muteButton.setVisibility(GONE);
		}
	}

	/**
	 * A fresh object is returned on each call because one LayoutParams instance is not shared
	 * between several children.
	 */
	public LinearLayout.LayoutParams getActionLp() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;

		return layoutParams;
	}

	/**
	 * Adds a logo image aligned to the top right of the text layout
	 */
	public final void addLogoView(boolean isWicUnfolded) {
		// The bitmap comes from AnalyticsTracker.getLogoBitmap with size argument 50, independent
		// of the xmlAttributes logo used in setLogoIvDimens.
		ImageView logoIv = new ImageView(context);
		logoIv
				.setImageBitmap(AnalyticsTracker.getLogoBitmap(context, 50));

		RelativeLayout.LayoutParams imageLp;
		// Unfolded: a 25dp square inset 35dp from the top and 13dp from the right. Folded: an 18dp
		// square inset 30dp and 2dp. Both are pinned to the right edge and aligned with
		// textLayout's top.
		if (isWicUnfolded) {
			imageLp = new RelativeLayout.LayoutParams(AnalyticsTracker.dpToPx(25, context),
					AnalyticsTracker.dpToPx(25, context));
			imageLp.addRule(ALIGN_PARENT_RIGHT, -1);
			imageLp.setMargins(0, AnalyticsTracker.dpToPx(35, context), AnalyticsTracker.dpToPx(13, context), 0);
		} else {
			imageLp = new RelativeLayout.LayoutParams(AnalyticsTracker.dpToPx(18, context),
					AnalyticsTracker.dpToPx(18, context));
			imageLp.addRule(ALIGN_PARENT_RIGHT, -1);
			imageLp.setMargins(0, AnalyticsTracker.dpToPx(30, context), AnalyticsTracker.dpToPx(2, context), 0);
		}
		imageLp.addRule(ALIGN_TOP, textLayout.getId());
		// Removing the previous logo first keeps at most one logo view attached across repeated
		// calls.
		if (logoView != null) {
			removeView(logoView);
		}
		logoView = logoIv;
		addView(logoIv, imageLp);
	}

	/**
	 * Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left. The text
	 * background always has square top corners and 5dp rounded bottom corners.
	 */
	public void setBackgrounds(boolean isWicUnfolded) {
		int bgColor = CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(darkMode);

		GradientDrawable textBg = new GradientDrawable();
		textBg.setColor(bgColor);

		GradientDrawable callerImageBg = new GradientDrawable();
		callerImageBg.setColor(bgColor);

		int wicContactButtonRadius = AnalyticsTracker.dpToPx(5, context);
		// Evaluates to dpToPx(40): a left-side rounding for the compact folded column.
		int wicWimRadius = AnalyticsTracker.dpToPx(10 * 4, context);

		textBg.setCornerRadii(new float[]{0, 0, 0, 0, wicContactButtonRadius, wicContactButtonRadius,
				wicContactButtonRadius, wicContactButtonRadius});
		textLayout.setBackgroundDrawable(textBg);

		// The glyph icon takes the background color, so it blends with the card rather than
		// contrasting with it.
		iconView.setColor(bgColor);

		if (!isWicUnfolded) {
			// Folded: the left corners are rounded 40dp, the right side is square, and the column
			// is forced to 50dp high. Unfolded: the top corners are rounded 25dp, the bottom-left
			// 5dp and the bottom-right square. The unfolded branch does not reset the 50dp height
			// set here.
			callerImageBg.setCornerRadii(new float[]{wicWimRadius, wicWimRadius, 0, 0, 0, 0, wicWimRadius, wicWimRadius});
			outerLayout.getLayoutParams().height = AnalyticsTracker.dpToPx(50, context);
			outerLayout.setBackgroundDrawable(callerImageBg);
		} else {
			int wicCallerImageRadius = AnalyticsTracker.dpToPx(25, context);
			callerImageBg.setCornerRadii(new float[] { wicCallerImageRadius, wicCallerImageRadius, wicCallerImageRadius,
					wicCallerImageRadius, 0, 0, wicContactButtonRadius,
					wicContactButtonRadius });
			outerLayout.setBackgroundDrawable(callerImageBg);
		}
	}

}
