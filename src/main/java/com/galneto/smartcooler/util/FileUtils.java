/*
 * Reads a file completely into memory and decodes it; errors become null rather than exceptions.
 */
package com.galneto.smartcooler.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class FileUtils {

    /** The whole file as text, or null when it can't be read. */
    public static String readText(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the file; until then the loop copies each chunk of up
            // to 4096 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoded only once all the bytes are in, so a multi-byte character split across
            // chunks stays whole; an empty file gives an empty string.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Closed on every path; a missing file leaves in null, and a failing close is ignored
            // so it cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
