/*
 * Stand-in for the PhotoPicker library (me.iwf.photopicker, not served here), as PopDialog calls
 * it: an Intent for the system image picker allowing several images, carrying the count and camera
 * choices as extras.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

public class PhotoPickerIntent extends Intent {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public PhotoPickerIntent(Context context) {
        // Opens the system picker, not the library's own activity.
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    public void setPhotoCount(int count) {
        putExtra(EXTRA_MAX_COUNT, count);
    }

    public void setShowCamera(boolean show) {
        putExtra(EXTRA_SHOW_CAMERA, show);
    }
}
