/*
 * Backs an ExpandableListView with a list of TrashGroup: each group is a parent row, and its
 * TrashItems are the child rows. Row views are recycled, and on every bind their check boxes get a
 * new click listener. That listener writes straight into one item's checked flag, or into all of a
 * group's flags. changed() then redraws every row, so group and item boxes agree, and tells the
 * callback. getSelected walks the same model to collect what a clean deletes.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;
import com.duapps.utils.TextSanitizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.smartcooler.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The trash list: a row per group with its size and a box that checks all its rows, and a row per
 * item with its own box. Every change of a box is told to the callback.
 */
public class TrashAdapter extends BaseExpandableListAdapter {

    /** Hears every change of what is checked. */
    public interface Callback {
        void updateOneShotButton();
    }

    private final Context context;
    private final List<TrashGroup> groups;
    /**
     * changed() calls this without a null check, so it must not be null.
     */
    private final Callback callback;

    /** Clicks on the rows reach childClickListener through listView itself. */
    public TrashAdapter(Context context, List<TrashGroup> groups, Callback callback,
            ExpandableListView.OnChildClickListener childClickListener, ExpandableListView listView) {
        this.context = context;
        // The list is kept as given, so later changes to it or to its groups appear after
        // notifyDataSetChanged.
        this.groups = groups;
        this.callback = callback;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    /** What the checked rows delete, in list order. */
    public List<CleanItem> getSelected() {
        // Goes through the groups in order and then through each group's rows in order. With
        // nothing checked, the result is an empty list, not null.
        List<CleanItem> selected = new ArrayList<CleanItem>();
        for (TrashGroup group : groups) {
            for (TrashItem item : group.getItems()) {
                if (item.checked) {
                    selected.add(item.getCleanItem());
                }
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts are read from the live lists on every call, so after a list changes,
        // notifyDataSetChanged is needed.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public TrashGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TrashItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they name a place and not an item; that is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or clicks on them never reach the list's
        // OnChildClickListener.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view still shows its previous group, so every field below is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_clean_base_item, parent, false);
        }
        final TrashGroup group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.content)).setText(group.getTitle(context));
        ((TextView) convertView.findViewById(R.id.app_size)).setText(TextSanitizer.format(group.getSize()));
        ((ImageView) convertView.findViewById(R.id.expand_image)).setRotation(isExpanded ? 180 : 0);
        CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);
        // The group box shows checked only when every row is checked; an empty group counts as all
        // checked.
        box.setChecked(group.isAllChecked());
        // A click listener is used rather than a check-change listener, so the setChecked call
        // above does not write back into the model while binding. The new listener replaces the
        // one left from the view's previous use.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state goes to every
                // row of the group.
                group.setAllChecked(((CheckBox) v).isChecked());
                changed();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_clean_child_item, parent, false);
        }
        // Indexes both lists, so a position past either end throws.
        final TrashItem item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.app_size)).setText(TextSanitizer.format(item.getSize()));
        CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);
        // Recycled child views must take this item's state, not the state of the row they showed
        // before.
        box.setChecked(item.checked);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row changes here; the group box catches up when changed() redraws.
                item.checked = ((CheckBox) v).isChecked();
                changed();
            }
        });
        return convertView;
    }

    /**
     * Redraws all rows, so the group boxes follow their rows and the sizes stay current, then
     * reports the change.
     */
    private void changed() {
        notifyDataSetChanged();
        callback.updateOneShotButton();
    }
}
