/*
 * Builds the news screen's tab pager, with one InfoSubFragment per article category. onCreate
 * reads the categories from a cache file, so tabs can appear before the network replies.
 * onCreateView then sends listArticleCategories, and onFinish keeps a non-empty result, writes it
 * to the cache and rebuilds the tabs. isBoardSet stops the request from being sent again after one
 * success, and isInit stops the cached build from running twice.
 */
package com.prirorel.huhuhui.information;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class InfoFragment extends BaseFragment {
    /**
     * Category count taken from boardSource; 0 means no tabs are built.
     */
    private int length;
    private JSONArray boardSource;

    /**
     * Kept across onCreateView calls so the pager and tabs built earlier survive.
     */
    private View view;

    private CacheUtil cache = new CacheUtil();
    private boolean isBoardSet = false;
    private boolean isInit = false;

    private String boardCache = cache.getCacheDir(context) + "info_board";

    @InjectView(R.id.left_back)
    ImageView leftBack;

    @InjectView(R.id.title_text_view)
    TextView titleTextView;

    @InjectView(R.id.pager)
    ViewPager pager;

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads from the cache only when no list is held yet. The cached length decides whether
        // onCreateView builds tabs before the server replies.
        if (boardSource == null) {
            boardSource = cache.readSDFile(boardCache);
            length = boardSource.length();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.info_and_program, null);
        }
        // A kept view may still be attached to an earlier container. A view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        ButterKnife.inject(this, view);
        if (!isInit && length > 0) {
            init();
        }
        if (!isBoardSet)
            setCategory();

        return view;
    }

    /**
     * Creates one sub-fragment per category in list order, each given its category id under
     * ARG_BOARD_ID. They go with the category list into a MyPagerAdapter on the child fragment
     * manager, so they live inside this fragment. The tab strip then follows the pager, and the
     * first tab is selected.
     */
    private void init() {
        leftBack.setVisibility(View.GONE);
        titleTextView.setText("资讯");
        InfoSubFragment[] fragments = new InfoSubFragment[length];
        for (int i = 0; i < length; i++) {
            InfoSubFragment fragment = new InfoSubFragment();
            String id = boardSource.optJSONObject(i).optString("id");
            Bundle b = new Bundle();
            b.putString(InfoSubFragment.ARG_BOARD_ID, id);
            fragment.setArguments(b);
            fragments[i] = fragment;
        }
        MyPagerAdapter adapter = new MyPagerAdapter(this.getChildFragmentManager());
        adapter.setSource(boardSource);
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        isInit = true;
    }

    private void setCategory() {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "listArticleCategories");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("keyword", "资讯");
        SOApplication.getDownLoadManager().startTask(task);
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // Detached while the request ran (the user left the screen): nothing is left to update.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        boolean success = false;
        if (t.getParam("method").equals("listArticleCategories")) {
            if (t.json != null) {
                JSONArray tempSource = t.json.optJSONArray("result");
                if (tempSource != null && tempSource.length() != 0) {
                    boardSource = tempSource;
                    cache.writeFile(boardSource.toString().getBytes(), boardCache, false);
                    success = true;
                }
            }
        }
        if (success)
            isBoardSet = true;
        // Only a new list rebuilds the tabs; a failed fetch keeps those built from the cache.
        if (success)
            activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // length is refreshed right before init, which sizes its fragment array from it.
                length = boardSource.length();
                if (length > 0)
                    init();
            }
        });

        super.onFinish(t);
    }
}
