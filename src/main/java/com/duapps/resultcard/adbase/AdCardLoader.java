/*
 * Wraps one DuNativeAd for a placement: loadAds asks it to fill its cache, getAdCount reports how
 * many ads it holds, and createCard takes one cached ad and passes it to CardFactory to build the
 * view. NEWRESULTCARD and SINGLE_FULL still get a card when no ad is cached, after an ad-fail
 * analytics event is reported. Every other type gets null when there is no ad or no network.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.utils.Analytics;
import com.duapps.utils.NetworkUtils;
import com.duapps.resultcard.CardPage;

import org.json.JSONObject;

/**
 * Ad Card Loader
 */
public class AdCardLoader {
    private static final String TAG = "a";
    private int placementId;
    private DuNativeAd duNativeAd;
    private Context appContext;

    public AdCardLoader(Context context, int placementId) {
        this(context, placementId, 1);
    }

    /**
     * count is passed straight to DuNativeAd, and the two-argument constructor uses 1.
     */
    public AdCardLoader(Context context, int placementId, int count) {
        // The application context is used for the network checks, analytics and card building,
        // while DuNativeAd is given the context as passed.
        appContext = context.getApplicationContext();
        this.placementId = placementId;
        this.duNativeAd = new DuNativeAd(context, placementId, count);
    }

    /**
     * To obtain the number of all available advertisements
     */
    public int getAdCount() {
        return this.duNativeAd.getTotal();
    }

    /**
     * Card type : ResultCard or Lock Screen Card.
     */
    public BaseCardView createCard(CardType type, CardPage page, String scene) {
        // The two forced types skip both the ad-count test and the network test, so they reach
        // getCacheAd even offline or with an empty cache. Other types need at least one ad and a
        // working network.
        if ((getAdCount() > 0 && Utils.checkNetWork(appContext)) || (type == CardType.NEWRESULTCARD || type == CardType.SINGLE_FULL)) {
            NativeAd ad = this.duNativeAd.getCacheAd();
            if (ad == null) {
                // With no cached ad, only the two forced types still produce a card; every other
                // type returns null below.
                if (type == CardType.NEWRESULTCARD || CardType.SINGLE_FULL == type) {
                    /**
                     * add code for report ad status
                     */
                    try {
                        JSONObject eventValues = new JSONObject();
                        eventValues.put("page", page.getKey());
                        eventValues.put("scene", scene);
                        // The error value defaults to 5 and becomes 2 when NetworkUtils reports no
                        // network, so an offline device reports error 2 together with the page key
                        // and the scene.
                        int error = 5;
                        if (!NetworkUtils.isNetworkAvailable(appContext)) {
                            error = 2;
                        }
                        eventValues.put("error", error);
                        LogHelper.d("ResultCard", "Card Report :  " + eventValues.toString());
                        // SINGLE_FULL failures and NEWRESULTCARD failures are reported under
                        // separate event names.
                        if (type == CardType.SINGLE_FULL) {
                            Analytics.getInstance(appContext).reportEvent("ds_full_rpage_adfail", eventValues);
                        } else {
                            Analytics.getInstance(appContext).reportEvent("ds_srp_adfail", eventValues);
                        }
                    } catch (Exception ex) {
                        // A failure while building or sending the report is only printed, so the
                        // card below is still created.
                        ex.printStackTrace();
                    }

                    // ad is null here, so CardFactory takes its no-ad path for these two types.
                    return CardFactory.createCard(this.appContext, page,
                            type, null, scene);
                }
                return null;
            }
            return CardFactory.createCard(this.appContext, page, type, ad, scene);
        } else {
            LogHelper.d(TAG, "getCard null, Caused by no valide ad");
        }
        return null;

    }

    /**
     * Starts filling the cache; createCard only sees an ad once getCacheAd returns one, so call
     * this before expecting a card.
     */
    public void loadAds() {
        duNativeAd.fill();
    }

    public enum CardType {
        RESULTCARD, SCREENLOCKCARD, SCREENLOCKBIGCARD, NEWRESULTCARD, SINGLE_FULL
    }
}
