/*
 * Builds a circular caller avatar whose size and border depend on a caller-type code. It then
 * fills the avatar with a spam icon, the contact's photo, an unknown-caller placeholder or the
 * caller's initials. setView fixes number and name from a Search, or from fallbacks when none is
 * given, and then calls createView. createView sizes the view, looks up the contact URI for the
 * number and, for callers not marked as spam, starts ContactPhotoTask. That task decodes the photo
 * on a background thread. Back on the main thread it loads the photo with Picasso when one exists,
 * and otherwise draws initials or a placeholder.
 */
package com.calldorado.android.ui.views;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.ViewUtils;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.Search;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.PermissionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.io.InputStream;

import localization.LocalizedStrings;

public class CalldoradoCircleImageViewHelper {


	public static final String TAG = CalldoradoCircleImageViewHelper.class.getSimpleName();
	public CircleImageView imageView;
	public String number;
	private Context context;

	public String name;

	public boolean isBusiness;
	/**
	 * Pixel sizes converted from dp once in the constructor; createView picks one per caller type.
	 */
	private int defaultImageSize;
	private int tinyImageSize;
	private int smallImageSize;
	private int mediumImageSize;
	private int largeImageSize;
	private int bigImageSize;
	private int borderWidthDefault;
	private int borderWidthMinimal;
	private int borderWidthSmall;
	private int borderWidthMedium;
	private int borderWidthLarge;
	private int borderWidthTiny;
	private Contact contact;
	/**
	 * Set by loadContactPhoto and read when createView starts the photo task. It is null when no
	 * contact was found or the lookup could not run.
	 */
	private Uri contactUri = null;
	private ColorCustomization colorCustomization;

	/**
	 * Chooses size and border in createView; the values 1 and 5 also change the placeholder in
	 * setInitialsView.
	 */
	public int callerType;

	public boolean isSpam;

	public CalldoradoCircleImageViewHelper(Context context) {
		this.context = context;
		imageView = new CircleImageView(context);
		colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
		// Small and tiny are 42dp, medium and default 72dp, large 76dp and big 50dp; the borders
		// are 1dp or 2dp.
		smallImageSize = AnalyticsTracker.dpToPx(42, context);
		mediumImageSize = AnalyticsTracker.dpToPx(72, context);
		largeImageSize = AnalyticsTracker.dpToPx(76, context);
		defaultImageSize = AnalyticsTracker.dpToPx(72, context);
		tinyImageSize = AnalyticsTracker.dpToPx(42, context);
		bigImageSize = AnalyticsTracker.dpToPx(50, context);

		borderWidthSmall = AnalyticsTracker.dpToPx(1, context);
		borderWidthMedium = AnalyticsTracker.dpToPx(2, context);
		borderWidthLarge = AnalyticsTracker.dpToPx(2, context);
		borderWidthDefault = AnalyticsTracker.dpToPx(2, context);
		borderWidthMinimal = AnalyticsTracker.dpToPx(1, context);
		borderWidthTiny = AnalyticsTracker.dpToPx(1, context);
	}

