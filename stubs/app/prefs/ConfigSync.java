// Stand-in for the caller-ID SDK's missing class app.prefs.ConfigSync: asks the SDK's server to
// take the changed settings. Here the request is handed to the communication-service stand-in,
// which records it.
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.service.CalldoradoCommunicationService;

public class ConfigSync {
    public static void sync(Context context, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("request", "settings");
        CalldoradoCommunicationService.start(context, new Intent().putExtra("bundle", bundle), from);
    }
}
