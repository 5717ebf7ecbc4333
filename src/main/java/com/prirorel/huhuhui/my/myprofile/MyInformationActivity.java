/*
 * Shows the signed-in user's face, nickname and phone from UserMangerHelper, and changes the face
 * in a chain of steps. Tapping the face opens PopDialog. Its picture comes back in
 * onActivityResult, which stores faceUri and requests an upload token. onFinish passes the token
 * to upload, which puts the file to Qiniu and, on success, writes the new faceUrl into the user
 * and hands it to requestUpDateInfo. When onFinish gets a setUserInfoByGuid reply, it saves the
 * returned user and redraws.
 */
package com.prirorel.huhuhui.my.myprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.my.collection.MyCollectionActivity;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.control.CircleTransform;
import com.prirorel.huhuhui.ui.view.dialog.PopDialog;
import com.prirorel.huhuhui.util.QiniuIO;
import com.prirorel.huhuhui.util.StrUtil;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.PutExtra;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import prirorel.R;

/**
 * The user's profile: the face, changed by a picture from PopDialog that is uploaded to Qiniu and
 * saved as the new face URL; the nickname, edited in MyInformationModifyNicknameActivity; the phone.
 */
public class MyInformationActivity extends BaseGlideBackActivity {
    ImageView faceImageView;
    TextView nicknameTextView;
    TextView phoneTextView;
    /**
     * Created anew on each face tap; onActivityResult reads the camera file's path from it.
     */
    PopDialog popDialog;
    /**
     * The picture chosen or taken, kept while its upload token is fetched.
     */
    Uri faceUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_information);
        init();
    }

    private void init() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text_view)).setText("个人信息");
        faceImageView = (ImageView) findViewById(R.id.my_information_face);
        nicknameTextView = (TextView) findViewById(R.id.my_information_nickname);
        phoneTextView = (TextView) findViewById(R.id.my_information_phone);
        findViewById(R.id.my_information_face_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog = new PopDialog(mActivity);
                popDialog.showDialog();
            }
        });
        findViewById(R.id.my_information_nickname_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MyInformationModifyNicknameActivity.class);
                // The current nickname is passed as the currentNickname extra.
                intent.putExtra("currentNickname", UserMangerHelper.getDefaultUserNickName());
                startActivity(intent);
            }
        });
        findViewById(R.id.my_information_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MyCollectionActivity.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed in onStart so a nickname changed on its own screen shows on return.
        resetView();
    }

    void resetView() {
        String imageURL = UserMangerHelper.getDefaultUserFaceUrl();
        // An empty URL leaves the layout's own image in place; otherwise Picasso shows the
        // placeholder, then the picture cropped by CircleTransform.
        if (imageURL.length() != 0) {
            Picasso.with(mActivity).load(imageURL).transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_face).into(faceImageView);
        }
        nicknameTextView.setText(UserMangerHelper.getDefaultUserNickName());
        phoneTextView.setText(UserMangerHelper.getDefaultUserPhone());
    }

    /**
     * A picture from PopDialog (file chooser or camera) starts the upload by asking for a token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, like an unknown request code below, starts no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PopDialog.REQUEST_CODE_file && data != null) {
            faceUri = data.getData();
        } else if (requestCode == PopDialog.REQUEST_CODE_photo) {
            // The camera writes to PopDialog's file and returns no data.
            faceUri = Uri.fromFile(new File(popDialog.getPath()));
        } else {
            return;
        }
        // Only the token is fetched here; the upload itself starts in onFinish once the token
        // arrives.
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this, Constants.SERVICE_HOST, null,
                5, null, 0L, true);
        task.addParam("method", "getUploadToken");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        SOApplication.getDownLoadManager().startTask(task);
        showWait("上传中…");
    }

    /**
     * Uploads the picture under a new key; on success the face URL built from the key is saved.
     */
    private void upload(String uptoken) {
        // Each upload gets a fresh key from the user's guid and the current time in ms, in the
        // form face/<guid>/<ms>.jpg, so an earlier face file is not overwritten.
        String key = "face/" + UserMangerHelper.getDefaultUserGuid() + "/" + System.currentTimeMillis() + ".jpg";
        PutExtra extra = new PutExtra();
        extra.mimeType = "image/jpeg";
        QiniuIO.putFile(this, uptoken, key, faceUri, extra, new JSONObjectRet() {
            @Override
            public void onProcess(long current, long total) {
                // current is multiplied before dividing, so integer division still gives a
                // percent: 512 of 2048 bytes shows 25%.
                showWait("上传中 " + current * 100 / total + "%");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // The new face URL is QINIU_URL_HTTPS plus the key the upload returns.
                JSONObject user = UserMangerHelper.getDefaultUser();
                try {
                    user.put("faceUrl", Constants.QINIU_URL_HTTPS + obj.optString("key"));
                    UserMangerHelper.requestUpDateInfo(user, mActivity, mActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // A failed upload ends the chain here, so the wait dialog is hidden here too.
                hideWait();
                StrUtil.showMsg(mActivity, "头像上传失败");
            }
        });
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // With no reply, or no results in it, succ is false and msg falls back to the network
        // error string; a results object without a message does the same.
        JSONObject results = t.json == null ? null : t.json.optJSONObject("results");
        boolean succ = results != null && results.optInt("success") == Constants.STATUS_SUCCESS;
        String msg = results != null && results.has("message") ? results.optString("message")
                : getString(R.string.net_connect_wrong);
        // Replies are told apart by the method parameter they were sent with.
        if (t.getParam("method").equals("getUploadToken")) {
            if (succ) {
                // The wait dialog stays up through the upload.
                upload(results.optString("uptoken"));
                return;
            }
            StrUtil.showMsg(this, msg);
        } else if (t.getParam("method").equals("setUserInfoByGuid")) {
            JSONObject user = succ ? results.optJSONObject("user") : null;
            // The user is saved only when the reply holds one with a mobile field; otherwise the
            // message is shown.
            if (user != null && user.has("mobile")) {
                UserMangerHelper.setDefaultUserChange(user);
                // resetView touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetView();
                    }
                });
            } else {
                StrUtil.showMsg(this, msg);
            }
        }
        // Reached by every path except a successful token reply, including replies for any other
        // method.
        hideWait();
    }
}
