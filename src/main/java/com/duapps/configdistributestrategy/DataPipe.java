/*
 * Wraps the notify library's per-category data pipe so that callers receive values filtered by the
 * strategy that StrategyRequester stores. init must run first: it keeps the application context
 * that StrategyPrefs and StrategyRequester read, stores the DataListener, and starts strategy
 * syncing. getData reads one category once. subscribe registers a wrapping listener and keeps it
 * in pipes. Both pass the raw JSON through parseData. When a strategy is stored, notifyListeners
 * tells the DataListener, then re-reads and re-delivers every subscribed category so that
 * subscribers get data matching the new strategy.
 */
package com.duapps.configdistributestrategy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPipe {

    /**
     * Set by init and null until then, which is why notifyListeners checks it before calling.
     */
    private static DataListener listener;
    /**
     * Maps each category to its wrapping listener. Being a LinkedHashMap, notifyListeners
     * re-delivers in subscription order. A second subscribe for the same category replaces the
     * stored entry.
     */
    private static Map<String, com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener> pipes = new LinkedHashMap<String, com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener>();
    private static Context appContext;

    public static void init(Context context, DataListener dataListener) {
        // Keeps the application context rather than the given one, so the static field can outlive
        // a single screen; StrategyPrefs builds its SharedPreferences from it.
        appContext = context.getApplicationContext();
        listener = dataListener;
        // Runs after both fields are set, because start may call notifyListeners at once when no
        // sync is needed.
        StrategyRequester.start();
    }

    static Context getContext() {
        return appContext;
    }

    public static String getData(String category) {
        String data;
        JSONObject json = parseData(com.dianxinos.library.notify.NotifyDataPipe.getDataPipeData(category));
        // Null when the pipe has no data for the category or its value is not valid JSON.
        data = json == null ? null : json.toString();

        if (StrategyConfig.debugEnabled) {
            DistributeLog.logInfo("Obtain data by 'getDataPipeData' category:" + category + ", data:" + data);
        }
        return data;
    }

    public static boolean subscribe(final String category, final com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener pipeListener) {
        com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener newPipeListener = new com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener() {
            @Override
            public void onDataArrive(String key, String value) {
                JSONObject json = parseData(value);
                String data = json == null ? null : json.toString();
                if (StrategyConfig.debugEnabled) {
                    DistributeLog.logInfo("Obtain data by 'onDataArrive' category:" + key + ", data:" + data);
                }

                // Subscribers get the strategy-filtered JSON in place of the raw value, or null
                // when parsing failed, so they must accept a null data argument.
                pipeListener.onDataArrive(key, data);
            }
        };
        pipes.put(category, newPipeListener);
        return com.dianxinos.library.notify.pipe.DataPipeRegistry.register(category, newPipeListener);
    }

    private static JSONObject parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject dataFiltered = pickStrategyData(new JSONObject(data));
            // When pickStrategyData returns null (there is no strategy_list, or it has no entry
            // for the current strategy), the whole document is returned unfiltered.
            return dataFiltered == null ? new JSONObject(data) : dataFiltered;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Given strategy s2 and {"a":1,"strategy_list":{"s2":{"a":2}}}, this returns {"a":2}. With
     * default, unknown or not_sync, it returns the top level with strategy_list removed, here
     * {"a":1}.
     */
    private static JSONObject pickStrategyData(JSONObject data) {
        JSONObject strategyList = data.optJSONObject("strategy_list");
        if (strategyList != null) {
            String strategy = StrategyRequester.getStrategy();
            if (StrategyConfig.debugEnabled) {
                DistributeLog.logInfo("pickNewData strategy:" + strategy);
            }
            if (!"default".equals(strategy) && !"unknown".equals(strategy) && !"not_sync".equals(strategy))
                return strategyList.optJSONObject(strategy);
            else {
                data.remove("strategy_list");
                return data;
            }
        }
        return null;
    }

    /**
     * Called by StrategyRequester after a valid strategy is stored, or by start when no sync is
     * needed.
     */
    static void notifyListeners(String strategy, String channel) {
        Set<Map.Entry<String, com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener>> pipeSet = pipes.entrySet();
        if (StrategyConfig.debugEnabled) {
            DistributeLog.logInfo("Notify date pipe below:");
        }
        if (listener != null) {
            listener.onDataArrived(strategy, channel);
        }
        for (Iterator<Map.Entry<String, com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener>> it = pipeSet.iterator(); it.hasNext(); ) {
            Map.Entry<String, com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener> entry = it.next();
            com.dianxinos.library.notify.NotifyDataPipe.DataPipeListener pipeListener = entry.getValue();
            String key = entry.getKey();
            // Reads fresh data from the pipe for each category instead of reusing earlier values;
            // categories without parseable data are skipped silently.
            JSONObject json = parseData(com.dianxinos.library.notify.NotifyDataPipe.getDataPipeData(key));
            if (json != null) {
                pipeListener.onDataArrive(key, json.toString());
                if (StrategyConfig.debugEnabled) {
                    DistributeLog.logInfo("Notify date pipe " + key);
                }
            }
        }
    }

    public interface DataListener {
        void onDataArrived(String strategy, String channel);
    }
}
