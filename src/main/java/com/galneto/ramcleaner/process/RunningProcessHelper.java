/*
 * Finds running user-facing packages, measures their memory, orders them for display and queues
 * their kills. It also keeps the last clean time in private preferences. scanProcesses walks
 * running app processes, and on Lollipop and later running services, merging both into one
 * ProcessItem per package in a map. Each package must pass the checkable, whitelist, checker-state
 * and installed-app filters before it is stored. updateMemorySize refreshes an item's byte count
 * from all its pids, and processComparator defines the order that type 1 returns.
 */
package com.galneto.ramcleaner.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.galneto.ramcleaner.appinfo.AppEntry;
import com.galneto.ramcleaner.appinfo.AppListManager;
import com.galneto.ramcleaner.common.RamCleanerConstants;
import com.galneto.ramcleaner.util.CollectionUtils;
import com.galneto.ramcleaner.util.MemoryCalculator;
import com.galneto.ramcleaner.util.MemoryFormatter;
import com.galneto.ramcleaner.util.ProcessKiller;
import com.galneto.ramcleaner.util.ProcessStateChecker;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.manager.whitelist.WhiteListManager;
import com.duapps.recommdownload.TaskExecutor;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class RunningProcessHelper {
    private static final HashMap<String, Long> cleanTimes = new HashMap<String, Long>();

    private static SharedPreferences getPrefs() {
        return SmartCoolerApp.getInstance().getSharedPreferences("optimaze_memory", Context.MODE_PRIVATE);
    }

    public static long getLastAutoCleanTime() {
        // Returns 0 when nothing has been stored, so isCleanedRecently is false before the first
        // clean.
        return getPrefs().getLong("_helper_ls_ac_time", 0);
    }

    public static void setLastAutoCleanTime(long time) {
        // apply writes to disk asynchronously, but the next read in this process sees the new
        // value at once.
        getPrefs().edit().putLong("_helper_ls_ac_time", time).apply();
    }

    public static void updateMemorySize(ActivityManager am, ProcessItem processItem) {
        if (processItem == null) {
            return;
        }
        // An item with no pids gives an empty array; the result is still clamped below to at least
        // 1 KB.
        int[] pids = new int[processItem.pids != null ? processItem.pids.size() : 0];
        for (int j = 0; j < pids.length; ++j) {
            pids[j] = processItem.pids.get(j);
        }
        int pssKb = MemoryCalculator.getTotalPss(am, pids);
        // Clamped to at least 1, so an item never shows zero. For example, 0 becomes 1 and
        // memorySize becomes 1024.
        if (pssKb < 1) {
            pssKb = 1;
        }
        // PSS arrives in kilobytes, and multiplying by 1024 stores bytes; for example, 2048 KB
        // becomes 2097152.
        processItem.memorySize = pssKb * 1024;
        processItem.memSizeText = MemoryFormatter.format(processItem.memorySize, true);
    }

    public static void killProcesses(final Context context, final List<ProcessItem> processes, final ProcessKiller.Callback callback) {
        if (CollectionUtils.isEmpty(processes)) {
            return;
        }
        // The kill runs on the executor, so this method returns before any process is killed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //do clean job
                ProcessKiller.kill(context, processes, callback);
            }
        });

    }

    // type 1: measure memory when asked and sort the result; type 2: skip items that are not selected
    public static List<ProcessItem> scanProcesses(boolean updateProcessMemSize, byte type) {
        final Context appContext = SmartCoolerApp.getInstance().getApplicationContext();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Keyed by package name, so the processes and services of one package merge into a single
        // item.
        Map<String, ProcessItem> procs = new HashMap<String, ProcessItem>();
        ProcessStateChecker processChecker = ProcessStateChecker.getInstance(appContext);
        processChecker.init();

        long start;
        long end;
        start = SystemClock.elapsedRealtime();

        // scan apps
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        
        if(null!=runningAppProcesses){
	    	for (ActivityManager.RunningAppProcessInfo runningProcess : runningAppProcesses) {
	    	    final String packageName = ProcessStateChecker.getProcessPackageName(runningProcess);
	
	    	    // skip non-checkable packages
	    	    if (!ProcessStateChecker.isCheckable(packageName, runningProcess.uid)) {
	    		continue;
	    	    }
	    	    // skip white list
	    	    if (WhiteListManager.getInstance(appContext).isWhiteListed(packageName)) {
	    		continue;
	    	    }
	    	    // skip apps the checker excludes
	    	    int state = processChecker.getState(packageName);
	    	    if (state == 1) {
	    		continue;
	    	    }
	    	    ProcessItem item = procs.get(packageName);
	    	    // A new item that is dropped below is never put in the map, so later processes of
	    	    // the same package go through the same checks again.
	    	    if (null == item) {
	    		item = new ProcessItem();
	
	    		// load application's label and icon
	    		AppEntry appInfo = AppListManager.getAppInfo(packageName);
	    		item.bindProcessInfo(appInfo, runningProcess);
	    		if (item.icon == null) {
	    		    // uninstalled app
	    		    continue;
	    		}
	
	    		// set default check state
	    		item.updateCheckState(processChecker);
	    		if (2 == type && !item.selected) {
	    		    // 遍历消耗内存的时候先忽略那些不会出现在listview中的条目
	    		    continue;
	    		}
	    		// This is applied after the type 2 filter, so the app's own entry stays unselected
	    		// and protected in whatever list it reaches.
	    		if (RamCleanerConstants.selfPackageName.equals(packageName)) {
	    		    item.selected = false;
	    		    item.isSelf = true;
	    		    item.isSuggestedProtected = true;
	    		}
	    		procs.put(packageName, item);
	    	    }
	    	    item.addPid(runningProcess.pid);
	
	    	    // Re-measures after each added pid; since updateMemorySize covers all current
	    	    // pids, the last call leaves the total for the whole package.
	    	    if (1 == type && updateProcessMemSize) {
	    		updateMemorySize(am, item);
	    	    }
	    	}
        }
        
        // scan services for api level >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Asks for at most 100 services, so services beyond that are not seen.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100/*max size*/);
            if(null!=runningServices){
            	for (ActivityManager.RunningServiceInfo runningService : runningServices) {
		    if (!runningService.started || runningService.restarting > 0) {
		    	continue;
			}
		
			final String packageName = runningService.service.getPackageName();
			ProcessItem item = procs.get(packageName);
			if (item == null) {
			   // skip non-checkable packages
			   boolean checkable = ProcessStateChecker.isCheckable(packageName, runningService.uid);
			   if (!checkable) {
				continue;
			   }
			   // skip white list
			   if (WhiteListManager.getInstance(appContext).isWhiteListed(packageName)) {
				continue;
			   }
			   // skip apps the checker excludes
			   int state = processChecker.getState(packageName);
			   if (state == 1) {
				continue;
			   }
		
			   item = new ProcessItem();
		
			   // 加载应用的label和icon
			   AppEntry appInfo = AppListManager.getAppInfo(packageName);
			   item.bindServiceInfo(appInfo, runningService);
			   if (item.icon == null) {
				// uninstalled app
				continue;
			   }
		
			   // 设置应用的默认selected
			   item.updateCheckState(processChecker);
			   if (2 == type && !item.selected) {
				// 遍历消耗内存的时候先忽略那些不会出现在listview中的条目
				continue;
			   }
			   if (RamCleanerConstants.selfPackageName.equals(packageName)) {
				item.selected = false;
				item.isSelf = true;
				item.isSuggestedProtected = true;
			   }
			   procs.put(packageName, item);
		
			   if (!item.pids.contains(runningService.pid)) {
				item.pids.add(runningService.pid);
		
				if (1 == type && updateProcessMemSize) {
				   updateMemorySize(am, item);
				}
			   }
			} else {
				// A package already found from its processes only gains pids here; its selection
				// and filters were settled when it was first added.
				if (!item.pids.contains(runningService.pid)) {
				   item.pids.add(runningService.pid);
		
				   if (1 == type && updateProcessMemSize) {
					updateMemorySize(am, item);
				   }
				}
			}
		    }
            }
        }
        List<ProcessItem> result;
        // Type 1 sorts with processComparator; other types return the unspecified order of the
        // HashMap.
        if (1 == type) {
            start = System.currentTimeMillis();
            // A fresh list is built on each call, so callers may modify it without touching the
            // map.
            result = new LinkedList<ProcessItem>(procs.values());
            Collections.sort(result, processComparator);
            end = System.currentTimeMillis();
        } else {
            result = new LinkedList<ProcessItem>(procs.values());
        }
        return result;
    }

    /**
     * Orders selected, visible items first, then larger memorySize first. Equal values compare as 0.
     */
    public static Comparator<ProcessItem> processComparator = new Comparator<ProcessItem>() {
        @Override
        public int compare(ProcessItem lhs, ProcessItem rhs) {
            // sort order
            // ... (selected && !hidden) first
            // ... others
            // then by memory, largest first
            
            int lFlag = !lhs.isHidden && lhs.selected ? 1 : 0;
            int rFlag = !rhs.isHidden && rhs.selected ? 1 : 0;
            if (lFlag != rFlag) {
                // Selected visible items sort first: when lhs is the visible selected one, flags 1
                // and 0 give rFlag - lFlag = -1.
                return rFlag - lFlag;
            }
            // Sizes are non-negative ints, so this difference stays in range. For example, sizes
            // of 3 MB and 5 MB put the 5 MB item first, and a selected 3 MB item still comes
            // before an unselected 9 MB one.
            return rhs.memorySize - lhs.memorySize;
        }
    };
}
