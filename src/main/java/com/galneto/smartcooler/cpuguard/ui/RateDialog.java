/*
 * Rating prompt with a close button and a confirm button, shown in a custom body with the shared
 * title and button panel hidden. Each show bumps a stored counter, stores the show time and
 * reports a stats event. Confirming stores a flag, reports, launches the market intent and
 * dismisses. Closing stores a different flag, reports, opens FeedbackDialog when the context
 * allows it and dismisses.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.util.FontManager;
import com.galneto.smartcooler.util.MarketUtils;
import com.galneto.smartcooler.util.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDialog extends CommonDialog implements android.view.View.OnClickListener {
    /**
     * Set on the first confirm or close, so repeated taps before the dialog goes away run each
     * action at most once per instance.
     */
    private boolean rated;
    private boolean closed;

    public RateDialog(Context context) {
        super(context);
        hideTitle();
        hideButtonPanel();

        View rateDialogView = getLayoutInflater().inflate(R.layout.cooler_rate_dialog, null);
        TextView closeBtn = (TextView) rateDialogView.findViewById(R.id.cooler_rate_dialog_close_btn);
        TextView confirmBtn = (TextView) rateDialogView.findViewById(R.id.cooler_rate_dialog_confirm_btn);
        Typeface typeface = FontManager.getInstance(getContext().getApplicationContext()).getMediumTypeface();
        closeBtn.setTypeface(typeface);
        confirmBtn.setTypeface(typeface);

        closeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        setBodyView(rateDialogView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooler_rate_dialog_close_btn: {
                onRateClosed();
                break;
            }
            case R.id.cooler_rate_dialog_confirm_btn: {
                onRateConfirmed();
                break;
            }
        }
    }

    private void onRateConfirmed() {
        if (rated) {
            return;
        }

        rated = true;
        // Stored before the market launch, so the flag stays set even if no market app is found.
        SettingsStore.setRdHasC(true);

        try {
            JSONObject json = new JSONObject();
            json.put("rdk", "rdsc");
            StatsReporter.reportJson("rdk", json);
        } catch (JSONException e) {
            // Nothing to do.
        }

        try {
            // If no app handles the market intent, startActivity throws. The toast below is then
            // shown instead, and RateRecommendWindow is skipped.
            context.startActivity(MarketUtils.buildMarketIntent(context));
            if (MarketUtils.isPlayStoreInstalled(context)) {
                // Shown only when MarketUtils.isPlayStoreInstalled returns true after the market
                // intent has started.
                RateRecommendWindow.getInstance().show();
            }
        } catch (Exception e) {
            Toast.makeText(context, R.string.cooler_mark_dialog_market_not_found, Toast.LENGTH_SHORT).show();
        }

        dismiss();
    }

    private void onRateClosed() {
        if (closed) {
            return;
        }

        closed = true;

        // Record rate closed flag.
        SettingsStore.setRdUnlikeC(true);

        Context ownerContext = context;
        if (ownerContext instanceof Activity) {
            // A new dialog needs a running activity window. With any other context type, or with a
            // finishing activity, no feedback dialog is shown.
            if (!((Activity) ownerContext).isFinishing()) {
                FeedbackDialog feedbackDialog = new FeedbackDialog(ownerContext);
                feedbackDialog.show();
            }
        }

        try {
            JSONObject json = new JSONObject();
            json.put("rdk", "rduc");
            StatsReporter.reportJson("rdk", json);
        } catch (JSONException e) {
            // Nothing to do.
        }

        dismiss();
    }

    @Override
    public void show() {
        // The counter and timestamp are updated after super.show(), so if showing throws, they are
        // left unchanged.
        super.show();

        // Times add 1.
        SettingsStore.setRdTimes(SettingsStore.getRdTimes() + 1);

        // Last time.
        SettingsStore.setRdLast(System.currentTimeMillis());

        try {
            JSONObject json = new JSONObject();
            json.put("rdk", "rds");
            StatsReporter.reportJson("rdk", json);
        } catch (JSONException e) {
            // Nothing to do.
        }
    }
}
