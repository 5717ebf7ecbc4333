/*
 * Stand-in for Qiniu's 6.x Android upload SDK (not served here), as QiniuIO calls it: the options
 * of one upload.
 */
package com.qiniu.io;

import java.util.HashMap;
import java.util.Map;

public class PutExtra {
    /** 0: no crc32 field; 1: computed from the data; other: crc32 sent as given. */
    public int checkCrc;
    public long crc32;
    /** Extra form fields sent with the upload. */
    public Map<String, String> params = new HashMap<String, String>();
    public String mimeType;
}
