// Stand-in for the DX stat service's StatParams: the stat query is the install's token.
package com.dianxinos.DXStatService.stat;

import android.content.Context;

public class StatParams {
    public static String getQuery(Context context) {
        return "tk=" + TokenManager.getToken(context);
    }
}
