/*
 * Stand-in for Umeng's share SDK (6.x API). Shares go through Android's own share sheet, which
 * returns nothing to the activity, so there is no result to take here.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
