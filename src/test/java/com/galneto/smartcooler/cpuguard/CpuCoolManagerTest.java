package com.galneto.smartcooler.cpuguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galneto.smartcooler.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolManagerTest {

    @Before
    public void setUp() {
        CpuGuardTestSupport.resetSingletons(CpuCoolManager.class, CpuTempMonitor.class);
    }

    @Test
    public void coolStateIsCleanedWithinFiveMinutesThenFirstStartThenNormal() {
        CpuCoolManager manager = CpuCoolManager.getInstance();
        assertEquals(1, manager.getCoolState());
        SettingsStore.setCpuGuardStartFirst(false);
        assertEquals(3, manager.getCoolState());
        SettingsStore.setCpuLastClean(System.currentTimeMillis() - 60 * 1000);
        assertEquals(4, manager.getCoolState());
        SettingsStore.setCpuLastClean(System.currentTimeMillis() - 6 * 60 * 1000);
        assertEquals(3, manager.getCoolState());
    }

    @Test
    public void targetTemperatureIsPushedToItsSideOfForty() {
        // Before any refresh the monitor reads 37 degrees.
        assertEquals(410, CpuCoolManager.getInstance().getTargetTemp(false));
        assertEquals(370, CpuCoolManager.getInstance().getTargetTemp(true));
        // Without a thermal reading the monitor falls back to 30..37.
        CpuTempMonitor.getInstance().refreshTemperature();
        double t = CpuTempMonitor.getInstance().getTemperature();
        assertTrue(String.valueOf(t), t >= 1);
    }

    @Test
    public void scanListsTheRunningAppsAllChecked() {
        CpuGuardTestSupport.runApps("com.example.game", "com.example.video");
        List<CpuCoolManager.AppCpuInfo> apps = CpuGuardHelper.buildAppList(true);
        assertEquals(2, apps.size());
        for (CpuCoolManager.AppCpuInfo app : apps) {
            assertTrue(app.checked);
            assertTrue(app.app.packageName.startsWith("com.example."));
        }
    }
}
