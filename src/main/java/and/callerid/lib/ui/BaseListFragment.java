package and.callerid.lib.ui;

import com.albevex.base.ui.CursorListFragment;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Returns no ad positions, so list loaders receive null.
 */
public class BaseListFragment extends CursorListFragment {
    @Override
    public final ConcurrentSkipListSet<Integer> getAdPositions() { return null; }

}
