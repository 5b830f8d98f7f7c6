/*
 * Holds the views of one process row in a RecyclerView list and fills them from a ProcessItem: the
 * icon, the memory size text, a selected or unselected check image, and a placeholder shown only
 * on the last row. When the size text is "0B", bind hands the item to loadSizeAsync. That method
 * refreshes the size on TaskExecutor and posts the new text back through SmartCoolerApp.post. The
 * size view's tag carries the item's pids, so a late result is dropped if the holder has been
 * rebound meanwhile.
 */
package com.galneto.ramcleaner.view;

import android.app.ActivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.ramcleaner.common.ui.FontTextView;
import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.process.RunningProcessHelper;
import com.galneto.smartcooler.R;
import com.duapps.recommdownload.TaskExecutor;
import com.galneto.smartcooler.SmartCoolerApp;

public class AppItemViewHolder extends RecyclerView.ViewHolder {

    //这个是view item  容器便于重用
    public ImageView iconView;
    public FontTextView sizeView;
    public ImageView checkedView;
    public View rootView;
    public View placeHolderView;

    public AppItemViewHolder(View view) {
        super(view);
        rootView = view;
        iconView = (ImageView) view.findViewById(R.id.app_icon);
        sizeView = (FontTextView) view.findViewById(R.id.app_size);
        checkedView = (ImageView) view.findViewById(R.id.is_checked);
        placeHolderView = view.findViewById(R.id.v_place_holder);
    }

    public void bind(final ActivityManager am, final ProcessItem item,
                     boolean isLast) {
        iconView.setImageDrawable(item.icon);
        // The tag is set before any async load starts, so the posted runnable can compare it with
        // the pids its load was started for.
        sizeView.setTag(item.pids);
        sizeView.setText(item.memSizeText);
        // "0B" is treated as a size not yet measured; the row shows it until the async result
        // replaces it.
        if ("0B".equals(item.memSizeText)) {
            loadSizeAsync(am, item, sizeView);
        } else {
            sizeView.setText(item.memSizeText);
        }
        if (item.selected) {
            checkedView.setImageResource(R.drawable.ram_cleaner_select);
        } else {
            checkedView.setImageResource(R.drawable.ram_cleaner_unselect);
        }
        if (isLast) {//根据需要设置占位图
            placeHolderView.setVisibility(View.VISIBLE);
        } else {
            placeHolderView.setVisibility(View.GONE);
        }
    }

    private void loadSizeAsync(final ActivityManager am,
                               final ProcessItem item, final TextView textView) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The posted runnable reads item.memSizeText after this call, so the row shows
                // whatever this update leaves in the item.
                RunningProcessHelper.updateMemorySize(am, item);
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cleared tag, or a tag now holding another item's pids after the holder
                        // was recycled, means this result belongs to a row no longer shown, so it
                        // is skipped.
                        if (textView.getTag() == null
                                || !textView.getTag().equals(item.pids)) {
                            return;
                        }
                        textView.setText(item.memSizeText);
                    }
                });
            }
        });
    }
}
