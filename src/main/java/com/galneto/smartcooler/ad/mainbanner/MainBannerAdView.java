/*
 * Banner card with no click handling. Its only addition is a setter for the canReportShow flag it
 * inherits from BaseCardView.
 */
package com.galneto.smartcooler.ad.mainbanner;

import android.view.View;

public class MainBannerAdView extends BaseCardView {



    @Override
    protected void handleClick(View view) {
    }

    protected MainBannerAdView() {
        super(null);
    }


    public void setCanReportShow(boolean canReportShow) {
        this.canReportShow = canReportShow;
    }

}
