/*
 * Builds a confirmation dialog on top of CommonDialog that hides the stock title and button panel
 * and shows its own body with two text buttons. Each button reports a stats event and dismisses
 * the dialog. The cancel button then also replaces the hosting activity with HomeActivity, while
 * continue leaves the user where they are. Showing the dialog reports a further event.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.ActivityUtils;
import com.galneto.smartcooler.util.FontManager;
import com.galneto.smartcooler.util.StatsReporter;

public class CancelDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Hosting activity; goHome starts HomeActivity from it and then finishes it.
     */
    private Activity activity;

    private TextView cancelButton;
    private TextView continueButton;
    private TextView titleView;

    public CancelDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The stock title and button panel are hidden before the custom body is added, so only the
        // inflated layout shows.
        hideTitle();
        hideButtonPanel();
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        View bodyView = getLayoutInflater().inflate(R.layout.cooler_enter_cool_cancel_dialog, null);

        // The body must be attached before the findViewById calls below, since the dialog only
        // finds views in its own hierarchy.
        setBodyView(bodyView);

        cancelButton = (TextView) findViewById(R.id.cancel_dialog_cancel_btn);
        continueButton = (TextView) findViewById(R.id.cancel_dialog_continue_btn);
        titleView = (TextView) findViewById(R.id.cancel_dialog_title);

        Typeface tf = FontManager.getInstance(getContext().getApplicationContext()).getRegularTypeface();
        // A null typeface leaves the font set in the layout.
        if (null != tf) {
            titleView.setTypeface(tf);
        }
        Typeface tfButton = FontManager.getInstance(getContext().getApplicationContext()).getMediumTypeface();
        if (null != tfButton) {
            cancelButton.setTypeface(tfButton);
            continueButton.setTypeface(tfButton);
        }

        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_dialog_continue_btn) {
            StatsReporter.reportEvent("edk", "edco");
            dismiss();
        } else if (id == R.id.cancel_dialog_cancel_btn) {
            StatsReporter.reportEvent("edk", "edca");
            dismiss();
            goHome();
        }
    }

    private void goHome() {
        if (null == activity || ActivityUtils.isFinishing(activity)) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void show() {
        super.show();
        StatsReporter.reportEvent("edk", "eds");
    }

}
