/*
 * Hosts the program screen: a ViewPager with one ProgramSubFragment page per board, and a tab
 * strip tied to it. onCreate reads the boards from a cache file, so the pages can be built as soon
 * as the view exists. onCreateView also sends a listArticleCategories request, and keeps sending
 * it on each view creation until a reply succeeds. A non-empty reply rewrites the cache when it
 * differs and rebuilds the pager on the UI thread. The view is inflated once and reused, and is
 * detached from its old parent when the fragment comes back.
 */
package com.prirorel.huhuhui.program;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseFragment;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.view.control.MyPagerAdapter;
import com.prirorel.huhuhui.ui.view.control.PagerSlidingTabStrip;
import com.prirorel.huhuhui.util.CacheUtil;

import prirorel.R;

import org.json.JSONArray;

public class ProgramFragments extends BaseFragment {
    private View view;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @InjectView(R.id.left_back)
    View leftBack;
    @InjectView(R.id.title_text_view)
    TextView titleTextView;
    private CacheUtil cache = new CacheUtil();
    private JSONArray boardSource;
    /**
     * Cache file path for the board list: the cache directory plus a fixed name, built when the
     * fragment is constructed.
     */
    private String boardCache = cache.getCacheDir(context) + "program_board";
    /**
     * Set only after a network reply has replaced the boards. Until then, each onCreateView
     * requests them again.
     */
    private boolean isBoardSet = false;
    /**
     * True once the pager has an adapter. It stops onCreateView from rebuilding the pages from the
     * cache a second time.
     */
    private boolean isInit = false;
    /**
     * Number of boards, and so of pages. A value of 0 means there were no cached boards, so
     * building the pager waits for the network.
     */
    private int length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // boardSource lives as long as the fragment instance, so the cache file is read only on
        // the first create.
        if (boardSource == null) {
            boardSource = cache.readSDFile(boardCache);
            length = boardSource.length();
        }
        // 先从本地缓存，则先加载本地缓存再更新
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the single inflated view. A view returned earlier may still be attached to its
        // old container, and adding a child that already has a parent throws, so it is removed
        // first.
        if (view == null) {
            view = inflater.inflate(R.layout.info_and_program, null);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Fields are bound to this view on every pass because init and the title setup use them.
        ButterKnife.inject(this, view);
        if (!isInit && length > 0) {
            init();
        }
        if (!isBoardSet) {
            setBoard();
        }
        return view;
    }

    private void init() {
        leftBack.setVisibility(View.GONE);
        titleTextView.setText("节目");
        MyPagerAdapter myPagerAdapter;
        ProgramSubFragment fragments[];
        fragments = new ProgramSubFragment[length];
        // Each page receives its board's "id" as an argument. For example, boards
        // [{"id":"7"},{"id":"9"}] give two pages with boardId 7 and 9.
        for (int i = 0; i < length; i++) {
            ProgramSubFragment mFragment = new ProgramSubFragment();
            String id = boardSource.optJSONObject(i).optString("id");
            Bundle b = new Bundle();
            b.putString(ProgramSubFragment.ARG_BOARD_ID, id);
            mFragment.setArguments(b);
            fragments[i] = mFragment;
        }
        isInit = true;
        // A fresh adapter on the child fragment manager each time lets a later network reply
        // replace the pages that were built from the cache.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setSource(boardSource);
        myPagerAdapter.setFragments(fragments);
        pager.setAdapter(myPagerAdapter);
        tabs.setViewPager(pager);

        pager.setCurrentItem(0);

    }


    private void setBoard() {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
                null, 5, null, 0L, true);
        task.addParam("method", "listArticleCategories");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("keyword", "节目");
        SOApplication.getDownLoadManager().startTask(task);

    }

    @Override
    public void onFinish(final RequestHelper.PdTask t) {
        // Detached while the request ran (the user left the screen): nothing is left to update.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        boolean success = false;
        // Only the board-list request is handled here; other replies go straight to the base
        // class.
        if (t.getParam("method").equals("listArticleCategories")) {
            if (t.json != null) {
                JSONArray tempSource = t.json.optJSONArray("result");
                // An empty or missing result keeps the cached boards. isBoardSet stays false, so
                // the next onCreateView asks again.
                if (tempSource == null || tempSource.length() == 0) {
                    success = false;
                } else {
                    // The serialized JSON is compared so the cache file is rewritten only when the
                    // list has changed.
                    if (!boardSource.toString().equals(tempSource.toString())) {
                        cache.writeFile(tempSource.toString().getBytes(),
                                boardCache, false);
                    }
                    boardSource = tempSource;
                    success = true;
                }
            }
        }
        if (success) {
            // Runs on the UI thread because init touches views. length is updated first because
            // init sizes the page array from it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    length = boardSource.length();
                    init();
                    isBoardSet = true;
                }
            });
        }
        super.onFinish(t);
    }
}
