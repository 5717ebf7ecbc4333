/*
 * Shows the signed-in user's favorited articles in a pull-to-refresh list that loads ten per page
 * and offers swipe-to-delete. requestData and delect each queue a request task with the app's
 * download manager and show a wait indicator. onFinish receives the finished task and branches on
 * its "method" param: page 1 replaces infoSource, later pages append to it, and a successful
 * unfavorite reloads page 1. The adapter keeps its own reference to the array, so resetView hands
 * it the current one before redrawing. The page field tracks the last page number asked for.
 */
package com.prirorel.huhuhui.my.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.information.InformationDetailActivity;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.DateUtil;
import com.prirorel.huhuhui.util.StrUtil;
import com.prirorel.huhuhui.util.ViewUtil;
import com.squareup.picasso.Picasso;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the list's refresh and load-more listener, so onRefresh and onLoadMore are where
 * user-driven paging starts.
 */
public class MyCollectionActivity extends BaseGlideBackActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    LayoutInflater inflater;
    /**
     * Holds every loaded favorite in display order; a page-1 response swaps in a new array, and
     * the swipe menu indexes into it by position.
     */
    JSONArray infoSource;
    Adapter mAdapter;
    PullToRefreshSwipeMenuListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection);
        // Starting at 1 makes the first onLoadMore's ++page ask for page 2.
        page = 1;
        init();
        requestData(1);
    }

    private void init() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_text_view);
        tv.setText("收藏");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdapter = new Adapter();
        infoSource = new JSONArray();
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        mAdapter.setInflater(inflater);
        mAdapter.setInfoSource(infoSource);
        listView.setAdapter(mAdapter);
        LinearLayout ll = (LinearLayout) findViewById(R.id.list_empty);
        TextView text= (TextView)findViewById(R.id.list_empty_text);
        text.setText(getResources().getString(R.string.collect_null));
        // The empty layout shows whenever the adapter count is zero, including before the first
        // response arrives.
        listView.setEmptyView(ll);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                JSONObject json = (JSONObject) listView.getItemAtPosition(position);
                // The whole article JSON is passed as a string extra, so the detail screen gets
                // the item without another request.
                intent.putExtra("infoJson", json.toString());
                intent.setClass(MyCollectionActivity.this, InformationDetailActivity.class);
                mActivity.startActivity(intent);
            }
        });

        // 侧滑删除菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建滑动项
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置滑动项背景颜色
                deleteItem
                        .setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 设置滑动项宽度
                deleteItem.setWidth(dp2px(90));
                // 设置删除图标
                deleteItem.setIcon(R.drawable.ic_delete);
                // 添加菜单项
                menu.addMenuItem(deleteItem);
            }
        };

        // 设置创建菜单item
        listView.setMenuCreator(creator);
        listView
                .setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(final int position, SwipeMenu menu,
                                                int index) {
                        // The creator adds a single delete item, so 0 is the only index that can
                        // arrive.
                        switch (index) {
                            case 0:
                                // The position indexes infoSource directly, in the same order the
                                // adapter's getItem uses.
                                JSONObject o = infoSource.optJSONObject(position);
                                // Nothing is removed locally; onFinish reloads page 1 once the
                                // server answers.
                                delect(o.optString("id"));
                                break;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, and page is reset to 1 only when that response
        // succeeds.
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request is sent. If the page comes back empty or fails,
        // onFinish steps it back so the next attempt asks for the same page again.
        requestData(++page);
    }

    public void delect(String infoId) {
        // The outcome comes back through onFinish, which tells it apart from list loads by the
        // "method" param.
        RequestHelper.PdTask t = new RequestHelper.PdTask(this, this,Constants.SERVICE_HOST, null, 5, null, 0, true);
        t.addParam("method", "unfavoriteArticle");
        t.addParam("product_guid", "YOUR_PRODUCT_GUID");
        t.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        t.addParam("article_id", infoId);

        SOApplication.getDownLoadManager().startTask(t);
        showWait();
    }

    public void requestData(int pageNum) {
        RequestHelper.PdTask t = new RequestHelper.PdTask(this, this,
                Constants.SERVICE_HOST, null, 5, null, 0, true);
        t.addParam("method", "listFavoriteArticles");
        t.addParam("product_guid", "YOUR_PRODUCT_GUID");
        t.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        // Page numbers start at 1, and only page 1 replaces the list in onFinish.
        t.addParam("page", String.valueOf(pageNum));
        t.addParam("page_size", String.valueOf(10));

        SOApplication.getDownLoadManager().startTask(t);
        showWait();
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // These defaults mean a failure toast unless a branch below marks success.
        boolean isRequestSuccess = false;
        String msg = getString(R.string.net_connect_wrong);
        if (t.getParam("method").equals("listFavoriteArticles")) {
            // The param is compared as text; requestData writes String.valueOf(1), which is "1".
            if (t.getParam("page").equals("1")) {
                // 刷新
                if (t.json != null && t.json.optJSONArray("result") != null) {
                    // A page-1 reply with no "result" array keeps the old list and page value, and
                    // a toast is shown.
                    infoSource = t.json.optJSONArray("result");
                    page = 1;
                    isRequestSuccess = true;
                }
            } else {
                if (t.json != null) {
                    JSONArray tempSource = t.json.optJSONArray("result");
                    // Items are appended one by one, so with 10 rows shown and 10 returned the
                    // list grows to 20.
                    if (tempSource != null && tempSource.length() != 0) {
                        for (int i = 0; i < tempSource.length(); i++) {
                            infoSource.put(tempSource.optJSONObject(i));
                        }
                        isRequestSuccess = true;
                    } else if (tempSource != null && tempSource.length() == 0) {
                        StrUtil.showMsg(mActivity, "没有更多了");
                        page--;
                        isRequestSuccess = true;
                    }
                }
                // A null body or missing "result" rolls page back the same way and falls through
                // to the failure toast.
                if (!isRequestSuccess) {
                    page--;
                }
            }
        }
        else if (t.getParam("method").equals("unfavoriteArticle")) {
            if (t.json != null) {
                // Returning early skips resetView, hideWait and super.onFinish here; the reload's
                // own onFinish runs them. A null body instead falls through to the failure toast.
                requestData(1);
                return;
            }
        }

        if (isRequestSuccess)
        {
            // Both branches reset the view; the only difference is the toast.
            resetView();
        }
        else
        {
            StrUtil.showMsg(this, msg);
            resetView();
        }
        hideWait();
        super.onFinish(t);
    }
    private void resetView() {
        // Adapter and list updates are posted to the UI thread, whatever thread calls onFinish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces infoSource with a new array the adapter would not otherwise
                // see.
                mAdapter.setInfoSource(infoSource);
                // Both indicators are stopped because either kind of request may have just
                // finished.
                listView.stopRefresh();
                listView.stopLoadMore();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Reads from its own infoSource reference; getCount needs it set, which init does before
     * setAdapter.
     */
    class Adapter extends BaseAdapter {

        JSONArray infoSource;
        LayoutInflater inflater;

        public void setInfoSource(JSONArray infoSource) {
            this.infoSource = infoSource;
        }

        public void setInflater(LayoutInflater i) {
            this.inflater = i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Tag tag;
            if (convertView == null) {
                tag = new Tag();
                convertView = inflater.inflate(R.layout.info_and_product_tem, null);
                tag.infoImage = (ImageView) convertView
                        .findViewById(R.id.info_image);
                tag.info_title = (TextView) convertView
                        .findViewById(R.id.info_title);
                tag.info_time = (TextView) convertView
                        .findViewById(R.id.info_time);
                tag.info_brief = (TextView) convertView
                        .findViewById(R.id.info_brief);
                tag.bottom_line = convertView.findViewById(R.id.bottom_line);
                // Only new rows hide the line, and recycled rows keep that state.
                tag.bottom_line.setVisibility(View.GONE);
                convertView.setTag(tag);
            } else {
                // Recycled rows reuse the cached holder instead of looking up their child views
                // again.
                tag = (Tag) convertView.getTag();
            }
            JSONObject json = (JSONObject) getItem(position);
            if (json != null) {
                String url = json.optString("pictureUrl");
                // Only URLs beginning with this prefix load from the network. optString gives ""
                // for a missing key, so such rows show the default poster.
                if (url != null && url.indexOf("https://images.example/") == 0) {
                    Picasso.with(mActivity)
                            .load(url)
                            .placeholder(R.drawable.default_poster)
                            .into(tag.infoImage);
                } else
                    Picasso.with(mActivity)
                            .load(R.drawable.default_poster)
                            .into(tag.infoImage);
                tag.info_title.setText(json.optString("name"));

                String sourceBrief = json.optString("brief");
                int textCount = ViewUtil.getBriefTextCount(tag.info_brief, sourceBrief, 108);
                String brief = sourceBrief;
                // If the count is shorter than the brief, the text is cut and gets an ellipsis: a
                // count of 50 on an 80-character brief shows 50 characters plus "…".
                if (textCount < sourceBrief.length())
                    brief = sourceBrief.substring(0, textCount) + "…";
                tag.info_brief.setText(brief);
                tag.info_time.setText(DateUtil.getDateWithHours(json.optString("createdTime")));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position; out-of-range positions give 0.
            return (position >= 0 && position < getCount()) ? position : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, and getView then leaves the row's views as they
            // were.
            return (position >= 0 && position < getCount()) ? infoSource
                    .optJSONObject(position) : null;
        }

        @Override
        public int getCount() {
            return infoSource.length();
        }

        /**
         * Caches a row's child views so they are looked up only when the row is first inflated.
         */
        class Tag {
            ImageView infoImage;
            TextView info_title;
            TextView info_time;
            TextView info_brief;
            View bottom_line;
        }
    }
    private int dp2px(int dp) {
        // The result is truncated to int: 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * Raised in onLoadMore before sending, lowered in onFinish on an empty or failed page, and
     * reset to 1 when a refresh succeeds.
     */
    private int page = 1;
}
