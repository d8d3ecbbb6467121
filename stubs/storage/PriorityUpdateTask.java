// Stand-in for the caller-ID SDK's missing class storage.PriorityUpdateTask: tells the other host
// apps of a changed priority. Here it is only logged.
package storage;

import android.content.Context;
import com.calldorado.android.Logger;

public class PriorityUpdateTask {
    public PriorityUpdateTask(Context context, String from) { Logger.debug("PriorityUpdateTask", from); }
}
