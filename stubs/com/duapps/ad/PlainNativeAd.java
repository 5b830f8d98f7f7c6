// Stand-in for the DU ad SDK's loaded ad: one plain ad made from the request (placement id in the title,
// a short text, a call to action, a package named for the placement, no image URLs), of the channel type
// that the loaded ad config names for the placement (DuAdNetwork). A full-screen channel shows as a plain
// view over the app when registered without a view. Clicks and impressions go to the log; nothing is paid
// or installed.
package com.duapps.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.mopub.mobileads.MoPubView;

class PlainNativeAd implements NativeAd {
    static final String TAG = "DuAdStandIn";
    static final String SOURCE = "plain";

    private final Context context;
    private final int placementId;
    private final int channel;
    private DuAdDataCallBack callBack;
    private View registeredView;
    private View fullScreenView;
    private View banner;

    PlainNativeAd(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
        this.channel = DuAdNetwork.getChannel(placementId);
    }

    @Override
    public String getAdTitle() {
        return "Ad for placement " + placementId;
    }

    @Override
    public String getAdBody() {
        return "A plain ad shown in place of the ad network.";
    }

    @Override
    public String getAdCallToAction() {
        return "Open";
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getSourceType() {
        return SOURCE;
    }

    @Override
    public String getAdSource() {
        return SOURCE;
    }

    @Override
    public String getPkgName() {
        return "ad.placement" + placementId;
    }

    @Override
    public int getAdChannelType() {
        return channel;
    }

    /** An AdMob channel's ad is of the install type (1); other channels have none. */
    @Override
    public int getAdmobAdType() {
        return channel == 4 || channel == 8 || channel == 13 ? 1 : -1;
    }

    /** A MoPub banner channel (9) carries its banner view; no other network's object is made. */
    @Override
    public Object getRealData() {
        return channel == 9 ? banner() : null;
    }

    /** A card-view banner channel (22) carries a ready view. */
    @Override
    public View getCardView() {
        return channel == 22 ? banner() : null;
    }

    private View banner() {
        if (banner == null) {
            MoPubView view = new MoPubView(context);
            TextView title = new TextView(context);
            title.setText(getAdTitle());
            view.addView(title);
            banner = view;
        }
        return banner;
    }

    @Override
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        Log.i(TAG, "impression, placement " + placementId);
        if (view == null && (channel == 14 || channel == 16 || channel == 17)) {
            showFullScreen();
        } else if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
        }
    }

    private void click() {
        Log.i(TAG, "click, placement " + placementId);
        if (callBack != null) {
            callBack.onAdClick();
        }
    }

    /** The ad over the app: title, text, call to action and a close control; Back closes it too. */
    private void showFullScreen() {
        LinearLayout layout = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeFullScreen();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x20, 0x28, 0x40));
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(context);
        title.setText(getAdTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        layout.addView(title);
        TextView body = new TextView(context);
        body.setText(getAdBody());
        body.setTextColor(Color.WHITE);
        layout.addView(body);
        Button action = new Button(context);
        action.setText(getAdCallToAction());
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        layout.addView(action);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullScreen();
            }
        });
        layout.addView(close);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 0,
                android.graphics.PixelFormat.OPAQUE);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, params);
        fullScreenView = layout;
    }

    private void closeFullScreen() {
        if (fullScreenView == null) {
            return;
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(fullScreenView);
        fullScreenView = null;
        Log.i(TAG, "dismissed, placement " + placementId);
        if (callBack != null) {
            callBack.onAdDismissed();
        }
    }

    @Override
    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void destroy() {
        unregisterView();
        callBack = null;
    }
}
