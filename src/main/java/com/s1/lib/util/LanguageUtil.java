/*
 * copyFile reads the whole source into memory through StreamUtil. writeFile then creates any
 * missing parent directories and writes the bytes, replacing existing content.
 */
package com.s1.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /**
     * The device's language, e.g. "zh_CN".
     */
    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the directories cannot be made, opening the stream below throws
            // FileNotFoundException, which reaches the caller as an IOException.
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            writeFile(to, StreamUtil.readBytes(in));
        } finally {
            in.close();
        }
    }
}
