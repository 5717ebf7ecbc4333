/*
 * A dialog themed with WaitDialog, with a factory for the spinner dialog.
 */
package com.prirorel.huhuhui.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import prirorel.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.WaitDialog);
    }

    /**
     * A wait dialog with a spinner and msg; a tap outside the box closes it when cancelable.
     */
    public static CustomDialog createWaitDialog(Context context, String msg, boolean cancelable) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setContentView(R.layout.wait_dialog);
        // setCancelable covers the back key. The outside view below handles taps around the box,
        // since the layout fills that space.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.textView1)).setText(msg);
        if (cancelable) {
            // The listener is only set when cancelable, so a non-cancelable dialog ignores those
            // taps.
            dialog.findViewById(R.id.outside).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
