/*
 * Gives every activity a reference to itself, an inflater, empty DownBack callbacks for subclasses
 * to override, and a single wait dialog. showWait and hideWait post their work with runOnUiThread,
 * so request callbacks can call them directly.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.view.dialog.CustomDialog;

import prirorel.R;

/**
 * Base of every activity: receives request callbacks (both do nothing here) and shows a wait
 * dialog; showWait and hideWait may be called from any thread.
 */
public class BaseActivity extends FragmentActivity implements RequestHelper.DownBack {

    protected BaseActivity mActivity;
    protected LayoutInflater inflater;
    private CustomDialog waitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use mActivity as the context inside listeners, where this would refer to the
        // listener.
        mActivity = this;
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onUpdate(RequestHelper.PdTask t) {
    }

    @Override
    public void onFinish(RequestHelper.PdTask t) {
    }

    public void showWait() {
        showWait(getString(R.string.loading));
    }

    public void showWait(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown for a finishing activity, whose window may already be going
                // away.
                if (isFinishing()) {
                    return;
                }
                // The dialog is built once, with the first message; later calls reuse it and only
                // replace the text.
                if (waitDialog == null) {
                    waitDialog = CustomDialog.createWaitDialog(mActivity, msg, false);
                }
                waitDialog.findViewById(R.id.outside).setOnClickListener(null);
                waitDialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                ((TextView) waitDialog.findViewById(R.id.textView1)).setText(msg);
                waitDialog.show();
            }
        });
    }

    public void hideWait() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no dialog was ever made or it is already hidden.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }
}
