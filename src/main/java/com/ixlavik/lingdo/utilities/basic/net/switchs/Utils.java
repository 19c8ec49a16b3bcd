/*
 * Small string and file helpers used by the switch package; writeFile is how the encrypted config
 * reaches disk.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
    /**
     * Only null and "" count as empty; whitespace does not.
     */
    public static boolean isEmpty(String value) {
        return (value == null || "".equals(value));
    }

    /**
     * Reads in chunks of 1024 characters using the platform default charset. An IOException during
     * reading is printed, and whatever text was read so far is returned. A failure while closing
     * is still thrown to the caller.
     */
    public static String readFile(InputStream is) throws IOException {
        String content = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            char[] buf = new char[1024];
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                content += new String(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                reader.close();
        }
        return content;
    }

    /**
     * Opens the file without append, so each call truncates it and writes the content fresh as
     * UTF-8 bytes. The stream is closed even when the write fails.
     */
    public static void writeFile(String content,String filePath) throws IOException {
        File file = new File(filePath);
        BufferedOutputStream wr = new BufferedOutputStream(
                new FileOutputStream(file, false));
        try {
            wr.write(content.getBytes("UTF-8"));
            wr.flush();
        } finally {
            wr.close();
        }
    }
}
