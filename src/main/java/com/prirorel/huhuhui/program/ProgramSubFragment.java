/*
 * Shows one board: a list of its sub-boards on the left and the programs of the selected sub-board
 * beside it. Sub-boards come first from a cache file kept for each board, then from a
 * listArticleCategories request that names this board as parent. A non-empty reply replaces both
 * the list and the cache, then requests the first sub-board's programs. Clicking a sub-board
 * highlights it and requests its programs with listArticlesByCategory. Replies arrive through
 * onFinish and are applied to views on the UI thread.
 */
package com.prirorel.huhuhui.program;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseFragment;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.dialog.CustomProgressDialog;
import com.prirorel.huhuhui.util.CacheUtil;

import java.util.Date;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One board tab: a sub-board list beside either a poster grid or, for board HUHUTONG_BOARD, a web
 * page.
 */
public class ProgramSubFragment extends BaseFragment {
    private View view;
    /**
     * Argument key under which the parent fragment passes the board id; it is read in onCreate.
     */
    public static String ARG_BOARD_ID = "boardId";
    @InjectView(R.id.mList)
    ListView mainList;
    @InjectView(R.id.list_empty)
    LinearLayout empty;
    @InjectView(R.id.program_detail)
    WebView programDetail;
    private ProgramBoardAdapter adapter;
    private CacheUtil cache = new CacheUtil();
    private JSONArray programBoardSource;
    /**
     * Starts empty so the grid adapter has a source before any reply arrives.
     */
    private JSONArray programSource = new JSONArray();
    /**
     * Cache path for each board: boardId 7 gives the cache directory plus "program_7".
     */
    private String programCache;

    private String boardId;
    /**
     * Makes setup and the first sub-board request run once per fragment instance, not each time
     * the view is recreated.
     */
    private boolean isInit = false;
    @InjectView(R.id.program_list)
    RecyclerView programList;

