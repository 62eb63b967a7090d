/*
 * Stand-in of the store's API servers (api.example, api-test.example, search.example, the category
 * lists on api.tvstore.example and list.market.example, and the market account server
 * api.market.example / apitest.market.example): a small HTTP server on loopback that answers the
 * store's endpoints with JSON built from the data file stubs/store/store.json (apps, categories,
 * ranks, topics, necessary apps, messages, hot words, guide switches, the store's own update, the
 * home tabs' recommendation pages, and the market's VIP cards, shop goods, canteen missions,
 * discover rows and film topics). It does what each request asks: category, order and page of a
 * list, the home tab of its path, search word and page, topic id, app id, the packages of an
 * update check, goods id, the discover tab. The market's sign-in, canteen, VIP and goods answers
 * are AccountAnswers': logins stay pending, orders stay unpaid, what needs a signed-in user is refused.
 * The list screens' addresses (rankings, new apps, game and film topics, events …) are answered
 * by ListsAnswers first, an app's detail page (detail, comments, likes, scores) by DetailAnswers. The statistics and log hosts (stats.example …) take every report and answer ok.
 * Download addresses point at the download stand-in (down.appstore.example).
 */
package stubs.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.net.HostRouter;

public final class StoreServer {
    public static final String[] HOSTS = {"api.example", "api-test.example", "search.example", "api.tvstore.example",
            "list.market.example", "api.market.example", "apitest.market.example"};
    /** The hosts the store sends its statistics and logs to: they take each report and say ok. */
    public static final String[] REPORT_HOSTS = {"stats.example", "report.example", "logs.example", "sdk-stats.example"};
    static final String API = "http://api.example/";
    static final String DOWNLOAD = "http://down.appstore.example/";
    static final int PAGE_SIZE = 10;

    private static StoreServer instance;

    private final HttpServer server;
    private final JSONObject data;
    private final DetailAnswers details;
    private final SearchAnswers searchAnswers;
    private final AccountAnswers accountAnswers;
    private final ListsAnswers lists;
    private volatile int requests;
    private final Map<String, Integer> reports = new java.util.concurrent.ConcurrentHashMap<>();

