/*
 * Polls a server from a background IntentService. Each check builds form parameters, sends them
 * through JSONUtil to the service host and reads the JSON reply. checkVersion sends the installed
 * version code; when the reply reports success it posts a notification that opens MainActivity.
 * checkMessage sends the default user's guid and flags the application's club data as updated when
 * any results come back. The base handles no intents itself, so a subclass decides when the checks
 * run; isServiceAlarmOn reports whether the UpdateVersionService polling alarm is set, and
 * getUrlBytes and getUrl fetch a URL's body.
 */
package com.prirorel.huhuhui.biz.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.MainActivity;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import prirorel.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseVersionService extends IntentService {

    private static final String TAG = "com.prirorel";

    /**
     * IntentService needs a name for its worker thread. There is no no-argument constructor here,
     * so each subclass must pass a name.
     */
    public BaseVersionService(String name) {
        super(name);
    }
    /**
     * Does nothing here; subclasses override it to run checkVersion or checkMessage on the worker
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }
    /**
     * Sends method=checkMessages with the default user's guid. checkMessage treats a null result
     * as no reply and does nothing.
     */
    public JSONObject getMessageJSON() {
        String userGuid = UserMangerHelper.getDefaultUserGuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("method", "checkMessages"));
        params.add(new BasicNameValuePair("user_guid", userGuid));
        return JSONUtil.getJstrFormNet(Constants.SERVICE_HOST, params, null, 0);
    }

    protected void checkMessage() {
        // get json and read results.
        JSONObject jsonMessages = getMessageJSON();

        if (jsonMessages != null) {
            // mark club as updated if there are new messages.
            JSONArray results = jsonMessages.optJSONArray("results");
            // A reply without a "results" array (e.g. an error reply) counts as no new messages.
            if (results != null && results.length() > 0) {
                // This method only ever raises the flag; it never clears it.
                SOApplication.setClubUpdated(true);
            }
            Log.i(TAG, "End of notification.........");
        }

    }

    /**
     * Makes its network request synchronously through getVersionJSON. It is skipped entirely while
     * the application's stop-version-check flag is set.
     */
    public void checkVersion() {
        // 是否停止检查版本
        if (!SOApplication.isStopVersinCheck()) {
            // 是否有新版本
            JSONObject jsonVersion = getVersionJSON();
            if (jsonVersion != null && jsonVersion.optJSONObject("results") != null) {
                // Only results.success == 1 raises the notification; a reply without a "results"
                // object counts as no new version.
                if (jsonVersion.optJSONObject("results").optInt("success") == Constants.STATUS_SUCCESS) {
                    // 点击通知打开主界面
                    Intent i = new Intent(this, MainActivity.class);
                    // Uses request code 0 and no flags, so later calls reuse the same
                    // PendingIntent for this MainActivity intent.
                    PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

                    Notification notification = new NotificationCompat.Builder(this)
                            .setTicker("户户惠有新版本啦!")
                            .setContentTitle("户户惠有新版本啦!")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentText("请进入户户惠升级。")
                            .setContentIntent(pi)
                            .setAutoCancel(true)
                            .build();

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);

                    // The id is fixed at 0, so each new-version notification replaces the previous
                    // one instead of stacking.
                    notificationManager.notify(0, notification);
                    Log.i(TAG, "End of notification.........");
                }
            }
        }
    }
    /**
     * With FLAG_NO_CREATE, getService returns null instead of creating a PendingIntent. The result
     * is true only while one matching setServiceAlarm's exists (same service, request code 0):
     * after setServiceAlarm(context, true) and before it is turned off.
     */
    public static boolean isServiceAlarmOn(Context context) {
        Intent i = new Intent(context, UpdateVersionService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_NO_CREATE);

        return pi != null;
    }

    private JSONObject getVersionJSON() {
        // Stays 0 if the package lookup fails, so the server is then asked about local version
        // "0".
        int versioncode = 0;
        try {
            versioncode = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("method",
                "checkVersionOfAndroidApp"));
        params.add(new BasicNameValuePair("appid",
                Constants.APP_ID));
        params.add(new BasicNameValuePair("local_version_number", String
                .valueOf(versioncode)));
        return JSONUtil.getJstrFormNet(Constants.SERVICE_HOST, params,
                null, 0);
    }

    public byte[] getUrlBytes(String urlSpec) throws IOException {
        URL url = new URL(urlSpec);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            // The status is read after getInputStream. Any status other than 200 that gets that
            // far yields null rather than a body.
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks into memory until read returns 0 or -1.
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.close();
            return out.toByteArray();
        } finally {
            // Runs on every exit, including the null return and any IOException.
            conn.disconnect();
        }
    }
    public String getUrl(String urlSpec) throws IOException {
        // Decodes the bytes with the platform default charset.
        return new String(getUrlBytes(urlSpec));
    }
}
