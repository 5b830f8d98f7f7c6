/*
 * Runs ScanTask over the TrashFiles storage and checks the grouped result, the sizes, the per-type
 * events and the progress reported to the listener. It also checks cleaning, reset, a storage
 * holding only broken links, and a forced finish. The listener keeps the last progress value, sums
 * event sizes per CleanType and counts finishes. createTask starts the scan by itself, since the
 * tests only wait for finishes to turn positive.
 */
package com.galneto.cleanmaster.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galneto.cleanmaster.TrashFiles;
import com.galneto.cleanmaster.model.CleanType;
import com.galneto.cleanmaster.model.TrashResult;
import com.galneto.cleanmaster.model.item.CacheItem;
import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.cleanmaster.view.trash.ApkTrash;
import com.galneto.cleanmaster.view.trash.AppGroup;
import com.galneto.cleanmaster.view.trash.CacheGroup;
import com.galneto.cleanmaster.view.trash.EntryItem;
import com.galneto.cleanmaster.view.trash.ResidualTrash;
import com.galneto.cleanmaster.view.trash.TrashGroup;
import com.galneto.cleanmaster.view.trash.TrashItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ScanTaskTest {
    private TrashFiles files;
    /**
     * Sizes reported per trash type, summed over the whole scan.
     */
    private final Map<CleanType, Long> events = new HashMap<CleanType, Long>();
    private int finishes;
    private int lastProgress;

    private final TrashEventListener listener = new TrashEventListener() {
        @Override
        public void onScanProgress(String path, int progress, long size) {
            lastProgress = progress;
        }

        // synchronized keeps this read-then-put sum consistent if events arrive on several
        // threads.
        @Override
        public synchronized void onTrashEvent(CleanType type, long size) {
            Long before = events.get(type);
            events.put(type, (before == null ? 0 : before) + size);
        }

        @Override
        public void onScanFinished() {
            finishes++;
        }
    };

    @Before
    public void makeFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        files = new TrashFiles(context);
    }

    private ScanTask scan() throws Exception {
        // Creates the scan with the two false flags used throughout this test, then returns once
        // onScanFinished has been called.
        ScanTask task = (ScanTask) TaskManager.getInstance().createTask(listener, false, false);
        TrashFiles.waitFor(() -> finishes > 0);
        return task;
    }

    @Test
    public void scanFindsEachKindOfTrashInItsGroupAndPreselectsTheSafeOnes() throws Exception {
        ScanTask task = scan();
        // Progress must end at exactly 100, and the finish must be reported once.
        assertEquals(100, lastProgress);
        assertEquals(1, finishes);
        // fromSettings turns the raw result into four groups in a fixed order: app cache,
        // temporary files, APKs and residue.
        TrashResult result = TrashResult.fromSettings(task.getResult());
        List<TrashGroup> groups = result.getGroups();
        assertEquals(4, groups.size());

        // App caches: the installed app's cache folder, named by the app; its other files stay.
        assertTrue(groups.get(0) instanceof AppGroup);
        // Only the cache folder becomes an item; the save in the app's files folder does not. The
        // group therefore has one item of 1000.
        CacheItem cache = (CacheItem) ((EntryItem) groups.get(0).getItems().get(0)).entry;
        assertEquals(1, groups.get(0).getItems().size());
        assertEquals(files.gameCache.getPath(), cache.path);
        assertEquals("Example Game", cache.appLabel);
        assertEquals(1000, cache.size);

        // Temporary files: *.tmp, *.log and the thumbnail cache; the song is not trash.
        assertTrue(groups.get(1) instanceof CacheGroup);
        // 350 = 200 (tmp) + 100 (log) + 50 (thumbnails).
        assertEquals(350, groups.get(1).getSize());
        assertEquals(3, groups.get(1).getItems().size());

        // APKs: the one of an installed app is preselected, the unreadable one is not.
        assertTrue(groups.get(2) instanceof ApkTrash);
        // The own APK is checked and has status 4. The broken one is unchecked and has status 1.
        for (ApkTrash.Item apk : ((ApkTrash) groups.get(2)).getItems()) {
            boolean own = apk.item.path.equals(files.ownApk.getPath());
            assertEquals(own, apk.checked);
            assertEquals(own ? 4 : 1, apk.entry.status);
        }
        assertEquals(2, groups.get(2).getItems().size());

        // Residue: the data and obb folders of apps that are not installed.
        assertTrue(groups.get(3) instanceof ResidualTrash);
        assertEquals(1100, groups.get(3).getSize());

        long apks = 300 + files.ownApk.length();
        assertEquals(1000 + 350 + apks + 1100, result.getTotalSize());
        // The cleanable size is the total minus the unchecked broken APK's 300, because everything
        // else is preselected.
        assertEquals(result.getTotalSize() - 300, result.getCleanableSize());
        // The APK event sum includes the unchecked broken APK, so events count all trash found,
        // not only what is cleanable.
        assertEquals(Long.valueOf(apks), events.get(CleanType.APK_FILE));
        assertEquals(Long.valueOf(1100), events.get(CleanType.RESIDUAL_FILE));
    }

    @Test
    public void cleanDeletesExactlyTheGivenItemsAndResetDropsThem() throws Exception {
        ScanTask task = scan();
        TrashResult result = TrashResult.fromSettings(task.getResult());
        List<CleanItem> chosen = new ArrayList<CleanItem>();
        for (TrashGroup group : result.getGroups()) {
            // Only app cache and residue items are chosen, to show that a clean removes exactly
            // those and nothing else.
            if (group instanceof AppGroup || group instanceof ResidualTrash) {
                for (TrashItem item : group.getItems()) {
                    chosen.add(item.getCleanItem());
                }
            }
        }
        final boolean[] done = {false};
        // startClean deletes the given items and then runs the callback, which sets the flag the
        // wait polls.
        task.startClean(() -> done[0] = true, chosen);
        TrashFiles.waitFor(() -> done[0]);

        assertFalse(files.gameCache.exists());
        assertFalse(files.residualData.exists());
        assertFalse(files.residualObb.exists());
        assertTrue(files.gameSave.exists());
        assertTrue(files.tmp.exists());
        assertTrue(files.brokenApk.exists());
        assertTrue(files.song.exists());

        assertFalse(task.getResult().isEmpty());
        // reset drops the cleaned groups, leaving the temporary files and APK groups in their
        // original order.
        task.getResult().reset();
        List<TrashGroup> left = TrashResult.fromSettings(task.getResult()).getGroups();
        assertEquals(2, left.size());
        assertTrue(left.get(0) instanceof CacheGroup);
        assertTrue(left.get(1) instanceof ApkTrash);
    }

    @Test
    public void aStorageHoldingOnlyBrokenLinksIsScannedToTheEnd() throws Exception {
        try (Stream<Path> all = Files.walk(files.root.toPath())) {
            // Reverse order deletes the deepest paths first, so each folder is already empty when
            // its turn comes.
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        files.root.mkdirs();
        // Links into a card that is no longer there: both exist in the listing, neither on disk.
        Files.createSymbolicLink(new File(files.root, "a").toPath(), new File("/gone/a").toPath());
        Files.createSymbolicLink(new File(files.root, "b").toPath(), new File("/gone/b").toPath());
        // The scan must still finish and reach 100 even though nothing it lists can be read.
        scan();
        assertEquals(100, lastProgress);
    }

    @Test
    public void aForcedFinishEndsTheScanOnce() throws Exception {
        ScanTask task = (ScanTask) TaskManager.getInstance().createTask(listener, false, false);
        // The task is stopped right after creation. The wait then needs both a finish and the task
        // no longer running.
        task.forceFinish(true);
        TrashFiles.waitFor(() -> finishes > 0 && !task.isRunning());
        // One more idle runs anything still queued, so a second finish would be counted before the
        // assert checks for exactly one.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, finishes);
    }
}
