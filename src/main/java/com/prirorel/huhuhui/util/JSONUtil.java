/*
 * A single static helper runs a blocking form POST on the calling thread and maps every failure to
 * null.
 */
package com.prirorel.huhuhui.util;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public final class JSONUtil {

    private JSONUtil() {
    }

    /**
     * POSTs the params form-encoded to url and returns the parsed reply, or null on any failure.
     * A null charset means UTF-8 and a timeout of 0 means 15 seconds; params with a null value are
     * left out.
     */
    public static JSONObject getJstrFormNet(String url, List<NameValuePair> params, String charset, int timeout) {
        // For example, charset null and timeout 0 give UTF-8 and a 15000 ms limit.
        String encoding = charset == null ? "UTF-8" : charset;
        int millis = timeout > 0 ? timeout : 15000;
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                // For example, method=a and user_guid=null give the body "method=a", with no empty
                // user_guid entry.
                if (pair.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), encoding)).append('=')
                        .append(URLEncoder.encode(pair.getValue(), encoding));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(millis);
            // The same limit applies to connecting and to each read.
            conn.setReadTimeout(millis);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(encoding));
            out.close();
            // Any status other than 200 gives null, other 2xx codes included, and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop stops when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A reply that is not a JSON object throws here and falls to the null return.
            return new JSONObject(bytes.toString(encoding));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }
}
