/*
 * Changes the account name in two stages. A password typed into the validation frame is sent with
 * getPrivileged, and only a successful reply runs passwordvalidated, the only code here that hides
 * that frame and shows the name panel. Commit sends setUserAccountName with the typed name. Both
 * requests call back into onFinish, which parses the shared results layout once and branches on
 * the task's method parameter; hideWait follows either branch.
 */
package com.prirorel.huhuhui.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONObject;

public class UpdateIdActivity extends BaseGlideBackActivity {
    EditText nameEditText;
    TextView titleTextView;
    LinearLayout validate_password_frame;
    private EditText vpassword;
    TextView validate_password;
    LinearLayout update_account_name;
    TextView commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_account_himakerid);
        this.init();
    }

    protected void init() {
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        super.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UpdateIdActivity.this.finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        titleTextView.setText("户户号");


        // 密码验证
        validate_password_frame = (LinearLayout) findViewById(R.id.validate_password_frame);
        vpassword = (EditText) findViewById(R.id.vpassword);
        validate_password = (TextView) findViewById(R.id.validate_password);
        validate_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The field is cleared before sending so the password does not stay on screen; an
                // empty password is still sent.
                String password = vpassword.getText().toString();
                vpassword.setText("");
                RequestHelper.PdTask task = new RequestHelper.PdTask(UpdateIdActivity.this, UpdateIdActivity.this, Constants.SERVICE_HOST, null,
                        5, null, 0L, true);
                task.addParam("method", "getPrivileged");
                task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
                task.addParam("password", password);
                SOApplication.getDownLoadManager().startTask(task);
                // The custom wait text tells the user a password check is running; onFinish hides
                // it.
                showWait("密码验证中");

            }
        });


        update_account_name = (LinearLayout) findViewById(R.id.update_account_name);
        commit = (TextView) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountName = nameEditText.getText().toString();
                // An empty name is dropped without any message; the name is not trimmed, so a
                // single space passes and is sent.
                if (accountName.length() > 0) {
                    RequestHelper.PdTask task = new RequestHelper.PdTask(UpdateIdActivity.this, UpdateIdActivity.this,
                            Constants.SERVICE_HOST, null, 5, null, 0L, true);
                    task.addParam("method", "setUserAccountName");
                    task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
                    task.addParam("accountName", accountName);
                    SOApplication.getDownLoadManager().startTask(task);
                    showWait();
                }


            }
        });
    }

    @Override
    public void onFinish(final RequestHelper.PdTask t) {
        boolean succ = false;
        // Used when no results object came back or a failed reply has no msg key.
        String msg = "修改失败";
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
        if (t.getParam("method").equals("setUserAccountName")) {
            // Saving needs a returned user with mobile; a success without it shows the default
            // text, since msg is read only on failure.
            if (succ && user != null && user.has("mobile")) {

                UserMangerHelper.saveDefaultUser(user);
                StrUtil.showMsg(this, "修改成功");
                finish();
            } else {
                StrUtil.showMsg(this, msg);
            }

        } else if (t.getParam("method").equals("getPrivileged")) {
            // Validation needs a success flag and a user object, but no mobile field.
            if (succ && user != null) {
                passwordvalidated();
            } else {
                StrUtil.showMsg(this, msg);
            }
        }
        // Runs for every finished task, including methods neither branch handles.
        hideWait();
    }

    /**
     * Hides the password frame and shows the name panel, posted via runOnUiThread so the views
     * change on the main thread.
     */
    private void passwordvalidated() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                validate_password_frame.setVisibility(View.GONE);
                update_account_name.setVisibility(View.VISIBLE);

            }
        });

    }
}
