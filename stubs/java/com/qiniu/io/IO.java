/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: reads a file
 * by its Uri and hands it to put, which sends it.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.qiniu.auth.Client;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.InputStreamAt;

import java.io.IOException;

public abstract class IO {

    protected final Client client;
    protected final String uptoken;

    public IO(Client client, String uptoken) {
        this.client = client;
        this.uptoken = uptoken;
    }

    /** Uploads the data under key; ret hears the result. */
    public abstract void put(String key, InputStreamAt isa, PutExtra extra, JSONObjectRet ret);

    /**
     * Uploads the content behind uri under key; a file that cannot be read goes to ret.onFailure.
     */
    public void putFile(Context context, String key, Uri uri, PutExtra extra, JSONObjectRet ret) {
        InputStreamAt isa;
        try {
            isa = InputStreamAt.fromUri(context, uri);
        } catch (IOException e) {
            ret.onFailure(e);
            return;
        }
        put(key, isa, extra, ret);
    }
}
