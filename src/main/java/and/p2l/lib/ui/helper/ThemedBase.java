/*
 * View data holder that only passes its list position to ViewDataHolder.
 */
package and.p2l.lib.ui.helper;

import com.albevex.base.ui.ViewDataHolder;

public class ThemedBase extends ViewDataHolder {

    public ThemedBase(int position) {

        super(position);
    }

}
