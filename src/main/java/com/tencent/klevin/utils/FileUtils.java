/*
 * Static file helpers for creating a file with its folders, reading a file or stream whole,
 * writing bytes and testing a path; readString reads through readAll.
 */
package com.tencent.klevin.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the file and its parent folders; true when it exists afterwards. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            // If the folders cannot be made, createNewFile throws IOException and false is
            // returned.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success and is left untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text (UTF-8), or "" when it is missing or unreadable. */
    public static String readString(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads 8 KB chunks until read returns -1; the stream is left open for the caller.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void writeBytes(byte[] data, File file, boolean append) throws IOException {
        // append true adds after the current content, false replaces it.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
