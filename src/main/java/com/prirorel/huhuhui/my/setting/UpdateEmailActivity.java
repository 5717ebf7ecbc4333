/*
 * Shows the bound email read-only and lets the user bind or change it in two taps on the same
 * button. The state field drives this: the first tap clears and unlocks the field, and later taps
 * send a setUserEmail request with the typed text. onFinish saves the returned user on success,
 * otherwise shows the reply's msg or a default failure text, and then closes the screen after any
 * finished task.
 */
package com.prirorel.huhuhui.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONObject;

public class UpdateEmailActivity extends BaseGlideBackActivity {
	private EditText email;
	private TextView info_text;
	private TextView titleTextView;
	/**
	 * 0 while viewing and 1 while editing; once set to 1 it is not set back to 0 in this class.
	 */
	private int state;
	TextView set_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_account_email);
		this.init();
	}

	protected void init() {
		super.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdateEmailActivity.this.finish();
			}
		});
		titleTextView = (TextView) super.findViewById(R.id.title_text_view);
		titleTextView.setText("邮件地址");
		set_email = (TextView) super.findViewById(R.id.set_email);
		email = (EditText) super.findViewById(R.id.email);
		email.setEnabled(false);
		info_text = (TextView) super.findViewById(R.id.info_text);
		// A stored email is shown with the change label; an empty one leaves the field blank with
		// the bind label.
		if (!UserMangerHelper.getDefaultUserEmail().equals("")) {
			email.setText(UserMangerHelper.getDefaultUserEmail());
			set_email.setText("更换邮箱");
		} else {
			email.setText("");
			set_email.setText("绑定邮箱");
		}
		state = 0;
		set_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (state == 0) {
					titleTextView.setText("修改邮箱地址");
					info_text.setText("请输入新的邮箱，你可以使用该邮箱来获取户户惠为精选的最新资讯。");
					email.setText("");
					email.setEnabled(true);
					state = 1;
				} else {
					// The field text is sent untrimmed and unchecked, and each further tap while
					// state is 1 starts another request.
					RequestHelper.PdTask task = new RequestHelper.PdTask(mActivity,
							mActivity, Constants.SERVICE_HOST, null,
							5, null, 0L, true);
					task.addParam("method", "setUserEmail");
					task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
					task.addParam("email", email.getText().toString());
					SOApplication.getDownLoadManager().startTask(task);
					showWait();
				}
			}
		});
	}

	@Override
	public void onFinish(RequestHelper.PdTask t) {
		boolean succ = false;
		// Replaced only when a failed reply has a msg key; this screen reads msg, not message.
		String msg = "绑定失败";
		JSONObject user = null;
		if (t.json != null) {
			JSONObject results = t.json.optJSONObject("results");
			if (results != null) {
				user = results.optJSONObject("user");
				if (results.optInt("success") == Constants.STATUS_SUCCESS)
					succ = true;
				else {
					if (results.has("msg"))
						msg = results.optString("msg");
				}
			}
		}
		// The returned user is saved only for setUserEmail replies, and unlike the other screens
		// it needs no mobile field.
		if (t.getParam("method").equals("setUserEmail")) {
			if (succ && user != null) {
				UserMangerHelper.saveDefaultUser(user);
			} else
				StrUtil.showMsg(mActivity, msg);
		}
		hideWait();
		// The screen closes after every finished task, whether it succeeded or failed.
		finish();
	}
}
