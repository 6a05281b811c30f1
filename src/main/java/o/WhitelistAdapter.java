/*
 * Shows a list of AppInfo entries in a RecyclerView, one item_whitelist row per entry with its
 * icon and name. onCreateViewHolder inflates a row and Holder looks up its two views once.
 * onBindViewHolder then fills those views from the entry at the row's position, and getItemCount
 * sizes the list from the same list.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.mobilecam.camerablock.vs.R;

import java.util.ArrayList;

/**
 * One row per app: its icon and name.
 */
public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.Holder> {
    public final Context context;
    /**
     * The caller's own list object, not a copy, so later changes to it show only once the
     * RecyclerView is told of them.
     */
    public final ArrayList<AppInfo> apps;

    public WhitelistAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_whitelist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.appName);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_app_icon);
            name = view.findViewById(R.id.txt_app_name);
        }
    }
}
