/*
 * Stand-in of the store's API server (api.example, api-test.example, search.example): a small HTTP
 * server on loopback that answers the store's endpoints with JSON built from the data file
 * stubs/store/store.json (apps, categories, ranks, topics, necessary apps, messages, hot words,
 * guide switches, the store's own update). It does what each request asks: category and page of
 * the new-app list, search word and page, topic id, app id, the packages of an update check.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.net.HostRouter;

public final class StoreServer {
    public static final String[] HOSTS = {"api.example", "api-test.example", "search.example"};
    static final String API = "http://api.example/";
    static final String DOWNLOAD = "http://down.appstore.example/";
    static final int PAGE_SIZE = 10;

    private static StoreServer instance;

    private final HttpServer server;
    private final JSONObject data;
    private volatile int requests;

    private StoreServer() throws IOException, JSONException {
        data = new JSONObject(read(StoreServer.class.getResourceAsStream("/stubs/store/store.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and routes the store's API hosts to it. */
    public static synchronized StoreServer start() {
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
        }
        return instance;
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
            body = answer(ex.getRequestURI().getPath(), q);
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
    String answer(String path, Map<String, String> q) throws JSONException {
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
            case "/dbapinew/sou_more.php":
            case "/admin/appsou/souapi":
            case "/admin/appsou/souapi_more":
                return search(q.containsKey("kw") ? q.get("kw") : q.get("sokey"), page(q)).toString();
            case "/dbapinew/view.php":
                return detail(q.get("id"));
            case "/dbapinew/tjlistnew.php":
                return necessary().toString();
            case "/dbapinew/acheck.php":
                return updates(q.get("packs")).toString();
            case "/apinew/update.php":
            case "/apinew/updateabout.php":
                return selfUpdate().toString();
            case "/apinew/start.php":
                return new JSONObject().put("data", data.getJSONObject("welcome")).toString();
            default:
                return null;
        }
    }

    private JSONObject topics() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray ts = data.getJSONArray("topics");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            list.put(new JSONObject().put("zid", t.getString("zid")).put("zname", t.getString("zname"))
                    .put("imga", t.getString("imga")).put("imgb", t.getString("imgb"))
                    .put("view", API + "dbapinew/ztview.php?zid=" + t.getString("zid")));
        }
        return new JSONObject().put("list", list);
    }

    private String topic(String zid) throws JSONException {
        JSONArray ts = data.getJSONArray("topics");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            if (t.getString("zid").equals(zid)) {
                JSONArray list = apps(t.getJSONArray("apps"));
                return new JSONObject().put("allnum", list.length()).put("ztimg", t.getString("ztimg"))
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
            JSONObject m = new JSONObject(ms.getJSONObject(i).toString());
            m.put("lastapp", m.getString("mtime"));
            if (i < 10) {
                out.put(String.valueOf(i + 1), m);
            }
            items.put(m);
        }
        return out.put("items", items).put("switch_on", "1").put("switch_time", "10").put("actimg", "");
    }

    private JSONObject hotWords() throws JSONException {
        JSONArray hs = data.getJSONArray("hotwords");
        JSONObject out = new JSONObject();
        for (int i = 0; i < hs.length() && i < 10; i++) {
            JSONObject h = new JSONObject(hs.getJSONObject(i).toString());
            out.put(String.valueOf(i + 1), h.put("loc", String.valueOf(i + 1)));
        }
        return out;
    }

    /** The newest apps of a category ("0" or none: every category), a page of PAGE_SIZE. */
    private JSONObject lateAdd(String type, int page) throws JSONException {
        boolean all = type == null || type.isEmpty() || "0".equals(type);
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            if (all || a.getString("category").equals(type)) {
                found.add(a);
            }
        }
        found.sort((x, y) -> y.optString("lastapp").compareTo(x.optString("lastapp")));
        JSONArray navs = new JSONArray();
        JSONArray cs = data.getJSONArray("categories");
        navs.put(new JSONObject().put("title", "All").put("type", "0").put("count", String.valueOf(as.length())));
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            int n = 0;
            for (int k = 0; k < as.length(); k++) {
                if (as.getJSONObject(k).getString("category").equals(c.getString("type"))) n++;
            }
            navs.put(new JSONObject().put("title", c.getString("title")).put("type", c.getString("type"))
                    .put("count", String.valueOf(n)));
        }
        return new JSONObject().put("type", all ? "0" : type).put("background_img", "http://pic.example/bg/new.jpg")
                .put("navs", navs).put("allnum", found.size()).put("items", pageOf(found, page));
    }

    private JSONArray ranks(int num) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rs = data.getJSONArray("ranks");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject r = rs.getJSONObject(i);
            JSONArray ids = r.getJSONArray("apps");
            JSONArray items = new JSONArray();
            for (int k = 0; k < ids.length() && k < num; k++) {
                JSONObject a = item(app(ids.getString(k)));
                a.put("open_num", 0).put("click_num", 0);
                items.put(a);
            }
            out.put(new JSONObject().put("typeid", r.getInt("typeid")).put("title", r.getString("title"))
                    .put("moreTitle", r.getString("moreTitle")).put("items", items));
        }
        return out;
    }

    /** Apps whose title or package holds the word (any case), a page of PAGE_SIZE. */
    private JSONObject search(String word, int page) throws JSONException {
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length() && !w.isEmpty(); i++) {
            JSONObject a = as.getJSONObject(i);
            if (a.getString("apptitle").toLowerCase(Locale.ROOT).contains(w)
                    || a.getString("packname").toLowerCase(Locale.ROOT).contains(w)) {
                found.add(a);
            }
        }
        JSONArray list = pageOf(found, page);
        return new JSONObject().put("data", new JSONObject().put("allnum", found.size())).put("allnum", found.size())
                .put("list", list).put("applist", list);
    }

    private String detail(String id) throws JSONException {
        JSONObject a = app(id);
        if (a == null) {
            return null;
        }
        JSONObject d = item(a);
        d.put("desc", a.getString("desc")).put("upinfo", a.getString("upinfo"));
        JSONArray history = new JSONArray();
        JSONArray vs = a.getJSONArray("versions");
        for (int i = 0; i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            String url = dbUrl(a, v.getString("appcode"));
            history.put(new JSONObject().put("id", i + 1).put("ver", v.getString("ver")).put("mtime", v.getString("mtime"))
                    .put("url", url).put("reurl", url).put("reurl2", url).put("md5v", md5(url)));
        }
        d.put("versions", history);
        JSONArray recommend = new JSONArray();
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            JSONObject o = as.getJSONObject(i);
            if (o.getString("category").equals(a.getString("category")) && !o.getString("appid").equals(id)) {
                recommend.put(item(o));
            }
        }
        return d.put("recommend", recommend).toString();
    }

    private JSONObject necessary() throws JSONException {
        JSONObject n = data.getJSONObject("necessary");
        return new JSONObject().put("bg", n.getString("bg")).put("lista", apps(n.getJSONArray("lista")))
                .put("listb", apps(n.getJSONArray("listb"))).put("listc", apps(n.getJSONArray("listc")));
    }

    /** The store's current version of each asked package it holds ("a,b,c"). */
    private JSONObject updates(String packs) throws JSONException {
        JSONArray list = new JSONArray();
        if (packs != null) {
            JSONArray as = data.getJSONArray("apps");
            for (String p : packs.split(",")) {
                for (int i = 0; i < as.length(); i++) {
                    JSONObject a = as.getJSONObject(i);
                    if (a.getString("packname").equals(p.trim())) {
                        JSONObject u = item(a);
                        u.put("baoming", a.getString("packname")).put("upinfo", a.getString("upinfo"))
                                .put("pfen", String.valueOf(a.getInt("score"))).put("source", 1);
                        list.put(u);
                    }
                }
            }
        }
        return new JSONObject().put("allnum", list.length()).put("list", list);
    }

    private JSONObject selfUpdate() throws JSONException {
        JSONObject s = new JSONObject(data.getJSONObject("selfupdate").toString());
        String url = DOWNLOAD + "store-" + s.getInt("verCode") + ".apk?size=" + 65536;
        return s.put("appurl", url).put("dburl", url).put("reurl", url).put("reurl2", url)
                .put("md5v", md5(url)).put("content_length", "65536");
    }

    private JSONArray apps(JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject a = app(ids.getString(i));
            if (a != null) out.put(item(a));
        }
        return out;
    }

    private JSONObject app(String id) throws JSONException {
        JSONArray as = data.getJSONArray("apps");
        for (int i = 0; i < as.length(); i++) {
            if (as.getJSONObject(i).getString("appid").equals(id)) {
                return as.getJSONObject(i);
            }
        }
        return null;
    }

    /** One app as the store's lists give it, under every name the program reads. */
    private JSONObject item(JSONObject a) throws JSONException {
        String url = dbUrl(a, a.getString("appcode"));
        return new JSONObject().put("appid", a.getString("appid")).put("packname", a.getString("packname"))
                .put("apptitle", a.getString("apptitle")).put("appico", a.getString("appico"))
                .put("pic", a.getString("pic")).put("appsize", a.getString("appsize"))
                .put("downnum", a.getString("downnum")).put("score", a.getInt("score")).put("tag", a.getString("tag"))
                .put("lastapp", a.getString("lastapp")).put("banben", a.getString("banben"))
                .put("appver", a.getString("banben")).put("appcode", a.getString("appcode"))
                .put("view", API + "dbapinew/view.php?id=" + a.getString("appid"))
                .put("arcurl", API + "dbapinew/view.php?id=" + a.getString("appid"))
                .put("dburl", url).put("downurl", url).put("reurl", url).put("reurl2", url)
                .put("md5v", md5(url)).put("content_length", a.getInt("content_length"))
                .put("app_icon", a.getString("appico")).put("app_title", a.getString("apptitle"))
                .put("app_size", a.getString("appsize")).put("last_app", a.getString("lastapp"))
                .put("down_num", a.getString("downnum")).put("topic_url", "").put("vod", "");
    }

    private JSONArray pageOf(List<JSONObject> found, int page) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            out.put(item(found.get(i)));
        }
        return out;
    }

    private static String dbUrl(JSONObject a, String code) throws JSONException {
        return DOWNLOAD + a.getString("packname") + "-" + code + ".apk?size=" + a.getInt("content_length");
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

    private static int page(Map<String, String> q) {
        return Math.max(1, intOr(q.get("page"), 1));
    }

    private static int intOr(String s, int or) {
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }
}
