/*
 * Packs a file or folder into a zip placed beside it. createZip opens one ZipOutputStream, and
 * addToZip walks the tree depth first, writing each file as an entry named by its path below the
 * folder. Folders get no entries of their own, so empty ones are left out.
 */
package com.obbelio.errorupload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩日志文件夹。
 */
public class UtilZip {

    private UtilZip() {
    }

    /**
     * Zips the folder (or the single file) at srcPath into zipName.zip beside it.
     *
     * @return the zip's path
     */
    public static String createZip(String srcPath, String zipName) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            // A missing source is reported before any zip file is created.
            throw new IOException("no such file " + srcPath);
        }
        // An existing file with the zip's name is overwritten.
        File zip = new File(src.getAbsoluteFile().getParentFile(), zipName + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The folder's own name is no prefix: a folder logs holding a.txt gives the entry
            // a.txt, while a single file keeps its own name.
            addToZip(out, src, src.isDirectory() ? "" : src.getName());
        } finally {
            out.close();
        }
        return zip.getPath();
    }

    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be read; it is then skipped.
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName.length() == 0 ? child.getName() : entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
