/*
 * Builds and sends the ad-list request for one slot and turns the reply into an AdResponse for an
 * AdRequestCallback. loadAds passes fixed type values to requestAds. requestAds calls onStart on
 * the caller's thread, then moves to a TaskExecutor thread, where it builds the query from
 * CommonParams plus the slot and page values and hands the URL to HttpRequester along with the
 * slot's stored last-modified value. Each 200 reply is compared with the copy AdPrefs keeps for
 * the slot: an unchanged list is reported as 304, and a changed one is reported with its real
 * status and then cached. The endpoint strings are static and shared, so setEnvironment affects
 * every request made after it.
 */
package com.duapps.recommdownload;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.MobulaLicenseManager;
import com.duapps.utils.DebugLog;
import com.galneto.smartcooler.util.PackageUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFetcher {

    public static final boolean debug = DebugLog.isDebug();

    /**
     * Each base URL ends in ? so the encoded query can be appended directly. Until setEnvironment
     * runs, four endpoints use the host chosen for prod and the coins-wall one uses the sandbox
     * host.
     */
    private static String dlAdUrl = "https://api.adserver.example/adunion/slot/getDlAd?";
    private static String inmobiAdUrl = "https://api.adserver.example/adunion/rtb/getInmobiAd?";
    private static String tpcUrl = "https://api.adserver.example/adunion/slot/getTPC?";
    private static String coinsWallUrl = "http://sandbox.adserver.example:8124/adunion/slot/coinswall?";
    private static String fetchAdUrl = "https://api.adserver.example/adunion/rtb/fetchAd?";
    public static String coinsWallType = "coinswall";
    private Context appContext;

    /** 切换测试服务器(如果需要) **/
    public static void setEnvironment(String env) {
        if ("prod".equals(env)) {
            dlAdUrl = "https://api.adserver.example/adunion/slot/getDlAd?";
            inmobiAdUrl = "https://api.adserver.example/adunion/rtb/getInmobiAd?";
            tpcUrl = "https://api.adserver.example/adunion/slot/getTPC?";
            coinsWallUrl = "https://api.adserver.example/adunion/slot/coinswall?";
            fetchAdUrl = "https://api.adserver.example/adunion/rtb/fetchAd?";
        } else if ("dev".equals(env) || "test".equals(env)) {
            dlAdUrl = "http://sandbox.adserver.example:8124/adunion/slot/getDlAd?";
            inmobiAdUrl = "http://sandbox.adserver.example:8124/adunion/rtb/getInmobiAd?";
            tpcUrl = "http://sandbox.adserver.example:8124/adunion/slot/getTPC?";
            coinsWallUrl = "http://sandbox.adserver.example:8124/adunion/slot/coinswall?";
            fetchAdUrl = "http://sandbox.adserver.example:8124/adunion/rtb/fetchAd?";
        }
    }

    private static AdFetcher instance;

    private AdFetcher(Context context) {
        this.appContext = context;
    }

    /**
     * Keeps the application context from the first call. Arguments passed on later calls are
     * ignored.
     */
    public static synchronized AdFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AdFetcher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 请求内容
     */
    public void loadAds(int slotId, int pageNum, AdRequestCallback cb) {
        // Always asks for the native type with the normal dllv value and page as given. The log
        // head only goes into a tag string built in requestAds.
        requestAds(slotId, "native", pageNum, dlAdUrl, "native_", "normal", cb);
    }

    private void requestAds(final int slotId, final String sType, final int pageNum, final String urlBasePath,
        final String logHead, final String dllv, final AdRequestCallback callback) {
        // The license is read once on the calling thread. It is sent in the query as ls and also
        // stored in every AdResponse built for this request.
        final MobulaLicenseManager lm = MobulaLicenseManager.getInstance(appContext);
        final String license = lm.getLicense();
        final String logTag = logHead + license + "_" + sType + "_" + slotId + "_" + pageNum;
        // onStart runs before the task is queued, so any state it sets is in place before a result
        // callback can arrive from the worker thread.
        callback.onStart();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                long sTime = SystemClock.elapsedRealtime();
                try {
                    // buildParams returns a fresh list copied from the shared common parameters,
                    // so the pairs added here stay local to this request.
                    List<NameValuePair> nvps = CommonParams.buildParams(appContext, license);
                    String play = "0";
                    // play is "1" only when that package is installed, otherwise "0".
                    if (PackageUtils.isPackageInstalled(appContext, "com.android.vending")) {
                        play = "1";
                    }
                    nvps.add(new BasicNameValuePair("play", play));
                    nvps.add(new BasicNameValuePair("res", "1080*460,244*244,170*170,108*108"));
                    nvps.add(new BasicNameValuePair("ps", "20"));
                    // Only pn and sid come from the arguments; the other added values are the same
                    // on every call. For example, a call from loadAds gives pn=1.
                    nvps.add(new BasicNameValuePair("pn", String.valueOf(pageNum)));
                    nvps.add(new BasicNameValuePair("sid", String.valueOf(slotId)));
                    nvps.add(new BasicNameValuePair("sType", sType));
                    nvps.add(new BasicNameValuePair("dllv", dllv));

                    // Pairs are form-encoded as UTF-8 in list order, so the slot values come last,
                    // e.g. ...&pn=1&sid=42&sType=native&dllv=normal.
                    String nvpStr = URLEncodedUtils.format(nvps, "UTF-8");
                    URL url;
                    url = new URL(urlBasePath + nvpStr);
                    if (debug)
                        DebugLog.log("AdRequestManager", "getWall sType :" + dllv + "," + sType + ", Url ->"
                            + url.toString());

                    // The slot's stored last-modified value is passed as the last argument. A 304
                    // reply is then answered from the cache in the branch below.
                    HttpRequester.request(url, new HttpRequester.ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpRequester.Response response) {
                            try {
                                // Only a 200 reply with a non-null response is parsed here, and
                                // only 304 has its own branch. Other statuses reach neither
                                // callback method.
                                if (statusCode == HttpURLConnection.HTTP_OK && response != null) {

                                    // If datas is missing, getJSONObject throws and the handler
                                    // below reports onFail with this status. A missing list
                                    // becomes the string "null" through String.valueOf.
                                    final JSONObject jsonObj = response.json.getJSONObject("datas");
                                    final String value = String.valueOf(jsonObj.optJSONArray("list"));
                                    final String contents = AdPrefs.getCachedData(appContext, slotId);
                                    // The cache is compared only when its text contains list. The
                                    // two lists are compared as JSON text, so any change in order
                                    // or in a field counts as new content.
                                    if (!TextUtils.isEmpty(contents) && contents.contains("list")) {
                                        JSONObject lastResponse = new JSONObject(contents);
                                        String lastValue = String.valueOf(lastResponse.optJSONArray("list"));
                                        if (lastValue != null && lastValue.equals(value)) {
                                            // An unchanged list still gets a fresh AdResponse from
                                            // the new reply, but it is reported as 304. The
                                            // timestamps are refreshed and the stored cache is
                                            // left untouched.
                                            AdResponse res = new AdResponse(license, jsonObj);
                                            if (callback != null) {
                                                callback.onSuccess(HttpURLConnection.HTTP_NOT_MODIFIED, res);
                                            }
                                            // 缓存还是最新的，不需要请求
                                            if (DebugLog.isDebug()) {
                                                DebugLog.log("AdRequestManager", "云端数据没有改变，采用本地缓存");
                                            }

                                            AdPrefs.setLastModified(appContext, slotId, response.lastModified);
                                            AdPrefs.setLastUpdateTime(appContext, slotId, System.currentTimeMillis());
                                            return;
                                        }
                                    }
                                    // For new content the callback gets the real status, normally
                                    // 200. After that, last-modified, the update time and the
                                    // datas text are written, so the next reply is compared
                                    // against this one.
                                    AdResponse res = new AdResponse(license, jsonObj);
                                    if (callback != null) {
                                        if (DebugLog.isDebug()) {
                                            DebugLog.log("AdRequestManager", "当前物料是-----" + jsonObj.toString());
                                        }
                                        callback.onSuccess(statusCode, res);
                                    }

                                    AdPrefs.setLastModified(appContext, slotId, response.lastModified);
                                    AdPrefs.setLastUpdateTime(appContext, slotId, System.currentTimeMillis());
                                    AdPrefs.saveCachedData(appContext, slotId, jsonObj.toString());

                                } else
                                // 当返回状态码为304
                                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                                    // On 304 the cached datas object is parsed again. An empty
                                    // cache is reported as a failure, because there is nothing to
                                    // rebuild the list from.
                                    String data = AdPrefs.getCachedData(appContext, slotId);
                                    if (TextUtils.isEmpty(data)) {
                                        callback.onFail(statusCode, "NOT_MODIFIED no fill");
                                    } else {
                                        AdPrefs.setLastUpdateTime(appContext, slotId, System.currentTimeMillis());
                                        JSONObject pageData = new JSONObject(data);
                                        AdResponse res = new AdResponse(license, pageData);
                                        if (callback != null) {
                                            callback.onSuccess(HttpURLConnection.HTTP_NOT_MODIFIED, res);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                if (debug)
                                    DebugLog.log("AdRequestManager",
                                        "getWall sType :" + sType + ",parse JsonException :", e);
                                // A parse error in either branch, including a corrupt cached
                                // string, is reported as onFail with the incoming HTTP status and
                                // the exception message.
                                callback.onFail(statusCode, e.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String msg) {
                            if (debug)
                                DebugLog.log("AdRequestManager",
                                    "getWall sType :" + sType + ", parse failed: " + msg);
                            // Transport failures are passed to the caller with their status and
                            // message unchanged.
                            callback.onFail(statusCode, msg);
                        }
                    }, AdPrefs.getLastModified(appContext, slotId));
                } catch (MalformedURLException e) {
                    if (debug)
                        DebugLog.log("AdRequestManager",
                            "getWall sType :" + sType + ", parse exception.", e);
                }

            }
        });
    }
}
