/*
 * Shows one article described by a JSON string from the launching intent: it loads the article
 * page into a WebView, shows like, comment and favourite counts, and lets the user like, unlike,
 * favourite, comment on or share the article. A like or favourite tap changes the icon, flag and
 * count at once and sends a request without waiting for it. onFinish checks the reply for each
 * request method, then either rewrites the three count labels or shows an error and calls undo to
 * roll that change back. requestInfoState runs on every onStart and refreshes only the comment
 * count.
 */
package com.prirorel.huhuhui.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.dialog.CustomProgressDialog;
import com.prirorel.huhuhui.ui.view.dialog.ShareDialog;
import com.prirorel.huhuhui.util.StrUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import prirorel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailActivity extends BaseGlideBackActivity{
	private WebView info_webView;
	private TextView praiseCountText;
	private TextView commentCountText;
	private TextView collectCountText;
	private ImageView collect;
	private ImageView praise;
	/**
	 * Set from the intent JSON in resetView, flipped by the click handlers before the server
	 * answers, and flipped back by undo when a request fails.
	 */
	private boolean isPraised;
	private boolean isCollected; 
	private LinearLayout webViewFrame;
	private String longUrl;

	/**
	 * Filled by dwzHandler once networkTask finishes; it stays null until then, so a share tap
	 * before that passes null to the share dialog.
	 */
	private String shortUrl;
	private String title;
	private UMImage image;
	Intent mIntent;
	JSONObject infoJson;
	private CustomProgressDialog progressDialog;
	/**
	 * These counts are changed by taps and undo but reach the labels only in resetView and in a
	 * successful onFinish, so a tap alone does not change the shown number.
	 */
	private int praiseCount;
	private int commentCount;
	private int collectCount;
	private String infoId;

	/**
	 * Runs on the plain thread started in resetView so the StrUtil.setDwz call on the page URL
	 * with "&show_share=Y" appended stays off the UI thread; the result goes back through
	 * dwzHandler instead of being written here.
	 */
	Runnable networkTask = new Runnable() {
   	 @Override  
   	 public void run() {  
    		// 在这里进行 http request.网络请求相关操作 
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("dwz", StrUtil.setDwz(longUrl+"&show_share=Y"));
			msg.setData(data);
			dwzHandler.sendMessage(msg);
   	 }
	};	
	/**
	 * The activity is created on the UI thread, so this no-argument Handler binds to that thread's
	 * looper and shortUrl is assigned there.
	 */
	Handler dwzHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle data = msg.getData();
			shortUrl=data.getString("dwz");
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, including a return from InfoCommentActivity, so a comment added
        // there shows up in the count.
        requestInfoState();
    }

    private void init(){
    	//设置点赞标记
    	isPraised=false;
    	//设置收藏标记
    	isCollected=false;
    	//后退按钮
    	findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    	//标题
    	TextView titleText = (TextView)findViewById(R.id.title_text_view);
    	titleText.setText("资讯");
    	//设置webView
    	webViewFrame = (LinearLayout) findViewById(R.id.webView_frame);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The WebView is created in code with the application context and added to webViewFrame,
		// which is why onDestroy has to remove and destroy it itself.
		info_webView = new WebView(getApplicationContext());
		info_webView.setLayoutParams(params);
		WebSettings webSettings = info_webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		// Below KitKat images are held back at first and turned on in onPageFinished, so the text
		// appears before the images load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			info_webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			info_webView.getSettings().setLoadsImagesAutomatically(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			info_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		info_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog opened in onPageStarted.
				progressDialog.dismiss();
				if (info_webView.getSettings().getLoadsImagesAutomatically() == false) {
					info_webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// A redirect starts the page again; the dialog already shown stays the one to dismiss.
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = CustomProgressDialog.show(mActivity);
			}
		});
		// A cached copy of the page is used when one exists, even if it is stale, and the network
		// only otherwise.
		info_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webViewFrame.addView(info_webView);
    	
    	praise = (ImageView)findViewById(R.id.praise);
    	praise.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	// Toggles the like: the request method follows the current flag, and the count
            	// moves one step (e.g. 4 becomes 5 on like); undo reverses both if the server
            	// refuses.
            	if (isPraised){
            	    praise.setImageResource(R.drawable.praise_icon_nor);
            	    setPraise("unlikeArticle");
            	    praiseCount--;
            	    isPraised=false;
            	}else{
            	    praise.setImageResource(R.drawable.praise_icon_sel);
            	    setPraise("likeArticle");
            	    praiseCount++;
            	    isPraised=true;
            	}
            }});
    	praiseCountText = (TextView)findViewById(R.id.praise_count);
    	
    	ImageView comment = (ImageView)findViewById(R.id.comment);
    	comment.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
        		Intent intent=new Intent();
        		intent.putExtra("id", infoId);
        		intent.setClass(InformationDetailActivity.this,InfoCommentActivity.class);
        		startActivity(intent);
            }});
    	commentCountText = (TextView)findViewById(R.id.comment_count);
    	
    	collect = (ImageView)findViewById(R.id.collect);
    	collect.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	// Favouriting only goes one way: no request ever removes it, and a second tap only
            	// shows a message.
            	if(isCollected){
            		StrUtil.showMsg(InformationDetailActivity.this, "您已收藏了此资讯");
            	}else{
            		collect.setImageResource(R.drawable.collect_icon_sel);
            		setCollect();
            		collectCount++;
            		isCollected=true;
            	}
            }});
    	collectCountText = (TextView)findViewById(R.id.collect_count);
    	//更新资源
        resetView();
    }
    
    private void resetView(){
    	mIntent = getIntent();
    	if (!mIntent.getStringExtra("infoJson").equals("")){
    		try {
    			infoJson = new JSONObject(mIntent.getStringExtra("infoJson"));
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    		}
    	}	

    	// The page is addressed by the article's guid, while like, favourite and comment requests
    	// use its id.
    	longUrl=Constants.GROUPMEET_M_PATH+"/html/article/articleContent.html?article_guid="+infoJson.optString("guid");
		new Thread(networkTask).start();
		
		infoId=infoJson.optString("id");
    	praiseCount=infoJson.optInt("likeUserCount");
    	commentCount=infoJson.optInt("commentUserCount");
    	collectCount=infoJson.optInt("favoriteUserCount");
    	praiseCountText.setText(String.valueOf(praiseCount));
    	commentCountText.setText(String.valueOf(commentCount));
    	collectCountText.setText(String.valueOf(collectCount));
        //加载URl
    	info_webView.loadUrl(longUrl);
        
        // Only an exact "Y" counts as liked; a missing key gives "" from optString and reads as
        // not liked.
        if (infoJson.optString("userLikeFlag").equals("Y")){
        	praise.setImageResource(R.drawable.praise_icon_sel);
       	 	isPraised=true;
        }else{
        	praise.setImageResource(R.drawable.praise_icon_nor);
       	 	isPraised=false;
        }
        if (infoJson.optString("userFavoriteFlag").equals("Y")){
        	collect.setImageResource(R.drawable.collect_icon_sel);
       	 	isCollected=true;
        }else{
        	collect.setImageResource(R.drawable.collect_icon_nor);
       	 	isCollected=false;
        }
   	 	image = new UMImage(this, infoJson.optString("pictureUrl"));
   	 	// An empty or missing listTitle falls back to name, the same rule the list adapter uses
   	 	// for row titles.
   	 	if(infoJson.optString("listTitle").equals("")){
	   	 	title=infoJson.optString("name");
   	 	}
	   	else{
	   		title=infoJson.optString("listTitle");
	   	}
   	 
   	 	final ShareDialog shareDialog = new ShareDialog(this);
	   	//分享按钮
	   	ImageView share = (ImageView) findViewById(R.id.share);
	   	share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// brief and shortUrl are read at tap time, so a short URL that arrives
						// after the dialog was built is still used.
						shareDialog.setShare(infoJson.optString("brief"), title, shortUrl, image);
						shareDialog.showDialog();
					}
		});
    }
    
    /**
     * method is "likeArticle" or "unlikeArticle"; onFinish reads the same "method" parameter back
     * to pick how to check the reply.
     */
    private void setPraise(String method) {
		RequestHelper.PdTask task;
		task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
				null, 5, null, 0, true);
		task.addParam("method", method);
		task.addParam("product_guid",  "YOUR_PRODUCT_GUID");
		task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
		task.addParam("article_id",infoId);
		SOApplication.getDownLoadManager().startTask(task);
	}

    private void setCollect() {
		RequestHelper.PdTask task;
		task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
				null, 5, null, 0, true);
		task.addParam("method", "favoriteArticle");
		task.addParam("product_guid","YOUR_PRODUCT_GUID");
		task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
		task.addParam("article_id",infoId);
		SOApplication.getDownLoadManager().startTask(task);
	}
    
    private void requestInfoState() {
		RequestHelper.PdTask task;
		task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST,
				null, 5, null, 0, true);
		task.addParam("method", "getArticleState");
		task.addParam("article_guid",infoJson.optString("guid"));
		task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
		SOApplication.getDownLoadManager().startTask(task);
	}

	/**
	 * The error text defaults to the network-failure string; for like and unlike a server
	 * "message" is read from the top level, for favourite and state from inside "result". Example:
	 * a likeArticle reply whose result.likeFlag is "N" fails, so the message shows and undo lowers
	 * praiseCount again.
	 */
	@Override
	public  void onFinish(RequestHelper.PdTask t) {
		boolean success = false;
		String msg = getString(R.string.net_connect_wrong);
		if ( t.getParam("method").equals("likeArticle")) {
			if (t.json != null) {
				JSONObject o = t.json.optJSONObject("result");
				if (o != null && o.optString("likeFlag").equals("Y")) {
					// 处理返回结果
					success=true;
				} else {
					if (t.json.has("message"))
						msg = t.json.optString("message");
				}
			}
		}
		else if(t.getParam("method").equals("unlikeArticle")){
			if (t.json != null) {
				JSONObject o = t.json.optJSONObject("result");
				if (o != null && o.optString("likeFlag").equals("N")) {
					// 处理返回结果
					success=true;
				} else {
					if (t.json.has("message"))
						msg = t.json.optString("message");
				}
			}
		}
		else if(t.getParam("method").equals("favoriteArticle")){
			if (t.json != null) {
				JSONObject o = t.json.optJSONObject("result");
				if (o != null && o.optString("favoriteFlag").equals("Y")) {
					// 处理返回结果
					success=true;
				} else {
					if (o != null && o.has("message"))
						msg = o.optString("message");
				}
			}
		}
		else if(t.getParam("method").equals("getArticleState")){
			if (t.json != null) {
				JSONObject o = t.json.optJSONObject("result");
				// Success is decided by the top-level code 200 with a result, not by a flag inside it.
				if (t.json.optInt("code") == 200 && o != null) {
					// 处理返回结果
					commentCount=o.optInt("commentUserCount");
					success=true;
				} else {
					if (o != null && o.has("message"))
						msg = o.optString("message");
				}
			}
		}
		
		if (success) {
			// runOnUiThread keeps the label writes on the UI thread whichever thread calls
			// onFinish; all three labels are rewritten, which shows the tapped count and the fresh
			// comment count together.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					praiseCountText.setText(String.valueOf(praiseCount));
					commentCountText.setText(String.valueOf(commentCount));
					collectCountText.setText(String.valueOf(collectCount));
				}
			});
		} else {
			StrUtil.showMsg(this, msg);
			//点赞、收藏撤消操作
			undo(t.getParam("method"));
		}
		super.onFinish(t);
	}
	/**
	 * 点赞、收藏撤消动作
	 */
	private void undo(final String method){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (method.equals("likeArticle")) {
					isPraised = false;
					praiseCount--;
					praise.setImageResource(R.drawable.praise_icon_nor);
				} else if (method.equals("unlikeArticle")) {
					praiseCount++;
					isPraised = true;
					praise.setImageResource(R.drawable.praise_icon_sel);
				} else if (method.equals("favoriteArticle")) {
					isCollected = false;
					collectCount--;
					collect.setImageResource(R.drawable.collect_icon_nor);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The view is detached from its parent before stopLoading and destroy are called on it.
		webViewFrame.removeAllViews();
		info_webView.stopLoading();
		info_webView.removeAllViews();
		info_webView.destroy();
		info_webView = null;
		webViewFrame = null;
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so that a share started from ShareDialog can
        // complete.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
        System.out.println(resultCode);
    }
    
}
