/*
 * Robolectric tests that drive three screens through their views: the input screen's checks on
 * empty and short text and the result it returns, the treaty screen's web page, and the web
 * screen's title and page. The stub server from TestSupport gives the base address that the
 * expected page URLs are built from.
 */
package com.prirorel.huhuhui.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.TreatyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Gives only the base address that the two page tests compare loaded URLs against.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A server is taken before each test, so base() is ready before any screen is built.
        server = TestSupport.server();
    }

    /**
     * Types the text, presses finish, then idles the main looper so that any work the click posts
     * to the main thread runs before the caller checks the toast, isFinishing or the result.
     */
    private void finishWith(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.item_content)).setText(text);
        activity.findViewById(R.id.finish_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inputScreenReturnsItsContentAndRefusesEmptyOrShortText() {
        // MIN_LENGTH 2 drives the short-text refusal below, and the title extra is what the title
        // bar must show.
        Intent intent = new Intent().putExtra(SetInputItemActivity.ITEM_TITLE, "昵称")
                .putExtra(SetInputItemActivity.ITEM_CONTENT, "小惠")
                .putExtra(SetInputItemActivity.MIN_LENGTH, 2)
                .putExtra(SetInputItemActivity.ITEM_LEFT_WORDS, 12);
        SetInputItemActivity activity = Robolectric.buildActivity(SetInputItemActivity.class, intent).setup().get();
        assertEquals("昵称", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());

        finishWith(activity, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // One character is under the minimum of 2, so this gives the second message instead of the
        // empty-text one.
        finishWith(activity, "一");
        assertEquals("内容应该不少于2个字符", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(activity.isFinishing());

        // Four characters meet the minimum of 2, so the screen finishes with RESULT_OK and sends
        // the typed text back under "content".
        finishWith(activity, "新的名字");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新的名字", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void treatyLoadsTheLicencePage() {
        TreatyActivity activity = Robolectric.setupActivity(TreatyActivity.class);
        // The WebView is reached as child 0 of the treaty layout, not by its own id, so this test
        // depends on it being that layout's first child.
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.treaty)).getChildAt(0);
        assertEquals(server.base() + "/html/huhuhui/license.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webScreenLoadsItsUrlUnderItsTitle() {
        // The "from" extra becomes the title-bar text, and "url" is the page the web view must
        // load.
        Intent intent = new Intent().putExtra("url", server.base() + "/html/huhuhui/license.html").putExtra("from", "广告");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("广告", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(server.base() + "/html/huhuhui/license.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
