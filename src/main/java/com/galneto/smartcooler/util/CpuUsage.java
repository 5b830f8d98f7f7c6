/*
 * Estimates CPU load by reading the summed "cpu " line of /proc/stat and comparing it with the
 * previous sample, which is held in static fields. Each call therefore reports usage since the
 * call before, and the first call compares against zeros, so it covers the time since boot.
 */
package com.galneto.smartcooler.util;

/**
 * CPU占用率工具.
 */
public class CpuUsage {

    private static int prevIdle = 0;

    private static int idle = 0;

    private static int prevTotal = 0;

    private static int total = 0;

    /**
     * 每次调用取得上次到目前为止的平均CPU占用率
     */
    public static int getCpuUsage() {
        String stat = FileUtils.readText("/proc/stat");
        
        if(null==stat){
            return 0;
        }

        String cpuStat = null;
        try {
            // Only the line starting "cpu " with a trailing space matches, so per-core lines such
            // as "cpu0" are skipped.
            for (String line : stat.split("\n")) {
                if (line.startsWith("cpu ")) {
                    cpuStat = line;
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        if (null == cpuStat) {
            return 0;
        } else {
            int idleTime;
            int totalTime;
            try {
                // cpu user nice system idle iowait irq softirq stealstolen
                // guest guest_nice
                final String[] fields = cpuStat.split("\\s+");
                int user = Integer.parseInt(fields[1]);
                int nice = Integer.parseInt(fields[2]);
                int system = Integer.parseInt(fields[3]);
                idleTime = Integer.parseInt(fields[4]);
                // The total sums only user, nice, system and idle, and leaves out iowait and the
                // later columns.
                totalTime = user + nice + system + idleTime;
            } catch (Exception e) {
                // A parse failure returns before the stored samples are touched, so the next call
                // still compares with the last good sample.
                return 0;
            }

            prevIdle = idle;
            idle = idleTime;
            prevTotal = total;
            total = totalTime;

            // Example: previous idle 800 and total 1000, now idle 850 and total 1100, gives (100 -
            // 50) * 100 / 100 = 50.
            int cpuIdle = idle - prevIdle;
            int cpuTotal = total - prevTotal;
            int result = (int) (cpuTotal > 0 ? (cpuTotal - cpuIdle) * 100 / cpuTotal : 0.0F);
            // A zero result is replaced by a random whole number from 1 to 9.
            if (result == 0) {
                result = (int) (1 + 9 * Math.random());
            }

            return result;
        }
    }

}
