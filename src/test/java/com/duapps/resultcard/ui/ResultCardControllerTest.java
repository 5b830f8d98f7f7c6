/*
 * Tests how ResultCardController shows one marketing card per result page in turn: the keyboard
 * guide at index 0, the caller or recommendation card at 1, the unlock card at 2. SceneRecords
 * keeps the last index shown, which the controller reads to pick the next card and skips any card
 * that may not show. The recommendation singleton is cleared before and after each test, so no
 * list is shared with other tests.
 */
package com.duapps.resultcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.adunlock.AdUnlockDialog;
import com.duapps.recommdownload.AdPrefs;
import com.duapps.recommdownload.AdRequestManager;
import com.duapps.resultcard.CardPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneRecords;
import com.galneto.smartcooler.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultCardControllerTest {
    /**
     * One activity per test; the card index is read back through it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** One result page's marketing card; returns the page. */
    private View showCard() {
        // Each call inflates a fresh root, so each call acts as a new result page.
        View root = LayoutInflater.from(activity).inflate(R.layout.ds_fragment_single_result_page, null);
        ResultCardController controller = new ResultCardController(root, activity, CardPage.OUTER_FUNC,
                "m_func_cooler", new ResultPage.StyleBuilder().build());
        controller.showCard();
        return root;
    }

    /** A recommendation list of its own for each test: the list is a singleton bound to the test's app. */
    @Before
    @After
    public void forgetRecommendations() throws Exception {
        Field instance = AdRequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theCardsTakeTurns() {
        View first = showCard();
        assertEquals(true, shown(first, R.id.keyboard_guide_content));
        // After the first page the stored index is 0; the third page reaches 2.
        assertEquals(0, SceneRecords.getCardIndex(activity));

        View second = showCard();
        assertFalse(shown(second, R.id.keyboard_guide_content));
        assertEquals(true, shown(second, R.id.ducaller_content));
        // No remote app to recommend: the app's own caller-id card.
        assertEquals("Caller ID", ((TextView) second.findViewById(R.id.new_res_ducaller_title)).getText().toString());

        View third = showCard();
        assertEquals(true, shown(third, R.id.adunlock_content));
        assertEquals(2, SceneRecords.getCardIndex(activity));
    }

    @Test
    public void aCardThatMayNotShowIsPassedOver() {
        AppContext.getKeyboardGuide().dismiss();
        // With 2 as the last index the turn wraps to 0. The guide has been dismissed and may not
        // show, so the controller moves on to index 1.
        SceneRecords.recordCardShown(activity, 2);

        View root = showCard();
        assertFalse(shown(root, R.id.keyboard_guide_content));
        assertEquals(true, shown(root, R.id.ducaller_content));
        assertEquals(1, SceneRecords.getCardIndex(activity));
    }

    @Test
    public void aRemoteAppIsRecommendedBeforeTheOwnCardAndItsClickOpensTheMarket() {
        // Recommendations fetched earlier, read from their cache.
        AdPrefs.saveCachedData(activity, AppContext.getSlotId(),
                "{\"list\":[{\"pkgName\":\"com.example.game\",\"title\":\"Example Game\",\"desc\":\"Play now\",\"buttonText\":\"Get\"}]}");
        // Starting a protect window now makes the manager serve the cache without a request.
        AdPrefs.setProtectStartTime(activity, AppContext.getSlotId(), System.currentTimeMillis());
        // The last index is 0, so the next turn is the recommendation slot, and the remote app is
        // chosen over the own caller-id card.
        SceneRecords.recordCardShown(activity, 0);

        View root = showCard();
        assertEquals("Example Game", ((TextView) root.findViewById(R.id.new_res_ducaller_title)).getText().toString());
        // The app is not installed, so the click opens the market and keeps the click time.
        root.findViewById(R.id.ducaller_content).performClick();
        assertTrue(activity.getSharedPreferences("new_result_page", Activity.MODE_PRIVATE)
                .contains("click_timestamp_com.example.game"));
    }

    @Test
    public void theUnlockDialogOpenedAgainAfterADismissHasAFreshAd() throws Exception {
        // The last index is 1, so this page shows the unlock card.
        SceneRecords.recordCardShown(activity, 1);
        View root = showCard();
        root.findViewById(R.id.adunlock_enable_btn).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Idling lets the work posted by the dismiss run before the button is pressed again.
        shadowOf(Looper.getMainLooper()).idle();

        root.findViewById(R.id.adunlock_enable_btn).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        Field ad = AdUnlockDialog.class.getDeclaredField("nativeAd");
        ad.setAccessible(true);
        // The first dialog's ad was destroyed when it closed.
        assertNotSame(ad.get(first), ad.get(second));
    }
}
