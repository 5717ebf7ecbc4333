/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: the result
 * of one upload, called on the upload's worker thread.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

    /** The upload host's JSON reply (key and hash). */
    public abstract void onSuccess(JSONObject obj);

    public abstract void onFailure(Exception ex);

    /** Bytes of the request body sent so far, of total. */
    public void onProcess(long current, long total) {
    }
}
