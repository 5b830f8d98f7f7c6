/*
 * Registers the backend base URL and a name-to-URL map with d.a through registerEndpoints. The map
 * is static, so repeated calls overwrite the same four keys.
 */
package com.galneto.smartcooler.ad;

import com.galneto.smartcooler.util.AdConstants;
import com.dianxinos.dxservice.core.d;

import java.util.HashMap;
import java.util.Map;

public class ApiEndpoints {
    public static final String baseUrl = AdConstants.BASE_URL;

    private static Map<String, String> urlMap = new HashMap<>();


    public static void registerEndpoints() {
        urlMap.put("feedback", "http://backend.example/feedback");
        urlMap.put("appInfo", "http://backend.example/api/tokens");
        urlMap.put("data", "http://backend.example/api/data");
        urlMap.put("token","http://backend.example/api/tokens");
        d.a(baseUrl);
        d.a(urlMap);
    }
}
