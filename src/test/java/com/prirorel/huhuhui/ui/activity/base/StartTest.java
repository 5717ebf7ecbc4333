/*
 * Robolectric tests of app start-up and the main screen, run at 360x640 dp, xhdpi. launch()
 * resolves the launcher activity from the manifest, builds it with the intent Android would send,
 * and waits until it has started another activity. The tests then take that intent and build the
 * next screen from it, or hand the splash a result as if that screen had returned. The second test
 * edits the stub server's "users" list between launches to make the user refresh succeed and then
 * fail. The third test clicks each main tab in turn and checks which fragment is visible, then
 * checks that the version-check alarm is scheduled.
 */
package com.prirorel.huhuhui.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.biz.service.BaseVersionService;
import com.prirorel.huhuhui.information.InfoFragment;
import com.prirorel.huhuhui.login.LoginActivity;
import com.prirorel.huhuhui.my.MyFragment;
import com.prirorel.huhuhui.program.ProgramFragments;
import com.prirorel.huhuhui.stb.STBFragment;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import prirorel.R;
import stubserver.StubServer;

/**
 * The start of the app. {@link #firstScreen} is also the start command (README): it launches the
 * manifest's launcher activity as Android would, lets the splash finish, and saves the screen
 * that follows to target/first-screen.png, printing its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * The stub server whose "users" list the refresh test edits directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Launches the launcher activity; returns it once it has started the next screen. */
    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match. get(0) throws if the manifest declares no launcher
        // activity for this package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Makes the intent explicit, so the splash receives the same component-bearing intent that
        // Android's launcher would send.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
        // peek, not get, leaves the started intent in place, so callers can still take it with
        // getNextStartedActivity.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Walks the tree depth first in child order and writes each non-empty TextView text on its own
     * line. Because Button and EditText extend TextView, their texts are included too. A view that
     * is not VISIBLE is skipped together with its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstScreen() throws Exception {
        Activity splash = launch();
        assertEquals("huhuhui v 1.0", ((TextView) splash.findViewById(R.id.start_version)).getText().toString());
        // get consumes the intent, so a later getNextStartedActivity on the splash only sees
        // activities started after this point.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash stays open, because it must receive the login screen's result that is
        // delivered below.
        assertFalse(splash.isFinishing());

        Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // 720x1280 px is 360x640 dp at xhdpi's factor of 2, so the bitmap matches the configured
        // screen exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/first-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder shown = new StringBuilder();
        texts(root, shown);
        System.out.println("First screen after the splash: " + screen.getClass().getSimpleName()
                + " (" + png.getAbsolutePath() + ")\n" + shown);
        assertTrue(shown.toString().contains("随便看看"));
        // The gate's "continue" opens the main screen and closes the splash.
        shadowOf(splash).receiveResult(next, LoginActivity.RESULT_LOGIN, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void changedUserIsRefreshedAndARefusedRefreshSignsOut() throws Exception {
        TestSupport.signIn(server, "u-1001");
        // Marking the user as changed makes the splash refresh that user from the server.
        UserMangerHelper.setDefaultUserChange(true);
        // Editing the first stored user on the server is what lets the refresh bring back a new
        // nickname.
        server.list("users").getJSONObject(0).put("nickname", "新昵称");
        Activity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The refresh answers on a worker thread, which opens the main screen and then finishes.
        TestSupport.waitUntil(splash::isFinishing);
        assertEquals("新昵称", UserMangerHelper.getDefaultUserNickName());
        assertFalse(UserMangerHelper.isDefaultUserChange());

        UserMangerHelper.setDefaultUserChange(true);
        // With the record that the first half edited now removed, the same refresh is refused.
        server.list("users").remove(0);
        next = shadowOf(launch()).getNextStartedActivity();
        // Even after the refused refresh the splash still opens the main screen, but the user is
        // no longer signed in.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserMangerHelper.isDefaultUserLogin());
    }

    @Test
    public void eachTabShowsItsFragmentAndTheVersionCheckIsOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs and fragments are parallel arrays, so tab i must show fragments[i].
        int[] tabs = {R.id.tab_info, R.id.tab_program, R.id.tab_stb, R.id.tab_my};
        Class<?>[] fragments = {InfoFragment.class, ProgramFragments.class, STBFragment.class, MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Applies the click's fragment transaction now, so the visibility count sees the tab
            // just chosen.
            main.getSupportFragmentManager().executePendingTransactions();
            List<Fragment> added = main.getSupportFragmentManager().getFragments();
            int visible = 0;
            for (Fragment fragment : added) {
                // Null entries in the fragment list are skipped.
                if (fragment != null && fragment.isVisible()) {
                    visible++;
                    assertEquals(fragments[i], fragment.getClass());
                }
            }
            // Exactly one fragment may be visible, so the earlier tabs' fragments must have been
            // hidden or removed.
            assertEquals(1, visible);
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        assertTrue(BaseVersionService.isServiceAlarmOn(main));
        assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
