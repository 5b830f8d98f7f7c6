package com.duapps.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SceneReporterTest {

    @Test
    public void guideEventsCarryTheNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SceneReporter.reportGuideShow("com.example.app", 3, "scard", "result", "native");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SceneReporter.reportGuideClick("com.example.app", 3, "scard", "result", "native");
        shadowOf(cm).setActiveNetworkInfo(null);
        SceneReporter.reportGuideInput("com.example.app", 3, "scard", "result", "native");

        String fields = "{\"adpkg\":\"com.example.app\",\"sid\":3,\"entry\":\"result\",\"source\":\"scard\","
                + "\"type\":\"native\",\"net\":";
        assertEquals("ds_srp_guidesh " + fields + "2}", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertEquals("ds_srp_guidecl " + fields + "1}", ShadowLog.getLogsForTag("Analytics").get(1).msg);
        assertEquals("ds_srp_guidein " + fields + "0}", ShadowLog.getLogsForTag("Analytics").get(2).msg);
    }
}
