package com.prirorel.huhuhui;

import android.app.Application;
import android.content.Context;

import com.prirorel.huhuhui.ui.helper.RequestHelper;

/**
 * The application: holds the application context and the manager that runs every request.
 */
public class SOApplication extends Application {

    private static Context appContext;
    private static final RequestHelper.DownLoadManager downLoadManager = new RequestHelper.DownLoadManager();
    private static volatile boolean clubUpdated = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once here; getAppContext returns null until the application has been created.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static RequestHelper.DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    /**
     * The background version check runs unless this says it is stopped.
     */
    public static boolean isStopVersinCheck() {
        // Always false, so the background version check is never stopped.
        return false;
    }

    public static void setClubUpdated(boolean updated) {
        clubUpdated = updated;
    }
}
