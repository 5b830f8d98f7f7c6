// Stand-in for the DX accelerate core's service registry: serves the CPU temperature source.
package com.dianxinos.acceleratecore;

import com.dianxinos.acceleratecore.logic.hardware.cpu.temperature.TemperatureSource;
import com.dianxinos.acceleratecore.logic.hardware.cpu.temperature.ThermalZoneTemperature;

public class ServiceRegistry {
    private static ServiceRegistry instance;

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public Object getService(Class<?> type) {
        if (type == TemperatureSource.class) {
            return new ThermalZoneTemperature();
        }
        return null;
    }
}
