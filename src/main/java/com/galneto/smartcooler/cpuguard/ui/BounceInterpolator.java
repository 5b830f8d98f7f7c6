/*
 * Maps animation progress t to a value that rises from 0 at t=0 to a peak of OldN + OldD at t=0.8,
 * then settles at OldN at t=1. getInterpolation picks one of seven pieces by comparing t with
 * OldX1 to OldX7. Each piece starts where the previous one ends, using the slopes and offsets
 * precomputed in the fields.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.view.animation.Interpolator;

/**
 * Piecewise interpolator that accelerates, rises steadily and then settles with small bounces.
 */
public class BounceInterpolator implements Interpolator {
    private static float OldX1 = 0.15f;
    private static float OldX2 = 0.65f;
    private static float OldX3 = 0.8f;
    private static float OldX4 = 0.86f;
    private static float OldX5 = 0.92f;
    private static float OldX6 = 0.96f;
    private static float OldX7 = 1.0f;
    private static int OldN = 12;
    private static float OldD = 0.025f;
    /**
     * Chosen so the first three pieces end exactly at OldN + OldD. With these values Oldk is about
     * 123.3 and C2 is about 10.64, so the third piece reaches 12.025 at t=0.8.
     */
    private static float Oldk = (OldN + OldD) / (OldX1 * OldX2);
    private static float OldA = Oldk / 2;
    private static float OldA2 = OldD * 2 / ((OldX4 - OldX3) * (OldX4 - OldX3));
    private static float OldA3 = OldA2 / 2;
    private static float OldB = OldD / ((OldX7 - OldX6) * (OldX7 - OldX6));
    private static float OldB2 = OldB / 2;

    private float M2 = Oldk * OldX1;
    private float M3 = OldA2 * (OldX4 - OldX3);
    private float M7 = OldB * (OldX7 - OldX6);
    private float C1 = OldA * OldX1 * OldX1;
    private float C2 = C1 + M2 * (OldX2 - OldX1);

    @Override
    public float getInterpolation(float t) {
        if (t <= OldX1) return OldA * t * t;
        if (t <= OldX2) return M2 * (t - OldX1) + C1;
        if (t <= OldX3) return C2 + M2 * (t - OldX2) - OldA * (t - OldX2) * (t - OldX2);
        if (t <= OldX4) return OldN + OldD - OldA3 * (t - OldX3) * (t - OldX3);
        if (t <= OldX5) return OldN - M3 * (t - OldX4) + OldA3 * (t - OldX4) * (t - OldX4);
        if (t <= OldX6) return OldN - OldD + OldB2 * (t - OldX5) * (t - OldX5);
        return OldN - OldD / 2 + M7 * (t - OldX6) - OldB2 * (t - OldX6) * (t - OldX6);
    }
}
