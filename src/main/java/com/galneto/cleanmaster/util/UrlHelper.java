/*
 * Builds request URLs from a base, the stat service's query and caller parameters, and sends them
 * through the shared HttpClient.
 */
package com.galneto.cleanmaster.util;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;

public class UrlHelper {

	public static String buildUrl(Context context, String orig, String params) {
		return buildUrl(context, orig, params, true);
	}
	public static String buildUrl(Context context, String orig, String params, boolean withStatParams) {
		StringBuilder sb = new StringBuilder();
		sb.append(orig);
		// No "?" adds one, a "?" not at the end adds "&", and a trailing "?" adds nothing; so
		// "x?a=1" with params "b=2" and no stat params gives "x?a=1&b=2".
		if (orig.contains("?") == false) {
			sb.append('?');
		} else if (orig.endsWith("?") == false) {
			sb.append("&");
		}
		
		if (withStatParams) {
			sb.append(com.dianxinos.DXStatService.stat.StatParams.getQuery(context));
		}
		
		if (params != null) {
			if (withStatParams)
				sb.append("&");
			sb.append(params);
		}
		
		return sb.toString();
	}

    public static Pair<Integer, String> requestUrl(Context context, String orig, String method, String data, String contentType) throws IOException {
        HttpClient client = HttpClient.getInstance();
        // The data string goes into the URL query, and the response code is read from the client
        // after the request.
        String response = client.request(context, buildUrl(context, orig, data), method, contentType);
        int resCode = client.getResponseCode();
        return new Pair<Integer, String>(resCode, response);
    }
}
