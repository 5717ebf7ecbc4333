package com.prirorel.huhuhui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StrUtil {

    /**
     * Address of the short-link service; not final, so it can be pointed elsewhere at runtime.
     */
    public static String DWZ_HOST = "https://dwz.platform.example/create.php";

    private StrUtil() {
    }

    /**
     * POSTs longUrl as "url" to the short-link service and returns its "tinyurl", or longUrl
     * itself when that fails. Synchronous: call it off the UI thread.
     */
    public static String setDwz(String longUrl) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("url", longUrl));
        JSONObject json = JSONUtil.getJstrFormNet(DWZ_HOST, params, null, 0);
        // No reply, or no "tinyurl" in it, gives "", which falls back to longUrl.
        String tinyUrl = json == null ? "" : json.optString("tinyurl");
        return tinyUrl.length() > 0 ? tinyUrl : longUrl;
    }

    /**
     * Shows a short Toast; safe from any thread, as it is posted to the main looper.
     */
    public static void showMsg(final Context context, final String msg) {
        // The Toast appears after this method returns. The application context keeps the Toast
        // from holding on to an activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
