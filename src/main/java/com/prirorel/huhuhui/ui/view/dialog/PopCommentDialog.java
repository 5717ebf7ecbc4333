/*
 * A reusable comment box that slides up from the bottom of the screen. The constructor builds the
 * dialog once, and showDialog re-shows that same dialog each time. setCommit must be called before
 * the user taps commit. The values it supplies, together with the typed text, become the
 * parameters of a RequestHelper.PdTask sent to Constants.SERVICE_HOST through the application's
 * download manager. setType and setSubItem only affect the hint, so they must be called before
 * showDialog to take effect.
 */
package com.prirorel.huhuhui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.util.StrUtil;

import java.util.Timer;
import java.util.TimerTask;

import prirorel.R;

public class PopCommentDialog {

	BaseGlideBackActivity mActivity;
	EditText comment_text;
	TextView comment_commit, comment_cancel;
	Dialog dialog;
	/**
	 * The two arrays are paired with an offset. values[0] becomes "method", params[i] takes
	 * values[i+1], and the last entry of params takes the comment text. For example, params
	 * {"id","content"} with values {"add","42"} sends method=add, id=42 and content=<text>. params
	 * needs at least one entry, and values needs as many entries as params.
	 */
	String[] params, values;
	public final static int TYPE_FOR_SUB = 1;
	/**
	 * 0 gives an empty hint, and TYPE_FOR_SUB switches the hint to a reply to subItem.
	 */
	private int type = 0;
	private String subItem;

	public PopCommentDialog(BaseGlideBackActivity context) {
		this.mActivity = context;
		init();
	}

	private void init() {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.comment_dialog, null);
		dialog = new Dialog(mActivity, R.style.PopupViewDialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		comment_text = (EditText) view.findViewById(R.id.comment_text);
		comment_cancel = (TextView) view.findViewById(R.id.comment_cancel);
		comment_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// comment_commit is assigned later in init, but it is always set before any click
				// can reach this listener.
				imm.hideSoftInputFromWindow(comment_commit.getWindowToken(), 0);
				dialog.cancel();
			}
		});
		comment_commit = (TextView) view.findViewById(R.id.comment_commit);
		comment_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input that is empty or only whitespace shows a toast, and the dialog stays open.
				if ((comment_text.getText().toString().trim()).equals("")) {
					StrUtil.showMsg(mActivity, "评论不能为空");
				} else {
					// 发表评论
					int n = params.length;
					RequestHelper.PdTask task = new RequestHelper.PdTask(mActivity, mActivity,
							Constants.SERVICE_HOST, null,
							5, null, 0L,
							true);
					task.addParam("method", values[0]);
					for (int i = 0; i < n - 1; i++) {
						task.addParam(params[i], values[i+1]);
					}
					task.addParam(params[n - 1], comment_text.getText().toString()
							.trim());
					SOApplication.getDownLoadManager().startTask(task);

					// The box is cleared after the task starts, so getText returns "" from here
					// on.
					mActivity.showWait();
					comment_text.setText("");

					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(comment_commit.getWindowToken(), 0);
					dialog.cancel();
				}
			}
		});
	}

	public void showDialog() {
		if (dialog != null) {
			if(type == TYPE_FOR_SUB){
				// The hint is rebuilt on every show, so changing the type or subItem between shows
				// updates it.
				comment_text.setHint("回复" + subItem);
			} else {
				comment_text.setHint("");
			}
			dialog.show();
			comment_text.requestFocus();
			// 显示输入法
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) mActivity
							.getApplication().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 200);
		}
	}

	public void setCommit(String[] params, String[] values) {
		this.params = params;
		this.values = values;
	}

	/**
	 * This returns the same trimmed text that commit checks and sends.
	 */
	public String getText() {
		return comment_text.getText().toString().trim();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubItem(String subItem) {
		this.subItem = subItem;
	}
}
