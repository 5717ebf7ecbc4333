/*
 * Base fragment that owns one blocking wait dialog, offers a login prompt, and gives empty
 * RequestHelper.DownBack callbacks for subclasses to override when requests report progress or
 * finish. showWait and hideWait post their work to the host activity's UI thread, so worker
 * threads may call them. Both need getActivity() to be non-null when they are called.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.login.LoginByPhoneActivity;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.view.dialog.CustomDialog;

import prirorel.R;

public class BaseFragment extends Fragment implements RequestHelper.DownBack{

    /**
     * Application-wide context, taken when the fragment object is constructed rather than from the
     * attached activity.
     */
    protected Context	context = SOApplication.getAppContext();
    protected Fragment mFragment;
    /**
     * Created on the first showWait and reused after that; hideWait only dismisses it, so later
     * calls show the same dialog again.
     */
    CustomDialog waitDialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;

    }
    @Override
    public void onUpdate(RequestHelper.PdTask t) {
    }
    @Override
    public void onFinish(RequestHelper.PdTask t) {
    }
    public void showWait() {
        showWait("加载中...");
    }
    public void showWait(final String msg) {
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The message given to createWaitDialog counts only on the first call, because the
                // text view is set again from msg on every call.
                if (waitDialog == null) {
                    waitDialog = CustomDialog.createWaitDialog(getActivity(),
                            msg, false);
                }
                waitDialog.setCancelable(false);
                // Removes any click handler on the outside area, so together with
                // setCancelable(false) the dialog stays up until hideWait dismisses it.
                waitDialog.findViewById(R.id.outside).setOnClickListener(null);
                waitDialog.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                ((TextView)waitDialog.findViewById(R.id.textView1)).setText(msg);
                waitDialog.show();
            }
        });
    }
    public void hideWait() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Calling hideWait before any showWait does nothing.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }


    public void showLoginDialog() {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("您尚未登录")
                .setMessage("是否立即登录？")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginByPhoneActivity.class);
                        // Request code 102 lets a subclass's onActivityResult recognize the return
                        // from the login screen; the negative button does nothing beyond the
                        // default dismissal.
                        startActivityForResult(intent, 102);
                    }
                })
                .setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
    }

}
