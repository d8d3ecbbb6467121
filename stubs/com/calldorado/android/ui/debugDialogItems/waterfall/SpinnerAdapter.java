// Stand-in for the caller-ID SDK's missing class SpinnerAdapter: the zone spinner's rows (layout
// given by the caller, a name and an action mark); tapping a row's mark hands its position to the
// caller's callback (the last row adds a zone, the others remove theirs).
package com.calldorado.android.ui.debugDialogItems.waterfall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calldorado.android.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    public interface Callback { void onSelected(int position); }

    private final int layout;
    private final Callback callback;

    public SpinnerAdapter(Context context, int layout, List<String> items, Callback callback) {
        super(context, layout, R.id.text, items);
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.text)).setText(getItem(position));
        TextView mark = row.findViewById(R.id.delete);
        mark.setText(position == getCount() - 1 ? "+" : "x");
        mark.setOnClickListener(v -> callback.onSelected(position));
        return row;
    }
}
