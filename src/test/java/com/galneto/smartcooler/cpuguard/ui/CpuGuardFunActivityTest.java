/*
 * Robolectric check that CpuGuardFunActivity shows the title "Deep saver tips" in its MainTitle
 * and finishes when the title's left button is tapped.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galneto.smartcooler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardFunActivityTest {

    @Test
    public void tipsScreenShowsItsTitleAndBackCloses() {
        CpuGuardFunActivity activity = Robolectric.buildActivity(CpuGuardFunActivity.class).setup().get();
        MainTitle title = activity.findViewById(R.id.main_title);
        // The text is compared literally, so this depends on the English resources Robolectric
        // loads by default.
        assertEquals("Deep saver tips", ((TextView) title.findViewById(R.id.main_title_text)).getText().toString());
        title.findViewById(R.id.main_title_left_button_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
