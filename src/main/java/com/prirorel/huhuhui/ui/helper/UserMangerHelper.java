/*
 * The user JSON and the change flag live in one private preferences file. Each getter parses the
 * stored JSON again, so it sees the latest save. A missing or broken entry reads as an empty
 * object, and the field getters then return empty strings.
 */
package com.prirorel.huhuhui.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirorel.huhuhui.SOApplication;
import com.prirorel.huhuhui.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in user, kept as JSON in SharedPreferences with a flag telling that it changed and
 * is to be fetched again at the next start.
 */
public final class UserMangerHelper {

    private static final String PREFS = "default_user";
    private static final String KEY_USER = "user";
    private static final String KEY_CHANGE = "change";

    private UserMangerHelper() {
    }

    private static SharedPreferences prefs() {
        return SOApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "{}" is used when nothing is saved, so callers get an empty object and never null.
     */
    public static synchronized JSONObject getDefaultUser() {
        try {
            return new JSONObject(prefs().getString(KEY_USER, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static synchronized void saveDefaultUser(JSONObject user) {
        prefs().edit().putString(KEY_USER, user.toString()).commit();
    }

    public static synchronized void cleanDefaultUserLogin() {
        // clear() removes both keys, so signing out also drops the change flag.
        prefs().edit().clear().commit();
    }

    public static boolean isDefaultUserLogin() {
        String guid = getDefaultUserGuid();
        // getDefaultUserGuid already turns an empty guid into null, so this is true only for a
        // non-empty guid.
        return guid != null && guid.length() > 0;
    }

    public static boolean isDefaultUserChange() {
        return prefs().getBoolean(KEY_CHANGE, false);
    }

    public static void setDefaultUserChange(boolean change) {
        prefs().edit().putBoolean(KEY_CHANGE, change).commit();
    }

    /**
     * Saves the user the server confirmed and marks it changed.
     */
    public static synchronized void setDefaultUserChange(JSONObject user) {
        // The save comes before the flag, so a reader that sees the flag finds the new data
        // stored.
        saveDefaultUser(user);
        setDefaultUserChange(true);
    }

    /**
     * The guid, or null when nobody is signed in.
     */
    public static String getDefaultUserGuid() {
        String guid = getDefaultUser().optString("guid");
        // optString gives "" for a missing guid, and that empty string becomes null here.
        return guid.length() > 0 ? guid : null;
    }

    public static String getDefaultUserPhone() {
        return getDefaultUser().optString("mobile");
    }

    public static String getDefaultUserNickName() {
        return getDefaultUser().optString("nickname");
    }

    public static String getDefaultUserEmail() {
        return getDefaultUser().optString("email");
    }

    public static String getDefaultUserFaceUrl() {
        return getDefaultUser().optString("faceUrl");
    }

    public static String getRecommendCode() {
        return getDefaultUser().optString("recommend_code");
    }

    /**
     * Sends setUserInfoByGuid with the user's guid and one param per user field; the reply goes to
     * downBack.
     */
    public static void requestUpDateInfo(JSONObject user, Context owner, RequestHelper.DownBack downBack) {
        RequestHelper.PdTask task = new RequestHelper.PdTask(owner, downBack, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", "setUserInfoByGuid");
        // The guid goes out as user_guid, and it is skipped in the loop below, so it is not sent
        // twice.
        task.addParam("user_guid", user.optString("guid"));
        Iterator<String> keys = user.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("guid")) {
                // optString turns a nested value into its string form. For example,
                // {"guid":"g","nickname":"n"} sends method, user_guid=g and nickname=n.
                task.addParam(key, user.optString(key));
            }
        }
        SOApplication.getDownLoadManager().startTask(task);
    }
}
