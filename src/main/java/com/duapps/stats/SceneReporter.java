/*
 * Reports guide show, click and input events for a scene. Each event is a JSON object with the
 * package, sid, entry, source, type and a network-state code, sent to Analytics under its own
 * event name.
 */
package com.duapps.stats;

import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;
import com.duapps.utils.Analytics;
import com.duapps.scene.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneReporter {

    public static void reportGuideShow(String pkg, int sid, String source, String entry,String type){
        sendReport("ds_srp_guidesh", pkg, sid, source, entry, type);
    }

    public static void reportGuideClick(String pkg, int sid, String source, String entry,String type){
        sendReport("ds_srp_guidecl", pkg, sid, source, entry, type);
    }

    public static void reportGuideInput(String pkg, int sid, String source, String entry,String type){
        sendReport("ds_srp_guidein", pkg, sid, source, entry, type);
    }


    /**
     * All three public methods share this builder and differ only in the event name.
     */
    private static void sendReport(String eventName, String pkg, int sid, String source, String entry,String type) {
        try {
            // The network code is 2 on Wi-Fi, 1 on any other available network and 0 with none.
            // Wi-Fi is checked first, so a Wi-Fi connection always reports 2.
            int netWorkState = 0;
            if(NetworkUtils.isWifi(AppContext.get())){
                netWorkState = 2;
            }else if(NetworkUtils.isNetworkAvailable(AppContext.get())){
                netWorkState = 1;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adpkg", pkg);
            jsonObject.put("sid", sid);
            jsonObject.put("entry", entry);
            jsonObject.put("source", source);
            jsonObject.put("type", type);
            jsonObject.put("net", netWorkState);
            Analytics.getInstance(AppContext.get()).record(eventName, jsonObject);
        } catch (JSONException e) {
           // A JSON failure drops the event, and the exception is logged only when debug logging
           // is on.
           if(DebugLog.isEnabled()){
               DebugLog.logException("SceneReport", "create report content failed.",e);
           }
        }
    }
}
