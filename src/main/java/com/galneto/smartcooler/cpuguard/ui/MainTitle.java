/*
 * Provides a title bar that inflates a fixed layout holding a left button, a title that can sit at
 * the left or in the middle, a text beside the right icon, and a right button. XML attributes give
 * the initial title and the two icons. Setters later change the text, colors, fonts, icons and
 * click listeners. Setting a null icon hides that button, and the color and font setters act only
 * on views that are currently visible.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.view.landingpage.CommonRippleFrameLayout;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.FontManager;

/**
 * 类描述：界面标题栏
 */
public class MainTitle extends RelativeLayout {

    private View titleContent = null;
    private TextView titleText = null;
    private ImageView rightButtonIcon = null;
    private ImageView leftButtonIcon = null;
    private CommonRippleFrameLayout leftButtonLayout;
    private View rightButtonLayout;
    private FontManager fontManager = null;
    private TextView middleIconText;
    private String titleString;
    private Drawable rightIcon;
    private Drawable leftIcon;
    private TextView middleText;
    private View spaceHolder;

    /**
     * This constructor does not call initAttributes, so no layout is inflated and every view field
     * stays null.
     */
    public MainTitle(Context context) {
        super(context);
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTitle);
        titleString = typedArray.getString(2);
        leftIcon = typedArray.getDrawable(0);
        rightIcon = typedArray.getDrawable(1);
        fontManager = FontManager.getInstance(context);
        // The attributes are read and the array recycled before the layout is inflated; the view
        // lookups below work only after inflation.
        typedArray.recycle();

        View.inflate(getContext(), R.layout.main_title, this);

        this.titleContent = findViewById(R.id.main_title_content);

        this.titleText = (TextView) findViewById(R.id.main_title_text);
        titleText.setTypeface(FontManager.getInstance(context.getApplicationContext()).getMediumTypeface());

        middleText = (TextView) findViewById(R.id.middle_text);

        this.middleIconText = (TextView) findViewById(R.id.middle_text_left_of_right_icon);
        this.middleIconText.setTypeface(fontManager.getLightTypeface());

        this.rightButtonIcon = (ImageView) findViewById(R.id.main_title_right_button);
        this.rightButtonLayout = findViewById(R.id.main_title_right_button_layout);

        this.leftButtonIcon = (ImageView) findViewById(R.id.main_title_left_button);

        this.leftButtonLayout = (CommonRippleFrameLayout) findViewById(R.id.main_title_left_button_layout);
        this.spaceHolder = findViewById(R.id.space_holder);

        // An empty or missing title attribute leaves the layout's own text.
        if (null != titleString && !titleString.equals("")) {
            this.titleText.setText(titleString);
        }

        // Called even with a null icon, so without the attribute the right button starts hidden
        // with no listener.
        setRightButtonIcon(rightIcon);

        // The left button is changed only when an icon is given; otherwise it keeps its state from
        // the layout.
        if (null != leftIcon) {
            setLeftButtonIcon(leftIcon);
        }
    }

    public void setTitleTextMiddleColor(int color) {
        // The color is not stored, so it must be set after setTitleTextMiddle makes this view
        // visible.
        if (middleText != null && middleText.getVisibility() == View.VISIBLE) {
            middleText.setTextColor(color);
        }
    }

    public void setTitleTextColor(int color) {
        // The left title is hidden by setTitleTextMiddle and setTitleTextMiddleLeftOfRightIcon, so
        // calls made after those do nothing.
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleTextFont(Typeface tf) {
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            titleText.setTypeface(tf);
        }
    }

    public void setLeftRippeAndBgColor(int rippleColor, int bgColor) {
        // Relies on the layout's left button being a CommonRippleFrameLayout, as cast in
        // initAttributes.
        this.leftButtonLayout.setRippleAndBgColor(rippleColor, bgColor);
    }

    public TextView getMiddleTitleTextView() {
        return this.middleIconText;
    }

    public TextView getLeftTitleTextView() {
        return this.titleText;
    }

    /**
     * Makes the left title visible again but does not hide a middle title shown earlier.
     */
    public void setTitleText(int text) {
        this.titleText.setText(text);
        this.titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
        this.titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleTextMiddle() {
        // Moves the current left title text into the middle view.
        setTitleTextMiddle(titleText.getText());
    }

    public void setTitleTextMiddle(CharSequence text) {
        this.titleText.setVisibility(View.GONE);
        this.middleText.setVisibility(View.VISIBLE);
        this.middleText.setText(text);
    }

    public void setTitleTextMiddleLeftOfRightIcon(String text) {
        this.titleText.setVisibility(View.GONE);
        this.middleIconText.setVisibility(View.VISIBLE);
        this.middleIconText.setText(text);
    }

    public void setRightButtonIcon(final int resId) {
        // Resource id 0 maps to null, which hides the button.
        setRightButtonIcon(resId != 0 ? getContext().getResources().getDrawable(resId) : null);
    }

    public void setRightButtonIcon(final Drawable drawable) {
        if (drawable != null) {
            this.rightButtonIcon.setImageDrawable(drawable);
            this.rightButtonIcon.setVisibility(View.VISIBLE);
            this.rightButtonLayout.setVisibility(View.VISIBLE);
        } else {
            this.rightButtonIcon.setVisibility(View.GONE);
            this.rightButtonLayout.setVisibility(View.GONE);
            // The listener is cleared here, so after a new icon is set,
            // setRightButtonOnclickListener must be called again.
            this.rightButtonLayout.setOnClickListener(null);
        }
    }

    public void setRightButtonOnclickListener(View.OnClickListener listener) {
        this.rightButtonLayout.setOnClickListener(listener);
    }

    /**
     * Only toggles clickability; the stored listener stays.
     */
    public void setRightButtonClickable(boolean clickable) {
        this.rightButtonLayout.setClickable(clickable);
    }

    public void setLeftButtonIcon(final int resId) {
        setLeftButtonIcon(resId != 0 ? getContext().getResources().getDrawable(resId) : null);
    }

    public void setLeftButtonIcon(final Drawable drawable) {
        if (drawable != null) {
            this.leftButtonIcon.setImageDrawable(drawable);
            this.leftButtonIcon.setVisibility(View.VISIBLE);
            // With an icon the space holder is removed; without one it becomes INVISIBLE and keeps
            // its space in the layout.
            this.spaceHolder.setVisibility(View.GONE);
            this.leftButtonLayout.setVisibility(View.VISIBLE);
        } else {
            this.leftButtonIcon.setVisibility(View.GONE);
            this.spaceHolder.setVisibility(View.INVISIBLE);
            this.leftButtonLayout.setVisibility(View.GONE);
            this.leftButtonLayout.setOnClickListener(null);
        }
    }

    public void setLeftButtonOnclickListener(View.OnClickListener listener) {
        this.leftButtonLayout.setOnClickListener(listener);
    }
}
