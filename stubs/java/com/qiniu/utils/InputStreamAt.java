/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: the bytes of
 * the file to upload, read once from a content or file Uri.
 */
package com.qiniu.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class InputStreamAt {

    private final byte[] bytes;

    public InputStreamAt(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads the whole content behind uri through the context's ContentResolver.
     */
    public static InputStreamAt fromUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new InputStreamAt(out.toByteArray());
        } finally {
            in.close();
        }
    }

    public long length() {
        return bytes.length;
    }

    /**
     * Up to length bytes from offset.
     */
    public byte[] read(long offset, int length) {
        int n = (int) Math.min(length, bytes.length - offset);
        byte[] part = new byte[n];
        System.arraycopy(bytes, (int) offset, part, 0, n);
        return part;
    }

    public long crc32() throws IOException {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
