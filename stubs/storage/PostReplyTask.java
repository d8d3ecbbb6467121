// Stand-in for the caller-ID SDK's missing class storage.PostReplyTask: runs after each server reply.
// Here a run is only logged.
package storage;

import android.content.Context;
import com.calldorado.android.Logger;

public class PostReplyTask {
    public static void run(Context context, String from) { Logger.debug("PostReplyTask", "run"); }
}
