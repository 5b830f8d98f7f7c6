/*
 * Abstract FrameLayout for an ad card that wraps a NativeAd. Clicks reach the subclass through
 * handleClick, and getSourceType reads the ad's source. The state fields are protected so that
 * subclasses can read and set them, and cardType stays -1 until one does.
 */
package com.galneto.smartcooler.ad.mainbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.adbase.Refreshable;

public abstract class BaseCardView extends FrameLayout implements View.OnClickListener {

    protected NativeAd nativeAd;

    private Refreshable clickListener;

    protected int cardType = -1;
    protected boolean shown = false;
    protected boolean loaded = false;
    /**
     * Guards clickListener so that a listener set from another thread is seen whole.
     */
    private final Object lock = new Object();

    protected abstract void handleClick(View view);

    protected Context context;

    protected boolean canReportShow = true;

    public BaseCardView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    public void setDXClickListener(Refreshable listener) {
        synchronized (lock) {
            clickListener = listener;
        }
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * nativeAd must be set before this is called; this class never assigns it.
     */
    public String getSourceType() {
        return nativeAd.getSourceType();
    }
}
