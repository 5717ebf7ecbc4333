/*
 * Drives the phone login screen and the login gate with Robolectric against the stub server. The
 * tests type into the form fields, then read toasts, result codes and the user saved through
 * UserMangerHelper. Each submission goes through submit, which idles the main looper so local
 * validation toasts can be read straight away, while server answers are awaited with TestSupport
 * helpers.
 */
package com.prirorel.huhuhui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Fills in phone and password, then taps commit; idling the main looper runs the posted work,
     * so an immediate validation toast is readable on the next line.
     */
    private void submit(Activity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInByPhoneSavesTheUserAndReturnsOne() {
        LoginByPhoneActivity activity = Robolectric.setupActivity(LoginByPhoneActivity.class);
        submit(activity, "13800000001", "123456");
        // The activity finishes only after the server answers, so the test polls isFinishing
        // before checking result code 1 and the saved guid.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("u-1001", UserMangerHelper.getDefaultUserGuid());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginByPhoneActivity activity = Robolectric.setupActivity(LoginByPhoneActivity.class);
        submit(activity, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(activity, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither empty-field refusal contacted the server, as the empty request log shows.
        assertTrue(server.requests.isEmpty());

        // The wrong password does reach the server, which refuses it; the screen stays open and
        // nobody is signed in.
        submit(activity, "13800000001", "000000");
        TestSupport.waitForToast("手机号或密码错误");
        assertFalse(activity.isFinishing());
        assertFalse(UserMangerHelper.isDefaultUserLogin());
    }

    @Test
    public void gateBrowsesWithOneAndBackReturnsZero() {
        LoginActivity gate = Robolectric.setupActivity(LoginActivity.class);
        gate.findViewById(R.id.login_browse).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(1, shadowOf(gate).getResultCode());

        LoginActivity back = Robolectric.setupActivity(LoginActivity.class);
        // Pressing back gives result code 0, where the browse button gave 1.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(0, shadowOf(back).getResultCode());
    }
}
