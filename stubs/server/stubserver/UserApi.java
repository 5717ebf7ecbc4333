/*
 * Part of the backend stand-in (see StubServer): signing in and the user record.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class UserApi {

    private UserApi() {
    }

    /** The stored user with that field value, or null. */
    static JSONObject find(StubServer s, String field, String value) {
        JSONArray users = s.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (value != null && value.equals(user.optString(field))) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app gets it: every field but the password. */
    static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    static void register(final StubServer s) {
        s.method("loginByPhone", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = find(s, "mobile", p.get("mobile"));
                if (user == null || !user.optString("password").equals(p.get("password"))) {
                    return StubServer.results(false, new JSONObject().put("message", "手机号或密码错误"));
                }
                return StubServer.results(true, new JSONObject().put("user", publicUser(user)));
            }
        });
        s.method("getUserInfoByGuid", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = find(s, "guid", p.get("user_guid"));
                if (user == null) {
                    return StubServer.results(false, new JSONObject().put("message", "用户不存在"));
                }
                return StubServer.results(true, new JSONObject().put("user", publicUser(user)));
            }
        });
        s.page("/html/huhuhui/license.html", new StubServer.Page() {
            @Override
            public String handle(Map<String, String> p) {
                return "<html><head><meta charset=\"utf-8\"><title>软件许可及服务协议</title></head>"
                        + "<body><h3>户户惠软件许可及服务协议</h3><p>使用本软件即表示同意本协议。</p></body></html>";
            }
        });
    }
}
