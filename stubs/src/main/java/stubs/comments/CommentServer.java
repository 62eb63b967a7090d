/*
 * Stand-in for the comment service the comment SDK (com.sohu.cyan) talks to: a small HTTP server on
 * loopback, routed by stubs.net.HostRouter for the SDK's host. It keeps topics, comments, replies,
 * up/down votes, scores and attachments in memory as they are posted and answers the SDK's API
 * (topic load/comments/count, comment submit/replies/action/share/attachment, score, latest score
 * comments, user info and replies, uv stat) in the JSON the SDK parses. Sign-in is not rebuilt: SSO and OAuth hand out a
 * token for the user they name (OAuth: a test user), and GUEST_TOKEN is a guest's anonymous token.
 * It starts with the topics and comments of its data file stubs/comments/comments.json (the store's
 * apps' topics: their source id is the app id).
 */
package stubs.comments;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import stubs.net.HostRouter;

public final class CommentServer {
    /** The host the SDK's URLs name. */
    public static final String HOST = "changyan.sohu.com";
    /** The anonymous token of the guest account (a host app puts it in Config.comment.anonymous_token). */
    public static final String GUEST_TOKEN = "guest-anonymous-token";

    private static CommentServer instance;

    private final HttpServer server;
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> codes = new HashMap<>();
    private final List<byte[]> attachments = new ArrayList<>();
    private long nextTopicId = 1000001;
    private long nextCommentId = 5000001;
    private long nextUserId = 100001;
    private int uvCount;

