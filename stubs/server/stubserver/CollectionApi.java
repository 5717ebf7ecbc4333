/*
 * Part of the backend stand-in (see StubServer): the user's favourite articles, over the
 * favourites that InfoApi keeps.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CollectionApi {

    private CollectionApi() {
    }

    static void register(final StubServer s) {
        s.method("listFavoriteArticles", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                String user = p.get("user_guid");
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray favorites = InfoApi.info(s, "favorites");
                // Newest favourite first.
                for (int i = favorites.length() - 1; i >= 0; i--) {
                    JSONObject mark = favorites.getJSONObject(i);
                    JSONObject stored = InfoApi.find(s, "articles", "id", mark.optString("article_id"));
                    if (mark.optString("user_guid").equals(user) && stored != null) {
                        found.add(InfoApi.article(s, stored, user));
                    }
                }
                return StubServer.result(200, InfoApi.page(found, p.get("page"), p.get("page_size")), "");
            }
        });
        s.method("unfavoriteArticle", new StubServer.Method() {
            @Override
            public JSONObject handle(Map<String, String> p) throws Exception {
                int mine = InfoApi.marks(s, "favorites", p.get("article_id"), p.get("user_guid"))[1];
                if (mine < 0) {
                    return StubServer.result(404, null, "未收藏此资讯");
                }
                InfoApi.info(s, "favorites").remove(mine);
                return StubServer.result(200, null, "");
            }
        });
    }
}
