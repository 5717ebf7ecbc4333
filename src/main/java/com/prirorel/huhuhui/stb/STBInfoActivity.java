/*
 * Shows a form for one set-top box record and sends it to the service, either as a new entry or as
 * an edit. onCreate inflates the layout and binds the views. init then wires the back, area, date
 * and commit handlers, and HandleIntent fills the fields from the intent's JSON when is_new is
 * false. The area row opens STBAreaActivity, and onActivityResult keeps the returned area and
 * address, which commit later sends along with the field text. commit posts one request and shows
 * a wait dialog. onFinish closes the form when the code is 200 and otherwise shows the server's or
 * the network message.
 */
package com.prirorel.huhuhui.stb;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.ui.view.fragment.DatePickerFragment;
import com.prirorel.huhuhui.util.DateUtil;
import com.prirorel.huhuhui.util.StrUtil;

import java.util.Date;

import prirorel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STBInfoActivity extends BaseGlideBackActivity {
    @InjectView(R.id.left_back)
    ImageView leftBack;
    @InjectView(R.id.title_text_view)
    TextView titleTextView;
    @InjectView(R.id.equipment_manufacturer)
    EditText manufacturer;
    @InjectView(R.id.equipment_model)
    EditText model;
    @InjectView(R.id.equipment_dealer)
    EditText dealer;
    @InjectView(R.id.equipment_user_name)
    EditText userName;
    @InjectView(R.id.equipment_mobile)
    EditText mobile;
    @InjectView(R.id.equipment_district_frame)
    LinearLayout districtFrame;
    @InjectView(R.id.equipment_district)
    TextView district;
    @InjectView(R.id.equipment_buy_date_frame)
    LinearLayout buyDateFrame;
    @InjectView(R.id.equipment_buy_date)
    TextView buyDate;
    @InjectView(R.id.equipment_stb_id)
    EditText stbId;
    @InjectView(R.id.equipment_ca_id)
    EditText caId;
    @InjectView(R.id.equipment_sc_id)
    EditText scId;
    @InjectView(R.id.commit)
    TextView commit;

    /**
     * The record parsed from the json extra when editing. It stays null for a new entry or when
     * parsing fails. When it is set, its text goes to STBAreaActivity as the json extra.
     */
    private JSONObject object = null;
    /**
     * Read from the is_new extra and true when that extra is absent. commit uses it to choose
     * between insertStb and editStb.
     */
    private boolean isNew = true;
    /**
     * The record's guid, sent as stb_guid only for edits.
     */
    private String guId;

    /**
     * Four parts (province, city, district, town): taken from the record when editing, so an edit
     * that never reopens the picker keeps the stored area; replaced by what STBAreaActivity returns.
     */
    private String[] area;
    /**
     * The detail address kept beside the area. It is null until the record or the picker sets it,
     * and commit sends an empty string while it is null.
     */
    private String address;
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stb_detail);
        // Views must be bound before init, because init uses them directly.
        ButterKnife.inject(this);
        init();
    }

    private void init(){
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTextView.setText("机顶盒信息");
        districtFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For a new entry object is null, so no json extra is added.
                if (STBInfoActivity.this.object != null) {
                    intent.putExtra("json", STBInfoActivity.this.object.toString());
                }
                intent.setClass(mActivity, STBAreaActivity.class);
                // This uses request code 0. onActivityResult does not check the code and acts on
                // any RESULT_OK result.
                startActivityForResult(intent, 0);
            }
        });
        buyDateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                String sBuyDate = buyDate.getText().toString();
                Date dBuyDate;
                // An empty field opens the picker on today's date. Otherwise the shown text is
                // parsed back through DateUtil, so the field must hold text in the form DateUtil
                // reads.
                if (sBuyDate.trim().length() == 0) {
                    dBuyDate = new Date();
                }else {
                    dBuyDate = DateUtil.stringToData(sBuyDate);
                }

                DatePickerFragment dialog = DatePickerFragment.newInstance(dBuyDate, R.id.equipment_buy_date);
                dialog.setCallbackViewId(R.id.equipment_buy_date);
                dialog.show(fm, "date");
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in form order and stop at the first empty field, so each tap
                // shows at most one message. Only an exactly empty string fails, so a field
                // holding spaces passes. User name, mobile, area and buy date are not checked.
                if (manufacturer.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "厂商不能为空");
                    return;
                }
                if (model.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "型号不能为空");
                    return;
                }
                if (dealer.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "经销商不能为空");
                    return;
                }
                if (stbId.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "STB ID不能为空");
                    return;
                }
                if (caId.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "CA ID不能为空");
                    return;
                }
                if (scId.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "SC ID不能为空");
                    return;
                }
                commit();
            }
        });
        HandleIntent();
    }

    private void HandleIntent(){
        mIntent = getIntent();
        // A missing extra counts as a new entry, and every field is left blank.
        isNew = mIntent.getBooleanExtra("is_new", true);
        if (!isNew){
            try {
                // A string that fails to parse is logged and object stays null, so none of the
                // fields below are filled.
                object = new JSONObject(mIntent.getStringExtra("json"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object != null) {
                guId = object.optString("guid");
                manufacturer.setText(object.optString("manufacturer"));
                model.setText(object.optString("model"));
                dealer.setText(object.optString("dealer"));
                // Optional fields are skipped when their value reads as the text "null" or is
                // empty, and the view keeps its blank.
                if (!"null".equals(object.optString("userName")) && !"".equals(object.optString("userName")))
                    userName.setText(object.optString("userName"));
                if (!"null".equals(object.optString("mobile")) && !"".equals(object.optString("mobile")))
                    mobile.setText(object.optString("mobile"));
                // The area line is shown only when all four parts hold real values, joined by
                // single spaces. For example, parts A, B, C and D show as "A B C D".
                if (!"null".equals(object.optString("province")) && !"".equals(object.optString("province")) &&
                        !"null".equals(object.optString("city")) && !"".equals(object.optString("city")) &&
                        !"null".equals(object.optString("district")) && !"".equals(object.optString("district")) &&
                        !"null".equals(object.optString("town")) && !"".equals(object.optString("town")))
                    district.setText(object.optString("province") + " " +
                            object.optString("city") + " " +
                            object.optString("district") + " " +
                            object.optString("town"));
                // buyDate is read as epoch milliseconds. A missing value yields 0, which formats
                // as the epoch date.
                buyDate.setText(DateUtil.dataToString(new Date(object.optLong("buyDate"))));
                stbId.setText(object.optString("stbId"));
                caId.setText(object.optString("caId"));
                scId.setText(object.optString("scId"));
                // The parts are stored even when one of them is "null" or empty, though in that
                // case the area text above is left blank.
                area = new String[]{object.optString("province"), object.optString("city"), object.optString("district"), object.optString("town")};
                address = object.optString("address");
            }
        }
    }

    private void commit(){
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, this,
                Constants.SERVICE_HOST, null, 5,
                null, 0L, true);
        // The method parameter also tells onFinish which response it is handling. stb_guid is
        // added only for edits.
        if (isNew)
            task.addParam("method", "insertStb");
        else{
            task.addParam("method", "editStb");
            task.addParam("stb_guid", guId);
        }
        task.addParam("product_guid", "YOUR_PRODUCT_GUID");
        task.addParam("user_guid", UserMangerHelper.getDefaultUserGuid());
        task.addParam("manufacturer", manufacturer.getText().toString());
        task.addParam("model", model.getText().toString());
        task.addParam("dealer", dealer.getText().toString());
        task.addParam("user_name",userName.getText().toString());
        task.addParam("mobile", mobile.getText().toString());
        // With no picked or stored area, all four parts go as empty strings, so the request
        // carries the same keys either way.
        if (area != null) {
            task.addParam("province", area[0]);
            task.addParam("city", area[1]);
            task.addParam("district", area[2]);
            task.addParam("town", area[3]);
        }else{
            task.addParam("province", "");
            task.addParam("city", "");
            task.addParam("district","");
            task.addParam("town", "");
        }
        if (address != null) task.addParam("address", address);
        else task.addParam("address", "");
        // The buy date goes as the shown text, not as the epoch value the record held.
        task.addParam("buy_date", buyDate.getText().toString());
        task.addParam("stb_id",stbId.getText().toString());
        task.addParam("ca_id",caId.getText().toString());
        task.addParam("sc_id",scId.getText().toString());
        // The task runs through the application's download manager. The wait dialog shown next is
        // hidden again in onFinish.
        SOApplication.getDownLoadManager().startTask(task);
        showWait();
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
        // Starts as a failure with the network error text, and that text stays the message when no
        // JSON came back.
        boolean success = false;
        String msg = getString(R.string.net_connect_wrong);

        // Only insertStb and editStb responses are judged here. For these the server's message
        // replaces the default, and only code 200 counts as success.
        if (t.json != null
                && (t.getParam("method").equals("insertStb") || t.getParam("method").equals("editStb"))) {
            msg = t.json.optString("message");
            if (t.json.optInt("code") == 200) {
                success = true;
            }
        }
        hideWait();
        // On success the form closes without a message. On failure it stays open with its input,
        // so the user can send again.
        if (success) {
            finish();
        }
        else
            StrUtil.showMsg(this, msg);
        super.onFinish(t);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves area, address and the shown text as they were. A result
        // carries the parts as an array for commit and a ready-made area_string for display.
        if (resultCode == RESULT_OK) {
            area = data.getStringArrayExtra("area");
            address = data.getStringExtra("address");
            district.setText(data.getStringExtra("area_string"));
        }
    }
}
