package com.albevex.core.util;

import and.p2l.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

public final class AppSharer {
	private static final AppSharer instance = new AppSharer();

	private String packageName;
	private int subjectRes;
	private int bodyRes;
	protected int appNameRes;
	public static String shareUrl;

	public static AppSharer getInstance() {
		return instance;
	}

	/**
	 * Must run before any share. Until then the resource ids are 0 and getString fails.
	 */
	public final void configure(String packageName, String shareUrl) {
		this.packageName = packageName;
		subjectRes = R.string.share_app_subject;
		bodyRes = R.string.share_app_body;
		appNameRes = com.albevex.core.R.string.app_name;
		// shareUrl is static, so the most recent configure call applies to every caller.
		AppSharer.shareUrl = shareUrl;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = (Activity) v.getContext();
			// Shares with a null link rather than shareUrl. The view's context must be an Activity
			// or the cast throws.
			AppSharer.this.shareWithLink(activity, null);
		}
	};

	public final void share(Context context) {
		shareWithLink(context, shareUrl);
	}

	public final void shareWithLink(Context context, String link) {
		Resources res = context.getResources();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(subjectRes));
			String shareLink = StoreLauncher.buildMarketUrl(packageName, link, false);
			String s = res.getString(bodyRes) + "\n" + shareLink;

			String appName = res.getString(appNameRes);
			// The body plus the appended link is used as a format string with the app name as its
			// argument. A body of "Try %s" gives "Try <name>\n<link>".
			String t = String.format(s, appName);

			intent.putExtra(Intent.EXTRA_TEXT, t);

			try {
				context.startActivity(Intent.createChooser(intent, res.getString(com.albevex.core.R.string.share_app_title)));
			} catch (android.content.ActivityNotFoundException anfe) {
				Toast toast =
						Toast.makeText(
								context,
								com.albevex.core.R.string.no_apps_for_sharing, Toast.LENGTH_SHORT);
				toast.show();
			}
	}
}
