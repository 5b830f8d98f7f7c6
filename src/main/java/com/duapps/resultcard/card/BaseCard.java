/*
 * Base for result cards: each subclass supplies its category, its key and whether a page supports
 * it, and may override bind, onResume and onDestroy, which do nothing here. reportAction sends one
 * ds_rcsc analytics event built from the card key, the page key and scene given at construction, a
 * position and an action.
 */
package com.duapps.resultcard.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.adunlock.UnlockFeature;
import com.duapps.resultcard.CardCategory;
import com.duapps.resultcard.CardKey;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.BaseResultCard;
import com.duapps.resultcard.ui.CardPosition;
import com.duapps.scene.AppContext;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 * 卡片基类
 ************************************************************************/
public abstract class BaseCard {
    protected final Context context;
    protected boolean enabled = true;
    /**
     * Boxed values picked by the unlock status in reportAction and unboxed again, so the status is
     * sent as 1 or 0.
     */
    private static final Integer ZERO = 0;
    private static final Integer ONE = 1;

    private CardPage page;
    private String scene;

    public BaseCard(CardPage page, String scene) {
        this.page = page;
        this.scene = scene;
        // The application context is taken from AppContext, not from the page or an activity.
        this.context = AppContext.getContext();
    }

    /**
     * 获得卡片分类
     */
    public abstract CardCategory getCategory();

    /**
     * 获得卡片key，和{@link CardKey}中的key一致
     */
    public abstract String getKeyName();

    /**
     * 当前页面是否支持该卡片
     */
    public abstract boolean isAvailable(CardPage page);

    /**
     * 根据给定页面次序，位置，卡片分类list绑定显示卡片
     */
    public void bind(Activity activity, BaseResultCard view, CardPosition pos, int position) {

    }

    public void onResume() {

    }

    public void onDestroy() {
    }

    /**
     * 上报卡片使用的参数，ds_rcsc
     */
    protected void reportAction(String action, int pos, UnlockFeature... unlockFeatures) {
        try {
            JSONObject json = new JSONObject();
            json.put("card", getKeyName());
            json.put("page", page.getKey());
            json.put("pos", pos);
            json.put("action", action);
            json.put("scene", scene);
            // Any card whose key is the AD key is cast to AdCard; another class with that key
            // would throw ClassCastException here.
            if (TextUtils.equals(CardKey.AD.key, getKeyName())) {
                AdCard adCard = (AdCard) this;
                json.put("adsrc", adCard.getSourceType());
                json.put("adview", adCard.getCardType());
            }

            // Unlock fields are added only for the ADUNLOCK card and only when exactly one feature
            // is passed; passing none or several leaves them out.
            if (TextUtils.equals(CardKey.ADUNLOCK.key, getKeyName()) && unlockFeatures != null && unlockFeatures.length == 1) {
                json.put("adul_status", (unlockFeatures[0].isUnlocked() ? ONE : ZERO).intValue());
                json.put("adul_feature", unlockFeatures[0].getKey());
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug("ResultCard", "Card Report :  " + json.toString());
            }
            Analytics.getInstance(AppContext.getContext()).report("ds_rcsc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
