// Stand-in for the caller-ID SDK's missing class PermissionCheckActivity: asks for the permissions
// in its extra calldoradoPermissions; with handleSms, the overlay's quick SMS is then sent
// (WICLayoutA.sendSms: 0 granted, 1 denied).
package com.calldorado.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calldorado.android.ui.wic.WICLayoutA;

import java.util.ArrayList;

public class PermissionCheckActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("calldoradoPermissions");
        requestPermissions(permissions == null ? new String[0] : permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        boolean granted = results.length > 0;
        for (int r : results) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (getIntent().getBooleanExtra("handleSms", false) && WICLayoutA.getInstance() != null) {
            WICLayoutA.getInstance().sendSms(granted ? 0 : 1);
        }
        finish();
    }
}
