/*
 * The store stand-in's answers for the list screens (part of stubs.store.StoreServer, which hands
 * them the requests its other parts leave): the category lists of the code's list ids (list.php by
 * modid), the rankings (paihang.php by type and length, paihangall.php by type, week or month and
 * page, desc.php all-time by type and page), the newest apps (new.php by type and page, with the
 * per-type counts), the game topics (ztlist_xl.php, and one topic's apps by zid), the events
 * (post/hdlist.php), the newer menu's rows of each category's apps (menu_more_all.php), the film
 * topics and the hot films (tjys_2.php by id, tjys_hot.php), the
 * package look-ups (soupack.php, soupacknew.php), the DNS
 * choices (api/dns.php), the security page (safe/index.php), the category tree of the three-level
 * lists (item_config.php) and the cloud backup of the app list by user id (api/tongbu/get, ist,
 * del: it keeps what is backed up). All of it is computed from store.json's "apps" and its "lists"
 * key by the request's parameters; null for any other request, which StoreServer then answers.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.store.StoreServer.intOr;
import static stubs.store.StoreServer.page;

final class ListsAnswers {
    /** Hosts that only these answers serve: the DNS list and the cloud backup. */
    static final String[] HOSTS = {"www.market.example", "api.dalsaria.com"};
    /**
     * The list screens' pages hold 20 apps: the new-apps screen counts its pages by 20, and a grid
     * of four shown rows asks the next page when its focus reaches the last shown row of more.
     */
    private static final int PAGE = 20;

    private final StoreServer store;
    private final JSONObject data;
    private final JSONObject lists;
    private final Map<String, Set<String>> backups = new ConcurrentHashMap<>();

    ListsAnswers(StoreServer store, JSONObject data) throws JSONException {
        this.store = store;
        this.data = data;
        this.lists = data.getJSONObject("lists");
    }

    String answer(String path, Map<String, String> q) throws JSONException, java.io.IOException {
        switch (path) {
            case "/apinew/list.php":
                String modid = q.get("modid");
                if (modid == null || !lists.getJSONObject("modids").has(modid) && !lists.getJSONObject("types").has(modid)) {
                    return null;
                }
                return paged(sorted(ofList(modid), q.get("order")), page(q), PAGE).toString();
            case "/apinew/paihang.php": {
                List<JSONObject> found = sorted(ofList(q.get("type")), "view");
                JSONObject out = new JSONObject();
                for (int i = 0; i < found.size() && i < intOr(q.get("num"), 20); i++) {
                    out.put(String.valueOf(i + 1), store.item(found.get(i)));
                }
                return out.toString();
            }
            case "/apinew/paihangall.php": {
                int column = "30".equals(q.get("day")) ? 1 : 0;
                JSONObject downs = lists.getJSONObject("downs");
                List<JSONObject> found = new ArrayList<>(ofList(q.get("type")));
                found.sort(Comparator.comparingInt((JSONObject a) -> -downs.optJSONArray(a.optString("appid")).optInt(column)));
                return paged(found, page(q), PAGE).toString();
            }
            case "/apinew/desc.php":
                return paged(sorted(ofList(q.get("modid")), "view"), page(q), PAGE).toString();
            case "/apinew/new.php": {
                String type = q.get("type");
                List<JSONObject> found = sorted(type == null ? all() : ofList(type), "pubdate");
                return paged(found, page(q), PAGE).put("num7", ofList("7").size()).put("num2", ofList("2").size())
                        .put("num1", ofList("1").size()).toString();
            }
            case "/dbapinew/menu_more_all.php": {
                JSONArray rows = new JSONArray();
                JSONArray cs = data.getJSONArray("categories");
                for (int i = 0; i < cs.length(); i++) {
                    String type = cs.getJSONObject(i).getString("type");
                    JSONArray list = new JSONArray();
                    for (JSONObject app : sorted(all(), "pubdate")) {
                        if (type.equals(app.getString("category"))) list.put(store.item(app).put("id", type));
                    }
                    rows.put(new JSONObject().put("list", list));
                }
                return new JSONObject().put("rowDatas", rows).toString();
            }
            case "/apinew/ztlist_xl.php":
                return gameTopics(q.get("zid"));
            case "/apinew/post/hdlist.php": {
                JSONArray hs = lists.getJSONArray("activities");
                JSONObject out = new JSONObject().put("num", String.valueOf(hs.length()));
                for (int i = 0; i < hs.length(); i++) {
                    JSONObject activity = hs.getJSONObject(i);
                    JSONObject item = store.item(store.app(activity.getString("appid")));
                    out.put(String.valueOf(i + 1), new JSONObject().put("id", activity.getString("id")).put("small", activity.getString("small"))
                            .put("big", activity.getString("big")).put("mtime", activity.getString("mtime")).put("type", activity.getString("type"))
                            .put("downurl", item.getString("dburl")).put("baoming", item.getString("packname")).put("appid", item.getString("appid")));
                }
                return out.toString();
            }
            case "/apinew/tjys_2.php": {
                JSONArray ts = lists.getJSONArray("filmTopics");
                for (int i = 0; i < ts.length(); i++) {
                    JSONObject topic = ts.getJSONObject(i);
                    if (topic.getString("id").equals(q.get("id"))) {
                        JSONObject out = new JSONObject().put("bgimg", topic.getString("bgimg"));
                        JSONArray ids = topic.getJSONArray("films");
                        for (int k = 0; k < ids.length(); k++) {
                            out.put(String.valueOf(k + 1), film(ids.getString(k)));
                        }
                        return out.toString();
                    }
                }
                return null;
            }
            case "/dbapinew/tjys_hot.php": {
                JSONArray list = new JSONArray();
                JSONArray fs = lists.getJSONArray("films");
                for (int i = 0; i < fs.length(); i++) {
                    list.put(film(fs.getJSONObject(i).getString("id")));
                }
                return new JSONObject().put("list", list).toString();
            }
            case "/apinew/soupack.php": {
                JSONObject app = byPackage(q.get("kw"));
                return (app == null ? new JSONObject() : new JSONObject().put("1", new JSONObject()
                        .put("view", StoreServer.API + "dbapinew/view.php?id=" + app.getString("appid")))).toString();
            }
            case "/apinew/soupacknew.php": {
                JSONObject app = byPackage(q.get("kw"));
                return app == null ? null : store.answer("/dbapinew/view.php", java.util.Collections.singletonMap("id", app.getString("appid")));
            }
            case "/api/dns.php": {
                JSONObject out = new JSONObject();
                JSONArray ds = lists.getJSONArray("dns");
                for (int i = 0; i < ds.length(); i++) {
                    out.put(String.valueOf(i + 1), ds.getJSONObject(i));
                }
                return out.toString();
            }
            case "/apinew/safe/index.php":
                return lists.getString("safe");
            case "/apinew/item_config.php":
                return classes().toString();
            case "/api/tongbu/get/":
            case "/api/tongbu/ist/":
            case "/api/tongbu/del/":
                return backup(path.substring("/api/tongbu/".length(), path.length() - 1), q.get("uid"), q.get("packs"));
            default:
                return null;
        }
    }

    /** The game topics as the strip reads them ("1".."n": title, view, img, bgimg), or with zid that topic's apps. */
    private String gameTopics(String zid) throws JSONException {
        JSONArray ts = lists.getJSONArray("gameTopics");
        JSONObject out = new JSONObject();
        for (int i = 0; i < ts.length(); i++) {
            JSONObject topic = ts.getJSONObject(i);
            if (zid == null) {
                out.put(String.valueOf(i + 1), new JSONObject().put("title", topic.getString("title")).put("img", topic.getString("img"))
                        .put("bgimg", topic.getString("bgimg")).put("view", StoreServer.API + "apinew/ztlist_xl.php?zid=" + topic.getString("zid")));
            } else if (topic.getString("zid").equals(zid)) {
                JSONArray ids = topic.getJSONArray("apps");
                for (int k = 0; k < ids.length(); k++) {
                    out.put(String.valueOf(k + 1), store.item(store.app(ids.getString(k))));
                }
                return out.put("allnum", ids.length()).toString();
            }
        }
        return zid == null ? out.toString() : null;
    }

    /**
     * The category tree as AppClassificationListUtil reads it: the types, their groups, and each
     * group's lists with their list address.
     */
    private JSONObject classes() throws JSONException {
        JSONArray types = new JSONArray();
        JSONArray cs = lists.getJSONArray("classes");
        for (int i = 0; i < cs.length(); i++) {
            JSONArray groups = new JSONArray();
            JSONArray gs = cs.getJSONObject(i).getJSONArray("groups");
            for (int k = 0; k < gs.length(); k++) {
                JSONObject group = gs.getJSONObject(k);
                JSONArray leaves = new JSONArray();
                JSONArray ls = group.getJSONArray("leaves");
                for (int n = 0; n < ls.length(); n++) {
                    String id = ls.getJSONArray(n).getString(1);
                    leaves.put(new JSONObject().put("typename", ls.getJSONArray(n).getString(0)).put("id", id)
                            .put("reid", group.getString("id")).put("url", StoreServer.API + "apinew/list.php?modid=" + id));
                }
                groups.put(new JSONObject().put("typename", group.getString("typename")).put("id", group.getString("id")).put("item", leaves));
            }
            types.put(new JSONObject().put("typename", cs.getJSONObject(i).getString("typename"))
                    .put("id", cs.getJSONObject(i).getString("id")).put("item", groups));
        }
        return new JSONObject().put("code", "0").put("data", types);
    }

    /** A film as the film pages read it, with the store apps that play it (strlist, appids). */
    private JSONObject film(String id) throws JSONException {
        JSONArray fs = lists.getJSONArray("films");
        for (int i = 0; i < fs.length(); i++) {
            JSONObject film = fs.getJSONObject(i);
            if (!film.getString("id").equals(id)) continue;
            JSONArray strlist = new JSONArray();
            JSONArray appids = new JSONArray();
            JSONArray ids = film.getJSONArray("apps");
            for (int k = 0; k < ids.length(); k++) {
                strlist.put(store.item(store.app(ids.getString(k))));
                appids.put(Integer.parseInt(ids.getString(k)));
            }
            JSONObject out = new JSONObject().put("id", id).put("strlist", strlist).put("appids", appids);
            for (String key : new String[]{"title", "pic", "type", "actor", "area", "cat", "desc", "pfen"}) {
                out.put(key, film.getString(key));
            }
            return out;
        }
        return null;
    }

    /**
     * The cloud backup of a user's apps: "get" gives the backed-up store apps by app id (the text
     * "null" when there are none), "ist" adds the packages, "del" removes them ("ok"). Without a
     * user id nothing is kept and "null" comes back.
     */
    private String backup(String op, String uid, String packs) throws JSONException {
        if (uid == null || uid.isEmpty() || "null".equals(uid)) return "null";
        Set<String> kept = backups.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
        List<String> asked = packs == null ? new ArrayList<>() : Arrays.asList(packs.split(","));
        if ("ist".equals(op)) {
            kept.addAll(asked);
            return "ok";
        }
        if ("del".equals(op)) {
            kept.removeAll(asked);
            return "ok";
        }
        JSONObject out = new JSONObject();
        for (String pn : kept) {
            JSONObject app = byPackage(pn);
            if (app != null) out.put(app.getString("appid"), store.item(app));
        }
        return out.length() == 0 ? "null" : out.toString();
    }

    /** The apps of one of the code's list ids: a sub-list by its apps, a type by its categories. */
    private List<JSONObject> ofList(String id) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = lists.getJSONObject("modids").optJSONArray(String.valueOf(id));
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) out.add(store.app(ids.getString(i)));
            return out;
        }
        JSONArray cats = lists.getJSONObject("types").optJSONArray(String.valueOf(id));
        for (JSONObject app : all()) {
            if (cats != null && cats.toString().contains("\"" + app.getString("category") + "\"")) out.add(app);
        }
        return out;
    }

    private List<JSONObject> all() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) out.add(as.getJSONObject(i));
        return out;
    }

    /** The apps in the list order the code asks: pubdate (newest), view (most downloaded), pfen (best score), else as they are. */
    static List<JSONObject> sorted(List<JSONObject> found, String order) {
        List<JSONObject> out = new ArrayList<>(found);
        if ("pubdate".equals(order)) {
            out.sort((x, y) -> y.optString("lastapp").compareTo(x.optString("lastapp")));
        } else if ("view".equals(order)) {
            out.sort(Comparator.comparingInt((JSONObject a) -> -Integer.parseInt(a.optString("downnum", "0"))));
        } else if ("pfen".equals(order)) {
            out.sort(Comparator.comparingInt((JSONObject a) -> -a.optInt("score")));
        }
        return out;
    }

    /** One page of the list as the list screens read it (allnum, applist). */
    private JSONObject paged(List<JSONObject> found, int page, int size) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.put(store.item(found.get(i)));
        }
        return new JSONObject().put("allnum", found.size()).put("applist", list);
    }

    private JSONObject byPackage(String pn) throws JSONException {
        for (JSONObject app : all()) {
            if (app.getString("packname").equals(pn)) return app;
        }
        return null;
    }
}
