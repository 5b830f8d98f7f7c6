/*
 * Base for ad result cards. It holds the context, the attached native ad, a card type and an
 * action button for subclasses to fill in. Each click it receives as a listener is forwarded to
 * the subclass's handleClick.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.Refreshable;

/**
 * 用于设置各种类型的卡片
 */
public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {
    protected Context context;
    protected NativeAd nativeAd;
    // 默认无效的值
    protected int cardType = -1;
    protected TextView actionBtn;

    public BaseCardView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    protected boolean clickable = false;
    protected boolean exposed = false;
    protected boolean expired = false;

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    protected abstract void handleClick(View v);

    private Refreshable dxClickListener;
    private final Object lock = new Object();

    /**
     * The assignment is made under a private lock object, so a listener set from another thread is
     * published through that lock.
     */
    public void setDXClickListener(Refreshable refreshable) {
        synchronized (lock) {
            this.dxClickListener = refreshable;
        }
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Requires nativeAd to be set; with no ad this throws a NullPointerException.
     */
    public String getSourceType() {
        return nativeAd.getSourceType();
    }

    /**
     * actionBtn must be assigned by a subclass before this is called.
     */
    public void setActionBtnTextColor(int color) {
        actionBtn.setTextColor(color);
    }
}
