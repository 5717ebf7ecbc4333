/*
 * Shows the signed-in user's 户户号 and email, read from UserMangerHelper each time the screen
 * starts, and opens UpdateIdActivity or UpdateEmailActivity when the matching row is tapped.
 */
package com.prirorel.huhuhui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;

import prirorel.R;

/**
 * Account settings: the 户户号 (changed in UpdateIdActivity) and the email (UpdateEmailActivity).
 */
public class SettingMyAccountSettingActivity extends BaseGlideBackActivity {
    TextView accountIdTextView;
    TextView accountEmailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account);
        init();
    }

    private void init() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text_view)).setText("账号设置");
        // Found in init, which runs after setContentView; onStart writes to these views, so they
        // must be set by then.
        accountIdTextView = (TextView) findViewById(R.id.account_id);
        accountEmailTextView = (TextView) findViewById(R.id.account_email);
        findViewById(R.id.account_id_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, UpdateIdActivity.class));
            }
        });
        findViewById(R.id.account_email_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, UpdateEmailActivity.class));
            }
        });
    }

    @Override
    protected void onStart() {
        // accountName is read with optString, which gives an empty string when the field is
        // missing, so the 户户号 row is then blank rather than showing null.
        super.onStart();
        // Refreshed in onStart so a changed 户户号 or email shows on return.
        accountIdTextView.setText(UserMangerHelper.getDefaultUser().optString("accountName"));
        String email = UserMangerHelper.getDefaultUserEmail();
        // An empty email means none is bound, and 未绑定 is shown instead.
        accountEmailTextView.setText(email.equals("") ? "未绑定" : email);
    }
}
