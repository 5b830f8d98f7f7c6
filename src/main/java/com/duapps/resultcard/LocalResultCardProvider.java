/*
 * Holds one built-in card, CALLER, made of icon, title and description resource ids and a package
 * name. get(Context) picks the card type and get(int) maps a type to its card. get(get(context))
 * therefore yields CALLER while its package is not installed, and null once it is, because -1
 * matches no type.
 */
package com.duapps.resultcard;

import android.content.Context;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.PackageUtils;

/**
 * The recommend cards the app carries itself, shown when no remote app is to be recommended.
 */
public class LocalResultCardProvider {
    /** The caller-id app's card. */
    static final int TYPE_CALLER = 0;

    private static final LocalResultCard CALLER = new LocalResultCard(R.drawable.ds_resultpage_caller_icon,
            R.string.ds_ducaller_card_title, R.string.ds_ducaller_card_desc, "com.whosthat.callerid");

    /** The card of this type, or null for none. */
    public static LocalResultCard get(int type) {
        return type == TYPE_CALLER ? CALLER : null;
    }

    /** The type of the local card to show: the caller-id app's while it is not installed, else -1. */
    public static int get(Context context) {
        return PackageUtils.isPackageInstalled(context, CALLER.packageName) ? -1 : TYPE_CALLER;
    }

    /**
     * Immutable card data: title and desc are string resource ids, and iconRes is a drawable id.
     */
    public static class LocalResultCard {
        public final int iconRes;
        public final int title;
        public final int desc;
        public final String packageName;

        LocalResultCard(int iconRes, int title, int desc, String packageName) {
            this.iconRes = iconRes;
            this.title = title;
            this.desc = desc;
            this.packageName = packageName;
        }
    }
}
