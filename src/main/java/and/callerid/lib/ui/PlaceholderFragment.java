/*
 * Empty fragment whose onCreateView returns null, so it takes a fragment slot without showing any
 * view.
 */
package and.callerid.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.base.ui.BaseFragment;

public class PlaceholderFragment extends BaseFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }
}
