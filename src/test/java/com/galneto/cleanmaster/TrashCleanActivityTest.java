/*
 * Exercises TrashCleanActivity against the storage that TrashFiles builds, covering these steps:
 * the scan; the size circle and grouped list; group toggling; the detail dialog; cleaning;
 * stopping with back; the storage permission step; and the replay after a recent clean. setUp
 * resets the PrefsStore values and BaseActivity's static permission flags that the screen reads,
 * so no test depends on the state another left behind. Waits pass the activity to
 * TrashFiles.waitFor so its window is drawn each frame, because the circle advances only on draws.
 * Holding the InstalledPackageCache class lock keeps a scan running for checks that must happen
 * mid-scan.
 */
package com.galneto.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galneto.cleanmaster.pkg.InstalledPackageCache;
import com.galneto.cleanmaster.util.PrefsStore;
import com.galneto.cleanmaster.view.trash.TrashAdapter;
import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.utils.TextSanitizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The trash cleaner screen on a storage holding one file of each kind of trash (TrashFiles). */
@RunWith(RobolectricTestRunner.class)
public class TrashCleanActivityTest {
    private Application app;
    private TrashFiles files;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        files = new TrashFiles(app);
        // A zero last-clean time and a zero total make the screen run a fresh scan. The replay
        // test sets the time to 30 s ago instead.
        PrefsStore.setTrashCleanAllDefault(app, 0);
        PrefsStore.setTrashCleanTotal(app, 0);
        PrefsStore.setPermissionGuildPage(app, false);
        PrefsStore.setPermissionFirstTime(app, true);
        // These are statics, so values set by one test carry into the next unless reset here.
        BaseActivity.permissionDenied = false;
        BaseActivity.permissionBlocked = false;
    }

    /**
     * Starts the activity without an intent and returns once the list is visible, which is when
     * the scan's groups are shown.
     */
    private TrashCleanActivity startAndScan() throws Exception {
        TrashCleanActivity activity = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        TrashFiles.waitFor(() -> list.getVisibility() == View.VISIBLE, activity);
        return activity;
    }

    private static String text(TrashCleanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Cleans with the default selection and returns when the card area, shown after cleaning,
     * becomes visible.
     */
    private static void clean(TrashCleanActivity activity) throws Exception {
        activity.findViewById(R.id.bottom_button).performClick();
        View card = activity.findViewById(R.id.card_area);
        TrashFiles.waitFor(() -> card.getVisibility() == View.VISIBLE, activity);
    }

    @Test
    public void fromHomeTheScanShowsTheTrashFoundOnTheCircleAndByGroupInTheList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.trash_clean).performClick();
        // The home tile's click records the intent it started, and the trash screen is built from
        // that intent, so the launch from home is covered.
        Intent open = shadowOf(home).getNextStartedActivity();
        TrashCleanActivity activity = Robolectric.buildActivity(TrashCleanActivity.class, open).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        TrashFiles.waitFor(() -> list.getVisibility() == View.VISIBLE, activity);
        // The size text fills in after the list appears because the circle steps only on draws, so
        // it gets its own wait.
        TrashFiles.waitFor(() -> !text(activity, R.id.trash_size_text_view).isEmpty(), activity);
        TrashAdapter adapter = (TrashAdapter) list.getExpandableListAdapter();

        // The total is app cache 1000, temporary files 350 (200 + 100 + 50), broken APK 300, the
        // own APK's real length, and residue 1100 (700 + 400). The 500-byte game save and the
        // 999-byte song are not counted.
        long total = 1000 + 350 + 300 + files.ownApk.length() + 1100;
        // formatParts splits the formatted size into a number and a unit for the two text views.
        String[] parts = TextSanitizer.formatParts(total);
        assertEquals(parts[0], text(activity, R.id.trash_size_text_view));
        assertEquals(parts[1], text(activity, R.id.trash_unit_text_view));
        assertEquals(TextSanitizer.format(total) + " of trash found", text(activity, R.id.trash_clean_tips));
        assertEquals("Clean", text(activity, R.id.bottom_button));
        String[] titles = {"App cache", "System cache", "Useless APK files", "Uninstall residue"};
        assertEquals(titles.length, adapter.getGroupCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], adapter.getGroup(i).getTitle(activity));
        }
        // App and system caches start collapsed, the others open, and the first group is opened.
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(2));
        assertTrue(list.isGroupExpanded(3));
    }

    @Test
    public void groupsToggleAndAChildShowsItsDetailsExceptWhileScanning() throws Exception {
        TrashCleanActivity activity;
        synchronized (InstalledPackageCache.class) {
            // The scan waits for the package lookups this test holds, so it is still running.
            activity = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
            // While the scan is held running, a child click returns false and opens no dialog.
            assertFalse(activity.onChildClick(activity.findViewById(R.id.list), null, 0, 0, 0));
            assertNull(ShadowDialog.getLatestDialog());
        }
        ExpandableListView list = activity.findViewById(R.id.list);
        TrashFiles.waitFor(() -> list.getVisibility() == View.VISIBLE, activity);
        TrashAdapter adapter = (TrashAdapter) list.getExpandableListAdapter();

        // Group 1 (system cache) sits below group 0 and its one child.
        View group = adapter.getGroupView(1, false, null, list);
        // The first click expands the group and turns its arrow to 180 degrees; the second click
        // collapses it.
        list.performItemClick(group, 2, 1);
        assertTrue(list.isGroupExpanded(1));
        assertEquals(180f, group.findViewById(R.id.expand_image).getRotation(), 0f);
        list.performItemClick(group, 2, 1);
        assertFalse(list.isGroupExpanded(1));

        // Flat position 1 is the app cache child. Clicking it opens the details dialog with the
        // app label, path, size and date.
        list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App cache", text(dialog, R.id.title));
        View details = (View) dialog.findViewById(R.id.message_path).getParent();
        assertTrue(((TextView) details.findViewById(R.id.message)).getText().toString().contains("Example Game"));
        assertEquals("Path: " + files.gameCache.getPath(), text(dialog, R.id.message_path));
        assertEquals("Size: " + TextSanitizer.format(1000), text(dialog, R.id.message_size));
        // Only the century prefix of the date is checked, so the assert holds whatever the file's
        // exact time is.
        assertTrue(text(dialog, R.id.message_time).startsWith("Date: 20"));
    }

    @Test
    public void cleanDeletesTheCheckedItemsAndStoresTheCleanedSize() throws Exception {
        TrashCleanActivity activity = startAndScan();
        ExpandableListView list = activity.findViewById(R.id.list);
        TrashAdapter adapter = (TrashAdapter) list.getExpandableListAdapter();
        // Uncheck the residue group: the button then offers what is left checked.
        CheckBox residue = adapter.getGroupView(3, true, null, list).findViewById(R.id.checkbox);
        residue.performClick();
        // With residue unchecked, 1000 + 350 + the own APK remain checked. The broken APK's 300
        // was never preselected, so it stays out.
        long checked = 1000 + 350 + files.ownApk.length();
        assertEquals("Clean " + TextSanitizer.format(checked), text(activity, R.id.bottom_button));

        activity.findViewById(R.id.bottom_button).performClick();
        assertEquals("Cleaning…", text(activity, R.id.bottom_button));
        View card = activity.findViewById(R.id.card_area);
        // The wait also needs the own APK to be gone, so the file checks below run only after that
        // deletion.
        TrashFiles.waitFor(() -> card.getVisibility() == View.VISIBLE && !files.ownApk.exists(), activity);

        assertFalse(files.gameCache.exists());
        assertFalse(files.tmp.exists());
        assertFalse(files.log.exists());
        assertFalse(files.thumbnails.exists());
        // The unchecked residue and the broken APK remain, and so do the game save and the song,
        // which were never trash.
        assertTrue(files.residualData.exists());
        assertTrue(files.residualObb.exists());
        assertTrue(files.brokenApk.exists());
        assertTrue(files.gameSave.exists());
        assertTrue(files.song.exists());
        // The stored total equals the checked size only, and a last-clean time is now set. That
        // time is what triggers the replay in the last test.
        assertEquals(checked, PrefsStore.getTrashCleanTotal(app));
        assertTrue(PrefsStore.getTrashCleanAllDefault(app) > 0);
        assertEquals("Cleaned", text(activity, R.id.trash_cleaned_bottom_text_view));
        assertEquals(TextSanitizer.formatParts(checked)[0], text(activity, R.id.trash_size_bottom_text_view));
    }

    @Test
    public void backOffersToStopAndStopEndsTheScanOrTheClean() throws Exception {
        TrashCleanActivity activity;
        // Back during the held scan asks to stop scanning. The right button confirms and closes
        // the dialog, and the list still appears afterwards.
        synchronized (InstalledPackageCache.class) {
            activity = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Stop scanning", text(dialog, R.id.title));
            dialog.findViewById(R.id.right_btn).performClick();
            assertFalse(dialog.isShowing());
        }
        ExpandableListView list = activity.findViewById(R.id.list);
        TrashFiles.waitFor(() -> list.getVisibility() == View.VISIBLE, activity);

        // Back while cleaning asks to skip to the result. Confirming it changes the button to
        // "Finish".
        activity.findViewById(R.id.bottom_button).performClick();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Skip to the result", text(dialog, R.id.title));
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("Finish", text(activity, R.id.bottom_button));

        View card = activity.findViewById(R.id.card_area);
        TrashFiles.waitFor(() -> card.getVisibility() == View.VISIBLE, activity);
        // Once the card shows, back finishes the activity with no dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterACleanTheGuideAsksForStorageAndThenTheResultCardShows() throws Exception {
        TrashCleanActivity activity = startAndScan();
        clean(activity);
        // After the first clean, with the guild page flag off and the first-time flag on, the
        // permission button shows and the two flags flip.
        View button = activity.findViewById(R.id.permission_guild_btn);
        assertTrue(button.isShown());
        assertTrue(PrefsStore.isPermissionGuildPage(app));
        assertFalse(PrefsStore.isPermissionFirstTime(app));

        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denial sets BaseActivity.permissionDenied, takes the button's view out of the card
        // area and hides the trash layout. After that the result page appears.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        View title = activity.findViewById(R.id.head_title);
        TrashFiles.waitFor(() -> title.getVisibility() == View.GONE, activity);
        assertTrue(BaseActivity.permissionDenied);
        // An index of -1 means the root of the permission view is no longer a child of the card
        // area.
        assertEquals(-1, ((android.view.ViewGroup) activity.findViewById(R.id.card_area))
                .indexOfChild(button.getRootView()));
        assertEquals(View.GONE, activity.findViewById(R.id.trash_clean_layout).getVisibility());
        TrashFiles.waitFor(() -> ResultPage.isResultPageShown(activity), activity);
    }

    @Test
    public void aVisitWithinTwoMinutesOfACleanReplaysTheScanAndGoesToTheResult() throws Exception {
        // A last clean 30 s ago, within two minutes, makes the screen replay: it shows
        // "Scanning…", then the card, and deletes nothing and adds nothing to the total.
        PrefsStore.setTrashCleanAllDefault(app, System.currentTimeMillis() - 30 * 1000);
        // The permission is granted beforehand, so the denial path of the previous test is not
        // taken here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TrashCleanActivity activity = Robolectric.buildActivity(TrashCleanActivity.class).setup().get();
        assertEquals("Scanning…", text(activity, R.id.bottom_button));
        View title = activity.findViewById(R.id.head_title);
        TrashFiles.waitFor(() -> title.getVisibility() == View.GONE, activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.trash_scanning_content).getVisibility());
        assertTrue(files.gameCache.exists());
        assertEquals(0, PrefsStore.getTrashCleanTotal(app));
        TrashFiles.waitFor(() -> ResultPage.isResultPageShown(activity), activity);
    }
}
