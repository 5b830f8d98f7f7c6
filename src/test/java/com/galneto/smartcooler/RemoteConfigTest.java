/*
 * Pushes one JSON payload per config key through NotifyDataPipe and reads each value straight back
 * from the store that handles it. The assert on the next line passes only if the payload has
 * already been stored by then. tearDown nulls every key pushed here and clears the preference
 * files.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.galneto.smartcooler.ad.AdConfigManager;
import com.galneto.smartcooler.cpuguard.CpuDataManager;
import com.galneto.smartcooler.module.badge.BadgePrefs;
import com.galneto.smartcooler.module.splash.SplashConfig;
import com.galneto.smartcooler.util.AdConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @After
    public void tearDown() {
        PrefsReset.reset(AdConstants.AD_CONFIG_KEY, AdConstants.PAGE_CONFIG_KEY, AdConstants.AD_SWITCH_KEY,
                AdConstants.TEMP_CONFIG_KEY, AdConstants.AD_SHOW_TIMES_KEY, AdConstants.NOTI_KEY, AdConstants.DATA_CONFIG_KEY);
    }

    @Test
    public void pushedConfigLandsInTheStores() {
        // Taken before the first push; the last assert asks this same instance after the data
        // config arrives.
        CpuDataManager cpuData = CpuDataManager.getInstance();
        NotifyDataPipe.put(AdConstants.AD_CONFIG_KEY, "{\"ads\":1}");
        // The raw JSON string is kept as given.
        assertEquals("{\"ads\":1}", AdConfigManager.getInstance().getTransTarget());
        NotifyDataPipe.put(AdConstants.PAGE_CONFIG_KEY, "{\"sp_self_switch\":false,\"sp_self_show_time\":2000}");
        assertEquals(2000, SplashConfig.getSelfShowTime());
        NotifyDataPipe.put(AdConstants.AD_SWITCH_KEY, "{\"switch\":true,\"interval_time\":2}");
        assertTrue(BadgePrefs.isSwitchOn());
        // interval_time is in hours: 2 becomes 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(2 * 3600000L, BadgePrefs.getIntervalTime());
        NotifyDataPipe.put(AdConstants.TEMP_CONFIG_KEY, "{\"temp\":\"41,52\",\"cpu\":\"60,80\"}");
        // temp holds two numbers, "41,52"; the low limit is the first.
        assertEquals(41, SettingsStore.getCgLowTemp());
        NotifyDataPipe.put(AdConstants.AD_SHOW_TIMES_KEY, "{\"showtimes\":5}");
        assertEquals(5, RemoteConfigHandler.getAdShowTimes());
        NotifyDataPipe.put(AdConstants.NOTI_KEY, "{\"total\":{\"switch\":true,\"interval\":4},"
                + "\"trash\":{\"switch\":true},\"temp\":{\"switch\":true,\"app_num\":5}}");
        assertTrue(SettingsStore.isNotifySwitch() && SettingsStore.isTempAbSwitch());
        assertEquals(4, SettingsStore.getNotifyInterval());
        assertEquals(5, SettingsStore.getTempAbNum());
        // The limits are far above any real machine (4096 cores), so the device counts as within
        // them.
        NotifyDataPipe.put(AdConstants.DATA_CONFIG_KEY, "{\"cpu_num\":4096,\"cpu_fre\":100000000,\"cpu_ram\":100000000}");
        assertTrue(cpuData.isCpuWithinLimit());
    }
}
