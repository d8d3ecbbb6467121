package com.albevex.core.util;

import android.content.Context;

public final class Flags {
	public static boolean enabled = true;
	public enum PromptType {
		DIALOG, NOTIFICATION, MENUITEM
	}

	/**
	 * Checks run in order: connectivity, store, remote config, then a per-type launch gap. Returns
	 * enabled only if all pass.
	 */
	public static boolean shouldPrompt(Context context, PromptType type) {
		if (!DebugLog.isNetworkConnected(context)) {
			return false; // don't prompt if no connectivity available
		} else if (!StoreLauncher.isStoreNamed("androidMarket")) {
			return false; // don't ask if app isn't from Android Market
		} else if (RuntimeHolder.instance == null) {
			return false; // sorry, need this to get prompt counts
		} else {
			int launchCount = AppSettings.getInstance().getInt("USAGE_POINTS");
			if (type == PromptType.DIALOG) {
				String value = AppSettings.getInstance().getString("RATINGS_DIALOG_STATUS");
				if (value.equals("never") || value.equals("already_rated")) {
					return false; // never ask again or no need
				}
				int promptCount = RuntimeHolder.instance.getInt("prefRatingsDialogPrompt");
				int versionPrompted = AppSettings.getInstance().getInt("RATINGS_DIALOG_LAST_PROMPT");
				// With 120 usage points, a last prompt at 60 and a threshold of 50, the gap is 60,
				// which is not below 50, so the prompt is allowed.
				if (launchCount - versionPrompted < promptCount) {
					return false; // not enough launches have gone by
				}
			} else if (type == PromptType.NOTIFICATION) {
				boolean alreadyNotified = AppSettings.getInstance().getBoolean("RATINGS_NOTIFIED_STATUS");
				if (alreadyNotified) return false;
				int promptCount = RuntimeHolder.instance.getInt("prefRatingsNotifyPrompt");
				int versionPrompted = AppSettings.getInstance().getInt("RATINGS_NOTIFIED_LAST_PROMPT");
				if (launchCount - versionPrompted < promptCount) {
					return false; // not enough launches have gone by
				}
			} else if (type == PromptType.MENUITEM) {
				// No last prompt is stored for the menu item, so it shows once USAGE_POINTS
				// reaches the threshold, which defaults to 55.
				int versionPrompted = 0;
				int promptCount = RuntimeHolder.instance.getInt("prefRatingsMenuItemPrompt");
				if (launchCount - versionPrompted < promptCount) {
					return false; // not enough launches have gone by
				}
			}
			return enabled;
		}
	}
}
