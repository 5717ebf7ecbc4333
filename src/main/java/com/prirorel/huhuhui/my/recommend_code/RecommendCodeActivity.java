/*
 * Shows the user's recommend code and looks up the institution linked to it. onCreate binds the
 * views, fills the title and code, then starts a getInstitutionByChannelCode request and shows a
 * wait dialog. The finished task comes back through onFinish, which reads the task's method
 * parameter to know which request ended, puts the returned institution name on screen or shows an
 * error, and hides the wait dialog.
 */
package com.prirorel.huhuhui.my.recommend_code;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONObject;

public class RecommendCodeActivity extends BaseGlideBackActivity {

    @InjectView(R.id.channel_code)
    TextView channelCode;
    @InjectView(R.id.institution_name)
    TextView institutionName;
    @InjectView(R.id.title_text_view)
    TextView titleTextView;

    @OnClick(R.id.left_back)
    void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recommend_code);
        // Injection must follow setContentView because the views are looked up in the inflated
        // layout; before this line the annotated fields are still null.
        ButterKnife.inject(this);
        titleTextView.setText("我的推荐码");
        channelCode.setText(UserMangerHelper.getRecommendCode());
        requestChannelInfo();
    }

    /**
     * Sends the stored recommend code as channel_code, with this activity passed twice to PdTask,
     * so the reply arrives in onFinish below; showWait is matched by the hideWait there.
     */
    private void requestChannelInfo() {
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this,
                Constants.SERVICE_HOST, null,
                5,
                null, 0L, true);

        task.addParam("method", "getInstitutionByChannelCode");
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("channel_code", UserMangerHelper.getRecommendCode());

        SOApplication.getDownLoadManager().startTask(task);
        showWait();
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // Only the request this screen sent is handled; hideWait below still runs for any finished
        // task.
        if (t.getParam("method").equals("getInstitutionByChannelCode")) {
            boolean success = false;
            // Kept only when no JSON came back at all.
            String msg = getString(R.string.net_connect_wrong);
            if (t.json != null) {
                // Any JSON reply replaces the network-error text with its message, even when
                // result is missing; optString yields an empty string if the key is absent.
                msg = t.json.optString("message");
                final JSONObject object = t.json.optJSONObject("result");
                if (object != null) {
                    success = true;
                    // The view update is posted through runOnUiThread so the TextView is touched
                    // on the main thread whichever thread calls onFinish.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            institutionName.setText(object.optString("name"));
                        }
                    });
                }
            }
            // An error is shown only when there is no result object, for example on a reply with a
            // message but no result.
            if (!success) {
                StrUtil.showMsg(this, msg);
            }
        }
        hideWait();
    }
}
