/*
 * Splash screen. onCreate shows a version label and prepares area data on a background thread,
 * which then signals a handler on the main thread. If a default user is logged in and flagged as
 * changed, the user info is fetched and saved before continuing. Otherwise the handler opens the
 * login screen or starts the main screen at once. The login and fetch routes hold the splash until
 * at least two seconds have passed since onCreate.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bellara.cascade.fragment.AreaFragment;
import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.config.CurrentVersion;
import com.prirorel.huhuhui.login.LoginActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.ViewUtil;

import java.util.Date;

import prirorel.R;

import org.json.JSONObject;

public class StartActivity extends BaseActivity{

	@InjectView(R.id.start_version) TextView startVersion;

	/**
	 * Time of onCreate, used to hold the splash for at least two seconds.
	 */
	private Date mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		ButterKnife.inject(this);
		// Label is the first seven characters of a fixed string plus the version name up to its
		// first underscore; a version name with no underscore is used whole.
		startVersion.setText("huhuhui_android".substring(0, 7) + " v " +CurrentVersion.getVerName(this).split("_")[0]);
		mDate = new Date();
		new Thread(intiArea).start();
	}

	Runnable intiArea=new Runnable(){
		@Override
		public void run(){
			Message msg = new Message();
			// The message carries nothing; sending it only tells the handler that setup has
			// returned.
			AreaFragment.initData(mActivity);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Built during construction on the main thread, so handleMessage runs there.
	 */
	public Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if (UserMangerHelper.isDefaultUserLogin()){
				requestData();
			} else{
				Date date = new Date();
				long time = date.getTime()-mDate.getTime();
				if (time<2000){
					// Example: if setup took 700 ms, this sleeps 1300 ms before opening login.
					ViewUtil.sleep(2000-time);
				}

				Intent intent = new Intent();
				intent.setClass(mActivity,LoginActivity.class);
				// The login result is read by resultCode in onActivityResult, not by this request
				// code.
				startActivityForResult(intent, 0);
			}
		}
	};

	void requestData(){
		if (UserMangerHelper.isDefaultUserChange()){
			// This activity is passed as the callback, so completion arrives in onFinish below.
			RequestHelper.PdTask task=new RequestHelper.PdTask(StartActivity.this, StartActivity.this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
			task.addParam("method","getUserInfoByGuid");
			task.addParam("user_guid",UserMangerHelper.getDefaultUserGuid());
			SOApplication.getDownLoadManager().startTask(task);
		} else{
			startUp();
		}
	}

	@Override
	public void onFinish(RequestHelper.PdTask t) {
		if (t.getParam("method").equals("getUserInfoByGuid")) {
			boolean success = false;
			JSONObject user = null;
			if (t.json != null) {
				JSONObject results = t.json.optJSONObject("results");
				if (results != null) {
					user = results.optJSONObject("user");
					if (results.optInt("success") == Constants.STATUS_SUCCESS) {
						success = true;
					} else {
						// A non-success status clears the stored login, but startUp still runs
						// afterward.
						UserMangerHelper.cleanDefaultUserLogin();
					}
				}
			}
			// The user is saved only when the response also carries a user object with a mobile
			// field; the broadcast then announces the login to registered receivers.
			if (success && user != null && user.has("mobile")) {
				UserMangerHelper.saveDefaultUser(user);
				UserMangerHelper.setDefaultUserChange(false);
				Intent intent = new Intent();
				intent.setAction("INTENT_ACTION_USER_LOGIN");
				sendBroadcast(intent);
			}
		}
		// Runs for every finished task, whatever its method or outcome.
		Date date = new Date();
		long time = date.getTime()-mDate.getTime();
		if (time<2000){
			ViewUtil.sleep(2000-time);
		}
		startUp();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){

		super.onActivityResult(requestCode,resultCode,data);
		// Result code 1 continues to the main screen; 0, which a cancelled activity also returns,
		// closes the splash; any other code leaves it open.
		if (resultCode==1){
			startUp();
		}else if (resultCode==0){
			finish();
		}
	}
	private void startUp(){

		Intent intent=new Intent();
		intent.setClass(mActivity,MainActivity.class);
		// CLEAR_TOP removes any activities above an existing MainActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The splash closes, so back from the main screen does not return to it.
		finish();

	}

}
