/*
 * Reads a whole file into a byte array by copying it through a 4096-byte buffer until read reports
 * end of stream. The stream is closed in the finally block, so it is released even when a read
 * throws.
 */
package com.aw600.bluetooth.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads the whole firmware image at the given path.
     */
    public static byte[] getByFileName(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
