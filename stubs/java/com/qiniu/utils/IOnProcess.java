/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: hears how far
 * a multipart body has been written, or that writing it failed.
 */
package com.qiniu.utils;

public interface IOnProcess {
    void onProcess(long current, long total);

    void onFailure(Exception ex);
}
