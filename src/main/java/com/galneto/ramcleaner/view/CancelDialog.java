/*
 * A dialog with its own style and layout, holding a title, a message and two text buttons that the
 * constructor looks up once. Callers fill it through the setters. Each button setter loads its
 * label from a string resource, upper-cases it, attaches the click listener and makes the button
 * visible.
 */
package com.galneto.ramcleaner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galneto.smartcooler.R;

public class CancelDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    public CancelDialog(Context context) {
        super(context, R.style.MyTheme_CustomDialog);
        setContentView(R.layout.ram_cleaner_cancel_dialog);
        titleView = (TextView) findViewById(R.id.titleTV);
        messageView = (TextView) findViewById(R.id.messageTV);
        confirmButton = (TextView) findViewById(R.id.ok_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
    }

    /**
     * Overrides Dialog's resource-id setTitle without calling super, so the text goes to the
     * layout's title view and not the window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(getContext().getString(titleId));
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        String text = getContext().getResources().getString(textId);
        // toUpperCase() without an argument follows the device's default locale.
        cancelButton.setText(text.toUpperCase());
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        String text = getContext().getResources().getString(textId);
        confirmButton.setText(text.toUpperCase());
        confirmButton.setOnClickListener(listener);
        confirmButton.setVisibility(View.VISIBLE);
    }
}
