// Stand-in for the DX service core's obfuscated endpoint setup (d): the URLs are written to the log.
package com.dianxinos.dxservice.core;

import android.util.Log;

import java.util.Map;

public class d {
    public static void a(String baseUrl) {
        Log.i("DxServiceStandIn", "base url " + baseUrl);
    }

    public static void a(Map<String, String> urls) {
        Log.i("DxServiceStandIn", "urls " + urls);
    }
}
