/*
 * Keeps the blocked-number list in the provider's blocked_numbers table. Each entry is stored both
 * as typed and in the form ContactCache.normalizeNumber returns, and lookups match either form.
 * All instance methods synchronize on the single instance. Because that lock is reentrant,
 * reinsertAll can call addNumber while other threads wait.
 */
package and.p2l.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.albevex.core.util.AppUtils;
import and.p2l.lib.blocking.ContactCache;

public final class BlockedNumberManager {
  private static final BlockedNumberManager INSTANCE = new BlockedNumberManager();
  private BlockedNumberManager() { }

  public static BlockedNumberManager getInstance() { return INSTANCE; }

  public synchronized void addNumber(String number) {
    ContentValues values = new ContentValues();
    values.put(ContentProviderCommon.DatabaseHelper.NUMBER, number);
    values.put(ContentProviderCommon.DatabaseHelper.INTERNATIONAL_NUMBER, ContactCache.normalizeNumber(number));
    Context context = AppUtils.appContext;
    if(context != null) {
      // The provider inserts blocked numbers with replace, and the table is UNIQUE on number.
      // Adding an existing raw number therefore replaces its row instead of duplicating it.
      context.getContentResolver().insert(BlockedNumbersUri.blockedNumbersUri, values);
    }
  }

  /**
   * Re-adds every stored number so its normalized column is recomputed with the current
   * normalizeNumber. Each add replaces the row that has the same raw number.
   */
  public synchronized void reinsertAll() {
    Context context = AppUtils.appContext;
    if(context != null) {
      Cursor cursor = context.getContentResolver().query(BlockedNumbersUri.blockedNumbersUri, null, null, null, null);
      if(cursor != null) {
        while(cursor.moveToNext()) {
          String number = cursor.getString(cursor.getColumnIndex(ContentProviderCommon.DatabaseHelper.NUMBER));
          addNumber(number);
        }
        cursor.close();
      }
    }
  }

  public synchronized boolean containsNumber(String number) {
    boolean exists = false;
    Context context = AppUtils.appContext;
    if(context != null) {
      ContentResolver contentResolver = context.getContentResolver();
      // Tries an exact match on the raw number first. Only on a miss does it query the normalized
      // column, so two spellings that normalize to the same string still match.
      Cursor cursor = contentResolver.query(BlockedNumbersUri.blockedNumbersUri, null, ContentProviderCommon.DatabaseHelper.NUMBER + "=?", new String[] {number}, null);
      if(cursor != null) {
        exists = cursor.moveToNext();
      }
      if(cursor != null) {
        cursor.close();
      }
      if(!exists) {
        String normalizedNumber = ContactCache.normalizeNumber(number);
        Cursor cursor2 = contentResolver.query(BlockedNumbersUri.blockedNumbersUri, null, ContentProviderCommon.DatabaseHelper.INTERNATIONAL_NUMBER + "=?", new String[]{normalizedNumber}, null);
        if (cursor2 != null) {
          exists = cursor2.moveToNext();
        }
        if (cursor2 != null) {
          cursor2.close();
        }
      }
    }
    return exists;
  }

  public synchronized void clearNumbers() {
    try {
      Context context = AppUtils.appContext;
      if(context != null) {
        // A null selection deletes every row in the table.
        context.getContentResolver().delete(BlockedNumbersUri.blockedNumbersUri, null, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void removeNumber(String number) {
    try {
      Context context = AppUtils.appContext;
      if(context != null) {
        ContentResolver contentResolver = context.getContentResolver();
        String normalizedNumber = ContactCache.normalizeNumber(number);
        // Deletes by the normalized column only, so every stored spelling that normalizes to the
        // same value is removed at once.
        contentResolver.delete(BlockedNumbersUri.blockedNumbersUri, ContentProviderCommon.DatabaseHelper.INTERNATIONAL_NUMBER + " = ?", new String[] {normalizedNumber});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
