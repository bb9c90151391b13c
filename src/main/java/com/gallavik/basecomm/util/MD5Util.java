/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 8 KB reads. It
 * returns the digest as 32 lowercase hex characters, using ConvertUtils for the hex and lowering
 * its uppercase output.
 */
package com.gallavik.basecomm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 描    述：文件 MD5（小写十六进制），用于校验下载的安装包与固件
 */
public class MD5Util {

    private MD5Util() {
    }

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown as IOException, so callers handle a single
            // checked exception type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // MD5 yields 16 bytes, which become 32 hex characters.
        return ConvertUtils.byteArrayTohexString(digest.digest()).toLowerCase(Locale.US);
    }
}
