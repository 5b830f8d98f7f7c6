/*
 * Tests CardFactory.createCard, which picks a BaseCardView subclass from the card type and the
 * ad's channel and AdMob type, or returns null. It also checks that the cards wire their clicks to
 * reports or to the market. TestAd supplies fixed values so that only the two selector numbers
 * vary. logged searches every message under the report tag for a substring.
 */
package com.duapps.resultcard.adbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.BannerCardView;
import com.duapps.resultcard.ui.InnerSingleAdAdmobView;
import com.duapps.resultcard.ui.InnerSingleAdNormalView;
import com.duapps.resultcard.ui.NewResAMAdView;
import com.duapps.resultcard.ui.NewResAdView;
import com.galneto.smartcooler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CardFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aResultCardBoundToTheStandInAdReportsItsClick() {
        // getCacheAd supplies the ad bound to the card.
        NativeAd ad = new DuNativeAd(context, 7).getCacheAd();
        BaseCardView card = CardFactory.createCard(context, CardPage.OUTER_FUNC, AdCardLoader.CardType.NEWRESULTCARD, ad, "m_func_cooler");

        assertTrue(card instanceof NewResAdView);
        TextView action = (TextView) card.findViewById(R.id.toolbox_normal_listitem_free_btn);
        assertEquals("Open", action.getText().toString());
        action.performClick();
        // The two substrings are checked separately, so they could come from different messages
        // under the tag.
        assertTrue(logged("ds_srp_ad") && logged("\"action\":\"cl\""));
    }

    @Test
    public void withoutAnAdTheResultCardPromotesAnOwnAppAndItsClickIsRecorded() {
        // A missing ad still gives a card, which promotes an app of the app's own.
        NewResAdView card = (NewResAdView) CardFactory.createCard(context, CardPage.OUTER_FUNC,
                AdCardLoader.CardType.NEWRESULTCARD, null, "m_func_cooler");

        String title = ((TextView) card.findViewById(R.id.toolbox_normal_listitem_name)).getText().toString();
        // Which own app is promoted is not fixed, so either is accepted, and the title is used as
        // the failure message.
        assertTrue(title, title.equals("Booster") || title.equals("Battery Saver"));
        card.findViewById(R.id.ad_action_btn).performClick();
        // Not installed and online: the market is opened and the click kept for the install.
        String pkg = title.equals("Booster") ? "com.dianxinos.optimizer.duplay" : "com.dianxinos.dxbs";
        // The click is recorded under "click_timestamp_" plus the package in "new_result_page".
        assertTrue(context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE)
                .contains("click_timestamp_" + pkg));
    }

    @Test
    public void theCardIsChosenByTypeAndChannel() {
        // Mapping, traced: RESULTCARD with channel 4 and type 1 gives RAMCardView, otherwise
        // RNCardView. NEWRESULTCARD with 13 gives NewResAMAdView, with 22 BannerCardView,
        // otherwise NewResAdView. SINGLE_FULL with 8 and type 1 gives InnerSingleAdAdmobView,
        // otherwise InnerSingleAdNormalView.
        assertSame(RAMCardView.class, create(AdCardLoader.CardType.RESULTCARD, new TestAd(4, 1)).getClass());
        assertSame(RNCardView.class, create(AdCardLoader.CardType.RESULTCARD, new TestAd(1, -1)).getClass());
        assertSame(NewResAMAdView.class, create(AdCardLoader.CardType.NEWRESULTCARD, new TestAd(13, 0)).getClass());
        assertSame(BannerCardView.class, create(AdCardLoader.CardType.NEWRESULTCARD, new TestAd(22, -1)).getClass());
        assertSame(NewResAdView.class, create(AdCardLoader.CardType.NEWRESULTCARD, new TestAd(1, -1)).getClass());
        assertSame(InnerSingleAdAdmobView.class, create(AdCardLoader.CardType.SINGLE_FULL, new TestAd(8, 1)).getClass());
        assertSame(InnerSingleAdNormalView.class, create(AdCardLoader.CardType.SINGLE_FULL, new TestAd(1, -1)).getClass());
        // Only SINGLE_FULL builds a card for a null ad, marked as missing its ad.
        assertTrue(((InnerSingleAdNormalView) create(AdCardLoader.CardType.SINGLE_FULL, null)).isAdMissing());
        // RESULTCARD without an ad gives null, and SCREENLOCKCARD gives null even with an ad.
        assertNull(create(AdCardLoader.CardType.RESULTCARD, null));
        assertNull(create(AdCardLoader.CardType.SCREENLOCKCARD, new TestAd(1, -1)));
    }

    private BaseCardView create(AdCardLoader.CardType type, NativeAd ad) {
        return CardFactory.createCard(context, CardPage.OUTER_FUNC, type, ad, "m_func_cooler");
    }

    /** An ad of a given channel and AdMob type. */
    private static class TestAd implements NativeAd {
        private final int channel;
        private final int admobType;

        TestAd(int channel, int admobType) {
            this.channel = channel;
            this.admobType = admobType;
        }

        public String getAdTitle() { return "title"; }
        public String getAdBody() { return "body"; }
        public String getAdCallToAction() { return "Install"; }
        public String getAdIconUrl() { return null; }
        public String getAdCoverImageUrl() { return null; }
        public String getBrand() { return null; }
        public String getSourceType() { return "test"; }
        public String getAdSource() { return "test"; }
        public String getPkgName() { return "test.app"; }
        public int getAdChannelType() { return channel; }
        public int getAdmobAdType() { return admobType; }
        public Object getRealData() { return null; }
        public View getCardView() { return new View(RuntimeEnvironment.getApplication()); }
        public void registerViewForInteraction(View view) { }
        public void unregisterView() { }
        public void setMobulaAdListener(DuAdDataCallBack callBack) { }
        public void destroy() { }
    }
}
