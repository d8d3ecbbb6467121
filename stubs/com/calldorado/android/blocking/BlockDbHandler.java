// Stand-in for the caller-ID SDK's missing class BlockDbHandler: the SDK's block store. Entries
// are kept in SharedPreferences "cdo_blocked" under "prefix:number" with "type|name" as value.
package com.calldorado.android.blocking;

import android.content.Context;
import android.content.SharedPreferences;

public class BlockDbHandler {
    private final SharedPreferences prefs;

    public BlockDbHandler(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cdo_blocked", Context.MODE_PRIVATE);
    }

    public void addBlockObject(BlockObject o) {
        prefs.edit().putString(o.key(), o.type + "|" + (o.name == null ? "" : o.name)).apply();
    }

    public boolean isBlocked(BlockObject o) {
        return prefs.contains(o.key());
    }

    public void removeBlockObject(BlockObject o) {
        prefs.edit().remove(o.key()).apply();
    }
}
