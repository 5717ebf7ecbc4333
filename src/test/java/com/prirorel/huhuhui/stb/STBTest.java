/*
 * Robolectric tests for the 售后 tab and the screens it leads to: the box record form, the area
 * picker and the service branch list, all against a fresh stub server per test. tab() opens the
 * tab through the test support helper and records its host activity, so started intents can be
 * read from it. Screens are built from the intents the tab or form really started. Picker results
 * are handed back with receiveResult. u-1001 has no box record and gets a new-record form; u-1002
 * has a seeded one (model HS-2000) and gets an edit form.
 */
package com.prirorel.huhuhui.stb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorel.huhuhui.TestSupport;
import com.prirorel.huhuhui.login.LoginByPhoneActivity;
import com.prirorel.huhuhui.ui.activity.base.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import kankan.wheel.widget.WheelView;
import prirorel.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class STBTest {

    private StubServer server;
    /**
     * Set by tab(); started intents are read from this activity, so tab() must run before they are
     * read.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The 售后 tab, tapped in MainActivity. */
    private View tab() {
        STBFragment fragment = TestSupport.openTab(R.id.tab_stb, STBFragment.class);
        host = fragment.getActivity();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as dialogs, toasts or
        // requests, before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses items of the AreaFragment dialog's wheels (by wheel id, item) and confirms. */
    private static void chooseArea(Activity activity, int... wheelAndItem) {
        // Arguments come in pairs of wheel id and item index, for example (id_city, 1,
        // id_district, 1, id_street, 2); an odd count fails at wheelAndItem[i + 1].
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        for (int i = 0; i < wheelAndItem.length; i += 2) {
            ((WheelView) dialog.findViewById(wheelAndItem[i])).setCurrentItem(wheelAndItem[i + 1]);
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter rows(Activity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.mList)).getRefreshableView().getAdapter();
        // Unwrapping the header adapter makes getCount count only data rows and getItem return the
        // row's JSONObject.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Signs in u-1002, whose box record the seed holds, and opens the form from the tab's box row. */
    private STBInfoActivity editForm() throws Exception {
        TestSupport.signIn(server, "u-1002");
        View tab = tab();
        // Waiting for the seeded model means the box record has loaded before the row is clicked,
        // so the started form edits that record.
        TestSupport.waitUntil(() -> text(tab, R.id.stb_model).equals("HS-2000"));
        tab.findViewById(R.id.stb_info_frame).performClick();
        return Robolectric.buildActivity(STBInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signedOutTabAsksToLogInAndShowsBranchesAndBanners() {
        View tab = tab();
        // The branch list loads even while signed out, and the phone slot then asks the user to
        // log in.
        TestSupport.waitUntil(() -> text(tab, R.id.service_name1).equals("网点名：西湖北山服务网点"));
        assertEquals("点击登录", text(tab, R.id.user_phone));
        // Both the service row and the box row must raise the same login prompt.
        for (int id : new int[]{R.id.stb_service_frame, R.id.stb_info_frame}) {
            tab.findViewById(id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("是否立即登录？", shadowOf(dialog).getMessage().toString());
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The newest banner fills ad1 and opens its page.
        Intent[] opened = new Intent[1];
        // The click is repeated inside the poll because ad1 opens nothing until the banners
        // arrive; the first started intent ends the wait.
        TestSupport.waitUntil(() -> {
            tab.findViewById(R.id.ad1).performClick();
            return (opened[0] = shadowOf(host).getNextStartedActivity()) != null;
        });
        assertEquals(WebActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(server.base() + "/html/huhuhui/banner.html?id=b-1", opened[0].getStringExtra("url"));
    }

    @Test
    public void newRecordNeedsItsFieldsThenTheTabShowsItAndTheBestBranches() throws Exception {
        TestSupport.signIn(server, "u-1001");
        View tab = tab();
        TestSupport.waitUntil(() -> text(tab, R.id.user_phone).equals("13800000001"));
        tab.findViewById(R.id.stb_info_frame).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // u-1001 has no record, so the form opens in new-record mode.
        assertTrue(open.getBooleanExtra("is_new", false));

        STBInfoActivity form = Robolectric.buildActivity(STBInfoActivity.class, open).setup().get();
        type(form, R.id.equipment_manufacturer, "华数");
        type(form, R.id.equipment_model, "DVB-C8000X");
        type(form, R.id.equipment_dealer, "西湖营业厅");
        type(form, R.id.equipment_stb_id, "STB0001");
        type(form, R.id.equipment_ca_id, "CA0001");
        // Five fields are filled but SC ID is empty, so commit must only toast and send no
        // insertStb request.
        click(form, R.id.commit);
        TestSupport.waitForToast("SC ID不能为空");
        assertFalse(server.requests.contains("api.htm?method=insertStb"));

        click(form, R.id.equipment_buy_date_frame);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) form.getFragmentManager().findFragmentByTag("date")).getDialog();
        // DatePicker months count from 0, so month 4 shows as 05 and the field reads 2024-05-06.
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-05-06", text(form.getWindow().getDecorView(), R.id.equipment_buy_date));

        click(form, R.id.equipment_district_frame);
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(STBAreaActivity.class.getName(), picker.getComponent().getClassName());
        // The result mimics the area picker: the four area parts, the street address, and the
        // parts joined by spaces for display.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("area", new String[]{"浙江省", "杭州市", "西湖区", "西溪街道"})
                .putExtra("address", "文三路1号").putExtra("area_string", "浙江省 杭州市 西湖区 西溪街道"));
        type(form, R.id.equipment_sc_id, "SC0001");
        click(form, R.id.commit);
        TestSupport.waitUntil(form::isFinishing);

        View again = tab();
        // The reopened tab must show the new record, list the 西溪 branch first and the 西湖北山 branch
        // second.
        TestSupport.waitUntil(() -> text(again, R.id.stb_model).equals("DVB-C800")
                && text(again, R.id.service_name1).equals("网点名：西溪服务网点"));
        assertEquals("网点名：西湖北山服务网点", text(again, R.id.service_name2));
    }

    @Test
    public void anEditKeepsTheAreaAndOfflineTheTabShowsTheCachedBox() throws Exception {
        STBInfoActivity form = editForm();
        // The edit form shows the stored area joined by spaces.
        assertEquals("浙江省 宁波市 海曙区 鼓楼街道", text(form.getWindow().getDecorView(), R.id.equipment_district));
        type(form, R.id.equipment_model, "HS-2100");
        click(form, R.id.commit);
        TestSupport.waitUntil(form::isFinishing);
        // After the edit, the stored model changes while the four area parts and the address stay
        // as they were.
        JSONObject box = server.data.getJSONObject("stb").getJSONObject("boxes").getJSONObject("u-1002");
        assertEquals("HS-2100", box.getString("model"));
        assertEquals("浙江省宁波市海曙区鼓楼街道中山西路8号", box.getString("province") + box.getString("city")
                + box.getString("district") + box.getString("town") + box.getString("address"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the request log cleared, the tab must show the box it cached
        // earlier, still HS-2000, and send no box, banner or branch request.
        shadowOf(network).setActiveNetworkInfo(null);
        server.requests.clear();
        View offline = tab();
        TestSupport.waitUntil(() -> text(offline, R.id.stb_model).equals("HS-2000"));
        // The 资讯 tab, shown first, still asks for its categories; the 售后 tab asks nothing.
        assertTrue(server.requests.stream().noneMatch(r -> r.matches(".*(Stb|Banners|ServiceBranch).*")));
    }

    @Test
    public void anAddressOnlyEditKeepsTheRecordsArea() throws Exception {
        STBInfoActivity form = editForm();
        click(form, R.id.equipment_district_frame);
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The real picker screen is built so its returned intent is the one the form receives when
        // only the address is typed.
        STBAreaActivity screen = Robolectric.buildActivity(STBAreaActivity.class, picker).setup().get();
        type(screen, R.id.stb_address, "中山西路9号");
        click(screen, R.id.finish_button);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        click(form, R.id.commit);
        TestSupport.waitUntil(form::isFinishing);
        JSONObject box = server.data.getJSONObject("stb").getJSONObject("boxes").getJSONObject("u-1002");
        // The record keeps its seeded province, city, district and town, and only the address
        // changes.
        assertEquals("浙江省|宁波市|海曙区|鼓楼街道|中山西路9号", String.join("|", box.getString("province"), box.getString("city"),
                box.getString("district"), box.getString("town"), box.getString("address")));
    }

    @Test
    public void areaScreenReturnsProvinceAndAreaAndRefusesAMissingField() {
        STBAreaActivity screen = Robolectric.buildActivity(STBAreaActivity.class).setup().get();
        click(screen, R.id.stb_province_frame);
        // With only a province chosen, finishing is refused with the 市县 toast.
        chooseArea(screen, R.id.id_province, 1);
        click(screen, R.id.finish_button);
        TestSupport.waitForToast("市县不能为空");

        click(screen, R.id.stb_area_frame);
        // The second picker sets city, district and street; the returned extras carry province and
        // area together.
        chooseArea(screen, R.id.id_city, 1, R.id.id_district, 1, R.id.id_street, 2);
        type(screen, R.id.stb_address, "文三路1号");
        click(screen, R.id.finish_button);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertArrayEquals(new String[]{"浙江省", "杭州市", "西湖区", "西溪街道"}, result.getStringArrayExtra("area"));
        assertEquals("浙江省 杭州市 西湖区 西溪街道", result.getStringExtra("area_string"));
        assertEquals("文三路1号", result.getStringExtra("address"));
    }

    @Test
    public void branchListFiltersByAreaAndKeywordAndPages() throws Exception {
        // 不限 in the district and street slots leaves those levels unfiltered, giving 5 branches
        // for the city.
        Intent intent = new Intent().putExtra("area", new String[]{"浙江省", "杭州市", "不限", "不限"});
        STBServiceActivity list = Robolectric.buildActivity(STBServiceActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> rows(list).getCount() == 5);

        EditText search = (EditText) list.findViewById(R.id.title_search_text);
        search.setText("临平");
        // The search runs on the IME search action, not as the text changes. A keyword matching no
        // branch toasts instead of listing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("临平服务网点", ((JSONObject) rows(list).getItem(0)).getString("name"));
        search.setText("不存在");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitForToast("选定地区没有服务网点");

        click(list, R.id.screen_icon);
        // Choosing province index 3 on the filter wheel lists 4 branches, with 广东省 first.
        chooseArea(list, R.id.id_province, 3);
        TestSupport.waitUntil(() -> rows(list).getCount() == 4
                && ((JSONObject) rows(list).getItem(0)).optString("province").equals("广东省"));

        // Without an area extra the list is unfiltered: page 1 has 10 branches and page 2 the
        // remaining 4.
        STBServiceActivity all = Robolectric.buildActivity(STBServiceActivity.class).setup().get();
        TestSupport.waitUntil(() -> rows(all).getCount() == 10);
        PullToRefreshListView pull = (PullToRefreshListView) all.findViewById(R.id.mList);
        // The pull-up listener is read from the library's private field and called directly, so no
        // gesture on the list is needed.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<android.widget.ListView> more = (PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) listener.get(pull);
        more.onPullUpToRefresh(pull);
        TestSupport.waitUntil(() -> rows(all).getCount() == 14);
        more.onPullUpToRefresh(pull);
        TestSupport.waitForToast("没有更多了");
        assertEquals(14, rows(all).getCount());
    }

    @Test
    public void aBranchReplyWithoutAListIsShownAsAFailure() throws Exception {
        StubServer.Method branches = server.method("listServiceBranchByFilter");
        // A reply carrying 500 and no data must end in the network-error toast; finally restores
        // the real handler.
        server.method("listServiceBranchByFilter", p -> StubServer.result(500, null, "服务异常"));
        try {
            STBServiceActivity list = Robolectric.buildActivity(STBServiceActivity.class).setup().get();
            TestSupport.waitForToast(list.getString(R.string.net_connect_wrong));
        } finally {
            server.method("listServiceBranchByFilter", branches);
        }
    }
}
