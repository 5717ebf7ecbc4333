/*
 * Part of the backend stand-in (see StubServer): the 节目 boards, their sub-boards and programmes,
 * and the programme-list pages of board 38, over the "program" section of seed.json. Each handler
 * answers only for its own categories and articles (null otherwise), and the methods it shares
 * with other areas fall back to the handler registered before it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class ProgramApi {

    private ProgramApi() {
    }

    private static JSONArray section(StubServer s, String name) {
        return s.data.optJSONObject("program").optJSONArray(name);
    }

    /** The "program" entry of that section whose field equals value (compared as text), or null. */
    private static JSONObject find(StubServer s, String name, String field, String value) {
        JSONArray list = section(s, name);
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(field).equals(value)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** Keyword 节目: the boards; parent_id of a board: its sub-boards, as {id, name}. */
    static JSONObject categories(StubServer s, Map<String, String> p) throws Exception {
        String parent;
        if (p.containsKey("keyword")) {
            if (!"节目".equals(p.get("keyword"))) {
                return null;
            }
            parent = "0";
        } else {
            parent = p.get("parent_id");
            if (find(s, "categories", "id", parent) == null) {
                return null;
            }
        }
        JSONArray result = new JSONArray();
        JSONArray all = section(s, "categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.optJSONObject(i);
            if (category.optString("parent_id").equals(parent)) {
                result.put(new JSONObject().put("id", category.opt("id")).put("name", category.opt("name")));
            }
        }
        return StubServer.result(200, result, null);
    }

    /** The programmes of one of these categories, all at once. */
    static JSONObject articles(StubServer s, Map<String, String> p) throws Exception {
        String category = p.get("category_id");
        if (find(s, "categories", "id", category) == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        JSONArray all = section(s, "articles");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("category_id").equals(category)) {
                result.put(all.optJSONObject(i));
            }
        }
        return StubServer.result(200, result, null);
    }

    /** Counts a view of one of these programmes. */
    static JSONObject view(StubServer s, Map<String, String> p) throws Exception {
        JSONObject article = find(s, "articles", "id", p.get("article_id"));
        if (article == null) {
            return null;
        }
        article.put("views", article.optInt("views") + 1);
        return StubServer.result(200, null, null);
    }

    /** Registers mine for that name, falling back to the handler registered before it. */
    private static void chain(StubServer s, String name, final StubServer.Method mine) {
        final StubServer.Method before = s.method(name);
        s.method(name, p -> {
            JSONObject reply = mine.handle(p);
            if (reply != null) {
                return reply;
            }
            return before != null ? before.handle(p) : StubServer.result(404, null, "not found");
        });
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    static void register(final StubServer s) {
        chain(s, "listArticleCategories", p -> categories(s, p));
        chain(s, "listArticlesByCategory", p -> articles(s, p));
        chain(s, "viewArticle", p -> view(s, p));
        s.page("/html/huhuhui/programlist.html", p -> {
            JSONObject article = find(s, "articles", "guid", p.get("article_guid"));
            if (article == null) {
                return html("节目单", "<p>暂无节目</p>");
            }
            return html("节目单", "<h3>" + article.optString("title") + "</h3><p>"
                    + article.optString("content") + "</p>");
        });
        s.page("/html/huhuhui/emptyprogramlist.html", p -> html("节目单", "<p>暂无节目</p>"));
    }
}
