/*
 * Stand-in of the ad service (ad-delivery.example, with its tracking host ad-track.example): a
 * small HTTP server on loopback. /d/vast/3.0?pos=P&maxc=N answers a VAST 3.0 document with up to
 * N ads of ad position P from the data file stubs/ads/ads.json (an empty VAST when the position
 * has none); /d/vmap answers a VMAP document of the file's ad breaks, each pointing at the VAST
 * address of its position; /ue/ads, /ue/image?pos=P and /ue/video answer the same ads in the UE
 * form (the address list as JSON, the picture and video lists as XML); /creative/<id>.<ext> serves the creative as a solid picture of the
 * ad's colour (PNG or JPEG, at the ad's size). Every request to ad-track.example (impressions and
 * tracking events) is kept, in order, so a run can read back what reached it.
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.net.HostRouter;

public final class AdServer {
    public static final String HOST = "ad-delivery.example";
    public static final String TRACK_HOST = "ad-track.example";

    private static AdServer instance;

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AdServer() throws Exception {
        data = new JSONObject(read(AdServer.class.getResourceAsStream("/stubs/ads/ads.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and routes the ad hosts to it. */
    public static synchronized AdServer start() {
        if (instance == null) {
            try {
                instance = new AdServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            HostRouter.use().route(HOST, instance.port()).route(TRACK_HOST, instance.port());
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The path and query of every request that reached the tracking host, in order. */
    public List<String> tracked() {
        synchronized (tracked) {
            return new ArrayList<String>(tracked);
        }
    }

    /** The path and query of every ad request (VAST, VMAP, creatives), in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String full = path + (query == null ? "" : "?" + query);
            if (TRACK_HOST.equalsIgnoreCase(host)) {
                tracked.add(full);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            requests.add(full);
            Map<String, String> q = query(query);
            if (path.startsWith("/d/vast")) {
                send(ex, 200, "text/xml", vast(parseInt(q.get("pos"), -1), parseInt(q.get("maxc"), 1)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/d/vmap")) {
                send(ex, 200, "text/xml", vmap().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ue/ads")) {
                send(ex, 200, "application/json", ueAds().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ue/image")) {
                send(ex, 200, "text/xml", ueImages(parseInt(q.get("pos"), -1)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ue/video")) {
                send(ex, 200, "text/xml", ueVideos().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/creative/")) {
                JSONObject ad = adByMedia(path.substring(1));
                if (ad == null || ad.getString("mime").startsWith("video/")) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, ad.getString("mime"), picture(ad));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String vast(int pos, int maxc) throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n");
        JSONArray ads = data.getJSONArray("ads");
        int n = 0;
        for (int i = 0; i < ads.length() && n < maxc; i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getInt("pos") != pos) {
                continue;
            }
            n++;
            String id = ad.getString("id");
            String track = "http://" + TRACK_HOST + "/t?ad=" + id + "&amp;mac=__MAC__&amp;ts=__TS__&amp;e=";
            sb.append("<Ad id=\"").append(id).append("\" sequence=\"").append(n).append("\"><InLine>")
                    .append("<AdSystem>stand-in</AdSystem><AdTitle>").append(esc(ad.getString("title"))).append("</AdTitle>")
                    .append("<Impression>http://").append(TRACK_HOST).append("/imp?ad=").append(id).append("&amp;ts=__TS__</Impression>")
                    .append("<Creatives><Creative id=\"").append(id).append("-c\"><Linear><Duration>")
                    .append(String.format("00:%02d:%02d", ad.getInt("seconds") / 60, ad.getInt("seconds") % 60))
                    .append("</Duration><TrackingEvents>");
            for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                sb.append("<Tracking event=\"").append(event).append("\">").append(track).append(event).append("</Tracking>");
            }
            sb.append("</TrackingEvents><VideoClicks><ClickTracking>").append(track).append("click</ClickTracking></VideoClicks>")
                    .append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"").append(ad.getString("mime"))
                    .append("\" width=\"").append(ad.getInt("width")).append("\" height=\"").append(ad.getInt("height"))
                    .append("\">http://").append(HOST).append('/').append(ad.getString("media")).append("</MediaFile></MediaFiles>")
                    .append("</Linear></Creative></Creatives><Extensions><Extension type=\"wasu\">")
                    .append("<ShowTime>").append(ad.optBoolean("showTime") ? 1 : 0).append("</ShowTime>")
                    .append("<SupportClick>").append(ad.optBoolean("supportClick") ? 1 : 0).append("</SupportClick>")
                    .append("<Linkurl>").append(esc(ad.optString("linkurl", ""))).append("</Linkurl>")
                    .append("<MaterialType>").append(ad.getString("mime")).append("</MaterialType>")
                    .append("<MaterialDuration>").append(ad.getInt("seconds")).append("</MaterialDuration>")
                    .append("</Extension></Extensions></InLine></Ad>\n");
        }
        return sb.append("</VAST>\n").toString();
    }

    private String vmap() throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<vmap:VMAP version=\"1.0\" xmlns:vmap=\"http://www.iab.net/videosuite/vmap\">\n");
        JSONArray breaks = data.getJSONArray("breaks");
        for (int i = 0; i < breaks.length(); i++) {
            JSONObject adBreak = breaks.getJSONObject(i);
            sb.append("<vmap:AdBreak timeOffset=\"").append(adBreak.getString("offset")).append("\" breakType=\"")
                    .append(adBreak.getString("type")).append("\" breakId=\"").append(adBreak.getString("id")).append("\">")
                    .append("<vmap:AdSource id=\"").append(adBreak.getString("id")).append("-src\" allowMultipleAds=\"true\" followRedirects=\"true\">")
                    .append("<vmap:AdTagURI templateType=\"vast3\"><![CDATA[http://").append(HOST).append("/d/vast/3.0?pos=")
                    .append(adBreak.getInt("pos")).append("&]]></vmap:AdTagURI></vmap:AdSource></vmap:AdBreak>\n");
        }
        return sb.append("</vmap:VMAP>\n").toString();
    }

    /** The UE ad addresses: one picture list per ad position that has pictures, and the video list. */
    private String ueAds() throws Exception {
        JSONObject urls = new JSONObject();
        JSONObject names = data.getJSONObject("ueNames");
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            String pos = String.valueOf(ads.getJSONObject(i).getInt("pos"));
            if (names.has(pos) && ads.getJSONObject(i).getString("mime").startsWith("image/")) {
                urls.put(names.getString(pos), "http://" + HOST + "/ue/image?pos=" + pos);
            }
        }
        return new JSONObject().put("adUrls", urls)
                .put("adVideo", new JSONObject().put("ad_video1", "http://" + HOST + "/ue/video")).toString();
    }

    /** The pictures of an ad position as a UE list. */
    private String ueImages(int pos) throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AdList>\n");
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getInt("pos") == pos && ad.getString("mime").startsWith("image/")) {
                String id = ad.getString("id");
                sb.append("<Ad><ID>").append(id).append("</ID><VerSRC>http://").append(HOST).append('/')
                        .append(ad.getString("media")).append("</VerSRC><PlayTime>").append(ad.getInt("seconds"))
                        .append("</PlayTime><PvURLA>http://").append(TRACK_HOST).append("/ue?ad=").append(id)
                        .append("&amp;e=show</PvURLA><PvURLB>http://").append(TRACK_HOST).append("/ue?ad=").append(id)
                        .append("&amp;e=end</PvURLB></Ad>\n");
            }
        }
        return sb.append("</AdList>\n").toString();
    }

    /** The video ads as a UE list, each starting at the offset of its ad break (0 head, -1 tail). */
    private String ueVideos() throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AdVideo>\n");
        JSONArray breaks = data.getJSONArray("breaks");
        JSONArray ads = data.getJSONArray("ads");
        for (int b = 0; b < breaks.length(); b++) {
            JSONObject adBreak = breaks.getJSONObject(b);
            String offset = adBreak.getString("offset");
            String start = "start".equals(offset) ? "0" : "end".equals(offset) ? "-1"
                    : String.valueOf(Integer.parseInt(offset.substring(0, 2)) * 3600 + Integer.parseInt(offset.substring(3, 5)) * 60
                    + Integer.parseInt(offset.substring(6, 8)));
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getInt("pos") == adBreak.getInt("pos")) {
                    String id = ad.getString("id");
                    sb.append("<Ad ID=\"").append(id).append("\" StartTime=\"").append(start).append("\" PlayTime=\"")
                            .append(ad.getInt("seconds")).append("\" VerTYPE=\"").append(ad.getString("mime").startsWith("video/") ? "video" : "pic")
                            .append("\" VerSRC=\"http://").append(HOST).append('/').append(ad.getString("media"))
                            .append("\" PvURLA=\"http://").append(TRACK_HOST).append("/ue?ad=").append(id).append("&amp;e=show")
                            .append("\" PvURLB=\"http://").append(TRACK_HOST).append("/ue?ad=").append(id).append("&amp;e=end\"/>\n");
                }
            }
        }
        return sb.append("</AdVideo>\n").toString();
    }

    private JSONObject adByMedia(String media) throws Exception {
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            if (media.equals(ads.getJSONObject(i).getString("media"))) {
                return ads.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] picture(JSONObject ad) throws Exception {
        BufferedImage img = new BufferedImage(ad.getInt("width"), ad.getInt("height"), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(ad.optString("color", "#808080")).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ad.getString("mime").endsWith("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
