// Stand-in for the DX accelerate core's CPU temperature reader: the highest reading of
// /sys/class/thermal/thermal_zone*/temp in degrees Celsius, 0 when none can be read.
package com.dianxinos.acceleratecore.logic.hardware.cpu.temperature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ThermalZoneTemperature implements TemperatureSource {
    private static final File THERMAL_DIR = new File("/sys/class/thermal");
    private double temperature;

    @Override
    public void refresh() {
        double max = 0;
        File[] zones = THERMAL_DIR.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (zone.getName().startsWith("thermal_zone")) {
                    double t = read(new File(zone, "temp"));
                    if (t > max) {
                        max = t;
                    }
                }
            }
        }
        temperature = max;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    /** Zones report millidegrees (most) or degrees (a few older kernels). */
    private static double read(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null) {
                return 0;
            }
            double value = Double.parseDouble(line.trim());
            return value > 1000 ? value / 1000 : value;
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
