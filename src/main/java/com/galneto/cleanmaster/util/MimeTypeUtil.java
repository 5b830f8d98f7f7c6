/*
 * Static shortcut to the shared MimeTypeResolver lookup.
 */
package com.galneto.cleanmaster.util;

public class MimeTypeUtil {
    public static String getMimeType(String path) {
        return MimeTypeResolver.getInstance().getMimeType(path);
    }
}
