/*
 * Robolectric tests for the programme tab: the tab is opened through the test support helper, and
 * each test waits until its pager holds three board pages. board() polls the tab's child fragments
 * for the page whose arguments carry a board id, until its sub-board list has rows and its
 * programme grid holds the expected count. The selected sub-board row is read from its title
 * background colour: white when chosen and light grey otherwise. Board 38 shows a web page instead
 * of the grid. Tests that swap a server handler restore it in finally.
 */
package com.prirorel.huhuhui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.ui.activity.base.WebActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    private StubServer server;
    private FragmentActivity activity;
    private ProgramFragments programs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        programs = TestSupport.openTab(R.id.tab_program, ProgramFragments.class);
        activity = programs.getActivity();
        // The pager's adapter is null until it is set, so it is checked before its count.
        TestSupport.waitUntil(() -> programs.pager.getAdapter() != null && programs.pager.getAdapter().getCount() == 3);
    }

    /** The board's page once its sub-boards and programmes have come. */
    private ProgramSubFragment board(String id, int programs) {
        // A one-element array lets the polling lambda keep the match; a later poll may replace it
        // with the newer fragment carrying the same id.
        ProgramSubFragment[] found = new ProgramSubFragment[1];
        TestSupport.waitUntil(() -> {
            // this.programs is needed because the int parameter named programs hides the field.
            for (Fragment f : this.programs.getChildFragmentManager().getFragments()) {
                if (f != null && id.equals(f.getArguments().getString(ProgramSubFragment.ARG_BOARD_ID))) {
                    found[0] = (ProgramSubFragment) f;
                }
            }
            // Requiring mainList children makes sure rowColour and choose can reach the rows by
            // getChildAt.
            return found[0] != null && found[0].mainList.getChildCount() > 0
                    && found[0].programList.getAdapter().getItemCount() == programs;
        });
        return found[0];
    }

    private int rowColour(ProgramSubFragment sub, int row) {
        // The cast holds only while the title background is a ColorDrawable.
        return ((ColorDrawable) sub.mainList.getChildAt(row).findViewById(R.id.program_title).getBackground()).getColor();
    }

    private void choose(ProgramSubFragment sub, int row) {
        // The row index serves as both adapter position and item id.
        sub.mainList.performItemClick(sub.mainList.getChildAt(row), row, row);
    }

    @Test
    public void boardsAreTabsAndSubBoardsShowTheirPosters() {
        assertEquals("节目", programs.titleTextView.getText().toString());
        ViewGroup strip = (ViewGroup) programs.tabs.getChildAt(0);
        // The strip's third tab is board 36's page, the one the following checks open.
        assertEquals("户户通", ((TextView) strip.getChildAt(2)).getText().toString());

        ProgramSubFragment sub = board("36", 3);
        assertEquals(2, sub.mainList.getAdapter().getCount());
        // Board 36 has two sub-boards; the first is selected (white) and its programme grid holds
        // 3 items.
        assertEquals(0xFFFFFFFF, rowColour(sub, 0));
        assertEquals(0xFFDDDDDD, rowColour(sub, 1));
        assertEquals(View.VISIBLE, sub.programList.getVisibility());
        assertEquals(View.GONE, sub.programDetail.getVisibility());

        // The view holder exists only for a laid-out position. A poster click opens WebActivity
        // with the programme URL and 节目 as its origin.
        sub.programList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.program_image).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tv.example/shows/360102", web.getStringExtra("url"));
        assertEquals("节目", web.getStringExtra("from"));

        choose(sub, 1);
        // Choosing the second sub-board reloads the grid, which then holds 1 programme, and swaps
        // the two row colours.
        TestSupport.waitUntil(() -> sub.programList.getAdapter().getItemCount() == 1);
        assertEquals(0xFFDDDDDD, rowColour(sub, 0));
        assertEquals(0xFFFFFFFF, rowColour(sub, 1));
    }

    @Test
    public void board38ShowsTheProgrammePageOfItsFirstItemOrTheEmptyPage() {
        // Page 2 is board 38, which shows no grid and loads a programme page built from the server
        // base and its first item's guid.
        programs.pager.setCurrentItem(2);
        ProgramSubFragment sub = board("38", 0);
        TestSupport.waitUntil(() -> (server.base() + "/html/huhuhui/programlist.html?article_guid=pg-380101")
                .equals(shadowOf(sub.programDetail).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, sub.programDetail.getVisibility());
        assertEquals(View.GONE, sub.programList.getVisibility());
        // Waits for the server-side views counter of the sixth seeded programme article to reach
        // 1, which shows the open was recorded.
        TestSupport.waitUntil(() -> server.data.optJSONObject("program").optJSONArray("articles")
                .optJSONObject(5).optInt("views") == 1);

        choose(sub, 1);
        // Only the prefix is checked because the empty page's query carries a date.
        TestSupport.waitUntil(() -> shadowOf(sub.programDetail).getLastLoadedUrl()
                .startsWith(server.base() + "/html/huhuhui/emptyprogramlist.html?date"));
    }

    @Test
    public void anEmptySubBoardReplyKeepsTheCachedSubBoards() throws Exception {
        // The first load fills the cache with board 36's two sub-boards before the handler is
        // swapped.
        board("36", 3);
        StubServer.Method categories = server.method("listArticleCategories");
        AtomicBoolean answered = new AtomicBoolean();
        // Only board 36's sub-board request gets an empty list; the other parent ids still reach
        // the saved handler.
        server.method("listArticleCategories", p -> {
            if (!"36".equals(p.get("parent_id"))) {
                return categories.handle(p);
            }
            answered.set(true);
            return StubServer.result(200, new JSONArray(), null);
        });
        try {
            // Reopening assigns the new fragment to the field, so board() searches the new tab's
            // child fragments.
            programs = TestSupport.openTab(R.id.tab_program, ProgramFragments.class);
            ProgramSubFragment sub = board("36", 0);
            TestSupport.waitUntil(answered::get);
            // Once the empty reply has arrived, the sleep and the looper idle let any UI update it
            // posted run before the cached 2 rows are checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, sub.mainList.getAdapter().getCount());
        } finally {
            server.method("listArticleCategories", categories);
        }
    }

    @Test
    public void board38ShowsItsPageAgainWhenALoadFollowsAFailedOne() {
        programs.pager.setCurrentItem(2);
        ProgramSubFragment sub = board("38", 0);
        // Completes the first page load, so the error below is not treated as part of a
        // still-running load.
        shadowOf(sub.programDetail).performSuccessfulPageLoadClientCallbacks();
        TestSupport.waitUntil(() -> shadowOf(sub.programDetail).getLastLoadedUrl() != null);
        // A host-lookup error on the loaded URL must bring up the empty view.
        shadowOf(sub.programDetail).getWebViewClient().onReceivedError(sub.programDetail,
                WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(sub.programDetail).getLastLoadedUrl());
        assertEquals(View.VISIBLE, sub.empty.getVisibility());

        // Choosing another sub-board starts a new load, which must show the web page again and
        // hide the empty view.
        choose(sub, 1);
        TestSupport.waitUntil(() -> sub.programDetail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sub.empty.getVisibility());
    }
}
