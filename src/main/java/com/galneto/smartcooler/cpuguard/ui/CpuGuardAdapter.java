/*
 * Binds a list of app entries to rows showing the app icon, the label and a check box, and tracks
 * which entries are checked. The adapter keeps the caller's list object and mutates it in
 * setItems, while getItems and getCheckedItems return new lists. Tapping the check box or anywhere
 * on the row flips the entry's checked flag, notifies the CheckChangeListener and redraws. A style
 * flag picks which of two check-box drawables the rows use on their next bind.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.cpuguard.CpuCoolManager.AppCpuInfo;
import com.galneto.smartcooler.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class CpuGuardAdapter extends ArrayAdapter {

    /**
     * Read only in getView, so a change shows once rows are bound again.
     */
    private boolean normalStyle = true;
    private final LayoutInflater inflater;

    /**
     * Never reassigned after the constructor, so getCount and getItemAt always read the list the
     * caller passed in.
     */
    private List<AppCpuInfo> items;
    private Resources resources;
    private Context context;

    private CheckChangeListener changeListener;

    public CpuGuardAdapter(Context context, List<AppCpuInfo> appInfos) {
        super(context, 0, appInfos);
        this.context = context;
        this.items = appInfos;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<AppCpuInfo> appInfos) {
        // Null is rejected up front, before the current items are cleared.
        if (appInfos == null) {
            throw new IllegalArgumentException();
        }
        setNotifyOnChange(false);
        // Clearing runs first, so passing the very list given to the constructor leaves it empty,
        // because addAll then copies nothing.
        items.clear();
        items.addAll(appInfos);
        // One refresh after both the clear and the refill.
        notifyDataSetChanged();
    }

    public List<AppCpuInfo> getItems() {
        // A copy, so callers can change it without touching the adapter.
        return new ArrayList<AppCpuInfo>(items);
    }

    public List<AppCpuInfo> getCheckedItems() {
        List<AppCpuInfo> checked = new ArrayList<AppCpuInfo>();
        for(AppCpuInfo item : items) {
            if(item.checked) {
                // The same item objects are returned, so their checked flags are shared with the
                // adapter.
                checked.add(item);
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public AppCpuInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in its tag saves the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cpu_guard_list_item, parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.cpu_guard_list_item_container);
            holder.icon = (ImageView) convertView.findViewById(R.id.cpu_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.cpu_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cpu_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppCpuInfo info = getItemAt(position);

        try {
            final Drawable appIcon = SmartCoolerApp.getInstance().getPackageManager().getApplicationIcon(info.app.packageName);
            holder.icon.setImageBitmap(ColorUtils.drawableToBitmap(appIcon));
        } catch (PackageManager.NameNotFoundException e) {
            // A recycled row must not keep the previous app's icon.
            holder.icon.setImageDrawable(SmartCoolerApp.getInstance().getPackageManager().getDefaultActivityIcon());
        }
        holder.nameText.setText(info.app.getLabel());
        holder.checkBox.setChecked(info.checked);

        // Listeners are set again on every bind, so a recycled row toggles the entry it currently
        // shows, not the one it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(info);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(info);
            }
        });
        holder.checkBox.setButtonDrawable(context.getResources().getDrawable(normalStyle ? R.drawable.cpu_guard_list_item_temp_normal_checkbox : R.drawable.cpu_guard_list_item_temp_abnormal_checkbox));
        return convertView;
    }

    private void toggleChecked(AppCpuInfo info) {
        // The flag lives on the item, so the change persists across rebinds. The listener hears of
        // it before the list redraws.
        info.checked = !info.checked;

        if(changeListener!=null) {
            changeListener.onChanged();
        }
        notifyDataSetChanged();
    }

    public void setChangeListener(CheckChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setNormalStyle(boolean normalStyle) {
        this.normalStyle = normalStyle;
    }

    private static class ViewHolder {
        public View container;
        public ImageView icon;
        public TextView nameText;
        public CheckBox checkBox;
    }

    public interface CheckChangeListener {
        void onChanged();
    }
}
