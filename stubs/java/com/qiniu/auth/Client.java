/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: POSTs a
 * multipart body with HttpURLConnection on its own worker thread and reports progress, the JSON
 * reply or the failure to the JSONObjectRet.
 */
package com.qiniu.auth;

import com.qiniu.utils.MultipartEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Client defaultClient() {
        return new Client();
    }

    /** Stops the worker; uploads already queued still run. */
    public void close() {
        worker.shutdown();
    }

    public ClientExecutor makeClientExecutor() {
        return new ClientExecutor();
    }

    /**
     * Sends entity to url; ret hears progress, then either the reply or one failure.
     */
    public void call(final ClientExecutor executor, final String url, final MultipartEntity entity,
                     JSONObjectRet ret) {
        executor.ret = ret;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", entity.getContentType());
                    conn.setFixedLengthStreamingMode((int) entity.getContentLength());
                    OutputStream out = conn.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
                    String body = in == null ? "" : read(in);
                    conn.disconnect();
                    if (status != 200) {
                        throw new IOException("upload failed: HTTP " + status + " " + body);
                    }
                    executor.onSuccess(new JSONObject(body));
                } catch (Exception e) {
                    executor.onFailure(e);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** Passes one call's progress and outcome to its JSONObjectRet, the outcome only once. */
    public static class ClientExecutor {
        private JSONObjectRet ret;
        private boolean done;

        public void upload(long current, long total) {
            if (ret != null) {
                ret.onProcess(current, total);
            }
        }

        public synchronized void onFailure(Exception ex) {
            if (!done && ret != null) {
                done = true;
                ret.onFailure(ex);
            }
        }

        synchronized void onSuccess(JSONObject reply) {
            if (!done && ret != null) {
                done = true;
                ret.onSuccess(reply);
            }
        }
    }
}
