/*
 * Checks that AppIconListView, built in code inside a set-up activity, puts one entry per given
 * app into the adapter of its R.id.appicon_grid grid.
 */
package com.duapps.view.landingpage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.duapps.scene.apps.AppInfo;
import com.galneto.smartcooler.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingPageViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theIconListShowsTheAppsIcons() {
        AppIconListView list = new AppIconListView(activity, null);
        // As inflation from a layout does.
        list.onFinishInflate();
        AppInfo one = new AppInfo();
        one.icon = new ColorDrawable(0xff0000ff);
        AppInfo two = new AppInfo();
        two.icon = new ColorDrawable(0xff00ff00);
        // Two apps with distinct icons must give an adapter count of exactly 2.
        list.setAppsIcons(Arrays.asList(one, two));
        assertEquals(2, ((GridView) list.findViewById(R.id.appicon_grid)).getAdapter().getCount());
    }
}
