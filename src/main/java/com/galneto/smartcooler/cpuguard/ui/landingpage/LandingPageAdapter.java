/*
 * Supplies square app icons to an AdapterView from its own copy of the app info items. The
 * constructor derives the icon side and spacing from the screen width. getView applies them to
 * every row and reuses rows through a tag holder.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.ColorUtils;
import com.galneto.smartcooler.cpuguard.CpuCoolManager;

import java.util.ArrayList;
import java.util.List;

public class LandingPageAdapter extends BaseAdapter{

    private List<CpuCoolManager.AppCpuInfo> items;
    private Context context;
    private int itemSize;
    private int itemPadding;

    public LandingPageAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Seven icon widths fit the screen width. On a 1080 px screen each icon is 154 px and
        // itemPadding is 77, split as 38 px on each side, so one slot takes 230 px.
        itemSize = ColorUtils.getScreenWidth(context) / 7;
        itemPadding = itemSize / 2;
    }

    public int getItemSize() {
        return itemSize;
    }

    /**
     * Null or empty input is ignored and the previous items stay. Otherwise the entries are
     * copied, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(List<CpuCoolManager.AppCpuInfo> items) {
        if(items == null || items.size() <= 0)
            return;

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items is set in the constructor and never reassigned, so the null branch does not occur.
        return items == null? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and looking up the
        // icon happen only for new rows.
        if(convertView == null){
            holder = new AdapterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cooler_landing_page_item, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.cooler_item_app_icon);
            convertView.setTag(holder);
        }else{
            holder = (AdapterViewHolder)convertView.getTag();
        }
        CpuCoolManager.AppCpuInfo item = (CpuCoolManager.AppCpuInfo)getItem(position);
        // A null item leaves the recycled row's old icon in place.
        if(item != null){
            holder.icon.setImageDrawable(item.app.getIcon());
        }

        //data loaded, set dementions
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
        lp.height = itemSize ;
        lp.width = itemSize;
        lp.setMargins(itemPadding / 2, 0, itemPadding / 2, 0);
        holder.icon.setLayoutParams(lp);

        return convertView;
    }

    /**
     * Caches the icon view of one row.
     */
    private static class AdapterViewHolder{
        /*
        *item.layout
        *   |-icon.ImageView
        * */
        ImageView icon;
    }
}
