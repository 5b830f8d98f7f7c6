// Stand-in for the mobula report SDK's license manager: this build carries no license, so it answers "".
package com.baidu.mobula.reportsdk;

import android.content.Context;

public class MobulaLicenseManager {
    private static MobulaLicenseManager instance;

    public static synchronized MobulaLicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobulaLicenseManager();
        }
        return instance;
    }

    public String getLicense() {
        return "";
    }
}
