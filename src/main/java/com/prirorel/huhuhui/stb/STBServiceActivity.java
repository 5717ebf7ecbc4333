/*
 * Lists service branches in pages of ten, filtered by area and optionally by keyword. onCreate
 * binds the views, init wires the area dialog, search box and pull-to-refresh list, handleIntent
 * takes any starting area, and then page 1 is requested. requestData builds one
 * listServiceBranchByFilter request from the shared area, hasKeyword and search text. onFinish
 * replaces jsonArray for page 1, appends to it for later pages, and points the adapter at the
 * result. A failed load shows a message and hands the activity to ViewUtil.sleepFinish.
 */
package com.prirorel.huhuhui.stb;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellara.cascade.fragment.AreaFragment;
import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;
import com.prirorel.huhuhui.util.ViewUtil;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class STBServiceActivity extends BaseGlideBackActivity {
    @InjectView(R.id.left_back)
    ImageView leftBack;
    @InjectView(R.id.title_search_bar)
    LinearLayout titleSearchBar;
    @InjectView(R.id.title_search_text)
    TextView titleSearchText;
    @InjectView(R.id.screen_icon)
    ImageView screenIcon;
    @InjectView(R.id.mList)
    PullToRefreshListView mainList;
    @InjectView(R.id.list_empty)
    LinearLayout emptyPlaceHold;
    /**
     * The inner ListView of mainList, which holds the adapter and the empty placeholder.
     */
    ListView realList;
    /**
     * The rows the adapter shows. Page 1 replaces this array with the response array, and later
     * pages append to it.
     */
    private JSONArray jsonArray = new JSONArray();

    /**
     * The last page requested, starting at 1. A pull up adds one, and a later page that comes back
     * empty takes it back.
     */
    private int page;

    private adapter mAdapter = new adapter();

    /**
     * When true, requestData adds the trimmed search text as keyword. Choosing an area clears it.
     */
    private boolean hasKeyword = false;

    /**
     * Only the first three parts are read. The array starts from the intent's area extra and is
     * replaced by the dialog's choice.
     */
    private String[] area = null;
    /**
     * One dialog instance is reused for every filter tap, and its listener is set once in init.
     */
    AreaFragment dialog = AreaFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stb_serve);
        ButterKnife.inject(this);
        init();
        // handleIntent must run before the first request, so that the starting area filters page
        // 1.
        handleIntent();
        page =1;
        requestData(page);
    }

    private void init(){
        dialog.setListener(new AreaFragment.DialogListener() {
            @Override
            public void dialogCallBack(String[] string) {
                area = string;
                page = 1;
                hasKeyword = false;
                requestData(page);
            }
        });
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleSearchBar.setVisibility(View.VISIBLE);
        screenIcon.setVisibility(View.VISIBLE);
        titleSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean retValue = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    retValue = true;
                    // An empty search only clears the flag and sends no request, so the list keeps
                    // its rows until the next load. A non-empty search restarts at page 1 with the
                    // keyword.
                    if (titleSearchText.getText().toString().trim().equals("")) {
                        hasKeyword = false;
                    } else {
                        page = 1;
                        hasKeyword = true;
                        requestData(page);
                    }
                }
                // Returning true marks the search action as handled. Other actions return false
                // and go on to the default handling.
                return retValue;
            }
        });
        screenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                dialog.setViews(true, true, true, false);
                dialog.show(fm, "");
            }
        });

        // BOTH lets a pull down reload page 1 and a pull up fetch the next page. The labels set
        // below apply only to the bottom, pull-up end.
        mainList.setMode(PullToRefreshBase.Mode.BOTH);
        mainList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mainList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
        mainList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page=1;
                requestData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // page moves forward before the request. onFinish steps it back if that page comes
                // back empty.
                page++;
                requestData(page);
            }
        });
        realList = mainList.getRefreshableView();
        // The placeholder shows while the adapter has no rows.
        realList.setEmptyView(emptyPlaceHold);

        // The adapter needs its list before setAdapter, because getCount reads list.length().
        mAdapter.setList(jsonArray);
        realList.setAdapter(mAdapter);
    }

    private void handleIntent(){
        area = getIntent().getStringArrayExtra("area");
    }

    private void requestData(int index){
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this,
                Constants.SERVICE_HOST, null, 5,
                null, 0L, true);
        task.addParam("method", "listServiceBranchByFilter");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        // A part is skipped when it is empty, the text "null" or 不限, so the server gets no filter
        // on it. The fourth part is never sent.
        if (area != null) {
            if (!"".equals(area[0]) && !"null".equals(area[0]) && !"不限".equals(area[0]))
                task.addParam("province", area[0]);
            if (!"".equals(area[1]) && !"null".equals(area[1]) && !"不限".equals(area[1]))
                task.addParam("city", area[1]);
            if (!"".equals(area[2]) && !"null".equals(area[2]) && !"不限".equals(area[2]))
                task.addParam("district", area[2]);
        }
        if (hasKeyword) {
            task.addParam("keyword", titleSearchText.getText().toString().trim());
        }
        // page goes as text; for example, it is "2" after one pull up from the first load.
        // page_size stays at 10.
        task.addParam("page", String.valueOf(index));
        task.addParam("page_size", "10");
        SOApplication.getDownLoadManager().startTask(task);
        showWait();
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        boolean success = false;
        String msg = getString(R.string.net_connect_wrong);
        // Responses for any other method leave success false and take the failure path.
        if (t.getParam("method").equals("listServiceBranchByFilter")) {
            // Page 1 replaces the whole list, so a refresh or a new filter drops the older rows.
            // An empty result still counts as success, after a notice.
            if (t.getParam("page").equals("1")) {
                if (t.json != null && t.json.optJSONArray("result") != null) {
                    jsonArray = t.json.optJSONArray("result");
                    if (jsonArray.length() <= 0)
                        StrUtil.showMsg(this, "选定地区没有服务网点");
                    success = true;
                }
            } else {
                // Later pages append their rows in order. An empty page shows a notice and steps
                // page back, so the next pull asks for that page again. A missing result array
                // counts as a failure.
                if (t.json != null) { // 加载更多
                    JSONArray tempSource = t.json.optJSONArray("result");
                    if (tempSource != null && tempSource.length() != 0) {
                        for (int i = 0; i < tempSource.length(); i++) {
                            jsonArray.put(tempSource.optJSONObject(i));
                        }
                        success = true;
                    } else if (tempSource != null && tempSource.length() == 0) {
                        StrUtil.showMsg(this, "没有更多了");
                        page--;
                        success = true;
                    }
                }
            }
        }
        hideWait();
        if (success) {
            // The adapter and list updates run on the UI thread. setList is called again because
            // page 1 replaced jsonArray with a new array.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setList(jsonArray);
                    mainList.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        else{
            // The refresh indicator is stopped on failure too, before the message and sleepFinish.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainList.onRefreshComplete();
                }
            });
            StrUtil.showMsg(this, msg);
            ViewUtil.sleepFinish(mActivity, 1000);
        }
        super.onFinish(t);
    }

    class adapter extends BaseAdapter{
        JSONArray list;

        @Override
        public long getItemId(int position) {
            // An out-of-range position gives 0 here and null from getItem, instead of throwing.
            return position >= 0 && position < getCount() ? position : 0L;
        }

        @Override
        public int getCount() {
            return list.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return position >= 0 && position < getCount() ? list.optJSONObject(position) : null;
        }

        public void setList(JSONArray list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A row is inflated only when convertView is null, and its child
            // views are cached in a Tag so a reused row skips findViewById.
            Tag tag;
            if (convertView == null) {
                tag = new Tag();
                convertView = inflater.inflate(R.layout.post_sales_item, null);
                tag.serviceAddress = (TextView)convertView.findViewById(R.id.service_address);
                tag.serviceName = (TextView)convertView.findViewById(R.id.service_name);
                tag.serviceHotLine = (TextView)convertView.findViewById(R.id.service_hotL_line);
                tag.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(tag);
            }else {
                tag = (Tag)convertView.getTag();
            }
            // The bottom line is set for each position, recycled row views included.
            if  (position >= getCount() - 1)
                tag.bottomLine.setVisibility(View.GONE);
            else tag.bottomLine.setVisibility(View.VISIBLE);
            JSONObject json = getItem(position);
            if (json != null) {
                // The address joins province, city, district, town and address with no separator
                // between them.
                tag.serviceAddress.setText(json.optString("province") +
                json.optString("city") + json.optString("district") +
                json.optString("town") + json.optString("address"));
                tag.serviceName.setText("网点名："+json.optString("name"));
                tag.serviceHotLine.setText("服务热线："+json.optString("hotline"));
            }
            return convertView;
        }

        /**
         * Holds one row's child views, so a recycled row can be filled without looking them up
         * again.
         */
        private class Tag{
            TextView serviceAddress;
            TextView serviceName;
            TextView serviceHotLine;
            View bottomLine;
        }
    }
}
