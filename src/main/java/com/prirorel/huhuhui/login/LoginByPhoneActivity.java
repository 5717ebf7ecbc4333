/*
 * Signs a user in by phone and password. login checks that both fields are filled, sends a
 * loginByPhone request through the shared download manager and shows a wait dialog. The reply
 * arrives in onFinish, which saves the returned user and finishes with RESULT_LOGIN, or shows the
 * server's message and stays open. LoginActivity extends this screen and reuses its layout, fields
 * and result code.
 */
package com.prirorel.huhuhui.login;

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

import org.json.JSONObject;

import prirorel.R;

/**
 * Sign-in by phone and password; on success the user is saved and result code 1 returned.
 */
public class LoginByPhoneActivity extends BaseGlideBackActivity {

    /**
     * Result code for a signed-in user; LoginActivity returns the same code when the user chooses
     * to browse.
     */
    public static final int RESULT_LOGIN = 1;

    protected EditText phoneEditText;
    protected EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ((TextView) findViewById(R.id.title_text_view)).setText(R.string.login_title);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneEditText = (EditText) findViewById(R.id.login_phone);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (phone.isEmpty()) {
            StrUtil.showMsg(this, "请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            StrUtil.showMsg(this, "请输入密码");
            return;
        }
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "loginByPhone");
        task.addParam("mobile", phone);
        task.addParam("password", password);
        // The request runs outside this method, and its reply comes back to this activity's
        // onFinish.
        SOApplication.getDownLoadManager().startTask(task);
        showWait("登录中...");
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // The wait dialog is hidden on every outcome, before the reply is checked.
        hideWait();
        // A null json means no readable reply, so the network error string is shown.
        if (t.json == null) {
            StrUtil.showMsg(this, getString(R.string.net_connect_wrong));
            return;
        }
        JSONObject results = t.json.optJSONObject("results");
        // Success needs all three: a results object, success equal to STATUS_SUCCESS, and a user
        // object; anything less counts as a failure.
        if (results != null && results.optInt("success") == Constants.STATUS_SUCCESS && results.optJSONObject("user") != null) {
            UserMangerHelper.saveDefaultUser(results.optJSONObject("user"));
            setResult(RESULT_LOGIN);
            finish();
        } else {
            // The server's message is preferred; 登录失败 is used when results or its message field is
            // missing.
            StrUtil.showMsg(this, results == null ? "登录失败" : results.optString("message", "登录失败"));
        }
    }
}
