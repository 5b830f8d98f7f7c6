/*
 * Maps a file path to a MIME string by its extension. A local table answers first, then Android's
 * MimeTypeMap, and an empty string means unknown. One instance is created eagerly and shared
 * through getInstance.
 */
package com.galneto.cleanmaster.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeResolver {

    private Map<String, String> extensionMap;

    private MimeTypeResolver() {
        initExtensionMap();
    }

    private static MimeTypeResolver instance = new MimeTypeResolver();
    public static synchronized MimeTypeResolver getInstance() {
        if (null == instance) {
            instance = new MimeTypeResolver();
        }
        
        return instance;
    }

    private void initExtensionMap() {
        extensionMap = new HashMap<String, String>();
        // These table entries return the bare category "audio", not a full type.
        extensionMap.put(".opus", "audio");
        extensionMap.put(".ogg", "audio");
    }


    public String getMimeType(String path) {
        String mimeType = "";
        // A null path gives a null extension, which TextUtils.isEmpty treats as empty, so the
        // result is "".
        String ext = getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            if (extensionMap.containsKey(ext)) {
                return extensionMap.get(ext);
            }

            // substring(1) strips the leading dot, since MimeTypeMap expects the extension without
            // it.
            String typeFromMap = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
            if (typeFromMap == null) {
                // 做一下容错处理
                mimeType = "";
            } else {
                mimeType = typeFromMap;
            }
        }
        return mimeType;
    }

    public static String getExtension(String path) {
        String extension = null;
        if (path == null) {
            return null;
        }
        // The last period wins and is kept, so "a.tar.GZ" gives ".GZ"; a path with no period gives
        // "".
        final int lastPeriodPos = path.lastIndexOf(".");
        if (lastPeriodPos >= 0) {
            extension = path.substring(lastPeriodPos);
        } else {
            extension = "";
        }

        return extension;
    }

}
