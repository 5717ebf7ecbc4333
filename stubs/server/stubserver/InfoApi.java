/*
 * Part of the backend stand-in (see StubServer): the 资讯 area: categories, articles with their
 * views, likes, favourites and comments, the article page and the short-link service. State is in
 * the seed's "info" section; likes and favourites are kept per user as {user_guid, article_id}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InfoApi {

    private InfoApi() {
    }

    static JSONArray info(StubServer s, String name) {
        return s.data.optJSONObject("info").optJSONArray(name);
    }

    /** The stored item of that section whose field has that value, or null. */
    static JSONObject find(StubServer s, String section, String field, String value) {
        JSONArray items = info(s, section);
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString(field).equals(value)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }

    /** How many marks (likes or favourites) the article has, and that user's one or -1. */
    static int[] marks(StubServer s, String section, String articleId, String user) {
        JSONArray items = info(s, section);
        int count = 0;
        int mine = -1;
        for (int i = 0; i < items.length(); i++) {
            JSONObject mark = items.optJSONObject(i);
            if (mark.optString("article_id").equals(articleId)) {
                count++;
                if (mark.optString("user_guid").equals(user)) {
                    mine = i;
                }
            }
        }
        return new int[]{count, mine};
    }

    static int commentCount(StubServer s, String articleId) {
        int count = 0;
        JSONArray comments = info(s, "comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.optJSONObject(i).optString("article_id").equals(articleId)) {
                count++;
            }
        }
        return count;
    }

    /** The article as the app gets it: the stored one with its counts and the user's flags. */
    static JSONObject article(StubServer s, JSONObject stored, String user) throws Exception {
        String id = stored.optString("id");
        int[] likes = marks(s, "likes", id, user);
        int[] favorites = marks(s, "favorites", id, user);
        return new JSONObject(stored.toString())
                .put("likeUserCount", likes[0]).put("userLikeFlag", likes[1] >= 0 ? "Y" : "N")
                .put("favoriteUserCount", favorites[0]).put("userFavoriteFlag", favorites[1] >= 0 ? "Y" : "N")
                .put("commentUserCount", commentCount(s, id));
    }

    /** The items of that page (from 1), or all of them when page is null. */
    static JSONArray page(List<JSONObject> items, String page, String pageSize) {
        JSONArray result = new JSONArray();
        int size = pageSize == null ? 10 : Integer.parseInt(pageSize);
        int from = page == null ? 0 : (Integer.parseInt(page) - 1) * size;
        int to = page == null ? items.size() : Math.min(items.size(), from + size);
        for (int i = from; i < to; i++) {
            result.put(items.get(i));
        }
        return result;
    }

    /** Adds or removes the user's like; the reply carries likeFlag and the count. */
    static JSONObject like(StubServer s, Map<String, String> p, boolean on) throws Exception {
        JSONObject article = find(s, "articles", "id", p.get("article_id"));
        String user = p.get("user_guid");
        if (user == null || UserApi.find(s, "guid", user) == null) {
            return StubServer.result(401, new JSONObject(), "请先登录");
        }
        if (article == null) {
            return StubServer.result(404, new JSONObject(), "资讯不存在");
        }
        int[] likes = marks(s, "likes", article.optString("id"), user);
        if (on && likes[1] < 0) {
            info(s, "likes").put(new JSONObject().put("user_guid", user).put("article_id", article.optString("id")));
            likes[0]++;
        } else if (!on && likes[1] >= 0) {
            info(s, "likes").remove(likes[1]);
            likes[0]--;
        }
        JSONObject result = new JSONObject().put("likeFlag", on ? "Y" : "N").put("likeUserCount", likes[0]);
        return StubServer.result(200, result, "");
    }

    static void register(final StubServer s) {
        s.method("listArticleCategories", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                return StubServer.result(200, "资讯".equals(p.get("keyword")) ? info(s, "categories") : new JSONArray(), "");
            }
        });
        s.method("listArticlesByCategory", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray articles = info(s, "articles");
                for (int i = 0; i < articles.length(); i++) {
                    if (articles.optJSONObject(i).optString("category_id").equals(p.get("category_id"))) {
                        found.add(article(s, articles.optJSONObject(i), p.get("user_guid")));
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("createdTime").compareTo(a.optString("createdTime"));
                    }
                });
                return StubServer.result(200, page(found, p.get("page"), p.get("page_size")), "");
            }
        });
        s.method("viewArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject article = find(s, "articles", "id", p.get("article_id"));
                if (article == null) {
                    return StubServer.result(404, null, "资讯不存在");
                }
                article.put("viewCount", article.optInt("viewCount") + 1);
                return StubServer.result(200, null, "");
            }
        });
        s.method("likeArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                return like(s, p, true);
            }
        });
        s.method("unlikeArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                return like(s, p, false);
            }
        });
        s.method("favoriteArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject article = find(s, "articles", "id", p.get("article_id"));
                String user = p.get("user_guid");
                if (user == null || UserApi.find(s, "guid", user) == null) {
                    return StubServer.result(401, new JSONObject().put("message", "请先登录"), null);
                }
                if (article == null) {
                    return StubServer.result(404, new JSONObject().put("message", "资讯不存在"), null);
                }
                int[] favorites = marks(s, "favorites", article.optString("id"), user);
                if (favorites[1] >= 0) {
                    return StubServer.result(400, new JSONObject().put("message", "您已收藏了此资讯"), null);
                }
                info(s, "favorites").put(new JSONObject().put("user_guid", user).put("article_id", article.optString("id")));
                JSONObject result = new JSONObject().put("favoriteFlag", "Y").put("favoriteUserCount", favorites[0] + 1);
                return StubServer.result(200, result, null);
            }
        });
        s.method("getArticleState", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject article = find(s, "articles", "guid", p.get("article_guid"));
                if (article == null) {
                    return StubServer.result(404, new JSONObject().put("message", "资讯不存在"), null);
                }
                return StubServer.result(200, new JSONObject().put("commentUserCount", commentCount(s, article.optString("id"))), null);
            }
        });
        s.method("listArticleComments", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray comments = info(s, "comments");
                for (int i = comments.length() - 1; i >= 0; i--) {
                    if (comments.optJSONObject(i).optString("article_id").equals(p.get("article_id"))) {
                        found.add(comments.optJSONObject(i));
                    }
                }
                return StubServer.result(200, page(found, p.get("page"), p.get("page_size")), "");
            }
        });
        s.method("commentArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                JSONObject user = UserApi.find(s, "guid", p.get("user_guid"));
                String comment = p.get("comment") == null ? "" : p.get("comment").trim();
                if (user == null) {
                    return StubServer.result(401, null, "请先登录");
                }
                if (find(s, "articles", "id", p.get("article_id")) == null || comment.isEmpty()) {
                    return StubServer.result(400, null, "评论不能为空");
                }
                JSONArray comments = info(s, "comments");
                comments.put(new JSONObject().put("id", String.valueOf(comments.length() + 1))
                        .put("article_id", p.get("article_id")).put("user_guid", user.optString("guid"))
                        .put("userNickname", user.optString("nickname")).put("faceUrl", user.optString("faceUrl"))
                        .put("comment", comment).put("createDate", System.currentTimeMillis()));
                return StubServer.result(200, null, "");
            }
        });
        s.page("/html/article/articleContent.html", new StubServer.Page() {
            @Override
            public String handle(Map<String, String> p) {
                JSONObject article = find(s, "articles", "guid", p.get("article_guid"));
                String body = article == null ? "<p>资讯不存在</p>"
                        : "<h3>" + article.optString("name") + "</h3><p>" + article.optString("createdTime")
                        + "</p><p>" + article.optString("brief") + "</p>";
                return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
            }
        });
        // The short-link service: POST url, get {"tinyurl": ...}; the short link redirects back.
        s.page("/dwz/create.php", new StubServer.Page() {
            @Override
            public String handle(Map<String, String> p) throws Exception {
                if (p.get("url") == null || p.get("url").isEmpty()) {
                    return new JSONObject().put("status", -1).put("err_msg", "url 不能为空").toString();
                }
                JSONArray links = info(s, "links");
                links.put(p.get("url"));
                return new JSONObject().put("status", 0).put("tinyurl", s.base() + "/s.html?k=" + links.length()).toString();
            }
        });
        s.page("/s.html", new StubServer.Page() {
            @Override
            public String handle(Map<String, String> p) {
                String url = info(s, "links").optString(Integer.parseInt(p.get("k")) - 1);
                return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head></html>";
            }
        });
    }
}
