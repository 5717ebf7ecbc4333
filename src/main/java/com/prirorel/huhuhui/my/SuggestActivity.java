/*
 * Lets a user type feedback and send it to the service host as an addFeedback request tagged with
 * the current user's guid and phone. onCreate loads the layout, init finds the views, wires the
 * back and send buttons and prepares the success dialog, and resetView empties the input. submit
 * starts the request only for non-empty text. onFinish reads the reply and shows the dialog on
 * success or a failure message otherwise.
 */
package com.prirorel.huhuhui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.dialog.CustomDialog;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

public class SuggestActivity extends BaseGlideBackActivity {
    public static final int ID = 4300;
    EditText normal_input;
    TextView sentButton;
    TextView titleTextView;
    CustomDialog successConfirmDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_special);
        init();
        resetView();
    }

    void resetView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                normal_input.setText("");
            }
        });

    }

    void init() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        normal_input = (EditText) findViewById(R.id.suggest);
        sentButton = (TextView) findViewById(R.id.sent);
        sentButton.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        titleTextView.setText("意见反馈");
        sentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        successConfirmDialog = new CustomDialog(this);
        successConfirmDialog.setContentView(R.layout.suggestion_finish_dialog);
        // The dialog cannot be dismissed by back or outside touches, so its confirm button, bound
        // in onFinish, is the only way out of it.
        successConfirmDialog.setCancelable(false);

    }

    void submit() {
        String url = Constants.SERVICE_HOST;
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, url, null, 0x05, "", 0L, true);
        String content = normal_input.getText().toString();

        task.addParam("method", "addFeedback");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");

        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("user_mobile", UserMangerHelper.getDefaultUserPhone());
        task.addParam("content", content);
        // Empty text only shows 请填写内容 and starts no request, so no wait indicator is opened; the
        // parameters added above go unused with the task.
        if (content.isEmpty()) {
            StrUtil.showMsg(this, "请填写内容");
        } else {
            showWait("提交中…");
            // The wait shown before starting is closed by hideWait at the end of onFinish.
            SOApplication.getDownLoadManager().startTask(task);
        }
    }


    @Override
    public void onFinish(RequestHelper.PdTask task) {
        boolean ret = false;
        try {
            // optInt gives 0 when code is absent, so only a reply with code 200 counts as success;
            // a null json throws inside the try and leaves ret false.
            if (task.json.optInt("code") == 200) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    successConfirmDialog.show();
                }
            });
            TextView confirm = (TextView) successConfirmDialog.findViewById(R.id.suggest_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successConfirmDialog.dismiss();
                    finish();
                }
            });
            // The input is cleared only on success; a failed submission keeps it for a retry.
            resetView();

        } else {
            StrUtil.showMsg(SuggestActivity.this, "提交失败");
        }
        // hideWait runs after both branches, so the wait indicator closes whether the submission
        // succeeded or failed.
        hideWait();
    }


}
