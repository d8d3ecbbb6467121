// Stand-in for the caller-ID SDK's missing class FragmentCache: the debug pages built so far, by
// page index (in the order they were added).
package app.prefs;

import com.calldorado.android.ui.debugDialogItems.debugFragments.BaseDebugFragment;

import java.util.ArrayList;

public class FragmentCache extends ArrayList<BaseDebugFragment> {
    public boolean hasIndex(int index) { return index >= 0 && index < size(); }
}
