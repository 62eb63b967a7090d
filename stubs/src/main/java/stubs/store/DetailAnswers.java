/*
 * The store stand-in's answers for an app's detail page (called from StoreServer.answer):
 * - dbapinew/view.php?id=: the app's detail under the keys both detail pages read (DetailScreen's
 *   parserData and the mix page's MixNetDetailBean), computed from store.json's app, the other apps
 *   of its category (related apps), the most downloaded apps of the other categories ("users also
 *   downloaded"), the necessary list, and store.json's "detail" entry of the app (developer, system
 *   needs, official flag, screenshot count); unknown ids get none (404);
 * - dbapicom/comment_list.php: a page of the app's comments, read from the comment service's topic
 *   of the app (its source id is the app id), as the store's server reads it;
 * - api/down/ding.php (a like) and api/down/pfen_api.php (a score): kept per app and counted into
 *   the detail's likes, score and number of scorers.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DetailAnswers {
    private static final String COMMENTS = "http://changyan.sohu.com/api/2/topic/";
    private static final int RELATED = 6;

    private final StoreServer store;
    private final JSONObject data;
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    private final Map<String, int[]> scores = new ConcurrentHashMap<>();

    DetailAnswers(StoreServer store, JSONObject data) {
        this.store = store;
        this.data = data;
    }

    /** The answer for a detail path, or null for another path or an unknown app. */
    String answer(String path, Map<String, String> q) throws JSONException, IOException {
        switch (path) {
            case "/dbapinew/view.php":
                return detail(q.get("id"));
            case "/dbapicom/comment_list.php":
                return comments(q.get("appid"), StoreServer.intOr(q.get("page"), 1), StoreServer.intOr(q.get("page_size"), 10));
            case "/api/down/ding.php":
                if (store.app(q.get("aid")) == null) return null;
                if ("xiao".equals(q.get("type"))) likes.merge(q.get("aid"), 1, Integer::sum);
                return "{\"code\":0}";
            case "/api/down/pfen_api.php":
                if (store.app(q.get("appid")) == null) return null;
                int score = StoreServer.intOr(q.get("pfen"), 0);
                scores.merge(q.get("appid"), new int[]{1, score}, (a, b) -> new int[]{a[0] + b[0], a[1] + b[1]});
                return "{\"code\":0}";
            default:
                return null;
        }
    }

    private String detail(String id) throws JSONException {
        JSONObject app = store.app(id);
        if (app == null) {
            return null;
        }
        JSONObject extra = data.getJSONObject("detail").optJSONObject(id);
        extra = extra == null ? new JSONObject() : extra;
        int[] scored = scores.get(id);
        String score = scored == null ? String.valueOf(app.getInt("score")) : String.valueOf(Math.round((float) scored[1] / scored[0]));
        JSONObject answer = store.item(app);
        String subtitle = "";
        JSONArray cs = data.getJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("type").equals(app.getString("category"))) {
                subtitle = cs.getJSONObject(i).getString("title");
            }
        }
        StringBuilder shots = new StringBuilder();
        StringBuilder thumbs = new StringBuilder();
        for (int i = 1; i <= extra.optInt("shots"); i++) {
            String shot = "http://pic.example/shot/" + id + "-" + i;
            shots.append(i > 1 ? "," : "").append(shot).append(".jpg");
            thumbs.append(i > 1 ? "," : "").append(shot).append("-thumb.jpg");
        }
        String official = extra.optBoolean("official") ? "1" : "0";
        // DetailScreen.parserData's keys
        answer.put("score", Integer.parseInt(score)).put("stitle", subtitle).put("summary", app.getString("desc"))
                .put("upinfo", app.getString("upinfo")).put("cksb", "0").put("xtzdyq", extra.optString("env"))
                .put("zzhe", extra.optString("author")).put("piclist", shots.toString())
                .put("ewimg", "http://pic.example/ewm/" + id + ".png")
                .put("xiao", String.valueOf(likes.getOrDefault(id, 0))).put("guan", official);
        List<JSONObject> related = related(app, true);
        StringBuilder mlist = new StringBuilder();
        JSONObject xglist = new JSONObject();
        for (int i = 0; i < related.size(); i++) {
            JSONObject other = related.get(i);
            mlist.append(i > 0 ? "," : "").append(StoreServer.API).append("dbapinew/view.php?id=").append(other.getString("appid"));
            xglist.put(String.valueOf(i + 1), store.item(other));
        }
        answer.put("mlist", mlist.toString()).put("xglist", xglist);
        // MixNetDetailBean's keys
        answer.put("apptype", "0").put("appname", app.getString("apptitle")).put("appicon", app.getString("appico"))
                .put("appbg", app.getString("pic")).put("appscore", score).put("app_subtitle", subtitle)
                .put("app_pf_num", String.valueOf(scored == null ? 0 : scored[0]))
                .put("app_pl_url", "http://changyan.sohu.com/h5/comment?topic_source_id=" + id)
                .put("app_gf", Integer.parseInt(official)).put("app_aq", 1).put("app_controltype", "2")
                .put("app_version", app.getString("banben")).put("app_downnum", app.getString("downnum"))
                .put("app_size", app.getString("appsize")).put("app_code", app.getString("appcode"))
                .put("app_lastupdate", app.getString("lastapp")).put("app_packagename", app.getString("packname"))
                .put("app_summary", app.getString("desc")).put("app_updateinfo", app.getString("upinfo"))
                .put("app_author", extra.optString("author")).put("app_scanimg", shots.toString())
                .put("app_scanimg_thumb", thumbs.toString()).put("app_histoty_show", 0)
                .put("app_tj_list", tjList(related)).put("app_tj_list_more", tjList(related(app, false)))
                .put("download_md5", answer.getString("md5v")).put("download_reurl", answer.getString("reurl"))
                .put("download_reurl2", answer.getString("reurl2"));
        JSONArray zjbb = new JSONArray();
        JSONArray necessary = data.getJSONObject("necessary").getJSONArray("lista");
        for (int i = 0; i < necessary.length(); i++) {
            if (!necessary.getString(i).equals(id)) zjbb.put(tj(store.app(necessary.getString(i))));
        }
        answer.put("app_tj_list_zjbb", zjbb);
        JSONArray history = new JSONArray();
        JSONArray vs = app.getJSONArray("versions");
        for (int i = 0; i < vs.length(); i++) {
            JSONObject version = vs.getJSONObject(i);
            String url = StoreServer.dbUrl(app, version.getString("appcode"));
            history.put(new JSONObject().put("h_id", i + 1).put("h_version", version.getString("ver"))
                    .put("h_pubdate", version.getString("mtime")).put("h_durl", url).put("h_reurl", url).put("h_reurl2", url)
                    .put("h_length", String.valueOf(app.getInt("content_length"))));
        }
        return answer.put("app_histoty_list", history).toString();
    }

    /** The other apps of app's category (sameCategory), or the most downloaded apps of the other categories. */
    private List<JSONObject> related(JSONObject app, boolean sameCategory) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            JSONObject other = as.getJSONObject(i);
            if (other.getString("category").equals(app.getString("category")) == sameCategory && !other.getString("appid").equals(app.getString("appid"))) {
                out.add(other);
            }
        }
        out.sort((x, y) -> Integer.parseInt(y.optString("downnum", "0")) - Integer.parseInt(x.optString("downnum", "0")));
        return out.size() > RELATED ? out.subList(0, RELATED) : out;
    }

    private JSONArray tjList(List<JSONObject> apps) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject app : apps) out.put(tj(app));
        return out;
    }

    private JSONObject tj(JSONObject app) throws JSONException {
        return new JSONObject().put("tj_id", app.getString("appid")).put("tj_name", app.getString("apptitle"))
                .put("tj_icon", app.getString("appico")).put("tj_packagename", app.getString("packname"))
                .put("tj_code", app.getString("appcode")).put("tj_version", app.getString("banben"))
                .put("tj_url", StoreServer.API + "dbapinew/view.php?id=" + app.getString("appid"))
                .put("tj_type", "0").put("tj_desc", app.getString("desc"));
    }

    /** A page of the app's comments from the comment service: its topic id, comment count and the comments. */
    private String comments(String appid, int page, int size) throws JSONException, IOException {
        if (store.app(appid) == null) {
            return null;
        }
        JSONObject topic = new JSONObject(get(COMMENTS + "load?topic_source_id=" + URLEncoder.encode(appid, "UTF-8")
                + "&page_size=" + size + "&style=floor"));
        if (page > 1) {
            topic.put("comments", new JSONObject(get(COMMENTS + "comments?topic_id=" + topic.getLong("topic_id")
                    + "&page_no=" + page + "&page_size=" + size + "&style=floor")).getJSONArray("comments"));
        }
        return new JSONObject().put("topic_id", String.valueOf(topic.getLong("topic_id"))).put("cmt_sum", topic.getInt("cmt_sum"))
                .put("comments", topic.getJSONArray("comments")).toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return StoreServer.read(c.getInputStream());
        } finally {
            c.disconnect();
        }
    }
}
