package com.prirorel.huhuhui.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lists kept as files in the app's cache folder.
 */
public class CacheUtil {

    /**
     * The cache folder, ending with a separator so a file name can follow.
     */
    public String getCacheDir(Context context) {
        // E.g. the cache path plus "/", so "list.json" can be appended directly.
        return context.getCacheDir().getPath() + File.separator;
    }

    /**
     * The JSON array stored at path; an empty array when the file is missing or unreadable.
     */
    public JSONArray readSDFile(String path) {
        try {
            File file = new File(path);
            // The file length sizes the buffer. A missing file has length 0, and then opening it
            // throws, which gives an empty array.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // One read may return fewer bytes than asked, so it loops until the buffer is full
                // or the stream ends.
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            return new JSONArray(new String(data, "UTF-8"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Writes data to path, appending when append is true; returns whether it was written.
     */
    public boolean writeFile(byte[] data, String path, boolean append) {
        try {
            // The stream is closed even when write throws; any IOException gives false.
            FileOutputStream out = new FileOutputStream(path, append);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
