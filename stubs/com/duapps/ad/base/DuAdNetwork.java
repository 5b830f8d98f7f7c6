// Stand-in for the DU ad SDK's DuAdNetwork: the pushed ad configuration is written to the log and, in the
// stand-in's own plain format, picks the channel type of the ad each placement answers with: a JSON object
// of placement id -> channel type, e.g. {"10221": 14}. A placement it does not name answers channel 1.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DuAdNetwork {
    private static final int DEFAULT_CHANNEL = 1;
    private static final Map<Integer, Integer> channels = new HashMap<Integer, Integer>();

    public static void loadConfigs(Context context, String configs) {
        Log.i("DuAdStandIn", "loadConfigs " + configs);
        Map<Integer, Integer> picked = new HashMap<Integer, Integer>();
        try {
            JSONObject json = new JSONObject(configs);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    picked.put(Integer.valueOf(key), json.getInt(key));
                } catch (NumberFormatException | JSONException e) {
                    // not a placement's channel
                }
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (channels) {
            channels.clear();
            channels.putAll(picked);
        }
    }

    /** The channel type of the ad the placement answers with. */
    public static int getChannel(int placementId) {
        synchronized (channels) {
            Integer channel = channels.get(placementId);
            return channel == null ? DEFAULT_CHANNEL : channel;
        }
    }
}
