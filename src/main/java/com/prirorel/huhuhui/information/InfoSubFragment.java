/*
 * Lists the articles of one category, whose id comes from the ARG_BOARD_ID argument, in a
 * pull-to-refresh list loaded 10 articles per page. onCreate reads that category's cached list so
 * rows can show before the network reply. The first onCreateView builds the list and requests page
 * 1. onFinish replaces infoSource and rewrites the cache on page 1, appends on later pages, and
 * hands the array to the adapter on the UI thread. Tapping a row sends viewArticle and opens
 * InformationDetailActivity with the row's JSON.
 */
package com.prirorel.huhuhui.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseFragment;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.CacheUtil;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoSubFragment extends BaseFragment {

    @InjectView(R.id.mList)
    PullToRefreshListView mainList;
    @InjectView(R.id.list_empty)
    LinearLayout emptyPlaceHold;
    private String boardId;
    /**
     * Last page requested. Pull-down sets it to 1, pull-up pre-increments it, and onFinish steps
     * it back when a later page comes back empty or fails.
     */
    private int page = 1;
    private JSONArray infoSource;
    private MyListViewForInformationAdapter adapter;

    private View view;
    ListView realList;

    private CacheUtil cache = new CacheUtil();
    private String infoCache;
    private boolean isInit = false;

    /**
     * Key under which InfoFragment passes each sub-fragment its category id.
     */
    public static String ARG_BOARD_ID = "boardId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardId = getArguments().getString(ARG_BOARD_ID);
        // 每个分类使用各自的缓存文件
        infoCache = cache.getCacheDir(context) + "info_" + boardId;
        if (infoSource == null)
            infoSource = cache.readSDFile(infoCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and detached from any old parent, so the list and its rows
        // survive later onCreateView calls.
        if (view == null)
            view = inflater.inflate(R.layout.only_ptr_list, null);

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        ButterKnife.inject(this, view);
        // Setup and the page-1 request happen only on the first onCreateView; later calls reuse
        // the kept list without fetching again.
        if (!isInit) {
            init();
            page = 1;
            requestInformationByCategory(page);
        }

        return view;
    }

    /**
     * Binds the adapter to infoSource as loaded from the cache. Pull-down reloads page 1 and
     * pull-up fetches the next page, and tapping a row opens the detail screen.
     */
    private void init() {
        adapter = new MyListViewForInformationAdapter();
        adapter.setContext(context);
        mainList.setMode(PullToRefreshBase.Mode.BOTH);
        mainList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mainList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
        mainList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestInformationByCategory(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestInformationByCategory(++page);
            }
        });
        realList = mainList.getRefreshableView();
        realList.setEmptyView(emptyPlaceHold);
        LayoutInflater inflater = LayoutInflater.from(context);
        adapter.setInflater(inflater);
        // The adapter starts with the cached array. Page 1 replaces infoSource with a new object,
        // so onFinish must hand the new array over through setInfoSource.
        adapter.setInfoSource(infoSource);
        realList.setAdapter(adapter);
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                JSONObject infoJson = (JSONObject) realList.getItemAtPosition(position);
                // The row's id is reported through browseArticle, and the whole row goes to the
                // detail screen as the infoJson string extra.
                browseArticle(infoJson.optString("id"));
                intent.putExtra("infoJson", infoJson.toString());
                intent.setClass(context, InformationDetailActivity.class);
                startActivity(intent);
            }
        });
        isInit = true;
    }

    /**
     * Sends a viewArticle request. onFinish returns as soon as its reply arrives, so the result is
     * never shown.
     */
    public void browseArticle(String articleId) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "viewArticle");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("article_id", articleId);
        SOApplication.getDownLoadManager().startTask(task);
    }

    /**
     * 获取当前资讯信息
     * 加载资讯
     */
    void requestInformationByCategory(int index) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "listArticlesByCategory");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("category_id", boardId);
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("page", String.valueOf(index));
        task.addParam("page_size", String.valueOf(10));
        SOApplication.getDownLoadManager().startTask(task);
    }


    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // Detached while the request ran (the user left the screen): nothing is left to update.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        boolean success = false;
        if (t.getParam("method").equals("listArticlesByCategory")) {
            if (t.getParam("page").equals("1")) {
                if (t.json != null && t.json.optJSONArray("result") != null) {
                    infoSource = t.json.optJSONArray("result");
                    success = true;
                    // Only page-1 data is written to the cache, so after a restart at most the
                    // first page shows until the reply arrives.
                    cache.writeFile(infoSource.toString().getBytes(), infoCache, false);
                }
            } else {
                if (t.json != null) {
                    JSONArray tempSource = t.json.optJSONArray("result");
                    if (tempSource != null && tempSource.length() != 0) {
                        for (int i = 0; i < tempSource.length(); i++) {
                            // Later pages are appended to the same array the adapter already
                            // holds.
                            infoSource.put(tempSource.optJSONObject(i));
                        }
                        success = true;
                    } else if (tempSource != null && tempSource.length() == 0) {
                        StrUtil.showMsg(activity, "没有更多了");
                        page--;
                        success = true;
                    }
                }
                // A failed page is asked for again by the next pull-up.
                if (!success)
                    page--;
            }
        } else if (t.getParam("method").equals("viewArticle")) {
            // viewArticle replies change nothing and also skip super.onFinish.
            return;
        }

        // On failure the pull indicator still completes and the list keeps its current rows.
        if (success) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setInfoSource(infoSource);
                    mainList.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainList.onRefreshComplete();
                }
            });
        }
        super.onFinish(t);
    }
}