    private CommentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-comments");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        User guest = user("guest", "游客", "");
        tokens.put(GUEST_TOKEN, guest);
        load();
    }

    /** The topics of the data file, with their comments, oldest first. */
    private void load() throws IOException {
        try {
            JSONArray ts = new JSONObject(new String(readAll(CommentServer.class
                    .getResourceAsStream("/stubs/comments/comments.json")), StandardCharsets.UTF_8)).getJSONArray("topics");
            for (int i = 0; i < ts.length(); i++) {
                JSONObject topicData = ts.getJSONObject(i);
                Topic t = new Topic();
                t.id = nextTopicId++;
                t.sourceId = topicData.getString("source_id");
                t.title = topicData.getString("title");
                topics.put(t.id, t);
                JSONArray cs = topicData.getJSONArray("comments");
                for (int k = 0; k < cs.length(); k++) {
                    JSONObject commentData = cs.getJSONObject(k);
                    Comment c = new Comment();
                    c.id = nextCommentId++;
                    c.topicId = t.id;
                    c.user = user(commentData.getString("user"), commentData.getString("nickname"), "http://pic.example/avatar/" + commentData.getString("user") + ".png");
                    c.content = commentData.getString("content");
                    c.createTime = LocalDateTime.parse(commentData.getString("time")).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
                    c.score = commentData.getInt("score");
                    c.support = commentData.getInt("support");
                    c.ipLocation = commentData.getString("loc");
                    comments.put(c.id, c);
                    t.comments.add(c.id);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server once and routes the SDK's host to it; later calls return the same one. */
    public static synchronized CommentServer start() {
        if (instance == null) {
            try {
                instance = new CommentServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            HostRouter.use().route(HOST, instance.port());
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- model

    private static final class User {
        long id;
        String key;
        String nickname;
        String imgUrl;
        String profileUrl = "";
        String from = "";
    }

    private static final class Topic {
        long id;
        String sourceId;
        String url;
        String title;
        final List<Long> comments = new ArrayList<>(); // oldest first
        int shares;
    }

    private static final class Comment {
        long id;
        long topicId;
        long replyId;
        User user;
        String content;
        long createTime;
        float score;
        String metadata = "";
        String attachmentUrls = "";
        String ipLocation = "";
        int appType;
        int support;
        int oppose;
    }

    private User user(String key, String nickname, String imgUrl) {
        User u = usersByKey.get(key);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.key = key;
            usersByKey.put(key, u);
        }
        u.nickname = nickname;
        u.imgUrl = imgUrl == null ? "" : imgUrl;
        return u;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/attachment/")) {
                serveAttachment(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            if (path.equals("/api/oauth2/authorize")) {
                authorize(ex, p);
                return;
            }
            Map<String, Object> out;
            synchronized (this) {
                out = answer(path, p, file);
            }
            send(ex, 200, "application/json;charset=UTF-8", toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p, byte[] file) {
        switch (path) {
            case "/api/2/topic/load": return topicLoad(p);
            case "/api/2/topic/comments": return topicComments(p);
            case "/api/2/topic/count": return topicCount(p);
            case "/api/2/topic/ext/score": return score(p, false);
            case "/2/topic/ext/score/comments": return score(p, true);
            case "/api/2/comment/submit": return submit(p);
            case "/api/2/comment/action": return action(p);
            case "/api/2/comment/replies": return replies(p);
            case "/api/2/comment/share": return share(p);
            case "/api/2/comment/attachment": return attachment(file);
            case "/api/2/user/info": return userInfo(p);
            case "/api/2/user/replies": return userReplies(p);
            case "/api/oauth2/sso/token": return ssoToken(p);
            case "/api/oauth2/token": return oauthToken(p);
            case "/stat/uvstat": uvCount++; return new LinkedHashMap<>();
            default: return error(404, "no such api: " + path);
        }
    }

    // ---- topics

    private Map<String, Object> topicLoad(Map<String, String> p) {
        String sid = blankToNull(p.get("topic_source_id"));
        String url = blankToNull(p.get("topic_url"));
        Topic t = null;
        for (Topic each : topics.values()) {
            if (sid != null ? sid.equals(each.sourceId) : url != null && url.equals(each.url)) {
                t = each;
                break;
            }
        }
        if (t == null) {
            if (sid == null && url == null) {
                return error(10002, "topic_source_id or topic_url needed");
            }
            t = new Topic();
            t.id = nextTopicId++;
            t.sourceId = sid;
            t.url = url;
            topics.put(t.id, t);
        }
        if (blankToNull(p.get("topic_title")) != null) {
            t.title = p.get("topic_title");
        }
        int pageSize = num(p.get("page_size"), 0) > 0 ? num(p.get("page_size"), 0) : 10;
        String style = p.get("style");
        int depth = num(p.get("depth"), 0);
        int subSize = num(p.get("sub_size"), 0);
        List<Comment> listed = listed(t, style);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("topic_id", t.id);
        out.put("cmt_sum", t.comments.size());
        out.put("participation_sum", participants(t));
        out.put("total_page_no", (listed.size() + pageSize - 1) / pageSize);
        out.put("share_sum", t.shares);
        out.put("comments", page(listed, 1, pageSize, style, depth, subSize));
        List<Comment> hot = new ArrayList<>();
        for (Comment c : listed) {
            if (c.support > 0) {
                hot.add(c);
            }
        }
        hot.sort((a, b) -> b.support - a.support);
        int hotSize = num(p.get("hot_size"), 0);
        out.put("hots", page(hot, 1, Math.max(hotSize, 0), style, depth, subSize));
        return out;
    }

    private Map<String, Object> topicComments(Map<String, String> p) {
        Topic t = topics.get((long) num(p.get("topic_id"), 0));
        if (t == null) {
            return error(10004, "topic not found");
        }
        int pageSize = num(p.get("page_size"), 0) > 0 ? num(p.get("page_size"), 0) : 10;
        int pageNo = Math.max(num(p.get("page_no"), 1), 1);
        String style = p.get("style");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("topic_id", t.id);
        out.put("cmt_sum", t.comments.size());
        out.put("comments", page(listed(t, style), pageNo, pageSize, style, num(p.get("depth"), 0),
                num(p.get("sub_size"), 0)));
        return out;
    }

    private Map<String, Object> topicCount(Map<String, String> p) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : new String[] {"topic_id", "topic_url", "topic_source_id"}) {
            if (blankToNull(p.get(key)) == null) {
                continue;
            }
            for (String asked : p.get(key).split(",")) {
                for (Topic t : topics.values()) {
                    if (key.equals("topic_id") ? asked.equals(String.valueOf(t.id))
                            : asked.equals(key.equals("topic_url") ? t.url : t.sourceId)) {
                        Map<String, Object> count = new LinkedHashMap<>();
                        count.put("id", t.id);
                        if (t.sourceId != null) {
                            count.put("sid", t.sourceId);
                        }
                        count.put("sum", t.comments.size());
                        count.put("comments", t.comments.size());
                        count.put("shares", t.shares);
                        count.put("likes", 0);
                        count.put("parts", participants(t));
                        result.put(asked, count);
                    }
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", result);
        return out;
    }

    private Map<String, Object> score(Map<String, String> p, boolean latest) {
        Topic t = findTopic(p);
        if (t == null) {
            return error(10004, "topic not found");
        }
        float sum = 0;
        List<Comment> scored = new ArrayList<>();
        for (long id : t.comments) {
            Comment c = comments.get(id);
            if (c.score > 0) {
                sum += c.score;
                scored.add(0, c);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (!latest) {
            out.put("score", scored.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum / scored.size()));
        } else {
            out.put("comments", page(scored, 1, num(p.get("count"), 0) > 0 ? num(p.get("count"), 0) : 10, "floor", 0, 0));
        }
        return out;
    }

    // ---- comments

    private Map<String, Object> submit(Map<String, String> p) {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return error(10001, "access_token invalid");
        }
        Topic t = topics.get((long) num(p.get("topic_id"), 0));
        if (t == null) {
            return error(10004, "topic not found");
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error(10003, "content empty");
        }
        long replyId = num(p.get("reply_id"), 0);
        if (replyId != 0 && (comments.get(replyId) == null || comments.get(replyId).topicId != t.id)) {
            return error(10005, "reply_id not in topic");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.topicId = t.id;
        c.replyId = replyId;
        c.user = u;
        c.content = content;
        c.createTime = System.currentTimeMillis();
        c.score = (float) dbl(p.get("cmt_score"));
        c.metadata = p.getOrDefault("cmt_metadata", "");
        c.attachmentUrls = p.getOrDefault("attachment_urls", "");
        c.appType = num(p.get("app_type"), 0);
        comments.put(c.id, c);
        t.comments.add(c.id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", c.id);
        return out;
    }

    private Map<String, Object> action(Map<String, String> p) {
        Comment c = comments.get((long) num(p.get("comment_id"), 0));
        if (c == null || c.topicId != num(p.get("topic_id"), 0)) {
            return error(10005, "comment not found");
        }
        if (num(p.get("action_type"), 0) == 1) {
            c.support++;
        } else if (num(p.get("action_type"), 0) == 2) {
            c.oppose++;
        } else {
            return error(10006, "action_type must be 1 or 2");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", num(p.get("action_type"), 0) == 1 ? c.support : c.oppose);
        return out;
    }

    private Map<String, Object> replies(Map<String, String> p) {
        Comment parent = comments.get((long) num(p.get("comment_id"), 0));
        if (parent == null) {
            return error(10005, "comment not found");
        }
        List<Comment> direct = new ArrayList<>();
        for (long id : topics.get(parent.topicId).comments) {
            if (comments.get(id).replyId == parent.id) {
                direct.add(0, comments.get(id));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("comments", page(direct, Math.max(num(p.get("page_no"), 1), 1),
                num(p.get("page_size"), 0) > 0 ? num(p.get("page_size"), 0) : 10, "indent", 0, 0));
        return out;
    }

    private Map<String, Object> share(Map<String, String> p) {
        if (tokens.get(p.get("access_token")) == null) {
            return error(10001, "access_token invalid");
        }
        Topic t = topics.get((long) num(p.get("topic_id"), 0));
        Comment c = comments.get((long) num(p.get("comment_id"), 0));
        if (t == null || c == null || c.topicId != t.id) {
            return error(10005, "comment not found");
        }
        t.shares++;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("app_id", p.getOrDefault("client_id", ""));
        out.put("url", "http://" + HOST + "/share/" + t.id + "/" + c.id);
        return out;
    }

    private Map<String, Object> attachment(byte[] file) {
        if (file == null) {
            return error(10007, "no file");
        }
        attachments.add(file);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", "http://" + HOST + "/attachment/" + attachments.size());
        return out;
    }

    private void serveAttachment(HttpExchange ex, String path) throws IOException {
        int number = num(path.substring("/attachment/".length()), 0);
        byte[] data;
        synchronized (this) {
            data = number >= 1 && number <= attachments.size() ? attachments.get(number - 1) : null;
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    // ---- users and sign-in

    private Map<String, Object> userInfo(Map<String, String> p) {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return error(10001, "access_token invalid");
        }
        int sum = 0;
        for (Comment c : comments.values()) {
            if (c.user == u) {
                sum++;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("from", u.from);
        out.put("img_url", u.imgUrl);
        out.put("nickname", u.nickname);
        out.put("comment_sum", sum);
        out.put("sign", "");
        out.put("latest_reply_sum", repliesTo(u).size());
        return out;
    }

    private Map<String, Object> userReplies(Map<String, String> p) {
        User u = tokens.get(p.get("access_token"));
        if (u == null) {
            return error(10001, "access_token invalid");
        }
        List<Comment> r = repliesTo(u);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_num", r.size());
        out.put("replies", page(r, Math.max(num(p.get("page_no"), 1), 1),
                num(p.get("page_size"), 0) > 0 ? num(p.get("page_size"), 0) : 10, "floor", 0, 0));
        return out;
    }

    private Map<String, Object> ssoToken(Map<String, String> p) {
        String isvUser = blankToNull(p.get("isv_user_id"));
        String nickname = blankToNull(p.get("nickname"));
        if (isvUser == null || nickname == null) {
            return error(10008, "isv_user_id and nickname needed");
        }
        User u = user("isv:" + p.get("client_id") + ":" + isvUser, nickname, p.get("img_url"));
        u.profileUrl = p.getOrDefault("profile_url", "");
        return token(u);
    }

    private Map<String, Object> oauthToken(Map<String, String> p) {
        User u = codes.remove(p.get("code"));
        if (u == null || !"authorization_code".equals(p.get("grant_type"))) {
            return error(10009, "invalid code");
        }
        return token(u);
    }

    /** The OAuth page: signs the platform's test user in at once and redirects with a code. */
    private void authorize(HttpExchange ex, Map<String, String> p) throws IOException {
        String code = UUID.randomUUID().toString();
        String platform = p.getOrDefault("platform_id", "0");
        synchronized (this) {
            User u = user("oauth:" + platform, "test user " + platform, "");
            u.from = platform;
            codes.put(code, u);
        }
        String redirect = blankToNull(p.get("redirect_uri")) == null ? "http://" + HOST + "/api/oauth2/"
                : p.get("redirect_uri");
        ex.getResponseHeaders().set("Location", redirect + "?code=" + URLEncoder.encode(code, "UTF-8"));
        send(ex, 302, "text/plain", new byte[0]);
    }

    private Map<String, Object> token(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", token);
        out.put("expired_in", 30L * 24 * 3600);
        return out;
    }

    // ---- listing

    private Topic findTopic(Map<String, String> p) {
        Topic t = topics.get((long) num(p.get("topic_id"), 0));
        for (Topic each : topics.values()) {
            if (t == null && ((p.get("topic_source_id") != null && p.get("topic_source_id").equals(each.sourceId))
                    || (p.get("topic_url") != null && p.get("topic_url").equals(each.url)))) {
                t = each;
            }
        }
        return t;
    }

    /** Newest first: every comment in floor style, only the ones replying to none in indent style. */
    private List<Comment> listed(Topic t, String style) {
        List<Comment> out = new ArrayList<>();
        for (long id : t.comments) {
            Comment c = comments.get(id);
            if (!"indent".equals(style) || c.replyId == 0) {
                out.add(c);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private List<Comment> repliesTo(User u) {
        List<Comment> out = new ArrayList<>();
        for (Topic t : topics.values()) {
            for (long id : t.comments) {
                Comment c = comments.get(id);
                if (c.replyId != 0 && comments.get(c.replyId).user == u && c.user != u) {
                    out.add(0, c);
                }
            }
        }
        return out;
    }

    private int participants(Topic t) {
        Set<User> users = new HashSet<>();
        for (long id : t.comments) {
            users.add(comments.get(id).user);
        }
        return users.size();
    }

    /**
     * One page as JSON objects. In floor style a comment carries the chain it replies to (nearest
     * first, at most depth when depth > 0); in indent style it carries all replies under it, oldest
     * first (at most subSize when subSize > 0).
     */
    private List<Object> page(List<Comment> list, int pageNo, int pageSize, String style, int depth, int subSize) {
        List<Object> out = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) {
            Comment c = list.get(i);
            List<Object> sub = new ArrayList<>();
            if ("indent".equals(style)) {
                for (long id : topics.get(c.topicId).comments) {
                    if (descends(comments.get(id), c) && (subSize <= 0 || sub.size() < subSize)) {
                        sub.add(json(comments.get(id), null));
                    }
                }
            } else {
                for (Comment up = comments.get(c.replyId); up != null && (depth <= 0 || sub.size() < depth);
                        up = comments.get(up.replyId)) {
                    sub.add(json(up, null));
                }
            }
            out.add(json(c, sub));
        }
        return out;
    }

    private boolean descends(Comment c, Comment root) {
        for (Comment up = comments.get(c.replyId); up != null; up = comments.get(up.replyId)) {
            if (up == root) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> json(Comment c, List<Object> sub) {
        Map<String, Object> passport = new LinkedHashMap<>();
        passport.put("user_id", c.user.id);
        passport.put("passport_id", String.valueOf(c.user.id));
        passport.put("nickname", c.user.nickname);
        passport.put("img_url", c.user.imgUrl);
        passport.put("profile_url", c.user.profileUrl);
        passport.put("from", c.user.from);
        int replyCount = 0;
        for (long id : topics.get(c.topicId).comments) {
            if (comments.get(id).replyId == c.id) {
                replyCount++;
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("comment_id", c.id);
        fields.put("passport", passport);
        fields.put("content", c.content);
        fields.put("support_count", c.support);
        fields.put("oppose_count", c.oppose);
        fields.put("reply_count", replyCount);
        fields.put("create_time", c.createTime);
        fields.put("ip_location", c.ipLocation);
        // Whole scores go out as integers: the SDK's parser sets a float field from an integer but
        // not from a decimal.
        fields.put("score", c.score == Math.rint(c.score) ? (Object) (long) c.score : (Object) c.score);
        fields.put("reply_id", c.replyId);
        fields.put("metadata", c.metadata);
        List<Object> attached = new ArrayList<>();
        for (String url : c.attachmentUrls.split(",")) {
            if (!url.trim().isEmpty()) {
                Map<String, Object> attachment = new LinkedHashMap<>();
                attachment.put("type", 1);
                attachment.put("url", url.trim());
                attached.add(attachment);
            }
        }
        fields.put("attachments", attached);
        if (sub != null) {
            fields.put("comments", sub);
        }
        return fields;
    }

    // ---- helpers

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error_code", code);
        out.put("error_msg", msg);
        return out;
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null") ? null : s;
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Puts the text parts into p and returns the bytes of the part that has a filename. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                file = data.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                p.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (e.getValue() == null) {
                    continue; // the SDK's parser cannot set a field from JSON null
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, list.get(i));
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char ch : String.valueOf(value).toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    sb.append('\\').append(ch);
                } else if (ch < 0x20) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
