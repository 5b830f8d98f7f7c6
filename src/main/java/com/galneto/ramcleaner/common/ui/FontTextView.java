/*
 * A TextView that applies a cached custom typeface and can switch between two pixel text sizes.
 * The typeface is applied only under an English locale unless the forced-font attribute is set.
 * Attributes are read once in the constructor. After that, onMeasure, onSizeChanged and
 * onTextChanged call fitText, which measures the text at the normal size against the width inside
 * the padding and picks the shrink size when it does not fit.
 */
package com.galneto.ramcleaner.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galneto.smartcooler.R;

/**
 * Reset typeface for <code>TextView</code> according to locale.
 */
public class FontTextView extends TextView {
    /**
     * The type setFontType last applied; -1 until then.
     */
    private int fontType = -1;
    /**
     * Scratch copy of the view's paint, reused so that measuring never alters the paint the view
     * draws with.
     */
    private TextPaint paint;
    /**
     * Both sizes are in pixels; these defaults apply when the view is built without attributes or
     * the attributes omit them.
     */
    private int normalTextSize = 50;
    private int shrinkTextSize = 70;
    private boolean forceFont = false;
    private boolean autoFit = false;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            initAttributes(context, attrs);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int type = a.getInt(R.styleable.FontTextView_fontType, FontTypefaceCache.TYPE_REGULAR);
        autoFit = a.getBoolean(R.styleable.FontTextView_autoResize, autoFit);
        normalTextSize = a.getDimensionPixelSize(R.styleable.FontTextView_fontSize1, normalTextSize);
        shrinkTextSize = a.getDimensionPixelSize(R.styleable.FontTextView_fontSize2, shrinkTextSize);
        // apply the custom font even when the locale is not English
        forceFont = a.getBoolean(R.styleable.FontTextView_isUseFontEver, false);
        a.recycle();
        // This must run after forceFont is read, since setFontType checks it.
        setFontType(type);
    }

    /**
     * @param type use constants defined at {@link FontTypefaceCache}. Will not take effect if not english language,
     *             unless the font is forced.
     */
    public void setFontType(int type) {
        // fontType changes only when a typeface is actually applied, so a call skipped because of
        // the locale leaves it unchanged and the same type can be applied by a later call.
        if (type == fontType) {
            return;
        }
        if (!forceFont) {
            if (!FontTypefaceCache.isEnglishLocale(getContext())) {
                return;
            }
        }
        Typeface typeface = FontTypefaceCache.getTypeface(type);
        if (typeface != null) {
            setIncludeFontPadding(false);
            setTypeface(typeface);
            fontType = type;
        }
    }

    public int getFontType() {
        return fontType;
    }

    private void fitText(String text, int width) {
        width = width - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float textSize = normalTextSize;
        if (paint == null) {
            paint = new TextPaint();
        }
        // Copies the current paint so the measurement uses the view's typeface, then resets the
        // size to normalTextSize so the check does not depend on the size chosen last time.
        paint.set(getPaint());
        // set the text size to the default
        paint.setTextSize(textSize);

        // For example, width 300 with padding 10 and 10 leaves 280; text measuring 290 at
        // normalTextSize switches to shrinkTextSize, while text measuring 270 keeps
        // normalTextSize.
        if (paint.measureText(text) >= width) {
            textSize = shrinkTextSize;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (autoFit && length() > 0) {
            fitText(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Only a width change can alter the fit, so changes to the height alone are ignored.
        if (width != oldwidth && autoFit && length() > 0) {
            fitText(getText().toString(), width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoFit && length() > 0) {
            fitText(getText().toString(), getMeasuredWidth());
        }
    }
}