    private StoreServer() throws IOException, JSONException {
        data = new JSONObject(read(StoreServer.class.getResourceAsStream("/stubs/store/store.json")));
        details = new DetailAnswers(this, data);
        searchAnswers = new SearchAnswers(this, data);
        accountAnswers = new AccountAnswers(this, data);
        lists = new ListsAnswers(this, data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and routes the store's API hosts to it. */
    public static synchronized StoreServer start() {
        HostRouter.use();
        if (instance == null) {
            try {
                instance = new StoreServer();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
            HostRouter router = HostRouter.use();
            for (String host : HOSTS) {
                router.route(host, instance.server.getAddress().getPort());
            }
            for (String host : REPORT_HOSTS) {
                router.route(host, instance.server.getAddress().getPort());
            }
            router.secure(AccountAnswers.FORUM, instance.server.getAddress().getPort());
            for (String host : ListsAnswers.HOSTS) {
                router.route(host, instance.server.getAddress().getPort());
            }
        }
        return instance;
    }

    /** How many reports have come to that path of a statistics host. */
    public int reports(String path) {
        Integer n = reports.get(path);
        return n == null ? 0 : n;
    }

    /** How many requests the server has answered. */
    public int requests() {
        return requests;
    }

    private void handle(HttpExchange ex) throws IOException {
        requests++;
        int code = 200;
        String body;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                q.putAll(params(read(ex.getRequestBody())));
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            if (Arrays.asList(REPORT_HOSTS).contains(host.toLowerCase(Locale.ROOT))) {
                reports.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
                body = "{\"code\":0,\"msg\":\"ok\"}";
            } else {
                body = answer(ex.getRequestURI().getPath(), q);
            }
            if (body == null) {
                code = 404;
                body = "{\"code\":404,\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"code\":500}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The JSON text for path and its parameters, or null for an unknown path or item. */
    String answer(String path, Map<String, String> q) throws JSONException, IOException {
        String detail = details.answer(path, q);
        if (detail != null) return detail;
        String search = searchAnswers.answer(path, q);
        if (search != null) return search;
        String account = accountAnswers.answer(path, q);
        if (account != null) return account;
        String listed = lists.answer(path, q);
        if (listed != null) return listed;
        String start = new StartAnswers(this, data).answer(path, q);
        if (start != null) return start;
        switch (path) {
            case "/dbapinew/ztlistnew.php":
                return topics().toString();
            case "/dbapinew/ztview.php":
                return topic(q.get("zid"));
            case "/dbapinew/db_message_adv.php":
                return messages().toString();
            case "/dbapinew/kwnew.php":
                return hotWords().toString();
            case "/dbapinew/post/get_guid_switch.php":
                return data.getJSONArray("guide").toString();
            case "/apinew/new_v2.php":
                return lateAdd(q.get("type"), page(q)).toString();
            case "/dbapinew/ranking.php":
                return ranks(intOr(q.get("num"), 20)).toString();
            case "/dbapinew/sou.php":
            case "/admin/appsou/souapi":
            case "/admin/appsou/souapi_more":
                return search(q.containsKey("kw") ? q.get("kw") : q.get("sokey"), page(q)).toString();
            case "/dbapinew/tjlistnew.php":
                return necessary().toString();
            case "/dbapinew/acheck.php":
                return updates(q.containsKey("packs") ? q.get("packs") : q.get("kw")).toString();
            case "/apinew/update.php":
            case "/apinew/updateabout.php":
                return selfUpdate().toString();
            case "/apinew/start.php":
                return new JSONObject().put("data", data.getJSONObject("welcome")).toString();
            case "/dbapinew/menukey.php":
            case "/dbapinew/menu_more.php":
                return menus().toString();
            case "/dbapinew/gcatelist.php":
                return gameMenu().toString();
            case "/apinew/list.php":
                return categoryList(q.get("modid"), q.get("order"), page(q)).toString();
            default:
                if (path.startsWith("/dbapinew/list/")) {
                    String id = path.substring("/dbapinew/list/".length()).replace("/", "");
                    return categoryList(q.containsKey("modid") ? q.get("modid") : id, q.get("order"), page(q)).toString();
                }
                if (path.startsWith("/dbapinew/gapplist/")) {
                    return games(page(q)).toString();
                }
                if (path.startsWith("/dbapiwel/")) {
                    return market(path.substring("/dbapiwel/".length()), q);
                }
                if (path.startsWith("/dbapinew/")) {
                    return homeTab(path.substring("/dbapinew/".length()).replace("/", ""));
                }
                return null;
        }
    }

    /**
     * A home tab's recommendation page (精品 index_7_1, 影音 indextja_6, 教育 indextju_8, 游戏
     * indextjb_4n, 应用 indextjc_4) with the keys JingPingHomeMainParser reads: the tab's category
     * ("0": every category), the apps with the tab's tag (if it has one) first, then the most
     * downloaded first, laid into the tab's sections by adtype (1: one
     * tile, 2: an upper and a lower tile, 3: four tiles, 4: the topics as links). A section the
     * category has too few apps left for is left out; the tab's tiles to the store's own pages
     * (VipEntryAnswers) come last. Null for a path that is no home tab.
     */
    private String homeTab(String path) throws JSONException {
        JSONObject home = data.getJSONObject("home");
        JSONArray tabs = home.getJSONArray("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            if (!tab.getString("path").equals(path)) continue;
            String category = tab.getString("category");
            List<JSONObject> found = new ArrayList<>();
            JSONArray as = data.getJSONArray("apps");
            for (int k = 0; k < as.length(); k++) {
                if ("0".equals(category) || as.getJSONObject(k).getString("category").equals(category)) {
                    found.add(as.getJSONObject(k));
                }
            }
            String tag = tab.optString("tag");
            found.sort((x, y) -> !tag.isEmpty() && tag.equals(x.optString("tag")) != tag.equals(y.optString("tag"))
                    ? (tag.equals(x.optString("tag")) ? -1 : 1)
                    : Integer.parseInt(y.optString("downnum", "0")) - Integer.parseInt(x.optString("downnum", "0")));
            JSONArray jp = new JSONArray();
            JSONArray layout = tab.getJSONArray("layout");
            int next = 0;
            for (int k = 0; k < layout.length(); k++) {
                int adtype = layout.getInt(k);
                JSONArray list = new JSONArray();
                if (adtype == 4) {
                    JSONArray ts = data.getJSONArray("topics");
                    for (int z = 0; z < ts.length(); z++) {
                        list.put(new JSONObject().put("appimg", ts.getJSONObject(z).getString("imga"))
                                .put("url", API + "dbapinew/ztview.php?zid=" + ts.getJSONObject(z).getString("zid")));
                    }
                } else {
                    int n = adtype == 1 ? 1 : adtype == 2 ? 2 : 4;
                    if (next + n > found.size()) continue;
                    JSONObject entry = new JSONObject();
                    for (int s = 0; s < n; s++) {
                        JSONObject app = found.get(next + s);
                        String suffix = s == 0 ? "" : String.valueOf(s + 1);
                        tile(entry, app, suffix);
                        if (adtype == 3) entry.put("desc" + suffix, app.getString("desc"));
                    }
                    next += n;
                    if (adtype == 3) {
                        entry.put("background_img", tab.getString("background_img"));
                    } else {
                        entry.put("appimgby", entry.getString("appimg"));
                    }
                    if (adtype == 2) entry.put("tj_hitguid_top", "0").put("special_parm", "");
                    list.put(entry);
                }
                jp.put(new JSONObject().put("adtype", adtype).put("position", jp.length() + 1).put("list", list));
            }
            VipEntryAnswers.addSections(home, path, jp);
            return new JSONObject().put("background_img", tab.getString("background_img")).put("actimg", "")
                    .put("bg", home.getJSONObject("bg")).put("leftbg", home.getJSONObject("leftbg")).put("jp", jp).toString();
        }
        return null;
    }

    /** One app's tile on a home page entry, its keys ending in suffix ("", "2", "3", "4"); tag type 0: the app's detail. */
    private static void tile(JSONObject entry, JSONObject app, String suffix) throws JSONException {
        entry.put("appimg" + suffix, app.getString("pic")).put("view" + suffix, API + "dbapinew/view.php?id=" + app.getString("appid"))
                .put("appid" + suffix, app.getString("appid")).put("lastapp" + suffix, app.getString("lastapp"))
                .put("apptitle" + suffix, app.getString("apptitle")).put("packname" + suffix, app.getString("packname"))
                .put("appico" + suffix, app.getString("appico")).put("tagtype" + suffix, "0").put("tagurl" + suffix, "")
                .put("umeng" + suffix, "");
    }

    /** The remote-key menu: one entry per category with its name (item, for the older screen; list, for the newer). */
    private JSONObject menus() throws JSONException {
        JSONArray item = new JSONArray();
        JSONArray list = new JSONArray();
        JSONArray cs = data.getJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject category = cs.getJSONObject(i);
            item.put(new JSONObject().put("id", category.getString("type")).put("keys", category.getString("title")));
            list.put(new JSONObject().put("id", category.getString("type")).put("keys", category.getString("title")));
        }
        return new JSONObject().put("item", item).put("list", list);
    }

    /** The phone-games menu: the titles of the game apps. */
    private JSONObject gameMenu() throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            if ("2".equals(as.getJSONObject(i).getString("category"))) {
                items.put(new JSONObject().put("name", as.getJSONObject(i).getString("apptitle")));
            }
        }
        return new JSONObject().put("items", items);
    }

    /** A page of the game apps with their picture and slogan. */
    private JSONObject games(int page) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            if ("2".equals(as.getJSONObject(i).getString("category"))) found.add(as.getJSONObject(i));
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            JSONObject app = found.get(i);
            items.put(item(app).put("subtitle", app.getString("desc")));
        }
        return new JSONObject().put("allnum", found.size()).put("items", items);
    }

