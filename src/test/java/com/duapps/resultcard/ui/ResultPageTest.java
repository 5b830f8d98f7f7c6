/*
 * Tests that the ResultPage builder places the right fragment, chosen by CardPage entry, key and
 * scene switch, into the caller's container. It also checks the fragment's styled header, its ad
 * card, titled from the placement id, and its marketing card. openResultPage builds an activity
 * with an id-bearing container, shows the page and idles the main looper so the fragment is in
 * place, and it is public and static for reuse by other tests. page finds the fragment by its tag.
 */
package com.duapps.resultcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.duapps.resultcard.CardPage;
import com.duapps.scene.ScenePrefs;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.AdConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {
    /**
     * The container gets this id and the builder is given the same id, so the fragment lands in
     * it.
     */
    private static final int CONTAINER = 0x7f7f0001;

    /** An activity with a container, as the callers have, and the result page built and shown in it. */
    public static Activity openResultPage(CardPage entry, String key) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        ResultPage.builder(activity)
                .setContainerId(CONTAINER)
                .setStyle(new ResultPage.StyleBuilder().setTitle("CPU cooled").setSubtitle("3 apps closed").build())
                .setProvider(new ResultPage.MetaDataProvider(key, entry))
                .show();
        // The looper is idled after both show calls so the posted fragment work has run before the
        // caller looks at the views.
        ResultPage.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
    }

    @Test
    public void defaultPageShowsTheStyledHeaderTheAdCardAndAMarketingCard() {
        Activity activity = openResultPage(CardPage.OUTER_FUNC, "m_func_cooler");

        assertTrue(page(activity) instanceof DefaultResultFragment);
        assertTrue(ResultPage.isResultPageShown(activity));
        assertEquals("CPU cooled", ((TextView) activity.findViewById(R.id.common_problem_text)).getText().toString());
        assertEquals("3 apps closed", ((TextView) activity.findViewById(R.id.common_fixed_text)).getText().toString());
        ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.ad_container);
        assertTrue(adContainer.getChildAt(0) instanceof NewResAdView);
        // The ad title is built from the placement id, so the id shows which placement the card
        // loaded.
        assertEquals("Ad for placement " + AdConstants.RESULT_SID_OUTER_FUNC,
                ((TextView) activity.findViewById(R.id.toolbox_normal_listitem_name)).getText().toString());
        // The first marketing card of the rotation.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboard_guide_content).getVisibility());
    }

    @Test
    public void anAdMobChannelInThePushedAdConfigGetsTheAdMobCard() {
        // The pushed config maps the outer-func placement to channel 4 before the page opens. It
        // is set back to "{}" right after, because pushed data outlives the test.
        NotifyDataPipe.put(AdConstants.AD_CONFIG_KEY, "{\"" + AdConstants.RESULT_SID_OUTER_FUNC + "\":4}");
        Activity activity = openResultPage(CardPage.OUTER_FUNC, "m_func_cooler");
        NotifyDataPipe.put(AdConstants.AD_CONFIG_KEY, "{}");

        ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.ad_container);
        assertTrue(adContainer.getChildAt(0) instanceof NewResAMAdView);
        assertEquals("Ad for placement " + AdConstants.RESULT_SID_OUTER_FUNC,
                ((TextView) adContainer.findViewById(R.id.toolbox_normal_listitem_name)).getText().toString());
    }

    @Test
    public void multiPageDropsItsCardsIntoTheList() {
        Activity activity = openResultPage(CardPage.INNER_MULTI, "m_func_boost");
        // Three seconds of clock let the page's timed steps run, so the list area is shown and the
        // spring hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(page(activity) instanceof MultiResultFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.spring).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_area).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.card_list_view);
        // The header, then the ad card and the two recommend cards.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Ad for placement " + AdConstants.RESULT_SID_INNER_MULTI,
                ((TextView) activity.findViewById(R.id.ad_item_title)).getText().toString());
    }

    @Test
    public void singlePageRevealsItsFullAd() {
        // The same entry and key give SingleResultFragment here, while the last test turns its
        // scene switch off.
        Activity activity = openResultPage(CardPage.INNER_SINGLE, "bg_cpu_overload");

        assertTrue(page(activity) instanceof SingleResultFragment);
        TextView title = (TextView) activity.findViewById(R.id.ad_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Ad for placement " + AdConstants.RESULT_SID_INNER_SINGLE, title.getText().toString());
    }

    @Test
    public void theEntryAndTheSinglePageSwitchPickTheFragment() {
        assertSame(DefaultResultFragment.class, page(openResultPage(CardPage.OUTER_SCENE, "m_scene")).getClass());
        Context context = RuntimeEnvironment.getApplication();
        // With "single_page_" plus the key set to false, an INNER_SINGLE entry falls back to the
        // default fragment.
        ScenePrefs.get(context, "ds_scene_config").edit().putBoolean("single_page_bg_cpu_overload", false).commit();
        assertSame(DefaultResultFragment.class, page(openResultPage(CardPage.INNER_SINGLE, "bg_cpu_overload")).getClass());
    }

    @Test
    public void aPageNotBuiltIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity that never used the builder reports no page shown.
        assertFalse(ResultPage.isResultPageShown(activity));
    }
}
