/*
 * Content URI of the blocked-numbers table, built from the provider authority when this class
 * initializes.
 */
package and.p2l.lib.provider;

import android.net.Uri;

public final class BlockedNumbersUri {
  public static final String blockedNumbersUriString = "content://" + ContentProviderCommon.authority + "/blocked_numbers";
  public static final Uri blockedNumbersUri = Uri.parse(blockedNumbersUriString);
}
