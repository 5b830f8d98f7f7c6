package com.duapps.resultcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.resultcard.CardPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneRecords;
import com.galneto.smartcooler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCardControllerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** One result page's marketing card; returns the page. */
    private View showCard() {
        View root = LayoutInflater.from(activity).inflate(R.layout.ds_fragment_single_result_page, null);
        ResultCardController controller = new ResultCardController(root, activity, CardPage.OUTER_FUNC,
                "m_func_cooler", new ResultPage.StyleBuilder().build());
        controller.showCard();
        return root;
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theCardsTakeTurns() {
        View first = showCard();
        assertEquals(true, shown(first, R.id.keyboard_guide_content));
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
        SceneRecords.recordCardShown(activity, 2);

        View root = showCard();
        assertFalse(shown(root, R.id.keyboard_guide_content));
        assertEquals(true, shown(root, R.id.ducaller_content));
        assertEquals(1, SceneRecords.getCardIndex(activity));
    }
}
