// Stand-in for the caller-ID SDK's missing class NetworkLogAdapter: one text row per network log line.
package app.prefs;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class NetworkLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private NetworkLog log;

    public NetworkLogAdapter(Context context, NetworkLog log) {
        this.context = context;
        this.log = log;
    }

    public void setLog(NetworkLog log) {
        this.log = log;
        notifyDataSetChanged();
    }

    public NetworkLog getLogs() { return log; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setTextColor(Color.BLACK);
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(log.get(position));
    }

    @Override
    public int getItemCount() { return log == null ? 0 : log.size(); }
}
