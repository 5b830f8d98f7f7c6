/*
 * Reads hardware facts from sysfs and /proc: the core count by probing cpuN directories, the
 * maximum frequency of cpu0 in MHz, and total memory in MB through MemoryUtils.readMemInfo.
 */
package com.galneto.smartcooler.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 设备信息
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /**
     * 获得CPU核心数
     */
    public static int getCpuCount() {
        int count = 0;

        // Counts consecutive cpu0, cpu1, ... directories and stops at the first one missing, so
        // the result is at most 10 and a gap in the numbering ends the count.
        for (int i = 0; i < 10; i++) {
            File cpuN = new File("/sys/devices/system/cpu/", "cpu" + i);
            if (!cpuN.exists() || !cpuN.isDirectory()) {
                return count;
            }
            ++count;
        }
        return count;
    }

    private static boolean maxFreqExists() {
        File freqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return freqFile.exists();
    }

    /**
     * 获取CPU最高频率
     */
    public static String getMaxCpuFreq() {
        String result = null;
        // Returns null when the frequency file is absent, which differs from "0", the value
        // readMaxCpuFreq returns when reading or parsing fails.
        if (maxFreqExists()) {
            result = readMaxCpuFreq();
        }
        return result;
    }

    private static String readMaxCpuFreq() {
        String result = "0";
        DecimalFormat df = new DecimalFormat("0");
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr, 512);
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = br.read()) != -1) {
                text.append((char) c);
            }
            // The file holds kHz, and Double.parseDouble ignores the trailing newline. Dividing by
            // 1000 and formatting with pattern "0" gives whole MHz, so "1800000" becomes "1800".
            result = df.format(Double.parseDouble(text.toString()) / 1000);
        } catch (Exception e) {
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IOException: " + e);
                }
            }
            if (null != fr) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IOException: " + e);
                }
            }
        }

        return result;
    }

    public static int getTotalMemoryMb() {
        int result[] = MemoryUtils.readMemInfo();
        // Index 1 of readMemInfo is the total in KB, so dividing by 1024 gives MB; the result is 0
        // when meminfo could not be read.
        return result[1] / 1024;
    }

}
