// Stand-in for the caller-ID SDK's missing class NetworkLog: the ad loader's network events, one a
// line; toString writes the form that parse reads back.
package app.prefs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NetworkLog extends ArrayList<String> {
    public NetworkLog parse(String text) {
        NetworkLog log = new NetworkLog();
        if (!TextUtils.isEmpty(text)) log.addAll(Arrays.asList(text.split("\n")));
        return log;
    }

    public String getLogs() { return toString(); }

    @Override
    public String toString() { return TextUtils.join("\n", this); }
}
