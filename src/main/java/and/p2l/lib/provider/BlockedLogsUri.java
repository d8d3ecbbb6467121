/*
 * Content URI of the blocked-logs table, built from the provider authority at the moment this
 * class initializes.
 */
package and.p2l.lib.provider;

import android.net.Uri;

public final class BlockedLogsUri {
  public static final String blockedLogsUriString = "content://" + ContentProviderCommon.authority + "/blocked_logs";
  public static final Uri blockedLogsUri = Uri.parse(blockedLogsUriString);
}
