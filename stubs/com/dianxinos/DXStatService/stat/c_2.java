// Stand-in for the DX stat service's obfuscated service-id getter (c_2.a): answers the install's token.
package com.dianxinos.DXStatService.stat;

import android.content.Context;

public class c_2 {
    public static String a(Context context) {
        return TokenManager.getToken(context);
    }
}
