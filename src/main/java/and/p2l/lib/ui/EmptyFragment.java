package and.p2l.lib.ui;

import androidx.fragment.app.Fragment;

/**
 * The blank fragment BaseSinglePaneActivity puts in its menu frame.
 */
public class EmptyFragment extends Fragment {
}
