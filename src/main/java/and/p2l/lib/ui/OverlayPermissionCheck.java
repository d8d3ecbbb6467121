package and.p2l.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calldorado.util.PermissionUtils;

/**
 * The draw-over-other-apps permission that the call popups need: whether popups must stay off,
 * and the system screen that grants it (result under request code 5476).
 */
public final class OverlayPermissionCheck {
    public static final OverlayPermissionCheck INSTANCE = new OverlayPermissionCheck();

    public boolean isPopupDisabled(Context context) {
        return !PermissionUtils.canDrawOverlays(context);
    }

    public void checkOverlayPermission(Activity activity) {
        if (isPopupDisabled(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 5476);
        }
    }

    private OverlayPermissionCheck() {
    }
}
