/*
 * Memory readings in KB: per-process PSS through ActivityManager, and free and total system memory
 * parsed from /proc/meminfo.
 */
package com.galneto.smartcooler.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存工具函数集合。
 */
public class MemoryUtils {

    /**
     * 返回对应进程列表的Items的PSS
     * 内存使用情况<br/>
     * 
     * @param context
     * @return int数组，元素顺序与输入参数中array一致.数值单位是KB
     */
    public static int[] getProcessPss(Context context, int[] array) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Results line up with the input pids; an empty array comes back when the platform returns
        // null.
        return readProcessPss(am, array);
    }

    /**
     * array holds process ids, and getProcessMemoryInfo returns one Debug.MemoryInfo per id.
     */
    public static int[] readProcessPss(ActivityManager am,
            int[] array) {
        Debug.MemoryInfo[] mis = am.getProcessMemoryInfo(array);
        if (null == mis) {
            return  new int[0];
        }

        int[] ret = new int[mis.length];
        for (int i = 0; i < mis.length; ++i) {
            // getTotalPss reports KB.
            ret[i] = mis[i].getTotalPss();
        }
        return ret;
    }

    /**
     * 返回/proc/meminfo中的数值
     * <p/>
     * The returned number has unit of KB.
     * 
     * @return 数组，第一个元素是剩余内存，第二个元素是总内存。数值单位是KB
     */
    public static int[] readMemInfo() {
        FileReader frTotal = null;
        try {
            final String fileName = "/proc/meminfo";
            int free = 0;
            int total = 0;
            frTotal = new FileReader(fileName);
            BufferedReader br = new BufferedReader(frTotal);
            String line;
            final String totalFind = "MemTotal";
            final String freeFind = "MemFree";
            // Cached pages are added to MemFree, so the "free" value counts reclaimable cache as
            // free memory.
            final String cachedFind = "Cached";
            int findCount = 0;
            while ((line = br.readLine()) != null) {
                // Matching is by substring, so any line containing "Cached" adds to free. The scan
                // stops after three matches in total, counting all three keys together.
                if (line.contains(totalFind)) {
                    total = TemperatureFormat.parseInt(line, 0);
                    findCount++;
                } else if (line.contains(freeFind)) {
                    free += TemperatureFormat.parseInt(line, 0);
                    findCount++;
                } else if (line.contains(cachedFind)) {
                    free += TemperatureFormat.parseInt(line, 0);
                    findCount++;
                }
                if (findCount == 3) {
                    break;
                }
            }

            // If either sum is zero the result is {0, 0}. Example: MemTotal 2000000, MemFree
            // 300000 and Cached 500000 give {800000, 2000000}.
            if (free > 0 && total > 0) {
                return new int[] {
                        free, total
                };
            } else {
                return new int[] {
                        0, 0
                };
            }
        } catch (FileNotFoundException e) {
            return new int[] {
                    0, 0
            };
        } catch (IOException e) {
            return new int[] {
                    0, 0
            };
        } catch (ArrayIndexOutOfBoundsException e) {
            return new int[] {
                    0, 0
            };
        } finally {
            try {
                // Only the FileReader is closed here, which releases the file behind the
                // BufferedReader wrapping it.
                if (frTotal != null) {
                    frTotal.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
