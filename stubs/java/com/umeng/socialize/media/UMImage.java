/*
 * Stand-in for Umeng's share SDK (6.x API): an image given by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /**
     * The image's address.
     */
    public String toUrl() {
        return url;
    }
}
