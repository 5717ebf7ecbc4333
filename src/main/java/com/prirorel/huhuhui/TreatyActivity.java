/*
 * Shows the software license agreement screen. onCreate inflates the layout, makes the back button
 * close the screen, sets a fixed title, builds a WebView, adds it to the container and loads the
 * license page from the mobile site. onDestroy takes that WebView down before calling the
 * superclass.
 */
package com.prirorel.huhuhui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.activity.base.BaseGlideBackActivity;

import prirorel.R;

public class TreatyActivity extends BaseGlideBackActivity {

	TextView titleTextView;
	LinearLayout layout;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treaty);
		init();
	}


	private void init() {
		View v = this.findViewById(R.id.left_back);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleTextView = (TextView) this.findViewById(R.id.title_text_view);
		titleTextView.setText("软件许可及服务协议");
		layout = (LinearLayout) findViewById(R.id.treaty);
		// The WebView is made in code with the application context and added to the container.
		// That is why onDestroy has to remove it from the layout before destroying it.
		webView = new WebView(getApplicationContext());
		layout.addView(webView);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.loadUrl(Constants.GROUPMEET_M_PATH + "/html/huhuhui/license.html");
	}

	@Override
	protected void onDestroy() {
		// The view is detached from its parent first, then stopped and destroyed. The fields are
		// nulled before the superclass teardown runs.
		layout.removeAllViews();
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		layout = null;
		super.onDestroy();
	}
}
