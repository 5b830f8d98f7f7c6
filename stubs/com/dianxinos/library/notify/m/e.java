// Stand-in for the DX notify library's obfuscated installer lookup (e.b): asks the package manager.
package com.dianxinos.library.notify.m;

import android.content.Context;

public class e {
    public static String b(Context context, String pkgName) {
        try {
            return context.getPackageManager().getInstallerPackageName(pkgName);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
