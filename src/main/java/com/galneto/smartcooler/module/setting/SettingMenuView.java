/*
 * Builds its items in code from one item layout and handles every click in a single onClick. The
 * unit item flips the Celsius setting in SettingsStore and leaves the menu open. Any other click,
 * on the about item or on the container around the menu, hides the whole view.
 */
package com.galneto.smartcooler.module.setting;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SCWebActivity;
import com.galneto.smartcooler.SettingsStore;

/**
 * The "more" menu over the home screen: the temperature unit and the about page (the privacy
 * statement). A tap beside the menu closes it.
 */
public class SettingMenuView extends FrameLayout implements View.OnClickListener {

    private static final String PRIVACY_URL = "http://backend.example/privacy";

    private TextView unitItem;
    private TextView aboutItem;

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and added by hand, so the menu keeps the layout
        // parameters from its XML and is added exactly once.
        ViewGroup menu = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.setting_menu_view, this, false);
        addView(menu);
        // Items are appended in this order, so the unit item comes first in the menu.
        unitItem = addItem(menu);
        aboutItem = addItem(menu);
        aboutItem.setText(R.string.home_page_more_about);
        showUnit();
        // The container listens too, so a tap beside the menu reaches onClick with v being this
        // view.
        setOnClickListener(this);
    }

    private TextView addItem(ViewGroup menu) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.setting_menu_item_view, menu, false);
        item.setOnClickListener(this);
        menu.addView(item);
        return item;
    }

    private void showUnit() {
        Resources res = getResources();
        // Label and unit name are joined by two spaces; the unit is read from SettingsStore each
        // time, so a change made elsewhere also shows.
        unitItem.setText(res.getString(R.string.home_page_more_unit) + "  "
                + res.getString(SettingsStore.isCelsius() ? R.string.celsius : R.string.fahrenheit));
    }

    /** The menu has no emergency-update entry: no update service is in this build, so none is ever due. */
    public void setEmergencyShow() {
    }

    @Override
    public void onClick(View v) {
        if (v == unitItem) {
            SettingsStore.setCelsius(!SettingsStore.isCelsius());
            showUnit();
            // Returns early so the menu stays open and shows the new unit at once.
            return;
        }
        if (v == aboutItem) {
            SCWebActivity.start(getContext(), PRIVACY_URL);
        }
        // Reached for the about item and for taps on the container; both close the menu.
        setVisibility(GONE);
    }
}
