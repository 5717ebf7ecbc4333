/*
 * A dialog with the WaitDialog theme and the progress layout, shown through the static helper.
 */
package com.prirorel.huhuhui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import prirorel.R;

/**
 * The spinner shown while a web page loads.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.WaitDialog);
        // The layout is set in the constructor, so show() can be called right after building the
        // dialog.
        setContentView(R.layout.progress_dialog);
    }

    public static CustomProgressDialog show(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
