package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.cpuguard.CpuNotifcationDeleteReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardNotifierTest {

    @Test
    public void cancelRemovesTheCpuNotificationAndItsDeleteActionReachesTheReceiver() {
        ReflectionHelpers.setStaticField(CpuGuardNotifier.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(103, new Notification.Builder(app).setSmallIcon(R.drawable.cpu_cooler_notify_little_icon).build());
        assertNotNull(shadowOf(nm).getNotification(103));

        CpuGuardNotifier.getInstance().cancelNotification();
        assertNull(shadowOf(nm).getNotification(103));

        Intent delete = new Intent("batterysaver.cleaner.speedbooster.phonecooler.cpuguard.CPU_NOTI_DELETE");
        boolean declared = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(delete)) {
            declared |= receiver instanceof CpuNotifcationDeleteReceiver;
        }
        assertTrue(declared);
        app.sendBroadcast(delete);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
