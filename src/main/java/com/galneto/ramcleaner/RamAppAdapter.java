/*
 * Shows running processes as a grid of square app tiles and tracks which ones the user has marked.
 * The constructor fixes the tile size from the screen width, and setItems replaces the backing
 * list and refreshes the view. onCreateViewHolder and onBindViewHolder hand off to inflateItemView
 * and bindItem, which read that list by position. Taps on a tile icon go to the listener
 * registered through setOnItemClickListener, and getSelectedItems collects the items whose
 * selected flag is set.
 */
package com.galneto.ramcleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.util.CollectionUtils;
import com.galneto.ramcleaner.view.AppItemViewHolder;
import com.galneto.smartcooler.R;

import java.util.ArrayList;
import java.util.List;

public class RamAppAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<ProcessItem> appList;
    private ActivityManager activityManager;

    private ItemClickListener listener = null;

    /**
     * Side length in pixels of every tile, computed once in the constructor.
     */
    private float itemSize;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((AppItemViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateItemView(viewGroup,viewType);
    }

    public RamAppAdapter(Context context) {
        this.context = context;
        this.appList = new ArrayList<>();
        this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Fits four and a half tiles across the screen, e.g. a 1080-pixel-wide display gives
        // 240-pixel tiles.
        this.itemSize = metrics.widthPixels / 4.5f;
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public void setItems(List<ProcessItem> items){
        // When CollectionUtils.isEmpty reports the input empty, the current items stay and no
        // refresh is sent.
        if (!CollectionUtils.isEmpty(items)) {
            appList.clear();
            appList.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list on each call, holding the items whose selected flag is set, in adapter
     * order.
     */
    public List<ProcessItem> getSelectedItems(){
        if(CollectionUtils.isEmpty(appList)){
            return new ArrayList<>();
        }

        List<ProcessItem> selectedList = new ArrayList<>();

        for(ProcessItem item:appList){
            if(item.selected){
                selectedList.add(item);
            }
        }
        return selectedList;
    }

    public AppItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ram_cleaner_item_app_view, null, false);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        params.width = (int) itemSize;
        // Height copies the width so each tile is square.
        params.height = params.width;

        itemView.setLayoutParams(params);

        return new AppItemViewHolder(itemView);
    }

    public void bindItem(final AppItemViewHolder holder, final int position) {
        final ProcessItem item = appList.get(position);
        // The last flag is true only for the final item when there are at least five items, e.g.
        // with six items only position 5 gets true.
        if (appList.size() >= 5) {
            if(position == appList.size() - 1){
                holder.bind(activityManager, item, true);
            }else{
                holder.bind(activityManager, item, false);
            }

        } else {
            holder.bind(activityManager, item, false);
        }

        // The click handler captures the position and item from bind time.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.rootView, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, ProcessItem item, int position);
    }
}
