package com.duapps.scene.check;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.duapps.scene.AppContext;
import com.duapps.scene.SceneManager;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneType;
import com.duapps.scene.SceneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneCheckerTest {
    private int shows;

    @Test
    public void aSceneShowsOnceWithinItsInterval() {
        Context context = AppContext.get();
        ScenePrefs.get(context, "ds_scene_config").edit()
                .putString(SceneType.BG_MEM_OVERLOAD.key, "{\"enabled\":true,\"interval\":6,\"threshold\":0}").commit();
        SceneChecker checker = new SceneChecker() {
            @Override
            public SceneType getType() {
                return SceneType.BG_MEM_OVERLOAD;
            }

            @Override
            public boolean canShow(Context context) {
                return true;
            }

            @Override
            public void show(Context context, Bundle data) {
                shows++;
                buildNotification(context, data);
            }

            @Override
            public void buildNotification(Context context, Bundle bundle) {
                SceneManager.getInstance().showNotification(getType(), new Notification());
            }
        };
        checker.config = SceneUtils.getConfig(context, SceneType.BG_MEM_OVERLOAD);

        checker.checkAndShow(context, new Bundle());
        checker.checkAndShow(context, new Bundle());
        assertEquals(1, shows);
    }
}
