/*
 * Lets the user pick a province and a city-district-town group, type a street address for a
 * set-top box, and hands all three back to the caller as an activity result. Both picker rows
 * share one AreaFragment dialog. Each click sets which levels the dialog shows and installs a new
 * callback, and that callback writes the chosen array into the shared area field. An optional
 * "json" extra fills the three inputs before any pick is made.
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

import com.bellara.cascade.fragment.AreaFragment;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;
import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class STBAreaActivity extends BaseGlideBackActivity {
    //控件
    @InjectView(R.id.left_back)
    ImageView leftBack;
    @InjectView(R.id.title_text_view)
    TextView titleTextView;
    @InjectView(R.id.finish_button)
    TextView finishButton;
    @InjectView(R.id.stb_province_frame)
    LinearLayout stbProvinceFrame;
    @InjectView(R.id.stb_province)
    TextView stbProvince;
    @InjectView(R.id.stb_area_frame)
    LinearLayout stbAreaFrame;
    @InjectView(R.id.stb_area)
    TextView stbArea;
    @InjectView(R.id.stb_address)
    EditText stbAddress;

    /**
     * Last chosen area levels, read as province, city, district and town at indices 0 to 3; stays
     * null if nothing was picked and no "json" extra was given.
     */
    private String[] area = null;
    //城市选择框
    AreaFragment dialog = AreaFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stb_address);
        // Injection must follow setContentView, since the view lookups search the layout just set.
        ButterKnife.inject(this);

        init();
    }

    private void init() {

        final FragmentManager fm = getFragmentManager();
        //返回
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView.setText("安装地址");
        //完成
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order province, area, address, and only the first empty one is
                // reported; a result is returned only when all three have text.
                if (stbProvince.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "省份不能为空");
                } else if (stbArea.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "市县不能为空");
                } else if (stbAddress.getText().toString().equals("")) {
                    StrUtil.showMsg(mActivity, "村组不能为空");
                } else {
                    Intent data = new Intent();
                    data.putExtra("area", area);
                    data.putExtra("address", stbAddress.getText().toString());
                    // Joins the two shown texts with a space, so province "P" and area "C D T"
                    // give "P C D T".
                    data.putExtra("area_string", stbProvince.getText().toString() + " " + stbArea.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }


            }
        });
        //省份
        stbProvinceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is shared with the area row, so its visible levels and
                // listener are set again on every click; only the last listener set receives the
                // pick.
                dialog.setViews(true, false, false, false);
                dialog.setListener(new AreaFragment.DialogListener() {

                    @Override
                    public void dialogCallBack(String[] resultArea) {
                        area = resultArea;
                        stbProvince.setText(area[0]);
                    }
                });
                dialog.show(fm, "");
            }
        });
        //地区
        stbAreaFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setViews(false, true, true, true);
                dialog.setListener(new AreaFragment.DialogListener() {

                    @Override
                    public void dialogCallBack(String[] resultArea) {
                        area = resultArea;
                        // area is replaced by the whole returned array, and a later province pick
                        // replaces it again, so the returned "area" extra reflects whichever pick
                        // came last.
                        stbArea.setText(area[1] + " " + area[2] + " " + area[3]);
                    }
                });
                dialog.show(fm, "");
            }
        });

        if (getIntent().hasExtra("json")) {
            JSONObject json = null;
            try {
                // A malformed extra only prints the stack trace; json then stays null and nothing
                // is filled in.
                json = new JSONObject(getIntent().getStringExtra("json"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                // area is filled from the extra even when some parts are blank, so pressing finish
                // without a new pick returns these values.
                area = new String[]{json.optString("province"), json.optString("city"), json.optString("district"), json.optString("town")};
                // optString gives "" for a missing key and the text "null" for a JSON null, so
                // both count as empty and leave the field unset.
                if (!"null".equals(json.optString("province")) && !"".equals(json.optString("province"))) {
                    stbProvince.setText(json.optString("province"));
                }
                // The area line is filled only when city, district and town are all present; one
                // missing part leaves it blank.
                if (!"null".equals(json.optString("city")) && !"".equals(json.optString("city")) && !"null".equals(json.optString("district")) && !"".equals(json.optString("district")) && !"null".equals(json.optString("town")) && !"".equals(json.optString("town")))
                    stbArea.setText(json.optString("city") + " " + json.optString("district") + " " + json.optString("town"));
                if (!"null".equals(json.optString("address")) && !"".equals(json.optString("address")))
                    stbAddress.setText(json.optString("address"));
            }
        }
    }
}
