/*
 * Tests the update-check service against the shared stub server from TestSupport, calling its
 * handler methods directly on a Robolectric-built service and reading what was posted through the
 * NotificationManager shadow. The first test raises the server's stored versionCode so a newer
 * release is offered. The second swaps in failing handlers for the version and message checks,
 * then puts them back in a finally block so later tests see the usual answers.
 */
package com.prirorel.huhuhui.biz.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.ui.activity.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotification;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionServiceTest {

    @Test
    public void aNewerVersionPostsTheNotificationAndNoneWhenUpToDate() throws Exception {
        StubServer server = TestSupport.server();
        UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class).create().get();
        // Background data is switched on in the shadowed ConnectivityManager before either check
        // runs.
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onHandleIntent(new Intent());
        // With the server's stock version data nothing is posted, so the installed build counts as
        // current.
        assertEquals(0, shadowOf(notifications).size());

        // Editing server.data changes what the stub answers from now on; versionCode 2 is expected
        // to count as newer than the installed build.
        server.data.getJSONObject("version").put("versionCode", 2);
        service.onHandleIntent(new Intent());
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("户户惠有新版本啦!", shadowOf(notification).getContentTitle().toString());
        // The saved Intent inside the notification's PendingIntent shows which screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anErrorReplyToTheChecksIsNothingNew() throws Exception {
        StubServer server = TestSupport.server();
        StubServer.Method version = server.method("checkVersionOfAndroidApp");
        // Both handlers answer status 500 with a null result, and neither check may post a
        // notification for it.
        server.method("checkVersionOfAndroidApp", p -> StubServer.result(500, null, "服务器错误"));
        server.method("checkMessages", p -> StubServer.result(500, null, "服务器错误"));
        try {
            UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class).create().get();
            service.checkVersion();
            service.checkMessage();
            assertEquals(0, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        } finally {
            // The saved version handler is restored, while checkMessages is set back to null
            // because no handler was saved for it first.
            server.method("checkVersionOfAndroidApp", version);
            server.method("checkMessages", null);
        }
    }
}
