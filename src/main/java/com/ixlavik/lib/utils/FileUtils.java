/*
 * Reads and writes whole files as UTF-8 text. The file helpers swallow errors, while readStream
 * passes them on.
 */
package com.ixlavik.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    /** 文件内容，读不到时为 "" */
    public static String readFile(File file) {
        // A missing file, a read error and an empty file all give "", so callers cannot tell them
        // apart.
        try {
            return readStream(new FileInputStream(file), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String readStream(InputStream in, String encoding) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when reading fails, so the caller hands over ownership of
            // it.
            in.close();
        }
        // Decoding only after the whole stream is collected keeps multi-byte characters from being
        // split at 4096-byte buffer boundaries.
        return new String(out.toByteArray(), encoding);
    }

    public static void writeFile(File file, String content) {
        try {
            // Truncates any existing file. On an error the file may be left partly written.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
