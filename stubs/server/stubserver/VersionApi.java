/*
 * Part of the backend stand-in (see StubServer): the app's version check.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;

final class VersionApi {

    private VersionApi() {
    }

    static void register(final StubServer s) {
        s.method("checkVersionOfAndroidApp", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                int latest = s.data.getJSONObject("version").getInt("versionCode");
                int local = Integer.parseInt(p.get("local_version_number"));
                return StubServer.results(latest > local, new JSONObject().put("versionCode", latest));
            }
        });
    }
}
