/*
 * Holds app-wide configuration: service and mobile-site endpoints, an app id, status codes, date
 * bounds, activity status labels, club type and role ids, and a board id. The private constructor
 * prevents instances. SERVICE_HOST, GROUPMEET_M_PATH and CURRENT_VERSION_TYPE are not final, so
 * code can reassign them at runtime; every other value is fixed.
 */
package com.prirorel.huhuhui.config;

public final class Constants {
    /**
     * 构造函数
     */
    private Constants() {

    }
    /**
     * Endpoint that BaseVersionService posts both its requests to; the "method" parameter tells
     * the calls apart.
     */
    public static String SERVICE_HOST = "https://open.platform.example/api.htm";
    /**
     * Base of the mobile pages; TreatyActivity appends the license path to it.
     */
    public static String GROUPMEET_M_PATH = "http://m.platform.example";
    public static final String APP_ID = "YOUR_APP_ID";

    public static final int FIND_RESULT_NOTEXIST = -1;
    public static final int FIND_RESULT_EXIST = 1;

    public static final String APK_NAME = "huhuhui.apk";



    /**
     * checkVersion compares results.success against this; a value of 1 raises the new-version
     * notification.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 0;

    /**
     * 七牛地址
     */
    public static final String QINIU_URL_HTTPS = "https://cdn.mediastore.example/";

    /**
     * Bounds written as yyyy-MM-dd strings.
     */
    public static final String PROJECT_MOST_START_DATE = "2010-01-01";
    public static final String PROJECT_MOST_END_DATE = "2029-12-31";

    /**
     * 活动状态。
     */
    public static final String PROJECT_SATTUS_FINISHED = "活动结束";
    public static final String PROJECT_SATTUS_APPLYING = "报名中";
    public static final String PROJECT_SATTUS_PROCESSING = "进行中";
    public static final String PROJECT_SATTUS_FALL = "报名结束";

    /*
     * 建会所需常量
     */
    public static final String PRODUCT_GUID = "dc997906-aa99-489c-bc48-efaec2987664";
    public static final int CLUB_TYPE_ID_PUBLIC = 1;
    public static final int CLUB_TYPE_ID_MEMBERSHIP = 2;

    /**
     * 用户在社团内角色id(huhuhui)
     */
    public static final int USER_CLUB_ROLE_ID_CREATOR = 0; // 建会员
    public static final int USER_CLUB_ROLE_ID_MEMBER = 1; // 普通会员
    public static final int USER_CLUB_ROLE_ID_ASSISTANT = 2; // 副会长
    public static final int USER_CLUB_ROLE_ID_ADMIN = 3;//管理员，播音员
    /**
     * -1 marks a former member, outside the 0 to 3 range used for current roles.
     */
    public static final int USER_CLUB_ROLE_ID_DELETED = -1; // 曾经会员

    /**
     * 话题板块
     */
    public static final String HUHUTONG_BOARD = "38";

    public static  String CURRENT_VERSION_TYPE = "";
}
