// Stand-in for the caller-ID SDK's missing class storage.PackageInfoTask: acts on the server's package-info reply.
// Here a run is only logged.
package storage;

import android.content.Context;
import com.calldorado.android.Logger;
import com.calldorado.data.PackageInfoReply;

public class PackageInfoTask {
    public static void run(Context context, PackageInfoReply reply) { Logger.debug("PackageInfoTask", "run"); }
}
