/*
 * Edits the user's nickname, capping input at 12 characters and showing how many remain as the
 * user types. The finish button or the keyboard's Done key checks the text. An unchanged name just
 * closes, and a name of 2 to 12 characters goes to commit. commit puts the name into the default
 * user JSON and sends it through UserMangerHelper. onFinish reads the setUserInfoByGuid reply: on
 * success with a user object that has "mobile", it stores that user and closes; otherwise it shows
 * the server's message or a default failure text.
 */
package com.prirorel.huhuhui.my.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationModifyNicknameActivity extends BaseGlideBackActivity {
    public final static int ID = 4110;
    TextView titleTextView;
    TextView finishButton;
    private TextView itemLeftWords;
    EditText myInformation_nickname;
    String currentNickname;
    /**
     * Maximum nickname length, used both for the remaining-count label and for trimming.
     */
    private int leftWords = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_myinformation_nickname);
        init();
    }

    protected void init() {
        findViewById(R.id.left_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyInformationModifyNicknameActivity.this.finish();
                    }
                });
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        titleTextView.setText("昵称");
        this.itemLeftWords = (TextView) findViewById(R.id.item_leftwords);
        myInformation_nickname = (EditText) findViewById(R.id.myinformation_nickname);

        myInformation_nickname.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the latest full text so afterTextChanged can check its length.
                temp=s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = leftWords - s.length();
                // The count can briefly read -1 when a 13th character is typed; the setText below
                // re-runs this watcher, which then shows 0.
                itemLeftWords.setText(String.valueOf(number));
                selectionStart = myInformation_nickname.getSelectionStart();
                selectionEnd = myInformation_nickname.getSelectionEnd();
                if (temp.length() > leftWords)
                {
                    // Deletes from one before the cursor to the selection end, which removes the
                    // just-typed character. Typing a 13th at the end with the cursor at 13 deletes
                    // range 12–13.
                    s.delete(selectionStart-1, selectionEnd);
                    // The cursor is clamped so setSelection never points past the shortened text.
                    int tempSelection = Math.min(selectionEnd, s.length());
                    myInformation_nickname.setText(s);
                    myInformation_nickname.setSelection(tempSelection);
                }
            }
        });
        myInformation_nickname
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            // The Done key goes through the finish button's unchanged, empty and
                            // 2–12 length checks.
                            finishButton.performClick();
                        }
                        // Returning false lets the editor's own Done handling carry on after the
                        // click.
                        return false;
                    }
                });

        // 赋值
        Intent senderIntent = getIntent();
        // If the caller passes no extra this is null, so no text counts as unchanged.
        currentNickname = senderIntent.getStringExtra("currentNickname");
        myInformation_nickname.setText(currentNickname);
        finishButton = (TextView) findViewById(R.id.finish_button);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = myInformation_nickname.getText().toString();

                // An unchanged name closes the screen without sending a request.
                if (temp.equals(currentNickname))
                {
                    finish();
                }
                else if (temp.isEmpty())
                {
                    StrUtil.showMsg(MyInformationModifyNicknameActivity.this, "昵称不能为空");
                } else if (temp.length() > 12 || temp.length() < 2) {
                    StrUtil.showMsg(MyInformationModifyNicknameActivity.this, "昵称应在2至12个字符之间");
                } else {
                    commit(temp);
                }
            }
        });
    }
    private void commit(String nickname)
    {
        JSONObject user = UserMangerHelper.getDefaultUser();
        try {
            // The new name goes into the JSON returned by getDefaultUser, and that object is sent.
            user.put("nickname", nickname);
            UserMangerHelper.requestUpDateInfo(user, MyInformationModifyNicknameActivity.this, MyInformationModifyNicknameActivity.this);
            // The wait indicator shown here is hidden in onFinish.
            showWait();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFinish(RequestHelper.PdTask t) {
        if (t.getParam("method").equals("setUserInfoByGuid")) {
            boolean isSucc = false;
            String msg = "设置个人信息失败";
            JSONObject userJ = null;
            if (t.json != null) {
                JSONObject result = t.json.optJSONObject("results");
                if (result != null) {
                    userJ = result.optJSONObject("user");
                    // The server message is used only when success differs from STATUS_SUCCESS and
                    // a message is present.
                    if (result.optInt("success") == Constants.STATUS_SUCCESS) {
                        isSucc = true;
                    } else if (result.has("message")) {
                        msg = result.optString("message");
                    }
                }
            }
            // A success reply whose user lacks "mobile" is not stored and shows the default
            // failure text.
            if (isSucc && userJ != null && userJ.has("mobile")) {
                UserMangerHelper.setDefaultUserChange(userJ);
                hideWait();
                finish();
            } else {
                StrUtil.showMsg(this, msg);
            }
        }
        // Runs on every path, including replies for other methods, so the wait indicator never
        // stays up.
        hideWait();
    }
}
