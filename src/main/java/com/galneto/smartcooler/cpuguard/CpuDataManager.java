/*
 * Stores CPU-guard thresholds pushed through DataPipe in the "cpu_protect_list" preferences and
 * classifies the device against them. The singleton's constructor subscribes the listener. When a
 * value arrives for the CPU config key, saveConfig parses the JSON and writes each usable field,
 * then the RefreshListener is told. isCpuWithinLimit compares core count, maximum frequency and
 * RAM with the stored limits or their defaults. isVersionAndScreenExceeded does the same for SDK
 * level and screen size. getTempLimit uses the first check to choose SettingsStore's low or high
 * temperature.
 */
package com.galneto.smartcooler.cpuguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galneto.smartcooler.RemoteConfigHandler;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.ColorUtils;
import com.galneto.smartcooler.util.DeviceInfo;
import com.galneto.smartcooler.util.Logger;
import com.duapps.configdistributestrategy.DataPipe;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuDataManager {

    /**
     * Called after a CPU config has been saved; while it is null, updates are stored without
     * notification.
     */
    private RefreshListener listener;

    public static interface RefreshListener {
        void onUpdated();
    }

    private static CpuDataManager instance;
    /**
     * Field initializers run before the constructor body, so the context and preferences exist
     * before the subscription can deliver data.
     */
    private final Context context = SmartCoolerApp.getInstance().getApplicationContext();
    private final SharedPreferences m_Pref = context.getSharedPreferences("cpu_protect_list", 0);

    public static CpuDataManager getInstance() {
        if (instance == null) {
            instance = new CpuDataManager();
        }
        return instance;
    }

    /**
     * Runs only once, when the singleton is first built, so the listener is subscribed a single
     * time.
     */
    private CpuDataManager() {
        // The thresholds pushed under the data config key reach dataPipeListener.
        DataPipe.subscribe(RemoteConfigHandler.dataConfigKey, dataPipeListener);
    }

    private static final String[] protectedPackages = {
            "com.dianxinos.dxbs",
            "com.dianxinos.dxbs.paid",
            "com.dianxinos.powermanager",
            "batterysaver.cleaner.speedbooster.phonecooler",
            "com.dianxinos.optimizer.duplay"};

    //广播机制传来我们需要的配置
    com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener dataPipeListener = new com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener() {

        @Override
        public void onDataArrive(String key, String value) {
            // A null key is ignored before the key comparison.
            if (key == null) {
                return;
            }
            // Only the key equal to RemoteConfigHandler.cpuDataConfigKey is stored; the listener fires
            // after the edit has been queued with apply.
            if (RemoteConfigHandler.cpuDataConfigKey.equals(key)) {
                Logger.logFormatted("CpuDataMgr","registDataPipe cpu protect list === %s", value);
                saveConfig(value);
                if (listener != null) {
                    listener.onUpdated();
                }
            }
        }
    };


    /**
     * A null or empty value returns without opening an editor. Each int field is read with a
     * default of -1, so a missing or negative value keeps the stored one, while 0 is written.
     * Example: {"cpu_num":4,"low_cpu_temp":-2} writes only cpu_num=4. Unparsable JSON fails in the
     * constructor before any put, so apply commits an empty edit.
     */
    private void saveConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        final SharedPreferences.Editor editor = m_Pref.edit();
        try {
            JSONObject config = new JSONObject(value);

            // optString yields an empty string for a missing key, which leaves any earlier list in
            // place.
            String protectList = config.optString("cpl");
            if (!TextUtils.isEmpty(protectList)) {
                editor.putString("cpu_pro_list", protectList);
            }

            int temp = config.optInt("interval_time", -1);
            if (temp >= 0) {
                editor.putInt("interval_time", temp);
            }

            temp = config.optInt("cancel_time", -1);
            if (temp >= 0) {
                editor.putInt("cancel_time", temp);
            }

            temp = config.optInt("show_count", -1);
            if (temp >= 0) {
                editor.putInt("show_count", temp);
            }

            temp = config.optInt("low_cpu_temp", -1);
            if (temp >= 0) {
                editor.putInt("low_cpu_temp", temp);
            }

            temp = config.optInt("low_cpu_usage", -1);
            if (temp >= 0) {
                editor.putInt("low_cpu_usage", temp);
            }

            temp = config.optInt("hight_cpu_temp", -1);
            if (temp >= 0) {
                editor.putInt("hight_cpu_temp", temp);
            }

            temp = config.optInt("hight_cpu_usage", -1);
            if (temp >= 0) {
                editor.putInt("hight_cpu_usage", temp);
            }
            //添加按cpu核心数或频率去判断高低配置
            temp = config.optInt("cpu_num", -1);
            if (temp >= 0) {
                editor.putInt("cpu_num", temp);
            }

            temp = config.optInt("cpu_fre", -1);
            if (temp >= 0) {
                editor.putInt("cpu_fre", temp);
            }

            //按ram值
            temp = config.optInt("cpu_ram", -1);
            if (temp >= 0) {
                editor.putInt("cpu_ram", temp);
            }

            //按机型
            temp = config.optInt("version", -1);
            if (temp >= 0) {
                editor.putInt("version", temp);
            }

            temp = config.optInt("screen_height", -1);
            if (temp >= 0) {
                editor.putInt("screen_height", temp);
            }

            temp = config.optInt("screen_width", -1);
            if (temp >= 0) {
                editor.putInt("screen_width", temp);
            }

        } catch (JSONException e) {
        }

        editor.apply();
    }

    /**
     * Defaults when nothing has been pushed: 1 core, and 1024 for frequency and for RAM.
     */
    private int getCpuNumLimit() {
        return m_Pref.getInt("cpu_num", 1);
    }

    private int getCpuFreLimit() {
        return m_Pref.getInt("cpu_fre", 1024);
    }

    private int getCpuRamLimit() {
        return m_Pref.getInt("cpu_ram", 1024);
    }

    /**
     * Defaults when nothing has been pushed: SDK 11, height 480 and width 320.
     */
    private int getVersionLimit() {
        return m_Pref.getInt("version", 11);
    }

    private int getScreenHeightLimit() {
        return m_Pref.getInt("screen_height", 480);
    }

    private int getScreenWidthLimit() {
        return m_Pref.getInt("screen_width", 320);
    }

    public boolean isCpuWithinLimit() {

        new DeviceInfo();

        ///获取核心数
        int cpuNum = DeviceInfo.getCpuCount();
        //获取ram
        long ramSize = DeviceInfo.getTotalMemoryMb();
        //获取核心频率
        String freValue = DeviceInfo.getMaxCpuFreq();

        Logger.logFormatted("CpuDataMgr","cpuNum = %d,ramSize = %d, freValue = %s",cpuNum,ramSize,freValue);

        int cpuNumLimit = getCpuNumLimit();
        long ramSizeLimit = getCpuRamLimit();
        int freValueLimit = getCpuFreLimit();

        Logger.logFormatted("CpuDataMgr","cpuNumLimit = %d,ramSizeLimit = %d, freValueLimit = %s",cpuNumLimit,ramSizeLimit,freValueLimit);
        // The frequency is compared only when DeviceInfo returned a string. A non-numeric string
        // makes Integer.valueOf throw NumberFormatException, which is not caught here.
        if (null != freValue ) {
            int curFre = 0 ;
            curFre = Integer.valueOf(freValue);
            // All three values must be at or below their limits. With the defaults, 1 core,
            // frequency 1000 and 900 MB gives true, but 4 cores gives false.
            if (null != freValue && cpuNum <= cpuNumLimit && curFre <= freValueLimit && ramSize <= ramSizeLimit) {
                return true;
            }

        } else {
            // Without a frequency reading, only cores and RAM decide.
            if (cpuNum <= cpuNumLimit && ramSize <= ramSizeLimit) {
                return true;
            }
        }
        return false;
    }

    public boolean isVersionAndScreenExceeded(){

        int curVersion = Build.VERSION.SDK_INT;

        int screenWidth = ColorUtils.getScreenWidth(context);// 屏幕宽度

        int screenHeight = ColorUtils.getScreenHeight(context);// 屏幕高度

      int versionLimit = getVersionLimit();
      int screenWidthLimt = getScreenWidthLimit();
      int screenHeightLimit = getScreenHeightLimit();

        Logger.logFormatted("CpuDataMgr","version = %d, screenWidth = %d ,screenHeight = %d,versionLimit = %d ,screenWidthLimt = %d,screenHeightLimit = %d"
                ,curVersion,screenWidth,screenHeight,versionLimit,screenWidthLimt,screenHeightLimit);

        // The SDK must be strictly above its limit and at least one screen dimension strictly
        // larger. With the defaults, SDK 21 and width 720 give true, but SDK 11 gives false
        // whatever the screen size.
        if(curVersion > versionLimit && (screenWidth > screenWidthLimt || screenHeight >screenHeightLimit)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Each call re-reads the device values and limits. A device at or below every limit gets the
     * low-temperature setting; any other device gets the high one.
     */
    public int getTempLimit() {
        if (isCpuWithinLimit()) {
            return SettingsStore.getCgLowTemp();  //低配置
        } else {
            return SettingsStore.getCgHighTemp();//高配置
        }
    }
}