    private ProgramAdapter programAdapter;
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; ProgramFragments always sets ARG_BOARD_ID when it creates a page.
        boardId = getArguments().getString(ARG_BOARD_ID);
        programCache = cache.getCacheDir(context) + "program_" + boardId;
        if (programBoardSource == null) {
            programBoardSource = cache.readSDFile(programCache);
        }
        // 先从本地缓存，则先加载本地缓存再更新

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse as the parent fragment: an earlier view is detached from its old container
        // before it is returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.program_sub, null);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        ButterKnife.inject(this, view);
        if (!isInit) {
            init();
            requestProgramBoard();
        }
        return view;
    }

    private void init() {
        empty.setVisibility(View.GONE);
        adapter = new ProgramBoardAdapter();
        adapter.setContext(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        adapter.setInflater(inflater);
        adapter.setProgramSource(programBoardSource);
        // The first row is highlighted to match the first sub-board, whose programs onFinish
        // requests.
        adapter.setSelect(0);
        mainList.setAdapter(adapter);
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // getItemAtPosition goes through ProgramBoardAdapter.getItem, which gives the
                // clicked sub-board's JSON object.
                JSONObject boardJson = (JSONObject) mainList.getItemAtPosition(arg2);
                adapter.setSelect(arg2);
                // Repaints the rows so the highlight moves to the clicked one.
                adapter.notifyDataSetChanged();
                requestProgramByBoard(boardJson.optString("id"));
            }
        });

        programDetail.getSettings().setJavaScriptEnabled(true);
        // Before KitKat, images are held back until the page finishes and are then turned on in
        // onPageFinished. From KitKat on, they load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            programDetail.getSettings().setLoadsImagesAutomatically(true);
        } else {
            programDetail.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            programDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, lets https pages load http content, which WebView blocks by
            // default.
            programDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        programDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // A load error swaps the web view for the empty-state layout.
                empty.setVisibility(View.VISIBLE);
                programDetail.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Closes the dialog opened in onPageStarted.
                progressDialog.dismiss();

                // Turns on the images that were held back on older versions.
                if (!programDetail.getSettings().getLoadsImagesAutomatically()) {
                    programDetail.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load shows the page again after an earlier one failed.
                empty.setVisibility(View.GONE);
                programDetail.setVisibility(View.VISIBLE);
                // A redirect starts the page again; the dialog already shown stays the one to dismiss.
                if (progressDialog == null || !progressDialog.isShowing())
                    progressDialog = CustomProgressDialog.show(getActivity());
            }
        });
        // Pages always come from the network rather than the WebView cache.
        programDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        programAdapter = new ProgramAdapter(getActivity(), programSource);
        // Two columns that scroll vertically, allowing posters of different heights.
        programList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        programList.setAdapter(programAdapter);
        // Chooses grid or web page on every init, with or without cached sub-boards.
        resetView();
        isInit = true;
    }

    /**
     * Sends viewArticle to record a view of the program; onFinish ignores the reply.
     */
    private void browseProgram(String articleId) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
                null, 5, null, 0L, true);
        task.addParam("method", "viewArticle");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("article_id", articleId);
        SOApplication.getDownLoadManager().startTask(task);
    }

    /**
     * The reply is handled in onFinish under listArticlesByCategory.
     */
    private void requestProgramByBoard(String id) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
                null, 5, null, 0L, true);
        task.addParam("method", "listArticlesByCategory");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("category_id", id);
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        SOApplication.getDownLoadManager().startTask(task);
    }

    private void requestProgramBoard() {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
                null, 5, null, 0L, true);
        task.addParam("method", "listArticleCategories");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        // parent_id limits the reply to this board's sub-boards.
        task.addParam("parent_id", boardId);
        SOApplication.getDownLoadManager().startTask(task);

    }

    @Override
    public void onFinish(final RequestHelper.PdTask t) {
        // Detached while the request ran (the user left the screen): nothing is left to update.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // Replies are told apart by the method parameter the request was built with.
        if (t.getParam("method").equals("listArticleCategories")) {
            // As for the boards, only a non-empty list replaces the sub-boards and the cache.
            if (t.json != null && t.json.optJSONArray("result") != null && t.json.optJSONArray("result").length() > 0) {
                // Unlike ProgramFragments, the cache is rewritten on every non-empty reply,
                // without comparing first.
                programBoardSource = t.json.optJSONArray("result");
                cache.writeFile(programBoardSource.toString().getBytes(),
                        programCache, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setProgramSource(programBoardSource);
                        adapter.setSelect(0);
                        adapter.notifyDataSetChanged();
                    }
                });
                // The selection has just been reset to 0, so the first sub-board's programs are
                // requested to match it.
                requestProgramByBoard(programBoardSource.optJSONObject(0).optString("id"));

            }
        } else if (t.getParam("method").equals("viewArticle")) {
            // viewArticle replies carry nothing to show. Returning here also skips super.onFinish
            // for them.
            return;
        } else if (t.getParam("method").equals("listArticlesByCategory")) {

            // Only code 200 is accepted; any other reply leaves the grid or page as it was.
            if (t.json != null && 200 == t.json.optInt("code")) {
                programSource = t.json.optJSONArray("result");
                // Board HUHUTONG_BOARD shows its first program as a web page and records a view
                // of it instead of filling the grid.
                if (boardId.equals(Constants.HUHUTONG_BOARD)) {
                    if (programSource.length() > 0) {
                        browseProgram(programSource.optJSONObject(0).optString("id"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                programDetail.loadUrl(Constants.GROUPMEET_M_PATH
                                        + "/html/huhuhui/programlist.html?article_guid="
                                        + programSource.optJSONObject(0).optString("guid"));
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appends the current time in milliseconds so each load of the
                                // empty page uses a new URL.
                                programDetail.loadUrl(Constants.GROUPMEET_M_PATH
                                        + "/html/huhuhui/emptyprogramlist.html?date" + new Date().getTime());
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The grid gets the new array and then a full refresh.
                            programAdapter.setProgramSource(programSource);
                            programAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

        }
        super.onFinish(t);
    }

    /**
     * Board HUHUTONG_BOARD shows the web page, every other board the grid.
     */
    private void resetView() {
        // Called from init, so the choice follows the board id alone and never the replies.
        if (boardId.equals(Constants.HUHUTONG_BOARD)) {
            programList.setVisibility(View.GONE);
            programDetail.setVisibility(View.VISIBLE);
        } else {
            programList.setVisibility(View.VISIBLE);
            programDetail.setVisibility(View.GONE);
        }
    }

}
