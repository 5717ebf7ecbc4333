/*
 * Sets up the about screen: a back button, the title, a version line built from the manifest's
 * versionName, and a row that opens TreatyActivity. When the version cannot be read, getVerName
 * returns an empty string, and the line ends right after 版本.
 */
package com.prirorel.huhuhui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirorel.huhuhui.TreatyActivity;
import com.prirorel.huhuhui.config.CurrentVersion;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;

import prirorel.R;

/**
 * About the app: its version and the licence page (TreatyActivity).
 */
public class AboutActivity extends BaseGlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text_view)).setText("关于户户惠");
        ((TextView) findViewById(R.id.about_version)).setText("户户惠 版本 " + CurrentVersion.getVerName(this));
        findViewById(R.id.about_treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, TreatyActivity.class));
            }
        });
    }
}
