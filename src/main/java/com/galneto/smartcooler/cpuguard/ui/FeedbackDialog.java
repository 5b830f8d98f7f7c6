/*
 * Feedback dialog with a message box, an email box, and cancel and submit buttons. The constructor
 * hides the shared title and button panel and builds the body in setupViews. A text watcher on the
 * message box keeps submit disabled and dimmed until the message holds a non-blank character.
 * Submitting reads both boxes and passes the assembled text and app details to a_2.a on a new
 * background thread, then dismisses at once without waiting for it.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.FontManager;

public class FeedbackDialog extends CommonDialog implements View.OnClickListener {
    private Context appContext;
    private EditText contentInput, emailInput;
    private TextView cancelButton, submitButton;

    public FeedbackDialog(Context context) {
        super(context);
        // The application context outlives this dialog, so the background thread in submitFeedback
        // can still use it after dismiss.
        appContext = context.getApplicationContext();
        hideTitle();
        hideButtonPanel();
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        setBodyView(getLayoutInflater().inflate(R.layout.cooler_feedback_dialog, null));
        final Typeface typeface = FontManager.getInstance(appContext).getMediumTypeface();
        ((TextView) findViewById(R.id.cooler_feedback_dialog_title)).setTypeface(typeface);

        contentInput = (EditText) findViewById(R.id.cooler_feedback_dialog_content);
        emailInput = (EditText) findViewById(R.id.cooler_feedback_dialog_email);

        cancelButton = (TextView) findViewById(R.id.cooler_feedback_dialog_cancel_btn);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.cooler_feedback_dialog_submit_btn);
        submitButton.setTypeface(typeface);
        submitButton.setOnClickListener(this);
        // Submit starts disabled at 40% opacity because the message box starts empty; in this
        // class only the watcher below turns it on.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.4F);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Nothing to do.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Nothing to do.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a message of only spaces or line breaks counts as empty, so
                // submit stays disabled for it.
                if (editable.toString().trim().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0F);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.4F);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooler_feedback_dialog_cancel_btn: {
                dismiss();
                break;
            }
            case R.id.cooler_feedback_dialog_submit_btn: {
                submitFeedback();
                break;
            }
        }
    }

    private void submitFeedback() {
        final String content = contentInput.getText().toString();
        final String email = emailInput.getText().toString();
        // This check does not trim; with an empty message nothing is sent and the dialog stays
        // open.
        if (!TextUtils.isEmpty(content)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String pkgName = appContext.getPackageName();
                        // The message is "<content>, email:<email>, <app name>"; an empty email is
                        // sent as is.
                        StringBuffer sb = new StringBuffer();
                        sb.append(content);
                        sb.append(", email:");
                        sb.append(email);
                        sb.append(", ").append(appContext.getString(R.string.app_name));
                        // getPackageInfo throws if the package is not found. That and any other
                        // failure before the a_2.a call are swallowed by the catch below, so
                        // nothing is passed on and no error is shown.
                        PackageInfo pi = appContext.getPackageManager().getPackageInfo(pkgName, 0);
                        // The version string is versionName and versionCode joined by an
                        // underscore.
                        String version = pi.versionName + "_" + pi.versionCode;
                        com.dianxinos.dxservice.core.a_2.a(appContext, pkgName, version, sb.toString(), null);
                    } catch (Exception exception) {
                        // Nothing to do.
                    }
                }
            }).start();
            // Dismisses right after starting the thread; the outcome of the background work is
            // never reported back to the dialog.
            dismiss();
        }
    }
}
