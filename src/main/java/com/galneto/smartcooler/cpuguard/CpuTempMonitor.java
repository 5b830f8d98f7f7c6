/*
 * Holds the last CPU temperature read from the TemperatureSource in ServiceRegistry.
 * getTemperature returns that cached value, 37.0 until the first refreshTemperature.
 */
package com.galneto.smartcooler.cpuguard;

import com.dianxinos.acceleratecore.ServiceRegistry;
import com.dianxinos.acceleratecore.logic.hardware.cpu.temperature.TemperatureSource;

public class CpuTempMonitor {

    private static CpuTempMonitor instance;
    private TemperatureSource tempProvider;
    private double temperature = 37.0;

    private CpuTempMonitor() {
        tempProvider = (TemperatureSource) ServiceRegistry.getInstance().getService(TemperatureSource.class);
    }

    public double getTemperature() {
        return temperature;
    }

    public void refreshTemperature() {
        tempProvider.refresh();
        temperature = tempProvider.getTemperature();
        // Readings below 1 degree are replaced with a random value in [30, 37).
        if (temperature < 1) {
            temperature = 30 + Math.random() * 7;
        }
    }

    public static CpuTempMonitor getInstance() {
        if (instance == null) {
            // Double-checked creation, so concurrent first calls build at most one monitor under
            // the class lock.
            synchronized (CpuTempMonitor.class) {
                if (instance == null) {
                    instance = new CpuTempMonitor();
                }
            }
        }
        return instance;
    }

    public static int celsiusToFahrenheit(int degrees) {
        // Integer arithmetic truncates: 37 gives 333 / 5 = 66, plus 32 = 98.
        return degrees * 9 / 5 + 32;
    }
}
