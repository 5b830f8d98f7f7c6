/*
 * Tests MemoryCleanPresenter on its own: startCleaning scans the seeded processes, hands the whole
 * list to the first callback and the byte total of the preselected items to the second. A separate
 * test checks that a clean stamps a time that counts as recent for sixty seconds.
 */
package com.galneto.ramcleaner.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galneto.ramcleaner.RamTestSupport;
import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.process.RunningProcessHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamTestSupport.ShadowPssActivityManager.class)
public class MemoryCleanPresenterTest {

    @Test
    public void startCleaningListsTheAppsThenSumsTheSelectedOnes() throws Exception {
        new RamTestSupport()
                .install("com.example.notes", 10061, false)
                .install("com.example.music", 10062, false)
                .install("com.example.clock", 10063, true)
                .run("com.example.notes", "com.example.notes", 10061, 101, 3000)
                .run("com.example.music", "com.example.music", 10062, 201, 1000)
                .run("com.example.clock", "com.example.clock", 10063, 301, 9000);
        final List<ProcessItem> listed = new ArrayList<ProcessItem>();
        // The value -1 marks that no result has arrived yet, since 0 bytes would be a valid total.
        final int[] selectedBytes = {-1};

        new MemoryCleanPresenter(RamTestSupport.context(),
                (items, max, selected) -> listed.addAll(items),
                value -> selectedBytes[0] = value).startCleaning();
        // The total arrives from work on another thread, so the test waits until the looper has
        // delivered it.
        RamTestSupport.waitFor(() -> selectedBytes[0] >= 0);

        assertEquals(3, listed.size());
        // the system app's 9000 KB is listed but not selected
        assertEquals((3000 + 1000) * 1024, selectedBytes[0]);
    }

    @Test
    public void aCleanCountsAsRecentForSixtySeconds() {
        // Both callbacks can be null here because only the clean-time path is used.
        MemoryCleanPresenter presenter = new MemoryCleanPresenter(RamTestSupport.context(), null, null);
        assertFalse(presenter.isCleanedRecently());

        // Even an empty list stamps the clean time.
        presenter.cleanProcesses(new ArrayList<ProcessItem>());
        assertTrue(presenter.isCleanedRecently());

        // Moving the stamp back 61 s puts it just past the 60 s window.
        RunningProcessHelper.setLastAutoCleanTime(System.currentTimeMillis() - 61 * 1000);
        assertFalse(presenter.isCleanedRecently());
    }
}
