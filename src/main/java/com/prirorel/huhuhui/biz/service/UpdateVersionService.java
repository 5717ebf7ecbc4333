/*
 * Checks for a new app version on a timer. setServiceAlarm schedules or cancels a repeating alarm
 * that starts this IntentService. Each delivered intent runs checkVersion on the service's worker
 * thread, but only when background data is allowed and a network is active.
 */
package com.prirorel.huhuhui.biz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class UpdateVersionService extends BaseVersionService {
    private static final String TAG = "UpdateVersionService";

    /**
     * 1000 ms × 60 × 5 = 300000 ms between polls.
     */
    private static final int POLL_INTERVAL = 1000 * 60 * 5; // 5分钟

    public UpdateVersionService() {
        super(TAG);
    }

    public UpdateVersionService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Received an intent:" + intent);
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both conditions must hold; otherwise the check is skipped and only logged.
        boolean isNetworkAvailable = cm.getBackgroundDataSetting() &&
                cm.getActiveNetworkInfo() != null;

        if (!isNetworkAvailable) {
            Log.i(TAG, "Network not available.......");
        } else {
            checkVersion();
        }
    }
    public static void setServiceAlarm(Context context, boolean isOn) {
        Log.i(TAG, "setServiceAlarm start.....");
        Intent i = new Intent(context, UpdateVersionService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            // The first run fires at the current time, then every five minutes. RTC alarms do not
            // wake a sleeping device.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    POLL_INTERVAL, pi);
        } else {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent as well makes isServiceAlarmOn return false afterwards,
            // because FLAG_NO_CREATE then finds no match.
            pi.cancel();
        }
    }
}
