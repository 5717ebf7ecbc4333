/*
 * Part of the backend stand-in (see StubServer): 售后 for the set-top box tab, the box record
 * (one per user) and the service branches, from the "stb" section of seed.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StbApi {

    /** Area levels, broadest first, as the requests and the branches name them. */
    private static final String[] AREA = {"province", "city", "district", "town"};
    /** Request keys of a box record and the keys the app reads back. */
    private static final String[][] FIELDS = {{"manufacturer", "manufacturer"}, {"model", "model"},
            {"dealer", "dealer"}, {"user_name", "userName"}, {"mobile", "mobile"}, {"province", "province"},
            {"city", "city"}, {"district", "district"}, {"town", "town"}, {"address", "address"},
            {"stb_id", "stbId"}, {"ca_id", "caId"}, {"sc_id", "scId"}};

    private StbApi() {
    }

    private static JSONObject stb(StubServer s) {
        return s.data.optJSONObject("stb");
    }

    /** The branches, in seed order. */
    private static List<JSONObject> branches(StubServer s) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = stb(s).optJSONArray("branches");
        for (int i = 0; i < all.length(); i++) {
            list.add(all.optJSONObject(i));
        }
        return list;
    }

    /** How many area levels, from the province down, the branch shares with the request. */
    private static int match(JSONObject branch, Map<String, String> p) {
        int n = 0;
        while (n < AREA.length && p.get(AREA[n]) != null && p.get(AREA[n]).equals(branch.optString(AREA[n]))) {
            n++;
        }
        return n;
    }

    /** Copies the request's fields into the box, buy_date (yyyy-MM-dd) as buyDate in ms. */
    private static void fill(JSONObject box, Map<String, String> p) throws Exception {
        for (String[] field : FIELDS) {
            box.put(field[1], p.get(field[0]) == null ? "" : p.get(field[0]));
        }
        String buyDate = p.get("buy_date");
        if (buyDate == null || buyDate.trim().isEmpty()) {
            box.remove("buyDate");
        } else {
            box.put("buyDate", new SimpleDateFormat("yyyy-MM-dd").parse(buyDate).getTime());
        }
    }

    static void register(final StubServer s) {
        s.method("selectNewestBanners", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONArray seed = stb(s).optJSONArray("banners");
                List<JSONObject> banners = new ArrayList<JSONObject>();
                for (int i = 0; i < seed.length(); i++) {
                    JSONObject banner = new JSONObject(seed.optJSONObject(i).toString());
                    banner.put("webUrl", s.base() + "/html/huhuhui/banner.html?id=" + banner.optString("id"));
                    banners.add(banner);
                }
                Collections.sort(banners, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("createdTime").compareTo(a.optString("createdTime"));
                    }
                });
                return StubServer.result(200, new JSONArray(banners), null);
            }
        });
        s.page("/html/huhuhui/banner.html", new StubServer.Page() {
            @Override
            public String handle(Map<String, String> p) {
                JSONArray banners = stb(s).optJSONArray("banners");
                for (int i = 0; i < banners.length(); i++) {
                    if (banners.optJSONObject(i).optString("id").equals(p.get("id"))) {
                        return "<html><head><meta charset=\"utf-8\"></head><body><h3>"
                                + banners.optJSONObject(i).optString("title") + "</h3></body></html>";
                    }
                }
                return "<html><body>活动已结束</body></html>";
            }
        });
        s.method("findStbByGuid", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject box = stb(s).optJSONObject("boxes").optJSONObject(String.valueOf(p.get("user_guid")));
                return box == null ? StubServer.result(404, null, "未绑定机顶盒") : StubServer.result(200, box, null);
            }
        });
        s.method("insertStb", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject boxes = stb(s).optJSONObject("boxes");
                String user = p.get("user_guid");
                if (UserApi.find(s, "guid", user) == null) {
                    return StubServer.result(401, null, "请先登录");
                }
                if (boxes.has(user)) {
                    return StubServer.result(409, null, "已绑定机顶盒");
                }
                JSONObject box = new JSONObject().put("guid", "stb-" + user);
                fill(box, p);
                boxes.put(user, box);
                return StubServer.result(200, null, "保存成功");
            }
        });
        s.method("editStb", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject box = stb(s).optJSONObject("boxes").optJSONObject(String.valueOf(p.get("user_guid")));
                if (box == null || !box.optString("guid").equals(p.get("stb_guid"))) {
                    return StubServer.result(404, null, "机顶盒不存在");
                }
                fill(box, p);
                return StubServer.result(200, null, "保存成功");
            }
        });
        s.method("getBestServiceBranch", new StubServer.Method() {
            @Override
            public JSONObject handle(final Map<String, String> p) throws Exception {
                List<JSONObject> list = branches(s);
                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return match(b, p) - match(a, p);
                    }
                });
                return StubServer.result(200, new JSONArray(list.subList(0, Math.min(2, list.size()))), null);
            }
        });
        s.method("listServiceBranchByFilter", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                String keyword = p.get("keyword");
                for (JSONObject branch : branches(s)) {
                    boolean ok = keyword == null || branch.optString("name").contains(keyword)
                            || branch.optString("address").contains(keyword) || branch.optString("town").contains(keyword);
                    for (int i = 0; i < 3; i++) {
                        ok &= p.get(AREA[i]) == null || p.get(AREA[i]).equals(branch.optString(AREA[i]));
                    }
                    if (ok) {
                        found.add(branch);
                    }
                }
                int size = Integer.parseInt(p.containsKey("page_size") ? p.get("page_size") : "10");
                int from = (Integer.parseInt(p.containsKey("page") ? p.get("page") : "1") - 1) * size;
                List<JSONObject> page = from < found.size() ? found.subList(from, Math.min(from + size, found.size()))
                        : new ArrayList<JSONObject>();
                return StubServer.result(200, new JSONArray(page), null);
            }
        });
    }
}
