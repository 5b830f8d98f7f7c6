/*
 * Reads one recommended app from a JSON object. optString gives an empty string for a missing key,
 * so no field is null after construction.
 */
package com.duapps.recommdownload;

import org.json.JSONObject;

/**
 * One recommended app of a response list.
 */
public class AdItem {
    public String pkgName;
    /** The same package name, under the name the result card reads. */
    public String packageName;
    public String title;
    public String desc;
    public String iconUrl;
    public String buttonText;

    public AdItem(JSONObject json) {
        pkgName = json.optString("pkgName");
        packageName = pkgName;
        title = json.optString("title");
        desc = json.optString("desc");
        iconUrl = json.optString("iconUrl");
        buttonText = json.optString("buttonText");
    }

    @Override
    public String toString() {
        // Multi-line text for logs, one field per line; packageName is left out because it always
        // equals pkgName.
        return "pkgName=" + pkgName + "\ntitle=" + title + "\ndesc=" + desc + "\niconUrl=" + iconUrl
                + "\nbuttonText=" + buttonText + "\n";
    }
}
