/*
 * Writes and deletes rows of the blocked-logs table through the app's ContentResolver, using the
 * global application context. Every method does nothing while that context is null. The singleton
 * holds no state, and all three operations are static.
 */
package and.p2l.lib.provider;

import android.content.ContentValues;
import android.content.Context;

import com.albevex.core.util.AppUtils;

import timber.log.Timber;

public final class BlockedLogManager {
  private static final BlockedLogManager INSTANCE = new BlockedLogManager();
  private BlockedLogManager() {}

  public static BlockedLogManager getInstance() { return INSTANCE; }

  /**
   * Unlike the delete methods, the insert is not wrapped in a try, so a provider exception reaches
   * the caller. One such exception is the SQLException the provider throws when no row id comes
   * back.
   */
  public static void addLog(String type, long datetime, String object) {
    ContentValues values = new ContentValues();
    values.put(ContentProviderCommon.DatabaseHelper.LOG_TYPE, type);
    values.put(ContentProviderCommon.DatabaseHelper.DATETIME, datetime);
    values.put(ContentProviderCommon.DatabaseHelper.OBJECT, object);
    Context context = AppUtils.appContext;
    if(context != null) {
      context.getContentResolver().insert(BlockedLogsUri.blockedLogsUri, values);
    }
  }

  public static void deleteLogById(String id) {
    try {
      Context context = AppUtils.appContext;
      if(context != null) {
        // The id is bound as a parameter, so at most the row with that _id is removed, and a count
        // of 0 means no such row.
        int rowsDeleted = context.getContentResolver().delete(BlockedLogsUri.blockedLogsUri, ContentProviderCommon.DatabaseHelper.KEY_ID + " = ?", new String[] {id});
        Timber.d("Deleted " + rowsDeleted + " rows");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void deleteLogsByType(String type) {
    try {
      Context context = AppUtils.appContext;
      if(context != null) {
        // Removes every log row of the given type in one call.
        int rowsDeleted = context.getContentResolver().delete(BlockedLogsUri.blockedLogsUri, ContentProviderCommon.DatabaseHelper.LOG_TYPE + " = ?", new String[] {type});
        Timber.d("Deleted " + rowsDeleted + " rows");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
