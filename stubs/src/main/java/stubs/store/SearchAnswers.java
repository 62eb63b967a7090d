/*
 * Part of the store stand-in (StoreServer): the answer of the store's search recommendations,
 * built from store.json. /dbapinew/sou_more.php (kw): what the store recommends beside a search,
 * the most downloaded apps whose title and package do not hold the word, a page of PAGE_SIZE, in
 * the search's shape.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchAnswers {
    private final StoreServer store;
    private final JSONObject data;

    SearchAnswers(StoreServer store, JSONObject data) {
        this.store = store;
        this.data = data;
    }

    /** The answer for path, or null when it is not one of these. */
    String answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/dbapinew/sou_more.php":
                return recommend(q.get("kw")).toString();
            default:
                return null;
        }
    }

    private JSONObject recommend(String word) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            found.add(as.getJSONObject(i));
        }
        found.removeAll(store.matching(word));
        found.sort((x, y) -> Integer.parseInt(y.optString("downnum", "0")) - Integer.parseInt(x.optString("downnum", "0")));
        JSONArray list = store.pageOf(found, 1);
        return new JSONObject().put("data", new JSONObject().put("allnum", list.length())).put("allnum", list.length())
                .put("list", list);
    }
}
