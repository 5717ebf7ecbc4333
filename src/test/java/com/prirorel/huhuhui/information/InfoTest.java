/*
 * Exercises the information screens (category tabs, article lists, the article detail with like,
 * favourite and share, and comments) against the stub server, whose data and per-method handlers
 * the tests read and replace. Several tests swap in a handler that waits on the server's lock,
 * then restore the saved one in a finally block. This forces answers to arrive in a chosen order,
 * or after the screen is gone. Uncaught exceptions from such late answers are gathered through the
 * default handler and must be none. Setting Constants.SERVICE_HOST to a local address where
 * requests are expected to fail drives the cache and retry paths. Helpers host a fragment, count
 * data rows and fire the pull-to-refresh listener.
 */
package com.prirorel.huhuhui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.MainActivity;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private StubServer server;
    /**
     * Cache files such as info_board and info_201 are written under this directory before a screen
     * opens, so it finds them at start-up.
     */
    private final String cacheDir = new CacheUtil().getCacheDir(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Adds the fragment to a freshly set-up FragmentActivity and runs pending transactions at
     * once, so its views exist when this returns.
     */
    private <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static int rows(ListView list) {
        // A ListView with headers or footers reports them in its adapter count, so they are
        // subtracted to leave only data rows; for example, 12 adapter items with one header and
        // one footer give 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Gives the resource id the drawable was created from, so tests can compare it with
        // R.drawable icons.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the list's own pull listener, as a pull up (or down) gesture would. */
    private static void pull(PullToRefreshBase<?> list, boolean up) throws Exception {
        // The listener field is private to the library class, so reflection reads it; calling it
        // runs the same callbacks a gesture would, without simulating touches.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
        if (up) {
            listener.onPullUpToRefresh(list);
        } else {
            listener.onPullDownToRefresh(list);
        }
    }

    /**
     * Builds article 2001 as JSON in the infoJson extra; a null user leaves nobody signed in, and
     * the two flags go in as userLikeFlag and userFavoriteFlag.
     */
    private InformationDetailActivity detail(String user, String likeFlag, String favoriteFlag) throws Exception {
        if (user != null) {
            TestSupport.signIn(server, user);
        }
        JSONObject info = new JSONObject().put("id", "2001").put("guid", "ga-2001").put("name", "社区宽带提速通知")
                .put("brief", "详情").put("pictureUrl", "").put("likeUserCount", 1).put("commentUserCount", 0)
                .put("favoriteUserCount", 1).put("userLikeFlag", likeFlag).put("userFavoriteFlag", favoriteFlag);
        Intent intent = new Intent().putExtra("infoJson", info.toString());
        return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
    }

    /**
     * Counts entries in the server's likes or favorites list whose article_id is 2001 and whose
     * user_guid matches, each adding one, so tests see how many marks the server stored.
     */
    private int marks(String section, String user) {
        JSONArray items = server.data.optJSONObject("info").optJSONArray(section);
        int n = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject mark = items.optJSONObject(i);
            n += mark.optString("article_id").equals("2001") && mark.optString("user_guid").equals(user) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tabsComeFromTheCacheThenFromTheServer() throws Exception {
        // One cached category, written before opening the tab, is what it can show while the
        // server is out of reach.
        new CacheUtil().writeFile("[{\"id\":\"203\",\"name\":\"缓存\"}]".getBytes(), cacheDir + "info_board", false);
        String host = Constants.SERVICE_HOST;
        Constants.SERVICE_HOST = "http://127.0.0.1:1/api.htm";
        InfoFragment cached = TestSupport.openTab(R.id.tab_info, InfoFragment.class);
        // Only the cached category appears: one page, titled from the cache.
        assertEquals(1, cached.pager.getAdapter().getCount());
        assertEquals("缓存", cached.pager.getAdapter().getPageTitle(0));

        Constants.SERVICE_HOST = host;
        InfoFragment fragment = TestSupport.openTab(R.id.tab_info, InfoFragment.class);
        // With the real host back, the server's three categories replace the cached one, and
        // reading the cache file back gives length 3.
        TestSupport.waitUntil(() -> fragment.pager.getAdapter().getCount() == 3);
        assertEquals("热点", fragment.pager.getAdapter().getPageTitle(0));
        assertEquals(3, new CacheUtil().readSDFile(cacheDir + "info_board").length());
    }

    /** Rows of the list of that category's page, or -1 while it has none. */
    private static int shownRows(InfoFragment tab, String id) {
        // Searches the tab's child fragments for an added InfoSubFragment whose board-id argument
        // matches and whose realList exists.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof InfoSubFragment && f.isAdded() && id.equals(f.getArguments().getString(InfoSubFragment.ARG_BOARD_ID))
                    && ((InfoSubFragment) f).realList != null) {
                return rows(((InfoSubFragment) f).realList);
            }
        }
        return -1;
    }

    @Test
    public void cachedTabsStillFillTheirListsWhenTheServersCategoriesComeFirst() throws Exception {
        // The cache holds only category 201, so the first adapter has one page, and that page asks
        // for its articles before the categories answer.
        new CacheUtil().writeFile("[{\"id\":\"201\",\"name\":\"热点\"}]".getBytes(), cacheDir + "info_board", false);
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that no thread catches are collected here instead of ending the run, and are
        // asserted empty at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        StubServer.Method categories = server.method("listArticleCategories");
        StubServer.Method articles = server.method("listArticlesByCategory");
        AtomicBoolean held = new AtomicBoolean(true);
        // Handlers run holding the server's lock; wait() gives it up while an answer is held back.
        server.method("listArticleCategories", p -> {
            // The categories answer waits until an article-list request has been logged, so it
            // reaches the tab after the cached page has already asked.
            while (!server.requests.contains("api.htm?method=listArticlesByCategory")) {
                server.wait(20);
            }
            return categories.handle(p);
        });
        server.method("listArticlesByCategory", p -> {
            // Article answers wait until the flag clears, which happens only once the tab has been
            // rebuilt with three pages.
            while (held.get()) {
                server.wait(20);
            }
            return articles.handle(p);
        });
        try {
            InfoFragment tab = TestSupport.openTab(R.id.tab_info, InfoFragment.class);
            TestSupport.waitUntil(() -> tab.pager.getAdapter().getCount() == 3);
            held.set(false);
            // Category 201 must show 10 rows and 202 one row once the held articles are let
            // through.
            TestSupport.waitUntil(() -> shownRows(tab, "201") == 10 && shownRows(tab, "202") == 1);
            // Time for an answer to a fragment that the new adapter dropped to reach it.
            Thread.sleep(300);
            // An empty list prints as "[]", so any collected exception appears in the failure
            // message.
            assertEquals("[]", thrown.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            server.method("listArticleCategories", categories);
            server.method("listArticlesByCategory", articles);
        }
    }

    @Test
    public void answersThatComeAfterTheUserLeftTheTabsAreDropped() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        String[] names = {"listArticleCategories", "selectNewestBanners", "getBestServiceBranch"};
        StubServer.Method[] methods = new StubServer.Method[names.length];
        AtomicBoolean held = new AtomicBoolean(true);
        AtomicInteger answered = new AtomicInteger();
        for (int i = 0; i < names.length; i++) {
            // Each original handler is kept both in the array, for restoring, and in a local
            // variable the lambda can capture, since the loop index is not effectively final.
            StubServer.Method method = methods[i] = server.method(names[i]);
            server.method(names[i], p -> {
                while (held.get()) {
                    server.wait(20);
                }
                // Counts the held answers as they are released.
                answered.incrementAndGet();
                return method.handle(p);
            });
        }
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Opening the program and stb tabs sends their requests; the test waits for the
            // service-branch request before tearing the activity down.
            main.get().findViewById(R.id.tab_program).performClick();
            main.get().findViewById(R.id.tab_stb).performClick();
            TestSupport.waitUntil(() -> server.requests.contains("api.htm?method=getBestServiceBranch"));
            // The activity is destroyed while every answer is still held, so all of them arrive
            // after the screens are gone.
            main.pause().stop().destroy();
            held.set(false);
            // Four answers are awaited for three held methods, so at least one of them is
            // requested twice.
            TestSupport.waitUntil(() -> answered.get() == 4);
            // Gives the released answers time to be handled before checking that none threw.
            Thread.sleep(300);
            assertEquals("[]", thrown.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            for (int i = 0; i < names.length; i++) {
                server.method(names[i], methods[i]);
            }
        }
    }

    @Test
    public void articlesPageAndATapOpensTheDetail() throws Exception {
        // A single cached article for board 201 is shown before the server replies.
        new CacheUtil().writeFile("[{\"id\":\"1\",\"name\":\"旧的\",\"createdTime\":\"2024-01-01 08:00:00\"}]".getBytes(), cacheDir + "info_201", false);
        Bundle args = new Bundle();
        args.putString(InfoSubFragment.ARG_BOARD_ID, "201");
        InfoSubFragment fragment = new InfoSubFragment();
        fragment.setArguments(args);
        host(fragment);
        ListView list = fragment.realList;
        assertEquals(1, rows(list));
        // The first server page replaces it with 10 rows, headed by article 2001.
        TestSupport.waitUntil(() -> rows(list) == 10);
        assertEquals("2001", ((JSONObject) list.getItemAtPosition(list.getHeaderViewsCount())).optString("id"));

        // A pull up adds page 2, taking the list to 12 rows.
        pull(fragment.mainList, true);
        TestSupport.waitUntil(() -> rows(list) == 12);
        // A further pull up finds no more articles: a toast appears and the count stays at 12.
        pull(fragment.mainList, true);
        TestSupport.waitForToast("没有更多了");
        assertEquals(12, rows(list));
        // A pull down reloads page 1, dropping back to 10 rows and rewriting the cache with those
        // 10.
        pull(fragment.mainList, false);
        TestSupport.waitUntil(() -> rows(list) == 10);
        assertEquals(10, new CacheUtil().readSDFile(cacheDir + "info_201").length());

        // Header count plus one is the second data row, which holds article 2002.
        int second = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, second, second);
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2002", new JSONObject(opened.getStringExtra("infoJson")).optString("id"));
        // Opening the article must raise the viewCount of the second stored article to 1.
        TestSupport.waitUntil(() -> server.data.optJSONObject("info").optJSONArray("articles")
                .optJSONObject(1).optInt("viewCount") == 1);
    }

    @Test
    public void aFailedPullUpIsAskedForAgainByTheNextOne() throws Exception {
        Bundle args = new Bundle();
        args.putString(InfoSubFragment.ARG_BOARD_ID, "201");
        InfoSubFragment fragment = new InfoSubFragment();
        fragment.setArguments(args);
        host(fragment);
        TestSupport.waitUntil(() -> rows(fragment.realList) == 10);
        String host = Constants.SERVICE_HOST;
        Constants.SERVICE_HOST = "http://127.0.0.1:1/api.htm";
        // Puts the list into its refreshing state, so the end of the failed request shows as
        // isRefreshing turning false.
        fragment.mainList.setRefreshing(false);
        pull(fragment.mainList, true);
        TestSupport.waitUntil(() -> !fragment.mainList.isRefreshing());

        Constants.SERVICE_HOST = host;
        // After the failure, the next pull up must ask for page 2 again rather than skip it, which
        // gives 12 rows.
        pull(fragment.mainList, true);
        TestSupport.waitUntil(() -> rows(fragment.realList) == 12);
    }

    @Test
    public void likeThenUnlikeMovesTheCountAndARefusedLikeIsUndone() throws Exception {
        InformationDetailActivity activity = detail("u-1001", "N", "N");
        View root = activity.getWindow().getDecorView();
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.webView_frame)).getChildAt(0);
        // The detail web view loads the article content page keyed by the guid from the intent.
        assertEquals(server.base() + "/html/article/articleContent.html?article_guid=ga-2001", shadowOf(web).getLastLoadedUrl());
        // The comment count of 2 comes from the server's data for article 2001.
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("2"));

        activity.findViewById(R.id.praise).performClick();
        // The icon flips on the tap itself, before any reply; the count and the server's like
        // record follow later.
        assertEquals(R.drawable.praise_icon_sel, icon(root, R.id.praise));
        TestSupport.waitUntil(() -> text(root, R.id.praise_count).equals("2"));
        assertEquals(1, marks("likes", "u-1001"));
        // A second tap unlikes: the count returns to 1 and no like stays stored.
        activity.findViewById(R.id.praise).performClick();
        TestSupport.waitUntil(() -> text(root, R.id.praise_count).equals("1"));
        assertEquals(R.drawable.praise_icon_nor, icon(root, R.id.praise));
        assertEquals(0, marks("likes", "u-1001"));

        // Once signed out, a tap is refused with a toast, the icon change is undone, and the count
        // stays at 1.
        UserMangerHelper.cleanDefaultUserLogin();
        activity.findViewById(R.id.praise).performClick();
        TestSupport.waitForToast("请先登录");
        TestSupport.waitUntil(() -> icon(root, R.id.praise) == R.drawable.praise_icon_nor);
        assertEquals("1", text(root, R.id.praise_count));
    }

    @Test
    public void repliesWithoutAResultShowTheFailureAndUndoTheTap() throws Exception {
        String[] names = {"getArticleState", "likeArticle", "favoriteArticle"};
        StubServer.Method[] before = new StubServer.Method[names.length];
        for (int i = 0; i < names.length; i++) {
            before[i] = server.method(names[i]);
            // State, like and favourite all answer 500 with a null result and a message.
            server.method(names[i], p -> StubServer.result(500, null, "系统繁忙"));
        }
        try {
            InformationDetailActivity activity = detail("u-1001", "N", "N");
            View root = activity.getWindow().getDecorView();
            // A failed state load shows the generic network-error string.
            TestSupport.waitForToast(activity.getString(R.string.net_connect_wrong));
            activity.findViewById(R.id.praise).performClick();
            // A failed like shows the server's own message and reverts the icon.
            TestSupport.waitForToast("系统繁忙");
            TestSupport.waitUntil(() -> icon(root, R.id.praise) == R.drawable.praise_icon_nor);
            activity.findViewById(R.id.collect).performClick();
            TestSupport.waitUntil(() -> icon(root, R.id.collect) == R.drawable.collect_icon_nor);
        } finally {
            for (int i = 0; i < names.length; i++) {
                server.method(names[i], before[i]);
            }
        }
    }

    @Test
    public void aFavouriteIsAddedOnce() throws Exception {
        InformationDetailActivity activity = detail("u-1001", "N", "N");
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.collect).performClick();
        // The first favourite raises the count from 1 to 2; a second tap is refused with a toast,
        // and only one mark is stored.
        TestSupport.waitUntil(() -> text(root, R.id.collect_count).equals("2"));
        activity.findViewById(R.id.collect).performClick();
        TestSupport.waitForToast("您已收藏了此资讯");
        assertEquals(1, marks("favorites", "u-1001"));

        // For u-1002 the screen opens unfavourited, yet after the tap the icon returns to unset
        // and the server holds exactly one mark for that user.
        InformationDetailActivity stale = detail("u-1002", "N", "N");
        stale.findViewById(R.id.collect).performClick();
        TestSupport.waitUntil(() -> icon(stale.getWindow().getDecorView(), R.id.collect) == R.drawable.collect_icon_nor);
        assertEquals(1, marks("favorites", "u-1002"));
    }

    @Test
    public void commentsLoadAndAnEmptyOneIsRefused() throws Exception {
        TestSupport.signIn(server, "u-1001");
        InfoCommentActivity activity = Robolectric.buildActivity(InfoCommentActivity.class,
                new Intent().putExtra("id", "2001")).setup().get();
        View root = activity.getWindow().getDecorView();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("2"));
        assertEquals("什么时候到我们小区？", ((JSONObject) list.getItemAtPosition(list.getHeaderViewsCount())).optString("comment"));

        activity.findViewById(R.id.comment_frame).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_text)).setText("  ");
        box.findViewById(R.id.comment_commit).performClick();
        TestSupport.waitForToast("评论不能为空");
        assertFalse(server.requests.contains("api.htm?method=commentArticle"));

        ((EditText) box.findViewById(R.id.comment_text)).setText("好消息");
        box.findViewById(R.id.comment_commit).performClick();
        // Posting raises the count to 3, and the new comment heads the list with the signed-in
        // user's nickname.
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("3"));
        JSONObject first = (JSONObject) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("好消息", first.optString("comment"));
        assertEquals("小惠", first.optString("userNickname"));

        // Article 2013 has no comments, so the empty view shows its message.
        InfoCommentActivity empty = Robolectric.buildActivity(InfoCommentActivity.class,
                new Intent().putExtra("id", "2013")).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty).getVisibility());
        assertEquals("还没有回复，快来抢沙发啊", text(empty.getWindow().getDecorView(), R.id.list_empty_text));
    }

    /** The comments of article 2001 with ten more stored, 12 in all, once page 1 shows its 10. */
    private InfoCommentActivity twelveComments() throws Exception {
        JSONArray comments = server.data.optJSONObject("info").optJSONArray("comments");
        // Ten extra comments on top of the stored ones for 2001 make 12 in all.
        for (int i = 0; i < 10; i++) {
            comments.put(new JSONObject().put("article_id", "2001").put("comment", "第" + i + "条"));
        }
        InfoCommentActivity activity = Robolectric.buildActivity(InfoCommentActivity.class,
                new Intent().putExtra("id", "2001")).setup().get();
        // The count here shows the 10 rows loaded so far, not the 12 stored.
        TestSupport.waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.comment_count).equals("10"));
        return activity;
    }

    @Test
    public void afterACommentTheNextPullUpAsksForPage2() throws Exception {
        TestSupport.signIn(server, "u-1001");
        InfoCommentActivity activity = twelveComments();
        View root = activity.getWindow().getDecorView();
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) activity.findViewById(R.id.mList);
        // A pull up loads page 2, showing all 12.
        pull(list, true);
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("12"));

        activity.findViewById(R.id.comment_frame).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_text)).setText("好消息");
        // After posting, the list reloads page 1 (10 of 13 rows), and the next pull up must ask
        // for page 2 again to reach 13.
        box.findViewById(R.id.comment_commit).performClick();
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("10"));
        pull(list, true);
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("13"));
    }

    @Test
    public void aFailedCommentLoadStopsTheSpinnerAndItsPageIsAskedForAgain() throws Exception {
        InfoCommentActivity activity = twelveComments();
        View root = activity.getWindow().getDecorView();
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) activity.findViewById(R.id.mList);
        String host = Constants.SERVICE_HOST;
        Constants.SERVICE_HOST = "http://127.0.0.1:1/api.htm";
        list.setRefreshing(false);
        // With the host unreachable, both a pull down and a pull up fail, and each must stop the
        // spinner.
        pull(list, false);
        TestSupport.waitForToast(activity.getString(R.string.net_connect_wrong));
        TestSupport.waitUntil(() -> !list.isRefreshing());
        list.setRefreshing(false);
        pull(list, true);
        TestSupport.waitUntil(() -> !list.isRefreshing());

        Constants.SERVICE_HOST = host;
        // With the host restored, the pull up still asks for page 2, which gives 12 rows.
        pull(list, true);
        TestSupport.waitUntil(() -> text(root, R.id.comment_count).equals("12"));
    }

    @Test
    public void shareHandsTheShortLinkToTheShareSheet() throws Exception {
        InformationDetailActivity activity = detail(null, "N", "N");
        // The whole share flow is repeated inside waitUntil until the sent text ends with the
        // short link, because that link comes from a server call that may not have answered yet.
        TestSupport.waitUntil(() -> {
            activity.findViewById(R.id.share).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_weChat).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The chooser wraps the send intent in EXTRA_INTENT; its text ends with a newline and
            // then the short link.
            String sent = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            return sent.endsWith("\n" + server.base() + "/s.html?k=1");
        });
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The request log shows the short-link service was called.
        assertTrue(server.requests.contains("/dwz/create.php"));
    }
}
