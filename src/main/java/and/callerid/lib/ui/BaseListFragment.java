package and.callerid.lib.ui;

import com.albevex.base.ui.CursorListFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Returns no ad positions, so list loaders receive null. A tap on a row is handed to
 * onItemClick(position).
 */
public class BaseListFragment extends CursorListFragment {
    @Override
    public final ConcurrentSkipListSet<Integer> getAdPositions() { return null; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        controller.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                BaseListFragment.this.onItemClick(position);
            }
        });
        return view;
    }

    /** A tap on the row at position; rows do nothing unless a list overrides this. */
    public void onItemClick(int position) {
    }

}
