// Stand-in for the kit loader sdk.kit.core.android.KitLoader that ApplicationMain calls as
// start(context, kit) (no registry serves it). The kits it is given (com.crash.kit.CrashKit)
// report nothing, so starting them only logs their names.
package sdk.kit.core.android;

import android.content.Context;
import android.util.Log;

public class KitLoader {
    public void start(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("KitLoader", "started " + kit.getClass().getName());
        }
    }
}
