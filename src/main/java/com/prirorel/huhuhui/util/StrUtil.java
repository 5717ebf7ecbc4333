package com.prirorel.huhuhui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class StrUtil {

    private StrUtil() {
    }

    /**
     * Shows a short Toast; safe from any thread, as it is posted to the main looper.
     */
    public static void showMsg(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
