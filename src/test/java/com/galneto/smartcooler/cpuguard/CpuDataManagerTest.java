/*
 * Checks that CpuDataManager's temperature limit on this machine is SettingsStore's high value.
 * The same instance must return the low value once limits above any device are piped in under
 * DATA_CONFIG_KEY.
 */
package com.galneto.smartcooler.cpuguard;

import static org.junit.Assert.assertEquals;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.util.AdConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuDataManagerTest {

    @Test
    public void limitIsTheLowSpecOneOnlyWhenTheDeviceIsWithinThePipedLimits() {
        // Reset first, so the manager is built with this test's application and the default
        // limits.
        CpuGuardTestSupport.resetSingletons();
        CpuDataManager manager = CpuDataManager.getInstance();
        // By the default limits (1 core, 1024 MB) this machine is a high-spec device.
        assertEquals(SettingsStore.getCgHighTemp(), manager.getTempLimit());

        NotifyDataPipe.put(AdConstants.DATA_CONFIG_KEY,
                "{\"cpu_num\":4096,\"cpu_fre\":100000000,\"cpu_ram\":100000000}");
        assertEquals(SettingsStore.getCgLowTemp(), manager.getTempLimit());
    }
}
