// Stand-in for the DX accelerate core's CPU temperature source.
package com.dianxinos.acceleratecore.logic.hardware.cpu.temperature;

public interface TemperatureSource {
    void refresh();

    double getTemperature();
}
