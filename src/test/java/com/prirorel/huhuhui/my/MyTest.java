/*
 * Checks the my tab and its profile, recommend-code, account, about and feedback screens against
 * the stub server. The tests type into fields, click views, and read toasts, the next started
 * intent and what the server stored. The click helper idles the main looper after each tap, so
 * dialogs, toasts and started activities are visible to the next assertion; server-bound results
 * are awaited with TestSupport helpers. Signed-in tests use u-1001, whose stored record stored
 * reads back.
 */
package com.prirorel.huhuhui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.TreatyActivity;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.my.myprofile.MyInformationActivity;
import com.prirorel.huhuhui.my.myprofile.MyInformationModifyNicknameActivity;
import com.prirorel.huhuhui.my.recommend_code.RecommendCodeActivity;
import com.prirorel.huhuhui.my.recommend_code.SetRecommendCodeActivity;
import com.prirorel.huhuhui.my.setting.AboutActivity;
import com.prirorel.huhuhui.my.setting.SettingMyAccountSettingActivity;
import com.prirorel.huhuhui.my.setting.UpdateEmailActivity;
import com.prirorel.huhuhui.my.setting.UpdateIdActivity;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JSONObject stored(StubServer server) {
        // The first entry of the server's users list, where the tests find the signed-in user's
        // changes.
        return server.list("users").optJSONObject(0);
    }

    private static FragmentActivity hostMyFragment() {
        // Opens the my tab through TestSupport and returns its host activity, idling so the tab's
        // views are filled in.
        FragmentActivity host = TestSupport.openTab(R.id.tab_my, MyFragment.class).getActivity();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * The tab's rows, in the same order as the screens array that the signed-in half of the test
     * matches them to.
     */
    private static final int[] ROWS = {R.id.my_account_layout, R.id.recommend_code, R.id.my_setting,
            R.id.my_about, R.id.my_feedback_layout};

    @Test
    public void meTabAsksToLogInWhenSignedOutAndOpensEachRowWhenSignedIn() throws Exception {
        FragmentActivity out = hostMyFragment();
        assertEquals("未登录", text(out, R.id.my_nickname));
        assertEquals("手机号：未登录", text(out, R.id.my_phone));
        for (int row : ROWS) {
            // While signed out, each row shows a not-logged-in dialog and starts nothing;
            // dismissing it keeps the next row's dialog the latest one.
            click(out, row);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            assertEquals("您尚未登录", shadowOf(ask).getTitle().toString());
            ask.dismiss();
            assertNull(next(out));
        }

        TestSupport.signIn(server, "u-1001");
        FragmentActivity in = hostMyFragment();
        assertEquals("小惠", text(in, R.id.my_nickname));
        assertEquals("手机号：13800000001", text(in, R.id.my_phone));
        Class<?>[] screens = {MyInformationActivity.class, SetRecommendCodeActivity.class,
                SettingMyAccountSettingActivity.class, AboutActivity.class, SuggestActivity.class};
        // Once signed in, ROWS[i] must start screens[i].
        for (int i = 0; i < ROWS.length; i++) {
            click(in, ROWS[i]);
            assertEquals(screens[i].getName(), next(in).getComponent().getClassName());
        }
    }

    @Test
    public void nicknameIsCheckedThenSaved() throws Exception {
        TestSupport.signIn(server, "u-1001");
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        assertEquals("13800000001", text(profile, R.id.my_information_phone));
        click(profile, R.id.my_information_nickname_frame);
        Intent intent = next(profile);
        // The profile screen hands the current nickname to the edit screen.
        assertEquals("小惠", intent.getStringExtra("currentNickname"));

        MyInformationModifyNicknameActivity same = Robolectric.buildActivity(MyInformationModifyNicknameActivity.class, intent).setup().get();
        // Finishing with the unchanged nickname simply closes the screen.
        click(same, R.id.finish_button);
        assertTrue(same.isFinishing());

        MyInformationModifyNicknameActivity edit = Robolectric.buildActivity(MyInformationModifyNicknameActivity.class, intent).setup().get();
        type(edit, R.id.myinformation_nickname, "");
        click(edit, R.id.finish_button);
        // An empty nickname and a one-character one are both refused; valid lengths run from 2 to
        // 12.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.myinformation_nickname, "惠");
        click(edit, R.id.finish_button);
        assertEquals("昵称应在2至12个字符之间", ShadowToast.getTextOfLatestToast());
        // A thirteenth character typed after twelve is dropped.
        EditText field = (EditText) edit.findViewById(R.id.myinformation_nickname);
        // Twelve characters fill the limit, so inserting a thirteenth at the end leaves the text
        // as it was and the remaining counter at 0.
        field.setText("一二三四五六七八九十一二");
        field.setSelection(12);
        field.getText().insert(12, "三");
        assertEquals("一二三四五六七八九十一二", field.getText().toString());
        assertEquals("0", text(edit, R.id.item_leftwords));
        // None of the refused attempts reached the server.
        assertTrue(server.requests.isEmpty());

        type(edit, R.id.myinformation_nickname, "新昵称");
        click(edit, R.id.finish_button);
        // A valid nickname is saved both locally and in the server's user record.
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("新昵称", UserMangerHelper.getDefaultUserNickName());
        assertEquals("新昵称", stored(server).getString("nickname"));
    }

    @Test
    public void theDoneKeyChecksTheNicknameAsTheFinishButtonDoes() throws Exception {
        TestSupport.signIn(server, "u-1001");
        Intent intent = new Intent().putExtra("currentNickname", "小惠");
        MyInformationModifyNicknameActivity edit = Robolectric.buildActivity(MyInformationModifyNicknameActivity.class, intent).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.myinformation_nickname);
        field.setText("");
        // The IME done action runs the same checks as the finish button.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        field.setText("惠");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称应在2至12个字符之间", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aChosenFaceIsUploadedAndItsUrlSaved() throws Exception {
        TestSupport.signIn(server, "u-1001");
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        click(profile, R.id.my_information_face_frame);
        ShadowDialog.getLatestDialog().findViewById(R.id.from_file).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File face = File.createTempFile("face", ".jpg");
        // The bytes include %, CR LF and --, and the server keeps them base64-encoded; the test
        // decodes them to check the upload carried them unchanged.
        byte[] bytes = "not really a jpeg %% \r\n--".getBytes("UTF-8");
        Files.write(face.toPath(), bytes);
        // Returning the picked file's Uri starts the upload; the face URL is saved once it
        // completes.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        TestSupport.waitUntil(() -> UserMangerHelper.getDefaultUserFaceUrl().length() > 0);

        // The key is the part of the URL after the base constant; it starts with face/u-1001/ and
        // indexes the files the server stored.
        String key = UserMangerHelper.getDefaultUserFaceUrl().substring(Constants.QINIU_URL_HTTPS.length());
        assertTrue(UserMangerHelper.getDefaultUserFaceUrl().startsWith(Constants.QINIU_URL_HTTPS + "face/u-1001/"));
        assertEquals(UserMangerHelper.getDefaultUserFaceUrl(), stored(server).getString("faceUrl"));
        String file = server.data.getJSONObject("my").getJSONObject("files").getString(key);
        assertEquals(new String(bytes, "UTF-8"), new String(Base64.getDecoder().decode(file), "UTF-8"));
    }

    @Test
    public void recommendCodeIsRequiredThenShownWithItsInstitution() throws Exception {
        TestSupport.signIn(server, "u-1001");
        SetRecommendCodeActivity set = Robolectric.buildActivity(SetRecommendCodeActivity.class).setup().get();
        // A whitespace-only code is refused locally, without a request.
        type(set, R.id.recommend_code_text, "  ");
        click(set, R.id.finish_button);
        assertEquals("推荐码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        type(set, R.id.recommend_code_text, "HH2016");
        click(set, R.id.finish_button);
        TestSupport.waitUntil(set::isFinishing);
        assertEquals("HH2016", stored(server).getString("recommend_code"));
        // After saving, the set screen starts the display screen.
        Intent show = next(set);
        assertEquals(RecommendCodeActivity.class.getName(), show.getComponent().getClassName());

        RecommendCodeActivity code = Robolectric.buildActivity(RecommendCodeActivity.class, show).setup().get();
        assertEquals("HH2016", text(code, R.id.channel_code));
        // The institution name is fetched from the server for the code.
        TestSupport.waitUntil(() -> text(code, R.id.institution_name).equals("户户惠朝阳服务中心"));

        // Built without an intent, the display screen takes its code from the saved user, and the
        // server does not know XX0000, so a toast appears.
        UserMangerHelper.saveDefaultUser(UserMangerHelper.getDefaultUser().put("recommend_code", "XX0000"));
        Robolectric.buildActivity(RecommendCodeActivity.class).setup();
        TestSupport.waitForToast("推荐码无效");
    }

    @Test
    public void accountIdChangesOnlyAfterThePasswordAndAnEmailIsBound() throws Exception {
        TestSupport.signIn(server, "u-1001");
        SettingMyAccountSettingActivity account = Robolectric.buildActivity(SettingMyAccountSettingActivity.class).setup().get();
        assertEquals("huhu1001", text(account, R.id.account_id));
        assertEquals("未绑定", text(account, R.id.account_email));
        click(account, R.id.account_id_frame);
        assertEquals(UpdateIdActivity.class.getName(), next(account).getComponent().getClassName());
        click(account, R.id.account_email_frame);
        assertEquals(UpdateEmailActivity.class.getName(), next(account).getComponent().getClassName());

        UpdateIdActivity id = Robolectric.buildActivity(UpdateIdActivity.class).setup().get();
        View form = id.findViewById(R.id.update_account_name);
        // The rename form stays hidden until the password is validated, and a wrong password keeps
        // it hidden.
        assertEquals(View.GONE, form.getVisibility());
        type(id, R.id.vpassword, "000000");
        click(id, R.id.validate_password);
        TestSupport.waitForToast("密码错误");
        assertEquals(View.GONE, form.getVisibility());
        type(id, R.id.vpassword, "123456");
        click(id, R.id.validate_password);
        TestSupport.waitUntil(() -> form.getVisibility() == View.VISIBLE);
        type(id, R.id.nameEditText, "huhu1002");
        click(id, R.id.commit);
        // huhu1002 is refused as already taken; xiaohui is accepted and saved to the local user.
        TestSupport.waitForToast("该户户号已被使用");
        type(id, R.id.nameEditText, "xiaohui");
        click(id, R.id.commit);
        TestSupport.waitUntil(id::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xiaohui", UserMangerHelper.getDefaultUser().getString("accountName"));

        UpdateEmailActivity email = Robolectric.buildActivity(UpdateEmailActivity.class).setup().get();
        assertEquals("绑定邮箱", text(email, R.id.set_email));
        // The first tap comes before any address is typed; the second, with an address, saves it
        // locally and in the server record.
        click(email, R.id.set_email);
        type(email, R.id.email, "hui@mail.example");
        click(email, R.id.set_email);
        TestSupport.waitUntil(email::isFinishing);
        assertEquals("hui@mail.example", UserMangerHelper.getDefaultUserEmail());
        assertEquals("hui@mail.example", stored(server).getString("email"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("户户惠 版本 1.0", text(about, R.id.about_version));
        click(about, R.id.about_treaty);
        assertEquals(TreatyActivity.class.getName(), next(about).getComponent().getClassName());
    }

    @Test
    public void feedbackRefusesEmptyTextAndConfirmsWhenSent() throws Exception {
        TestSupport.signIn(server, "u-1001");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        click(suggest, R.id.sent);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        type(suggest, R.id.suggest, "希望增加节目提醒");
        click(suggest, R.id.sent);
        // The success dialog appears once the server has stored the feedback with its content and
        // the signed-in user's mobile.
        TestSupport.waitUntil(() -> suggest.successConfirmDialog.isShowing());
        JSONObject sent = server.data.getJSONObject("my").getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加节目提醒", sent.getString("content"));
        assertEquals("13800000001", sent.getString("user_mobile"));
        suggest.successConfirmDialog.findViewById(R.id.suggest_confirm).performClick();
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void aFailedFeedbackKeepsTheTypedTextForARetry() throws Exception {
        TestSupport.signIn(server, "u-1001");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        StubServer.Method add = server.method("addFeedback");
        // addFeedback answers 500 for one submission, and the finally block restores it so the
        // retry gets the usual handler.
        server.method("addFeedback", p -> StubServer.result(500, null, "服务异常"));
        try {
            type(suggest, R.id.suggest, "希望增加节目提醒");
            click(suggest, R.id.sent);
            TestSupport.waitForToast("提交失败");
        } finally {
            server.method("addFeedback", add);
        }
        // The typed text survives the failure, and resubmitting it succeeds.
        assertEquals("希望增加节目提醒", text(suggest, R.id.suggest));
        click(suggest, R.id.sent);
        TestSupport.waitUntil(() -> suggest.successConfirmDialog.isShowing());
    }
}
