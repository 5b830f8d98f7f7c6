// Stand-in for the IPL client's CodecUtils: the MD5 checksum as lower-case hex.
package com.ipl.iplclient.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils {
    public static String getMD5Checksum(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
