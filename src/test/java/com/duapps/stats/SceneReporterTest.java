/*
 * Checks that the guide show, click and input events report the same JSON fields plus a net value
 * taken from the active network at the time of each call. The reports are read back from the log
 * tag, filtered by the "ds_srp_guide" prefix, in call order.
 */
package com.duapps.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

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
        // The active network is switched before each call. Wi-Fi gives net 2, mobile gives net 1
        // and no network gives net 0, as the three asserts check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SceneReporter.reportGuideShow("com.example.app", 3, "scard", "result", "native");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SceneReporter.reportGuideClick("com.example.app", 3, "scard", "result", "native");
        shadowOf(cm).setActiveNetworkInfo(null);
        SceneReporter.reportGuideInput("com.example.app", 3, "scard", "result", "native");

        // The expected field order is adpkg, sid, entry, source, type, net. Entry comes before
        // source, the reverse of the argument order, so the string must match the reporter's
        // ordering exactly.
        String fields = "{\"adpkg\":\"com.example.app\",\"sid\":3,\"entry\":\"result\",\"source\":\"scard\","
                + "\"type\":\"native\",\"net\":";
        // Handed to the stats client (the reporting stand-in logs key, priority, count, policy, value).
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            // Other lines under the tag are skipped. The list index then follows call order: 0 is
            // the show, 1 the click and 2 the input.
            if (item.msg.startsWith("ds_srp_guide")) {
                reports.add(item.msg);
            }
        }
        assertEquals("ds_srp_guidesh 0 1 4 " + fields + "2}", reports.get(0));
        assertEquals("ds_srp_guidecl 0 1 4 " + fields + "1}", reports.get(1));
        assertEquals("ds_srp_guidein 0 1 4 " + fields + "0}", reports.get(2));
    }
}
