/*
 * A result card that, when no native ad is attached, promotes the "com.pic.photoeditor" package. A
 * click opens that package, starts its Play install, or sends the user to wireless settings. Each
 * such click is recorded locally and reported with the scene key and an entry label. reportClick
 * sends a separate "rpak" stats event only when a native ad is present, so the promotion path
 * produces none.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.content.Context;
import android.view.View;
import android.widget.Toast;
import com.duapps.resultcard.CardPage;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.AdConstants;
import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.stats.GuideClickRecorder;
import com.duapps.stats.SceneReporter;
import com.duapps.utils.NetworkUtils;
import com.galneto.smartcooler.util.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewResAdView extends BaseCardView {
    private CardPage scene;
    private OnGreenRecClickListener greenRecListener;
    private boolean hasAdUnlock;

    public NewResAdView(Context context, CardPage scene) {
        super(context);
        this.scene = scene;
    }

    /**
     * Refresh callbacks from this listener are reported as the "cl" click action.
     */
    private Refreshable clickListener = new Refreshable() {
        @Override
        public void refresh() {
            reportClick("cl");
        }
    };

    @Override
    protected void handleClick(View v) {
        if (nativeAd == null) {
            String sourcePosition;
            // The label depends only on whether the package is installed: "photoeditorop" if it
            // is, otherwise "photoeditorin", even when the missing network leads to settings.
            boolean isPhotoEditorInstalled = PackageUtils.isPackageInstalled(context, "com.pic.photoeditor");
            if (isPhotoEditorInstalled) {
                sourcePosition = "photoeditorop";   // photoeditor open
            } else {
                sourcePosition = "photoeditorin";   // photoeditor install
            }
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(context);
            // 立即体验、去下载
            if (isPhotoEditorInstalled) {
                AdJumpUtils.launchApp(context, "com.pic.photoeditor");
            } else if (hasNetwork) {
                // Click details are saved only on the install path, so they describe the Play
                // Store visit just started.
                AdJumpUtils.jumpToInstall(getContext(), "com.pic.photoeditor", "duscene", "a");
                AdJumpUtils.saveClickTimestamp(context, "com.pic.photoeditor", System.currentTimeMillis());
                AdJumpUtils.saveClickEntry(context, "com.pic.photoeditor", sourcePosition);
                AdJumpUtils.saveClickGuideSid(context, "com.pic.photoeditor", AdConstants.PHOTO_EDITOR_GUIDE_SID);
                AdJumpUtils.saveClickSource(context, "com.pic.photoeditor", scene.getKey());
            } else {
                AdJumpUtils.openWirelessSettings(context);
                Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
            }
            // These two records run in all three branches, the offline one included.
            GuideClickRecorder.recordClick(context, "com.pic.photoeditor", AdConstants.PHOTO_EDITOR_GUIDE_SID, sourcePosition);
            SceneReporter.reportGuideClick("com.pic.photoeditor", AdConstants.PHOTO_EDITOR_GUIDE_SID, scene.getKey(), sourcePosition, "");
        }
    }

    public void reportClick(String action) {
        if (nativeAd == null) {
            return;
        }
        try {
            // For example, action "cl" on a card whose type was never set yields
            // {"action":"cl","channel":<source type>,"type":-1,"hasAdUnlock":false}, since
            // hasAdUnlock defaults to false.
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("channel", nativeAd.getSourceType());
            json.put("type", cardType);
            json.put("hasAdUnlock", hasAdUnlock);
            StatsReporter.reportJson("rpak", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnGreenRecClickedListenter(OnGreenRecClickListener listener) {
        this.greenRecListener = listener;
    }

    public interface OnGreenRecClickListener {
    }
}
