/*
 * Provides a base dialog whose fixed layout has a title, an optional icon, a body area and two
 * buttons, which subclasses and callers fill through setters. The constructor loads the layout,
 * sizes the dialog to a fraction of the screen width, and wires both buttons to dismiss until a
 * caller supplies its own listeners. setBodyView routes any custom view into the non-scrolling
 * body and hides the other body containers. Before showing, a divider is revealed when both
 * buttons are visible. Key handling swallows the search key and can forward keys to a listener.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.ColorUtils;

public class CommonDialog extends Dialog {

    protected Context context;

    /**
     * When true, onKeyDown consumes BACK before the superclass sees it.
     */
    private boolean dismissOnBack;
    private boolean touchOutsideEnabled = true;
    private DismissListener dismissListener;
    private KeyDownListener keyListener;

    public interface DismissListener {
        void onDismiss();
    }

    public interface KeyDownListener {
        void onKey(int keyCode, KeyEvent event);
    }

    public CommonDialog(Context context) {
        super(context, R.style.My_Intelligence_Dialog);
        // Calls Dialog's int overload; only setContentView(View) is redirected into the body slot.
        setContentView(R.layout.common_dialog);
        // The context must be assigned before layoutWindow, which passes it to
        // ColorUtils.adjustView.
        this.context = context;
        layoutWindow(false);
    }

    private void layoutWindow(boolean fullScreen) {
        final View blankArea = findViewById(R.id.common_dialog_blank_area);
        if (fullScreen) {
            getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            setCanceledOnTouchOutside(true);
            ColorUtils.adjustView(blankArea, context);
            LinearLayout widthLayout = (LinearLayout) findViewById(R.id.common_dialog_width);
            // Dialog takes 82% of the screen width
            int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 8.2f / 10);
            // On a 1080 px wide display the line above gives 885.6, truncated to 885 px; the
            // height wraps the content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            widthLayout.setLayoutParams(lp);
        }
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
            }
        });
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.title)).setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setIcon(int resId) {
        ImageView icon = (ImageView) findViewById(R.id.common_dialog_icon);
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    /**
     * The view goes into the body below the title, above the buttons.
     */
    @Override
    public void setContentView(View view) {
        setBodyView(view);
    }

    /** textId 0 keeps the button's text; a null listener keeps the plain dismiss. */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // The positive button is the right one; setNegativeButton uses the left.
        setButton((TextView) findViewById(R.id.right_btn), textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton((TextView) findViewById(R.id.left_btn), textId, listener);
    }

    /**
     * A non-null listener replaces the default dismiss listener, so it must call dismiss itself if
     * the dialog should close. The button is made visible in every case.
     */
    private void setButton(TextView button, int textId, View.OnClickListener listener) {
        if (textId != 0) {
            button.setText(textId);
        }
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        // The listener runs only after the dialog has been dismissed.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key listener sees every key before any other handling, including BACK.
        if (keyListener != null) {
            keyListener.onKey(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && dismissOnBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideTitle() {
        findViewById(R.id.title).setVisibility(View.GONE);
        View bkg = findViewById(R.id.common_bkg);
        // Resource id 0 removes the background of this frame.
        bkg.setBackgroundResource(0);
    }

    protected void hideButtonPanel() {
        View buttonPanel = findViewById(R.id.button_panel);
        buttonPanel.setVisibility(View.GONE);
    }

    protected void setBodyView(View v) {
        ViewGroup noneScrollBody = (ViewGroup) findViewById(R.id.dialog_none_scroll_body);
        View scrollBody = findViewById(R.id.dialog_body);
        View contentView = findViewById(R.id.dialog_body_padding_left_right);
        scrollBody.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        noneScrollBody.setVisibility(View.VISIBLE);
        // addView appends, so calling this twice leaves both views in the body.
        noneScrollBody.addView(v);
    }

    @Override
    public void show() {
        View rightButton = findViewById(R.id.right_btn);
        View leftButton = findViewById(R.id.left_btn);
        // The null checks skip the divider if either button id is absent from the layout.
        if (rightButton != null && leftButton != null && rightButton.getVisibility() == View.VISIBLE && leftButton.getVisibility() == View.VISIBLE) {
            View divider = findViewById(R.id.view_divider);
            divider.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
