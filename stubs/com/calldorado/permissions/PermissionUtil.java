// Stand-in for the caller-ID SDK's missing class PermissionUtil: whether a permission is granted.
package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
