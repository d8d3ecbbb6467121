package and.p2l.lib.provider.calllog;

import android.database.Cursor;
import android.net.Uri;

import com.albevex.core.libs.sms.SmsRecord;

public class SmsProvider extends ProviderBase {

    public static final String[] columns = {
            "_id",
            "address",
            "date",
            "body",
            "type"
    };

    public static final Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * The id always comes from column 0, whatever cols holds. The date is read as text and parsed
     * to long, so a null or non-numeric date throws NumberFormatException.
     */
    public static final SmsRecord readSmsRow(final Cursor cursor, int cols[]) {
        String localId = cursor.getString(0);
        String number = cursor.getString(cols[0]);
        String time = cursor.getString(cols[1]);
        String content = cursor.getString(cols[2]);
        int messageType = cursor.getInt(cols[3]);

        long timeLong = Long.parseLong(time);
        SmsRecord aSMSRecordObject = new SmsRecord(localId, number, content,
                timeLong, messageType);

        return aSMSRecordObject;
    }

    public SmsProvider() {
        uri = SMS_URI;
        projection = columns;
    }

    /**
     * Same as readSmsRow with positions 1 to 4.
     */
    public final Object readRow(final Cursor cursor) {
        String localId = cursor.getString(0);
        String number = cursor.getString(1);
        String time = cursor.getString(2);
        String content = cursor.getString(3);
        int messageType = cursor.getInt(4);

        long timeLong = Long.parseLong(time);
        SmsRecord aSMSRecordObject = new SmsRecord(localId, number, content,
                timeLong, messageType);

        return aSMSRecordObject;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getSelection(final Object object) {
        // inbox and sent messages only
        String where = " (type = '1' OR type = '2') ";
        return where;
    }

}
