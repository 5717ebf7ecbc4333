package com.prirorel.huhuhui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.MainActivity;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server, started once and reset to its seed, with the app's two
 * hosts pointed at it; waiting on requests; signing in a seeded user.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Every call resets the seed data and repoints the hosts, so a host changed by one test is
     * back for the next.
     */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Constants.SERVICE_HOST = server.base() + "/api.htm";
        Constants.GROUPMEET_M_PATH = server.base();
        com.prirorel.huhuhui.util.QiniuIO.UP_HOST = stubserver.MyApi.uploadHost();
        com.prirorel.huhuhui.util.StrUtil.DWZ_HOST = server.base() + "/dwz/create.php";
        return server;
    }

    /** Idles the main looper until condition holds, failing after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main looper, such as Toasts and UI callbacks, before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more before the deadline fails the test.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity, taps the tab with that id and returns the fragment it shows. */
    public static <T extends Fragment> T openTab(int tabId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        // commit() is asynchronous, so pending transactions run now; otherwise the tab's fragment
        // would not be added yet.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isVisible skips the other tabs, which MainActivity keeps hidden rather than removed.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Waits until the latest Toast says text. */
    public static void waitForToast(String text) {
        // showMsg posts the Toast to the main looper; waitUntil idles it so the Toast appears.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in the seeded user with that guid, as a login would store it. */
    public static JSONObject signIn(StubServer server, String guid) throws Exception {
        // guid must be one of the seeded users; otherwise users stays null.
        JSONObject users = null;
        for (int i = 0; i < server.list("users").length(); i++) {
            JSONObject user = server.list("users").getJSONObject(i);
            if (user.getString("guid").equals(guid)) {
                // A copy, so removing the password leaves the listed entry as it is.
                users = new JSONObject(user.toString());
                users.remove("password");
            }
        }
        UserMangerHelper.saveDefaultUser(users);
        return users;
    }
}
