// Stand-in for the caller-ID SDK's missing class AdBuffer: the loaded ads waiting to be shown. No ad
// is loaded in this build, so it stays empty.
package app.prefs;

import com.calldorado.android.ad.AdResultSet;

import java.util.ArrayList;

public class AdBuffer extends ArrayList<AdResultSet> {
    public int getBufferSize() { return size(); }
}
