/*
 * Parses one datas object from the ad server into public fields and a list of AdItem, and keeps
 * the license the request was made with. Through JSONObject's opt methods, missing numbers read as
 * 0 and missing strings read as empty. toString prints every field and each ad for logging.
 */
package com.duapps.recommdownload;

import android.text.TextUtils;

import com.duapps.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次请求的结果
 */
public class AdResponse {
    public static final boolean debug = DebugLog.isDebug();
    public String license;
    /**
     * 页码
     */
    public int pageNum;
    /**
     * 总个数
     */
    public int total;
    /**
     * 日志id
     */
    public String logId;
    /**
     * 广告位id
     */
    public int slotId;
    /**
     * 广告位类型
     */
    public String slotType;
    public List<AdItem> ads = new ArrayList<AdItem>();

    public AdResponse(String license, JSONObject pageData) {
        this.license = license;
        this.pageNum = pageData.optInt("pn");
        this.total = pageData.optInt("total");
        this.logId = pageData.optString("logId");
        this.slotId = pageData.optInt("sId");
        this.slotType = pageData.optString("sType");
        JSONArray jsonAds = pageData.optJSONArray("list");
        if (jsonAds != null) {
            // Entries that are not objects, and ads whose pkgName is empty, are dropped, so every
            // kept item has a package name. Because of this, total, which is the server's count,
            // can be larger than ads.size().
            for (int i = 0; i < jsonAds.length(); ++i) {
                JSONObject ad = jsonAds.optJSONObject(i);
                if (ad != null) {
                    AdItem adData = new AdItem(ad);
                    if (!TextUtils.isEmpty(adData.pkgName)) {
                        ads.add(adData);
                        if (debug)
                            DebugLog.log("AdRequestManager",
                                "adData " + i + " (" + adData.pkgName + ")\n" + adData.toString());
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("license=").append(this.license).append("\n");
        sb.append("pn=").append(this.pageNum).append("\n");
        sb.append("total=").append(this.total).append("\n");
        sb.append("logId=").append(this.logId).append("\n");
        sb.append("sid=").append(this.slotId).append("\n");
        sb.append("sType=").append(this.slotType).append("\n");
        for (AdItem ad : this.ads) {
            sb.append(ad.pkgName).append("------\n");
            sb.append(ad.toString());
        }
        return sb.toString();
    }
}