    /** A page of one category's apps ("0", unknown or none: every app) in the asked order. */
    private JSONObject categoryList(String category, String order, int page) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        boolean known = false;
        for (int i = 0; i < as.length(); i++) {
            known |= as.getJSONObject(i).getString("category").equals(category);
        }
        for (int i = 0; i < as.length(); i++) {
            JSONObject app = as.getJSONObject(i);
            if (!known || app.getString("category").equals(category)) {
                found.add(app);
            }
        }
        return new JSONObject().put("allnum", found.size()).put("applist", pageOf(ListsAnswers.sorted(found, order), page));
    }

    /** The market server's discover, film topic and welfare pages (sign-in, VIP and canteen: AccountAnswers). */
    private String market(String path, Map<String, String> q) throws JSONException {
        JSONObject market = data.getJSONObject("market");
        switch (path) {
            case "discover/index.php": {
                JSONArray rows = new JSONArray();
                JSONArray ds = market.getJSONArray("discover");
                for (int i = 0; i < ds.length(); i++) {
                    JSONObject row = ds.getJSONObject(i);
                    if (q.get("type") != null && !q.get("type").equals(row.getString("type"))) continue;
                    JSONArray items = new JSONArray();
                    JSONArray ids = row.getJSONArray("apps");
                    for (int k = 0; k < ids.length(); k++) {
                        JSONObject app = app(ids.getString(k));
                        items.put(new JSONObject().put("title", app.getString("apptitle")).put("desc", app.getString("desc"))
                                .put("pic", app.getString("pic")).put("info", new JSONObject()
                                        .put("score", String.valueOf(app.getInt("score"))).put("appico", app.getString("appico"))
                                        .put("packname", app.getString("packname")).put("appid", app.getString("appid"))));
                    }
                    rows.put(new JSONObject().put("title", row.getString("title")).put("items", items));
                }
                return ok().put("data", new JSONObject().put("list", rows)).toString();
            }
            case "movietheme/list.php": {
                JSONArray ts = market.getJSONArray("movieThemes");
                for (int i = 0; i < ts.length(); i++) {
                    JSONObject theme = ts.getJSONObject(i);
                    if (q.get("zid") == null || theme.getString("zid").equals(q.get("zid"))) {
                        JSONArray films = new JSONArray();
                        JSONArray fs = theme.getJSONArray("films");
                        for (int k = 0; k < fs.length(); k++) {
                            JSONObject film = new JSONObject(fs.getJSONObject(k).toString());
                            JSONObject app = app(film.getString("appid"));
                            films.put(film.put("appinfo", new JSONObject().put("packname", app.getString("packname"))
                                    .put("apptitle", app.getString("apptitle"))));
                        }
                        return ok().put("data", new JSONObject().put("title", theme.getString("title")).put("list", films)).toString();
                    }
                }
                return refuse(-3, "no such topic");
            }
            case "welfare/index.php":
                return ok().put("success", "1").put("data", new JSONObject()).toString();
            case "welfare/donators.php":
                return ok().toString();
            default:
                return null;
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("message", "");
    }

    static String refuse(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    private JSONObject topics() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray ts = data.getJSONArray("topics");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject topic = ts.getJSONObject(i);
            list.put(new JSONObject().put("zid", topic.getString("zid")).put("zname", topic.getString("zname"))
                    .put("imga", topic.getString("imga")).put("imgb", topic.getString("imgb"))
                    .put("view", API + "dbapinew/ztview.php?zid=" + topic.getString("zid")));
        }
        return new JSONObject().put("list", list);
    }

    String topic(String zid) throws JSONException {
        JSONArray ts = data.getJSONArray("topics");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject topic = ts.getJSONObject(i);
            if (topic.getString("zid").equals(zid)) {
                JSONArray list = apps(topic.getJSONArray("apps"));
                return new JSONObject().put("allnum", list.length()).put("ztimg", topic.getString("ztimg"))
                        .put("list", list).toString();
            }
        }
        return null;
    }

    private JSONObject messages() throws JSONException {
        JSONArray ms = data.getJSONArray("messages");
        JSONObject out = new JSONObject();
        JSONArray items = new JSONArray();
        for (int i = 0; i < ms.length(); i++) {
            JSONObject message = new JSONObject(ms.getJSONObject(i).toString());
            message.put("lastapp", message.getString("mtime"));
            if (i < 10) {
                out.put(String.valueOf(i + 1), message);
            }
            items.put(message);
        }
        return out.put("items", items).put("switch_on", "1").put("switch_time", "10").put("actimg", "");
    }

    private JSONObject hotWords() throws JSONException {
        JSONArray hs = data.getJSONArray("hotwords");
        JSONObject out = new JSONObject();
        for (int i = 0; i < hs.length() && i < 10; i++) {
            JSONObject word = new JSONObject(hs.getJSONObject(i).toString());
            out.put(String.valueOf(i + 1), word.put("loc", String.valueOf(i + 1)));
        }
        return out;
    }

    /** The newest apps of a category ("0" or none: every category), a page of PAGE_SIZE. */
    private JSONObject lateAdd(String type, int page) throws JSONException {
        boolean all = type == null || type.isEmpty() || "0".equals(type);
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            JSONObject app = as.getJSONObject(i);
            if (all || app.getString("category").equals(type)) {
                found.add(app);
            }
        }
        found.sort((x, y) -> y.optString("lastapp").compareTo(x.optString("lastapp")));
        JSONArray navs = new JSONArray();
        JSONArray cs = data.getJSONArray("categories");
        navs.put(new JSONObject().put("title", "All").put("type", "0").put("count", String.valueOf(as.length())));
        for (int i = 0; i < cs.length(); i++) {
            JSONObject category = cs.getJSONObject(i);
            int count = 0;
            for (int k = 0; k < as.length(); k++) {
                if (as.getJSONObject(k).getString("category").equals(category.getString("type"))) count++;
            }
            navs.put(new JSONObject().put("title", category.getString("title")).put("type", category.getString("type"))
                    .put("count", String.valueOf(count)));
        }
        return new JSONObject().put("type", all ? "0" : type).put("background_img", "http://pic.example/bg/new.jpg")
                .put("navs", navs).put("allnum", found.size()).put("items", pageOf(found, page));
    }

    private JSONArray ranks(int num) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rs = data.getJSONArray("ranks");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject rank = rs.getJSONObject(i);
            JSONArray ids = rank.getJSONArray("apps");
            JSONArray items = new JSONArray();
            for (int k = 0; k < ids.length() && k < num; k++) {
                JSONObject item = item(app(ids.getString(k)));
                item.put("open_num", 0).put("click_num", 0);
                items.put(item);
            }
            out.put(new JSONObject().put("typeid", rank.getInt("typeid")).put("title", rank.getString("title"))
                    .put("moreTitle", rank.getString("moreTitle")).put("items", items));
        }
        return out;
    }

    /** Apps whose title or package holds the word (any case), a page of PAGE_SIZE. */
    private JSONObject search(String word, int page) throws JSONException {
        List<JSONObject> found = matching(word);
        JSONArray list = pageOf(found, page);
        return new JSONObject().put("data", new JSONObject().put("allnum", found.size())).put("allnum", found.size())
                .put("list", list).put("applist", list);
    }

    /** The apps whose title or package holds the word (any case); none for no word. */
    List<JSONObject> matching(String word) throws JSONException {
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length() && !w.isEmpty(); i++) {
            JSONObject app = as.getJSONObject(i);
            if (app.getString("apptitle").toLowerCase(Locale.ROOT).contains(w)
                    || app.getString("packname").toLowerCase(Locale.ROOT).contains(w)) {
                found.add(app);
            }
        }
        return found;
    }

    private JSONObject necessary() throws JSONException {
        JSONObject necessary = data.getJSONObject("necessary");
        return new JSONObject().put("bg", necessary.getString("bg")).put("lista", apps(necessary.getJSONArray("lista")))
                .put("listb", apps(necessary.getJSONArray("listb"))).put("listc", apps(necessary.getJSONArray("listc")));
    }

    /** The store's current version of each asked package it holds ("a,b,c": the check's packs, the update list's kw). */
    private JSONObject updates(String packs) throws JSONException {
        JSONArray list = new JSONArray();
        if (packs != null) {
            JSONArray as = data.getJSONArray("apps");
            for (String pack : packs.split(",")) {
                for (int i = 0; i < as.length(); i++) {
                    JSONObject app = as.getJSONObject(i);
                    if (app.getString("packname").equals(pack.trim())) {
                        JSONObject update = item(app);
                        update.put("baoming", app.getString("packname")).put("upinfo", app.getString("upinfo"))
                                .put("pfen", String.valueOf(app.getInt("score"))).put("source", 1);
                        list.put(update);
                    }
                }
            }
        }
        return new JSONObject().put("allnum", list.length()).put("list", list);
    }

    private JSONObject selfUpdate() throws JSONException {
        JSONObject update = new JSONObject(data.getJSONObject("selfupdate").toString());
        String url = DOWNLOAD + "store-" + update.getInt("verCode") + ".apk?size=" + 65536;
        return update.put("appurl", url).put("dburl", url).put("reurl", url).put("reurl2", url)
                .put("md5v", md5(url)).put("content_length", "65536");
    }

    private JSONArray apps(JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject app = app(ids.getString(i));
            if (app != null) out.put(item(app));
        }
        return out;
    }

    JSONObject app(String id) throws JSONException {
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            if (as.getJSONObject(i).getString("appid").equals(id)) {
                return as.getJSONObject(i);
            }
        }
        return null;
    }

    /** One app as the store's lists give it, under every name the program reads. */
    JSONObject item(JSONObject app) throws JSONException {
        String url = dbUrl(app, app.getString("appcode"));
        return new JSONObject().put("appid", app.getString("appid")).put("packname", app.getString("packname"))
                .put("apptitle", app.getString("apptitle")).put("appico", app.getString("appico"))
                .put("pic", app.getString("pic")).put("appsize", app.getString("appsize"))
                .put("downnum", app.getString("downnum")).put("score", app.getInt("score")).put("tag", app.getString("tag"))
                .put("lastapp", app.getString("lastapp")).put("banben", app.getString("banben"))
                .put("appver", app.getString("banben")).put("appcode", app.getString("appcode"))
                .put("view", API + "dbapinew/view.php?id=" + app.getString("appid"))
                .put("arcurl", API + "dbapinew/view.php?id=" + app.getString("appid"))
                .put("dburl", url).put("downurl", url).put("reurl", url).put("reurl2", url)
                .put("md5v", md5(url)).put("content_length", app.getInt("content_length"))
                .put("app_icon", app.getString("appico")).put("app_title", app.getString("apptitle"))
                .put("app_size", app.getString("appsize")).put("last_app", app.getString("lastapp"))
                .put("down_num", app.getString("downnum")).put("topic_url", "").put("vod", "");
    }

    JSONArray pageOf(List<JSONObject> found, int page) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            out.put(item(found.get(i)));
        }
        return out;
    }

    static String dbUrl(JSONObject app, String code) throws JSONException {
        return DOWNLOAD + app.getString("packname") + "-" + code + ".apk?size=" + app.getInt("content_length");
    }

    /** The MD5 that the download stand-in gives for url's file, when that stand-in is here. */
    private static String md5(String url) {
        try {
            String rest = url.substring(DOWNLOAD.length() - 1);
            String path = rest.substring(0, rest.indexOf('?'));
            int size = Integer.parseInt(rest.substring(rest.indexOf("size=") + 5));
            return (String) Class.forName("stubs.download.FileServer").getMethod("md5", String.class, int.class)
                    .invoke(null, path, size);
        } catch (Exception e) {
            return "";
        }
    }

    static int page(Map<String, String> q) {
        return Math.max(1, intOr(q.get("page"), 1));
    }

    static int intOr(String s, int or) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return or;
        }
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }
}
