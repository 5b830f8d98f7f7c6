/*
 * Checks that Robolectric builds the Application class named in the manifest and that
 * SmartCoolerApp.getInstance returns that same object.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationIsCreatedAndReachable() {
        assertSame(SmartCoolerApp.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), SmartCoolerApp.getInstance());
    }
}
