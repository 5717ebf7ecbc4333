/*
 * Part of the backend stand-in (see StubServer): the 我 area (profile fields, recommend code
 * institutions, email, 户户号, feedback) and a stand-in for Qiniu's upload host, a second HttpServer
 * on 127.0.0.1 that takes QiniuIO's multipart POST and stores the file under its key.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MyApi {

    private static HttpServer upload;

    private MyApi() {
    }

    /** Address of the upload host stand-in, for QiniuIO.UP_HOST. */
    public static String uploadHost() {
        return "http://127.0.0.1:" + upload.getAddress().getPort();
    }

    private static JSONObject my(StubServer s) {
        return s.data.optJSONObject("my");
    }

    /** The stored user of the request's user_guid, or null. */
    private static JSONObject user(StubServer s, Map<String, String> p) {
        return UserApi.find(s, "guid", p.get("user_guid"));
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Envelope B with the user, or a refusal whose text is under key. */
    private static JSONObject userReply(JSONObject user, String key, String refusal) throws Exception {
        if (user == null) {
            return StubServer.results(false, new JSONObject().put(key, refusal));
        }
        return StubServer.results(true, new JSONObject().put("user", UserApi.publicUser(user)));
    }

    static void register(final StubServer s) {
        s.method("setUserInfoByGuid", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = user(s, p);
                if (user != null) {
                    // Only the user's own fields change; guid and password are not set this way.
                    for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (p.containsKey(key) && !key.equals("guid") && !key.equals("password")) {
                            user.put(key, p.get(key));
                        }
                    }
                }
                return userReply(user, "message", "用户不存在");
            }
        });
        s.method("getInstitutionByChannelCode", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONArray channels = my(s).getJSONArray("channels");
                for (int i = 0; i < channels.length(); i++) {
                    if (channels.getJSONObject(i).getString("code").equals(p.get("channel_code"))) {
                        return StubServer.result(200, channels.getJSONObject(i), "成功");
                    }
                }
                return StubServer.result(404, null, "推荐码无效");
            }
        });
        s.method("setUserEmail", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = user(s, p);
                String email = p.get("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
                    return StubServer.results(false, new JSONObject().put("msg", "邮箱格式不正确"));
                }
                if (user != null) {
                    user.put("email", email);
                }
                return userReply(user, "msg", "用户不存在");
            }
        });
        s.method("getPrivileged", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = user(s, p);
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return StubServer.results(false, new JSONObject().put("msg", "密码错误"));
                }
                my(s).getJSONArray("privileged").put(user.getString("guid"));
                return userReply(user, "msg", null);
            }
        });
        s.method("setUserAccountName", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = user(s, p);
                String name = p.get("accountName");
                if (user == null || !contains(my(s).getJSONArray("privileged"), user.getString("guid"))) {
                    return StubServer.results(false, new JSONObject().put("msg", "请先验证密码"));
                }
                if (UserApi.find(s, "accountName", name) != null) {
                    return StubServer.results(false, new JSONObject().put("msg", "该户户号已被使用"));
                }
                user.put("accountName", name);
                return userReply(user, "msg", null);
            }
        });
        s.method("addFeedback", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return StubServer.result(400, null, "内容不能为空");
                }
                my(s).getJSONArray("feedback").put(new JSONObject().put("user_guid", p.get("user_guid"))
                        .put("user_mobile", p.get("user_mobile")).put("content", content));
                return StubServer.result(200, null, "提交成功");
            }
        });
        s.method("getUploadToken", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = user(s, p);
                if (user == null) {
                    return StubServer.results(false, new JSONObject().put("message", "请先登录"));
                }
                JSONArray tokens = my(s).getJSONArray("tokens");
                String token = "up-" + user.getString("guid") + "-" + tokens.length();
                tokens.put(token);
                return StubServer.results(true, new JSONObject().put("uptoken", token));
            }
        });
        try {
            upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        upload.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                JSONObject reply;
                try {
                    Map<String, byte[]> parts = parts(exchange);
                    String key = text(parts.get("key"));
                    byte[] file = parts.get("file");
                    synchronized (s) {
                        s.requests.add("upload?key=" + key);
                        // Qiniu accepts only an upload token signed with the account's keys that
                        // carries its upload policy. This stub checks none of that: it takes any
                        // token string that getUploadToken handed out earlier, whatever the key.
                        if (!contains(my(s).getJSONArray("tokens"), text(parts.get("token")))) {
                            status = 401;
                            reply = new JSONObject().put("error", "invalid token");
                        } else if (file == null) {
                            status = 400;
                            reply = new JSONObject().put("error", "no file");
                        } else {
                            my(s).getJSONObject("files").put(key, Base64.getEncoder().encodeToString(file));
                            // Qiniu's hash is its own etag, which for a small file puts a prefix
                            // byte before the SHA-1 digest. This stub returns the URL-safe Base64
                            // of the bare SHA-1, so its value differs from the hash Qiniu would
                            // give for the same file.
                            String hash = Base64.getUrlEncoder().encodeToString(
                                    MessageDigest.getInstance("SHA-1").digest(file));
                            reply = new JSONObject().put("key", key).put("hash", hash);
                        }
                    }
                } catch (Exception e) {
                    status = 500;
                    reply = new JSONObject();
                }
                byte[] bytes = reply.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        upload.start();
    }

    private static String text(byte[] bytes) throws IOException {
        return bytes == null ? null : new String(bytes, "UTF-8");
    }

    /** The parts of a multipart/form-data body by their field name. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("ISO-8859-1");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            int nameAt = head.indexOf("name=\"") + 6;
            String name = head.substring(nameAt, head.indexOf('"', nameAt));
            byte[] value = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            parts.put(name, value);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
