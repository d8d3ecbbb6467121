package and.p2l.lib.ui;

import androidx.fragment.app.Fragment;

/**
 * ContactUsActivity's content. Only its constructor is called; nothing in the code says what it
 * shows, so it shows nothing.
 */
public class ContactUsFragment extends Fragment {
}
