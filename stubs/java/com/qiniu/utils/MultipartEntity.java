/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: a
 * multipart/form-data body of text fields and one file, written with progress notices.
 */
package com.qiniu.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartEntity {

    private static final int CHUNK = 8192;

    private final String boundary = "----qiniu" + System.currentTimeMillis();
    private final List<byte[]> heads = new ArrayList<byte[]>();
    private final List<InputStreamAt> bodies = new ArrayList<InputStreamAt>();
    private IOnProcess notify;

    public void addField(String name, String value) {
        add("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n", new InputStreamAt(utf8(value)));
    }

    public void addFile(String field, String mime, String name, InputStreamAt isa) {
        add("Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: " + (mime == null || mime.isEmpty() ? "application/octet-stream" : mime)
                + "\r\n\r\n", isa);
    }

    public void setProcessNotify(IOnProcess notify) {
        this.notify = notify;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public long getContentLength() {
        long length = utf8("--" + boundary + "--\r\n").length;
        for (int i = 0; i < heads.size(); i++) {
            length += heads.get(i).length + bodies.get(i).length() + 2;
        }
        return length;
    }

    /**
     * Writes the body to out, telling the notify of the bytes written after each chunk, and of the
     * failure if writing throws.
     */
    public void writeTo(OutputStream out) throws IOException {
        long total = getContentLength();
        long written = 0;
        try {
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                written += heads.get(i).length;
                InputStreamAt body = bodies.get(i);
                for (long offset = 0; offset < body.length(); offset += CHUNK) {
                    byte[] part = body.read(offset, CHUNK);
                    out.write(part);
                    written += part.length;
                    if (notify != null) {
                        notify.onProcess(written, total);
                    }
                }
                out.write(utf8("\r\n"));
                written += 2;
            }
            out.write(utf8("--" + boundary + "--\r\n"));
            out.flush();
            if (notify != null) {
                notify.onProcess(total, total);
            }
        } catch (IOException e) {
            if (notify != null) {
                notify.onFailure(e);
            }
            throw e;
        }
    }

    private void add(String disposition, InputStreamAt body) {
        heads.add(utf8("--" + boundary + "\r\n" + disposition));
        bodies.add(body);
    }

    private static byte[] utf8(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