	/*
	 * Looks up the contact for the number and keeps its URI for loading the contact photo
	 * */
	private void loadContactPhoto(String number) {
		// The contact is looked up only with READ_CONTACTS granted and a non-empty number.
		// contactUri is cleared first, so it stays null when no contact is found.
		contactUri = null;
		if (PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_CONTACTS) && number != null && !number.isEmpty()) {
			ContactApi.getInstance();
			ContactApi.prepare();

			contact = ContactApi.getInstance().getContactByNumber(context, number);
			if ((this.contact != null)) {
				// Builds the contact's content URI by appending its id, the form later passed to
				// openContactPhotoInputStream and Picasso.
				contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, this.contact.id);
			}
		}

	}


	/**
	 * Only isSpam and callerType come from the arguments; the isBusiness field keeps whatever
	 * value the caller set before this call.
	 */
	public final void setView(boolean isSpam, Search search,int callerType) {
		Logger.log(TAG,
				"setView: isSpam: " + isSpam + ", isBusiness: " + isBusiness + ", number: " + this.number + ", name: " + this.name + ", caller: " + callerType);

		this.isSpam = isSpam;
		this.isBusiness = isBusiness;
		this.callerType = callerType;

		// With no search result, the number falls back to the client config phone number, or to
		// the localized unknown label when that is empty. The name becomes the unknown label,
		// which later selects the placeholder image.
		if (search == null) {
			if (TextUtils.isEmpty(CalldoradoApplication.getInstance(context).getClientConfig().getPhoneNumber())) {
				number = LocalizedStrings.getInstance(context).unknownLabel;
			} else {
				number = CalldoradoApplication.getInstance(context).getClientConfig().getPhoneNumber();
			}
			name = LocalizedStrings.getInstance(context).unknownLabel;
		} else {
			number = search.getNumber();
			// An empty formatted number falls back to the raw number from the search.
			if(TextUtils.isEmpty(number))
			{
				number = search.getRawNumber();
			}
			name = search.getName();
		}


		if (name == null || (name != null && name.isEmpty())) {
			Logger.log(TAG, "setView: " + "setName1 " + name);
			name = name;
		} else if (name.contains(LocalizedStrings.getInstance(context).hiddenLabel)
				|| LocalizedStrings.getInstance(context).hiddenLabel.contains(name)) {
			Logger.log(TAG, "setView: setName2 " + name);
			name = name;
		}


		this.createView();
	}

	/**
	 * Reads callerType, number, name and isSpam from fields, so setView or direct assignment of
	 * those fields must come first.
	 */
	public final void createView() {
		Logger.log(TAG,
				"createView: " + callerType + ", " + number + ", " + name);


		ViewGroup.LayoutParams layoutParams = null;


		// 0 gives 72dp with a 2dp border; 1 gives 42dp with 1dp; 2 gives 42dp centred horizontally
		// with 1dp; 3 and 6 give 76dp with 2dp; 4 gives 72dp with 2dp; 5 gives 50dp with 1dp. The
		// gravity only takes effect inside a LinearLayout parent.
		switch (callerType) {
			case 0:
				layoutParams = new LinearLayout.LayoutParams(
						defaultImageSize, defaultImageSize);
				imageView.setBorderWidth(borderWidthDefault);
				break;
			case 1:
				layoutParams = new LinearLayout.LayoutParams(
						tinyImageSize, tinyImageSize);
				imageView.setBorderWidth(borderWidthMinimal);
				break;
			case 2:
				layoutParams = new LinearLayout.LayoutParams(
						smallImageSize, smallImageSize);

				((LinearLayout.LayoutParams) layoutParams).gravity =
						Gravity.CENTER_HORIZONTAL;
				imageView.setBorderWidth(borderWidthSmall);
				break;
			case 3:
				layoutParams = new LinearLayout.LayoutParams(
						largeImageSize, largeImageSize);
				imageView.setBorderWidth(borderWidthLarge);
				break;
			case 4:
				layoutParams = new LinearLayout.LayoutParams(
						mediumImageSize, mediumImageSize);
				imageView.setBorderWidth(borderWidthMedium);
				break;
			case 5:
				layoutParams = new LinearLayout.LayoutParams(
						bigImageSize, bigImageSize);
				imageView.setBorderWidth(borderWidthTiny);
				break;
			case 6:
				layoutParams = new LinearLayout.LayoutParams(
						largeImageSize, largeImageSize);
				imageView.setBorderWidth(borderWidthLarge);
				break;
		}


		imageView.setLayoutParams(layoutParams);

		// Fill and border colours come from the app's colour customization and differ for spam
		// callers.
		imageView.setFillColor(colorCustomization.getFillColor(isSpam));
		imageView.setBorderColor(colorCustomization.getBorderColor(isSpam));

		// A null number is replaced by the client config number before the contact lookup.
		if (number == null) {
			number = CalldoradoApplication.getInstance(context).getClientConfig()
					.getPhoneNumber();
		}

		// Runs on the calling thread, so the contact query finishes before the photo task starts
		// and the task receives the URI it found.
		loadContactPhoto(number);


		imageView.setVisibility(View.VISIBLE);
		//如果是骗子
		if (isSpam) {
			showSpamView();
		} else {
			// A new task is made on each call. The task keeps its own reference to the URI, so a
			// later lookup does not change what it loads.
			new ContactPhotoTask(context, contactUri).execute();
		}
	}

	private void showSpamView() {
		Logger.log(TAG, "createSpamView");

		// Padding is 10dp converted to pixels and rounded up: on a 2.75 density screen, 27.5px
		// becomes 28. It stays 0 without a context.
		int padding = 0;
		if (context != null) {
			padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					10, context.getResources().getDisplayMetrics()));
		}

		String spamSvg = "\ue905";


		AnalyticsTracker.applyBackground(imageView, 0, AnalyticsTracker.dpToPx(33,
				context));

		SvgFontView svgFontView = new SvgFontView(context, spamSvg);
		svgFontView.setColor(colorCustomization.getIconColor(true));
		svgFontView.setSize(80);
		// The bottom padding is doubled, leaving more space under the icon than above it.
		svgFontView.setPadding(padding, padding, padding, padding + padding);

		svgFontView.setColor(colorCustomization.getIconColor(true));

		// The icon view is rendered to a bitmap so the circle view can show it as its image.
		imageView.setImageBitmap(AnalyticsTracker.viewToBitmap(svgFontView));

	}

	//设置首字母的view
	private void setInitialsView(String name, int callerType) {
		if (imageView != null) {

			Logger.log(TAG, "setUnknownOrInitialsView");
			String unknownSvg = "\ue911";

			int padding = 0;
			// Defaults are a 72dp badge, a 26dp font and 20dp padding. svgSize is passed to the
			// icon view without dp conversion.
			int badgeSize = 72;
			int fontSize = 26;
			int svgSize = 80;

			if (context != null) {
				padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						20, context.getResources().getDisplayMetrics()));
			}

			//If the drawer type is min use these sizes instead
			if (callerType == 1) {
				// Type 1 uses a 42dp badge, a 16dp font, 8dp padding and a 34dp icon converted to
				// pixels.
				badgeSize = 42;
				fontSize = 16;
				padding = 0;
				if (context != null) {
					padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							8, context.getResources().getDisplayMetrics()));
				}
				svgSize = AnalyticsTracker.dpToPx(34, context);
			}

			// The view is shown before the name is checked, and only a hidden name hides it again.
			// The placeholder is used for a null, empty or whitespace-only name. It is also used
			// for a name equal, ignoring case, to the unknown label, the anonymous label, or the
			// unknown label with its punctuation removed, so a label ending in a full stop also
			// matches without it.
			imageView.setVisibility(View.VISIBLE);
			//如果没有获取到他的姓名或者他的名字是未知陌生人
			if (name == null || TextUtils.isEmpty(name) || TextUtils.getTrimmedLength(name) == 0 ||
					name.equalsIgnoreCase(LocalizedStrings.getInstance(context).unknownLabel)
					|| name.equalsIgnoreCase(
							LocalizedStrings.getInstance(
									context).anonymousLabel
					)
					|| name.equalsIgnoreCase(
							LocalizedStrings.getInstance(context).unknownLabel.replaceAll("\\p{P}", ""))) {
				Logger.log(TAG, "Display unknown placeholder image");
				View view;
				// Type 5 shows a 50dp drawable placeholder. The local imageView here shadows the
				// field only inside this block, so the background set after the branch still goes
				// to the circle view.
				if (callerType==5){
					ImageView imageView =  new ImageView(context);
					ViewGroup.LayoutParams layoutParams1 =
							new ViewGroup.LayoutParams(AnalyticsTracker.dpToPx(
									50, context), AnalyticsTracker.dpToPx(
									50, context));
					imageView.setLayoutParams(layoutParams1);
					imageView.setBackground(context.getResources().getDrawable(R.drawable.cdo_ic_noanswer_unknown));
					view = imageView;
				}else{
					SvgFontView svgFontView = new SvgFontView(context, unknownSvg);
					svgFontView.setColor(colorCustomization.getIconColor(false));
					svgFontView.setSize(svgSize);
					svgFontView.setPadding(padding, padding, padding, padding);
					view = svgFontView;
				}
				AnalyticsTracker.applyBackground(imageView, colorCustomization.getFillColor(false), AnalyticsTracker.dpToPx(33, context));
				// A failure while rendering the placeholder bitmap is caught and ignored, so the
				// view keeps its previous image.
				try {
					imageView.setImageBitmap(AnalyticsTracker.viewToBitmap(view));
				} catch (Exception e) {
				}



			} else if (name.equalsIgnoreCase(LocalizedStrings.getInstance(
					context).hiddenLabel)) {
				// A name equal to the hidden label, ignoring case, hides the avatar entirely.
				imageView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(name)) {
					Logger.log(TAG, "Name NOT empty");

					// Only the first and last space-separated words are used; each pass of the
					// loop sets the same values. split drops trailing empty strings, so with two
					// or more parts the last part is not empty and lastName has at least two
					// characters.
					String[] splitName = name.split(" ");
					String firstName = "";
					String lastName = "";
					for (int i = 0; i < splitName.length; i++) {

						if (splitName.length == 1) {
							firstName = splitName[0];
							lastName = "";
						} else {
							firstName = splitName[0];
							lastName = "." + splitName[
									splitName.length - 1];
						}
					}
					Logger.log(TAG, "Firstname: " + firstName);

					Logger.log(TAG, "Lastname: " + lastName);


					// "Anna Maria Lee" gives firstName "Anna" and lastName ".Lee", so preTar "A"
					// and sufTar ".L" make "A.L". "Anna" alone gives "A". A leading space leaves
					// firstName empty, so " Bob" gives only ".B".
					String preTar = TextUtils.isEmpty(firstName) ? "" :
							firstName.substring(
									0,
									1);
					String sufTar = TextUtils.isEmpty(lastName) ? "" :
							lastName.substring(
									0,
									2);

					String initials = preTar + sufTar;

					//设置首字母
					com.calldorado.android.ui.wic.InitialsDrawable initialsDrawable =
							com.calldorado.android.ui.wic.InitialsDrawable.builder()
									.beginConfig()
									.width(AnalyticsTracker.dpToPx(
											badgeSize, context))
									.height(AnalyticsTracker.dpToPx(
											badgeSize, context))
									.textColor(CalldoradoApplication.getInstance(
											context).getColorCustomization().getIconColor(false))
									.fontSize(AnalyticsTracker.dpToPx(
											fontSize, context))
									.toUpperCase()
									.endConfig()
									.buildRound(initials);

					// The badge is a round drawable with the initials upper-cased in the icon
					// colour, shown over the fill colour used for callers not marked as spam.
					imageView.setImageDrawable(initialsDrawable);
					imageView.setFillColor(colorCustomization.getFillColor(false));
				}
			}
		}
	}

	/**
	 * Decodes the contact photo on a background thread and updates the outer imageView on the main
	 * thread. It reads the outer name and callerType when it finishes, not when it starts.
	 */
	final class ContactPhotoTask extends AsyncTask<Void, Void, Bitmap> {
		private Bitmap photo;
		private Context context;
		private Uri contactUri;

		@Override
		protected final Bitmap doInBackground(Void[] p1) {
			return decodeContactPhoto();
		}

		@Override
		protected final void onPostExecute(Bitmap bmp) {
			if (bmp != null && imageView != null && context != null) {
				Logger.log(TAG,
						"Image bmp!=null, we have a contact image");

				// The decoded bitmap only shows that a photo exists. Picasso loads the photo again
				// from the URI, resizes it to the contact image size on both sides and sets it on
				// the view.
				RequestCreator requestCreator = Picasso.get().load(contactUri);

				requestCreator.resize(ViewUtils.getContactImageSize(context), ViewUtils.getContactImageSize(context))
						.into(imageView, null);
			} else {
				Logger.log(TAG,
						"Image not existent on contact, using initals");
				// A missing photo, a missing URI or a null context all lead here, so these callers
				// get initials or the placeholder instead.
				CalldoradoCircleImageViewHelper.this.setInitialsView(CalldoradoCircleImageViewHelper.this.name
						, callerType);
			}
		}

		public ContactPhotoTask(Context context, Uri contactUri) {
			this.context = context;
			this.contactUri = contactUri;
		}

		/**
		 * Returns null without a URI. With a URI, a contact without a photo yields a null result,
		 * and a SQLiteException is swallowed, leaving the photo field, and so the result, null.
		 */
		private Bitmap decodeContactPhoto() {
			if (contactUri != null) {
				InputStream stream = null;
				try {

					Logger.log(TAG, "context is null? " + (context == null) + ", " +
							"      Uti is null? " + (contactUri == null));
					stream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
					photo = BitmapFactory.decodeStream(stream);
				} catch (SQLiteException ignored) {
				} finally {
					// The stream is closed in finally even when decoding fails; errors while
					// closing are ignored.
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException ignored) {
						}
					}
				}
				return photo;
			}
			return null;
		}
	}

}
