/*
 * Lets the user enter a recommend code and saves it by sending the default user record, with
 * recommend_code set, through UserMangerHelper.requestUpDateInfo. onFinish reacts only to tasks
 * whose method parameter is setUserInfoByGuid. On a successful reply carrying a user with a mobile
 * field it stores that user, opens RecommendCodeActivity and closes itself; otherwise it shows an
 * error.
 */
package com.prirorel.huhuhui.my.recommend_code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRecommendCodeActivity extends BaseGlideBackActivity {

    @InjectView(R.id.title_text_view)
    TextView titleTextView;
    @InjectView(R.id.finish_button)
    TextView finishButton;
    @InjectView(R.id.recommend_code_text)
    EditText recommendCodeText;

    @OnClick(R.id.left_back)
    void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recommend_code_set);
        ButterKnife.inject(this);
        titleTextView.setText("输入推荐码");
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // empty-code message without any request.
                if (recommendCodeText.getText().toString().trim().isEmpty())
                    StrUtil.showMsg(mActivity, "推荐码不能为空");
                else {
                    // The code is put into the object returned by getDefaultUser, and that object
                    // goes to requestUpDateInfo with this activity as both the context and the
                    // callback.
                    final JSONObject user = UserMangerHelper.getDefaultUser();
                    try {
                        user.put("recommend_code", recommendCodeText.getText().toString().trim());
                        UserMangerHelper.requestUpDateInfo(user, mActivity, mActivity);
                        showWait();
                    } catch (JSONException e) {
                        // If put fails, no request is started and no wait dialog is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        if (t.getParam("method").equals("setUserInfoByGuid")) {
            boolean success = false;
            // Stays the network-error text unless a failed reply carries its own message.
            String msg = getString(R.string.net_connect_wrong);
            JSONObject user = null;
            if (t.json != null) {
                // The reply is nested under results: success is an int compared with
                // Constants.STATUS_SUCCESS, and message is read only on failure.
                JSONObject results = t.json.optJSONObject("results");
                if (results != null) {
                    user = results.optJSONObject("user");
                    if (results.optInt("success") == Constants.STATUS_SUCCESS)
                        success = true;
                    else {
                        if (results.has("message"))
                            msg = results.optString("message");
                    }
                }
            }
            // All three conditions are needed; a successful reply whose user lacks mobile ends in
            // the else branch, showing the network-error text because message was not read on
            // success.
            if (success && user != null && user.has("mobile")) {
                UserMangerHelper.saveDefaultUser(user);
                Intent intent = new Intent();
                intent.setClass(mActivity, RecommendCodeActivity.class);
                startActivity(intent);
                // Finishing after starting RecommendCodeActivity keeps this input screen out of
                // the back stack.
                finish();
            } else
                StrUtil.showMsg(this, msg);
        }
        hideWait();
    }
}
