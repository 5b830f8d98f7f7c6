// Stand-in for the DX stat service's TokenManager: a random token made once per install and kept in prefs;
// nothing is sent.
package com.dianxinos.DXStatService.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenManager {
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dx_stat_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
