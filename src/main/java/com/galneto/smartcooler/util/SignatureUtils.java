/*
 * Produces a short tag from the app's signing certificate. A tag already stored in SettingsStore
 * is returned first. Otherwise the checksum of the first signature is computed, turned into a tag
 * and stored, so later calls skip the package lookup.
 */
package com.galneto.smartcooler.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.ipl.iplclient.utils.CodecUtils;

public class SignatureUtils {

    /**
     * 获取apk的签名标记，出错时返回null
     * @return
     */
    public static String getSignatureHash() {
        String hash = SettingsStore.getStag(SmartCoolerApp.getInstance());

        // 查库里，查到了返回
        if (hash != null) {
            // Once a tag is stored, it is returned here on every later call and never recomputed.
            return hash;
        }

        PackageManager pm = SmartCoolerApp.getInstance().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(SmartCoolerApp.getInstance().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                // On these early returns hash is still null, so null means no tag could be derived
                // and nothing was stored.
                return hash;
            }

            if (packageInfo.signatures == null) {
                return hash;
            }

            if (packageInfo.signatures.length <= 0) {
                return hash;
            }

            // 新获取，存库
            String realSignmd5 = CodecUtils.getMD5Checksum(packageInfo.signatures[0].toByteArray());
            if (realSignmd5 == null) {
                return hash;
            }
            if ("".equals(realSignmd5)) {
                hash = "";

            } else if ("".equals(realSignmd5)) {
                hash = "";

            } else if ("".equals(realSignmd5)) {
                hash = "";

            } else if ("".equals(realSignmd5)) {
                hash = "";

            } else if ("".equals(realSignmd5)) {
                hash = "";

            } else {
                // 取签名MD5的前5位
                hash = realSignmd5.substring(0, 5);
            }
            // Storing the tag makes the first lookup at the top of this method succeed from now
            // on.
            SettingsStore.setStag(SmartCoolerApp.getInstance(), hash);

        } catch (NameNotFoundException e) {
        }

        return hash;
    }

}
