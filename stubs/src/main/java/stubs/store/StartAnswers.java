/*
 * Stand-in of the store's start pop-up address, answered for StoreServer: the pushes the store shows
 * at its start (dbapinew/start_popup.php), built from store.json "start.pushes" as PushDialogParser
 * reads them (a JSON array of picture, type and target: type 0 an app's detail address, type 1 a
 * topic's). A push names an app or a topic of store.json; one whose app or topic is not there is
 * left out.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class StartAnswers {
    private final StoreServer store;
    private final JSONObject data;

    StartAnswers(StoreServer store, JSONObject data) {
        this.store = store;
        this.data = data;
    }

    /** The JSON answer for path, or null when the path is not the start's. */
    String answer(String path, Map<String, String> q) throws JSONException {
        if (!path.equals("/dbapinew/start_popup.php")) {
            return null;
        }
        JSONArray pushes = data.getJSONObject("start").getJSONArray("pushes");
        JSONArray out = new JSONArray();
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            if (push.has("app") && store.app(push.getString("app")) != null) {
                out.put(new JSONObject().put("img", push.getString("img")).put("type", 0)
                        .put("url", StoreServer.API + "dbapinew/view.php?id=" + push.getString("app")));
            } else if (push.has("topic") && store.topic(push.getString("topic")) != null) {
                out.put(new JSONObject().put("img", push.getString("img")).put("type", 1)
                        .put("url", StoreServer.API + "dbapinew/ztview.php?zid=" + push.getString("topic")));
            }
        }
        return out.toString();
    }
}
