/*
 * Robolectric tests for the favourites list, run against a stub server with user u-1001 signed in
 * before each test. Each test seeds favourites by calling the server's favoriteArticle method
 * directly. It then reaches the list the way a user does: it clicks the profile screen's
 * collection entry and builds the activity from the intent that click started, then waits for page
 * 1. Gestures are synthetic touch sequences sent to the list after list() forces a fixed layout,
 * so rows exist as children with real positions. Rows come newest first: after favorite(2), child
 * 1 is article 2002 and child 2 is article 2001.
 */
package com.prirorel.huhuhui.my.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.information.InformationDetailActivity;
import com.prirorel.huhuhui.my.myprofile.MyInformationActivity;
import com.prirorel.huhuhui.util.JSONUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Sign in with the same user guid that favorite() sends, so the seeded favourites and the
        // listed ones refer to one user.
        server = TestSupport.server();
        TestSupport.signIn(server, "u-1001");
    }

    /** Favourites the articles 2001.. through the server's favoriteArticle, oldest first. */
    private void favorite(int count) {
        // Each pass sends one request, with article ids counting up from 2001; favorite(3) sends
        // 2001, 2002 and then 2003.
        for (int i = 0; i < count; i++) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "favoriteArticle"));
            params.add(new BasicNameValuePair("user_guid", "u-1001"));
            params.add(new BasicNameValuePair("article_id", String.valueOf(2001 + i)));
            JSONUtil.getJstrFormNet(Constants.SERVICE_HOST, params, null, 0);
        }
    }

    /** Opens 我的收藏 from the profile screen, as the 我 tab does, and waits for page 1. */
    private MyCollectionActivity open(int rows) {
        MyInformationActivity profile = Robolectric.setupActivity(MyInformationActivity.class);
        profile.findViewById(R.id.my_information_collection).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        // The adapter holds two entries beyond the data rows, so open(2) waits for 4 entries and
        // open(0) waits for 2.
        TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == rows + 2);
        return activity;
    }

    private static PullToRefreshSwipeMenuListView list(MyCollectionActivity activity) {
        // Measuring and laying out on every call gives the rows positions before getChildAt or
        // touch coordinates use them; the 20000-pixel height keeps a whole page of rows as
        // children.
        PullToRefreshSwipeMenuListView list = (PullToRefreshSwipeMenuListView) activity.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Sends DOWN at the start point, five MOVEs at equal fifths of the distance 10 ms apart,
        // then UP at the end 60 ms after DOWN; dragging y from 1500 to 1000 moves through 1400,
        // 1300, 1200, 1100 and 1000.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.info_title)).getText().toString();
    }

    @Test
    public void favouritesAreListedAndARowOpensItsArticle() throws Exception {
        favorite(2);
        MyCollectionActivity activity = open(2);
        PullToRefreshSwipeMenuListView list = list(activity);
        // Child 0 is the header, so child 1 is the newest favourite, 2002.
        assertEquals("电视套餐五月优惠", title(list.getChildAt(1)));

        // Position 2 is the older row, so the detail screen receives article 2001 as JSON in the
        // infoJson extra.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", new JSONObject(detail.getStringExtra("infoJson")).getString("id"));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilNoneIsLeft() {
        // With 12 favourites, page 1 shows 10 rows (12 entries). One pull-up adds the remaining 2
        // (14 entries), and a second pull-up only toasts that nothing is left.
        favorite(12);
        MyCollectionActivity activity = open(10);
        drag(list(activity), 360, 1500, 360, 1000);
        TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 14);

        drag(list(activity), 360, 1500, 360, 1000);
        TestSupport.waitForToast("没有更多了");
        assertEquals(14, list(activity).getAdapter().getCount());
    }

    @Test
    public void failedRepliesStopTheIndicatorsAndTheNextLoadMoreAsksTheSamePage() throws Exception {
        favorite(12);
        MyCollectionActivity activity = open(10);
        // Keeps the real handler so the finally block can put it back even when an assertion
        // fails.
        StubServer.Method listed = server.method("listFavoriteArticles");
        server.method("listFavoriteArticles", p -> StubServer.result(500, null, "服务异常"));
        try {
            // A downward drag near the top is a pull-to-refresh. On failure it must toast and keep
            // the 10 rows already shown.
            drag(list(activity), 360, 50, 360, 600);
            TestSupport.waitForToast(activity.getString(R.string.net_connect_wrong));
            assertEquals(12, list(activity).getAdapter().getCount());
            // Clears the first toast so the next wait has to see a fresh one from the failed
            // pull-up.
            ShadowToast.reset();
            drag(list(activity), 360, 1500, 360, 1000);
            TestSupport.waitForToast(activity.getString(R.string.net_connect_wrong));
        } finally {
            server.method("listFavoriteArticles", listed);
        }
        // With the real handler back, one pull-up reaching 14 entries shows that the failed load
        // did not advance the page, so the same page 2 is asked again.
        drag(list(activity), 360, 1500, 360, 1000);
        TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 14);
    }

    @Test
    public void swipingARowAndTappingDeleteRemovesThatArticle() {
        favorite(3);
        MyCollectionActivity activity = open(3);
        PullToRefreshSwipeMenuListView list = list(activity);
        View row = list.getChildAt(2);
        assertEquals("电视套餐五月优惠", title(row));
        // A leftward horizontal drag through the row's vertical middle opens its swipe menu; a
        // scroll equal to the menu width means the menu is fully shown.
        drag(list, 600, row.getTop() + row.getHeight() / 2f, 100, row.getTop() + row.getHeight() / 2f);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(menu.getWidth(), row.getScrollX());

        ShadowToast.reset();
        // Deleting the middle of three favourites (2002) leaves 2003 and 2001 in order, that is 2
        // rows plus 2 extra entries.
        menu.getChildAt(0).performClick();
        TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 4);
        assertEquals("机顶盒升级说明", title(list(activity).getChildAt(1)));
        assertEquals("社区宽带提速通知", title(list(activity).getChildAt(2)));
    }

    @Test
    public void noFavouritesShowTheEmptyText() {
        // With no favourites the adapter holds only its 2 extra entries, and the empty view shows
        // the collect_null text.
        MyCollectionActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(activity.getString(R.string.collect_null),
                ((TextView) activity.findViewById(R.id.list_empty_text)).getText().toString());
    }
}
