/*
 * Fetches the strategy and channel from the server with Volley. It retries on a main-thread
 * Handler until a real strategy is stored or the request budget runs low. start decides whether
 * syncing is needed; if it is not, start replays the stored values to DataPipe listeners at once.
 * Each request spends one unit of the budget kept in StrategyPrefs, and a valid reply is saved and
 * pushed through DataPipe.notifyListeners. All state lives in StrategyPrefs, so the budget and the
 * result survive restarts.
 */
package com.duapps.configdistributestrategy;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dianxinos.DXStatService.stat.TokenManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class StrategyRequester {
    // valid strategies could be retrieved from response
    private static final String[] strategyValues = new String[]{"not_sync", "s1", "s2", "s3", "s4", "s5"};

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sends one request, then reschedules itself while more than 3 requests remain. Starting from
     * 8, runs leave 7, 6, 5, 4 and 3, and the chain stops there. Each later start that still needs
     * a sync sends one more request until the count reaches 0.
     */
    private static Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            requestStrategy();
            // The reply is asynchronous, so this usually sees the state from before it arrives;
            // the response handler removes the pending runnable when a real strategy comes back.
            if (!needSync()) {
                if (StrategyConfig.debugEnabled) {
                    DistributeLog.logInfo("Not need to sync config. Current strategy:" + getStrategy() + ". Current request remaining:" + StrategyPrefs.getRequestRemaining());
                }
                return;
            }
            if (StrategyPrefs.getRequestRemaining() > 3) {
                mainHandler.postDelayed(syncRunnable, StrategyConfig.getSyncDelay());
            }
        }
    };

    static String getStrategy() {
        return StrategyPrefs.getStrategy();
    }

    static String getChannel() {
        return StrategyPrefs.getChannel();
    }

    static void start() {
        if (needSync()) {
            if (StrategyConfig.debugEnabled) {
                DistributeLog.logInfo("Start request strategy after " + StrategyConfig.getSyncDelay() + " ms");
            }
            // On the very first start the request waits getSyncDelay (5 minutes with the full
            // budget); on later starts it runs at once.
            mainHandler.postDelayed(syncRunnable, StrategyPrefs.isFirstStartup() ? StrategyConfig.getSyncDelay() : 0);
            // Written only on this branch, so a start that needs no sync leaves the first-start
            // flag as it was.
            StrategyPrefs.setFirstStartup(false);
        } else {
            if (StrategyConfig.debugEnabled) {
                DistributeLog.logInfo("Not need to sync config. Current strategy:" + getStrategy() + ". Current request remaining:" + StrategyPrefs.getRequestRemaining());
            }
            // Listeners still get the stored strategy and channel even though no request is made.
            DataPipe.notifyListeners(getStrategy(), getChannel());
        }
    }

    private static boolean needSync() {
        String strategy = getStrategy();
        // True only while the strategy is unknown or not_sync and at least one request remains.
        return ("unknown".equals(strategy) || "not_sync".equals(strategy)) && StrategyPrefs.getRequestRemaining() > 0;
    }

    private static RequestQueue volleyQueue;

    private static void requestStrategy() {
        if (!needSync()) {
            if (StrategyConfig.debugEnabled) {
                DistributeLog.logInfo("Not need to sync config. Current strategy:" + getStrategy() + ". Current request remaining:" + StrategyPrefs.getRequestRemaining());
            }
            return;
        }

        // The budget is spent before the request is sent, so failed or ignored replies still use
        // it up.
        StrategyPrefs.setRequestRemaining(StrategyPrefs.getRequestRemaining() - 1);
        if (StrategyConfig.debugEnabled) {
            DistributeLog.logInfo("requestStrategy, new remaining set:" + StrategyPrefs.getRequestRemaining());
        }

        if (volleyQueue == null) {
            // Created once and reused for every later request.
            volleyQueue = Volley.newRequestQueue(DataPipe.getContext());
        }

        final String pkgName = DataPipe.getContext().getPackageName();
        final String refToken = TokenManager.getToken(DataPipe.getContext());

        String token = StrategyConfig.getTokenOverride() == null ? refToken : StrategyConfig.getTokenOverride();

        String strategyUrl;
        try {
            strategyUrl = String.format(StrategyConfig.buildStrategyUrl(), URLEncoder.encode(pkgName, "UTF-8"), URLEncoder.encode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (StrategyConfig.debugEnabled) {
                DistributeLog.logError("Url encode error!");
            }
            return;
        }

        if (StrategyConfig.debugEnabled) {
            DistributeLog.logInfo("requestStrategy, url:" + strategyUrl);
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, strategyUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (StrategyConfig.debugEnabled) {
                        DistributeLog.logInfo("strategy response:" + response.toString());
                    }
                    // optString gives an empty string when the field is missing, and
                    // isValidStrategy rejects it.
                    String strategy = response.optString("strategy");
                    if (isValidStrategy(strategy)) {
                        // Any real strategy cancels further retries. not_sync is stored but leaves
                        // the pending retry in place, so syncing goes on.
                        if (!"not_sync".equals(strategy)) {
                            mainHandler.removeCallbacks(syncRunnable);
                        }
                        if (StrategyConfig.debugEnabled) {
                            DistributeLog.logInfo("update strategy:" + strategy);
                        }
                        StrategyPrefs.setStrategy(strategy);
                        // Null when the reply has no channel, and that null is stored as well.
                        String channel = response.optString("channel", null);
                        StrategyPrefs.setChannel(channel);
                        DataPipe.notifyListeners(strategy, channel);
                    } else {
                        if (StrategyConfig.debugEnabled) {
                            DistributeLog.logError("Strategy verify failed!");
                        }
                    }
                } else {
                    DistributeLog.logError("strategy response null!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only prints; the spent request is not restored, and syncRunnable may
                // still retry on its own schedule.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Content-Encoding", "gzip");
                return headers;
            }
        };

        volleyQueue.add(jsonRequest);
    }

    private static boolean isValidStrategy(String strategy) {
        for (String value : strategyValues) {
            // Exact, case-sensitive comparison against the list above.
            if (value.equals(strategy)) {
                return true;
            }
        }
        return false;
    }
}
