/*
 * Shows the comments on one article, whose id comes from the launching intent's "id" extra, and
 * lets the user open a dialog to post a new one. requestData queues a listArticleComments request
 * for one page on the shared download manager, and the reply comes back through onFinish. onFinish
 * replaces commentList on page 1, appends to it on later pages, and then calls resetView. The
 * adapter reads commentList directly, so every change to it must be followed by resetView on the
 * UI thread. A successful commentArticle or deleteUserComment reply reloads page 1.
 */
package com.prirorel.huhuhui.information;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.control.CircleTransform;
import com.prirorel.huhuhui.ui.view.dialog.PopCommentDialog;
import com.prirorel.huhuhui.util.DateUtil;
import com.prirorel.huhuhui.util.StrUtil;
import com.squareup.picasso.Picasso;

import java.util.Date;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoCommentActivity extends BaseGlideBackActivity {
    private PullToRefreshListView mListView;
    private PopCommentDialog popCommentDialog;
    /**
     * Rows shown by the adapter, one JSONObject per comment. Page 1 replaces it with a new array;
     * later pages append to it in place.
     */
    private JSONArray commentList;
    private InfoCommentAdapter infoCommentAdapter;
    private LayoutInflater inflater;
    /**
     * The last page requested. Pull-down resets it to 1, pull-up increments it before asking, and
     * an empty or failed page steps it back by one.
     */
    private int page = 1;

    /**
     * Article id sent as article_id in the list request, and also placed in the comment dialog's
     * commit values.
     */
    private String info_id;


    /**
     * Shows commentList.length(), the number of rows loaded so far, not a server-side total.
     */
    private TextView commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_comment);
        page = 1;
        init();
        requestData(1);
    }

    private void init() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoCommentActivity.this.finish();
            }
        });
        commentList = new JSONArray();
        infoCommentAdapter = new InfoCommentAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.mList);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        // The labels below set only the bottom (pull-up) loading layout, since the proxy is asked
        // for the end side alone.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载...");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pre-increment, so the request carries the new page number. onFinish decrements
                // it again if that page comes back empty or fails.
                requestData(++page);
            }
        });
        ListView realList = mListView.getRefreshableView();
        LinearLayout emptyPlaceHold = (LinearLayout) findViewById(R.id.list_empty);
        final TextView listEmptyText = (TextView) findViewById(R.id.list_empty_text);
        listEmptyText.setText("还没有回复，快来抢沙发啊");
        // The ListView shows this placeholder whenever the adapter reports zero rows, for example
        // before page 1 arrives or when the article has no comments.
        realList.setEmptyView(emptyPlaceHold);
        realList.setAdapter(infoCommentAdapter);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        info_id = getIntent().getStringExtra("id");
        //设置其提交评论的功能和表单
        String[] params = new String[]{"product_guid", "user_guid", "article_id", "comment"};
        String[] values = new String[]{"commentArticle", "YOUR_PRODUCT_GUID", UserMangerHelper.getDefaultUserGuid(), info_id};
        popCommentDialog = new PopCommentDialog(this);
        popCommentDialog.setCommit(params, values);
        LinearLayout comment_frame = (LinearLayout) findViewById(R.id.comment_frame);
        comment_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popCommentDialog.showDialog();
            }
        });
        //设置评论框的属性
        TextView commentHint = (TextView) findViewById(R.id.comment_hint);
        commentHint.setHint(R.string.reply_hint);
        //获取评论数的结构
        commentCount = ((TextView) findViewById(R.id.comment_count));

    }

    /**
     * The page param is the decimal string of index, so onFinish can tell a reload (exactly "1")
     * from a pull-up.
     */
    private void requestData(int index) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "listArticleComments");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("article_id", info_id);
        task.addParam("page", String.valueOf(index));
        SOApplication.getDownLoadManager().startTask(task);
        showWait();
    }

    /**
     * msg starts as the generic network error. It is replaced by the server's message only when a
     * page-1 reply lacks a result array or has a code other than 200.
     */
    @Override
    public void onFinish(RequestHelper.PdTask t) {
        boolean success = false;
        String msg = getString(R.string.net_connect_wrong);
        if (t.getParam("method").equals("listArticleComments")) {
            if (t.getParam("page").equals("1")) {
                if (t.json != null) {
                    if (t.json.optJSONArray("result") != null && t.json.optInt("code") == 200) {

                        // Replacing the array means a pull-down drops every row appended by
                        // earlier pull-ups.
                        commentList = t.json.optJSONArray("result");
                        success = true;
                    } else {
                        msg = t.json.optString("message");
                    }
                }
            } else {
                if (t.json != null) {
                    JSONArray tempSource = t.json.optJSONArray("result");
                    // A non-empty page is appended. An empty page still counts as success but
                    // rolls page back, so the next pull-up asks for the same page again. A null
                    // result leaves success false and rolls page back too, and the generic error
                    // is shown.
                    if (tempSource != null && tempSource.length() != 0) {
                        for (int i = 0; i < tempSource.length(); i++) {
                            commentList.put(tempSource.optJSONObject(i));
                        }
                        success = true;
                    } else if (tempSource != null && tempSource.length() == 0) {
                        StrUtil.showMsg(mActivity, "没有更多了");
                        page--;
                        success = true;
                    }
                }
                if (!success)
                    page--;
            }
        } else if (t.getParam("method").equals("commentArticle")) {
            // On success it reloads page 1 and returns early, skipping resetView because the new
            // page-1 reply will call it. A failed reply falls through with success false and shows
            // the generic error.
            if (t.json != null && t.json.optInt("code") == 200) {
                //刷新
                page = 1;
                requestData(1);
                hideWait();
                return;
            }
        } else if (t.getParam("method").equals("deleteUserComment")) {
            if (t.json != null && t.json.optInt("code") == 200) {
                //刷新
                page = 1;
                requestData(1);
                hideWait();
                return;
            }
        }
        // Even on failure onRefreshComplete runs, so the pull indicator does not keep spinning.
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        if (success) {
            resetView();
        } else {
            StrUtil.showMsg(this, msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
        }
        hideWait();
    }

    /**
     * Ends the pull gesture, redraws from commentList and updates the count. For example, page 1
     * with 10 rows plus one appended page of 4 makes the label read 14.
     */
    private void resetView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                infoCommentAdapter.notifyDataSetChanged();
                commentCount.setText(String.valueOf(commentList.length()));

            }
        });
    }

    /**
     * 评论列表的适配器
     */
    private class InfoCommentAdapter extends BaseAdapter {

        /**
         * Reads the field on each call, so the adapter follows onFinish swapping in a new array
         * without being re-set.
         */
        @Override
        public int getCount() {
            return commentList.length();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return commentList.optJSONObject(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, and positions outside the list map to 0.
            if (position >= 0 && position < getCount()) {
                return position;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Tag tag;
            // A row view is inflated, and its children cached in a Tag, only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                tag = new Tag();
                convertView = inflater.inflate(R.layout.comment_item, null);
                tag.user_face = (ImageView) convertView.findViewById(R.id.user_face);
                tag.user_name = (TextView) convertView.findViewById(R.id.user_name);
                tag.comment_context = (TextView) convertView.findViewById(R.id.comment_context);
                tag.date = (TextView) convertView.findViewById(R.id.date);
                tag.line = convertView.findViewById(R.id.line);
                convertView.setTag(tag);
            } else {
                tag = (Tag) convertView.getTag();
            }
            final JSONObject jsonObject = (JSONObject) getItem(position);
            String faceUrl = jsonObject.optString("faceUrl");
            // Only a face URL that starts with the fixed prefix is loaded, cropped round, with the
            // default face as placeholder. Anything else, including a missing key, shows the
            // default face.
            if (faceUrl != null && faceUrl.indexOf("https://avatars.example/") == 0) {
                Picasso.with(mActivity).load(faceUrl).placeholder(R.drawable.default_user_face).transform(new CircleTransform()).into(tag.user_face);
            } else {
                Picasso.with(mActivity).load(R.drawable.default_user_face).into(tag.user_face);
            }
            tag.user_name.setText(jsonObject.optString("userNickname"));
            tag.comment_context.setText(jsonObject.optString("comment"));
            // createDate is taken as epoch milliseconds; a missing value gives 0, the epoch
            // itself.
            Date date = new Date(jsonObject.optLong("createDate"));
            tag.date.setText(DateUtil.getDate(date));
            tag.id = jsonObject.optString("id");
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips findViewById. id is overwritten with
         * the comment id on each bind.
         */
        class Tag {
            ImageView user_face;
            TextView user_name;
            TextView comment_context;
            TextView date;
            String id;
            View line;
        }
    }
}
