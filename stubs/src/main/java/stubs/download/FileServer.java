/*
 * Stand-in of the store's download servers (down.appstore.example, down.market.example,
 * down.store.example): a small HTTP file server on loopback. It serves the APK files it makes: a
 * request for /<name>.apk?size=<bytes> (default 256 KiB) gets that many bytes, the same bytes for
 * the same path every time, with Content-Length, ETag and Range support (206 with Content-Range) so
 * that a paused download can resume. An optional rate limit (setBytesPerSecond, or the system property
 * download.rate in bytes per second) lets a test or a run act while a download is still running. The download hosts also carry the store's API paths
 * (apinew/*.php …): a request for anything but an APK is handed to the store's API stand-in through
 * the stand-in network (as a request for api.example), and its answer relayed.
 */
package stubs.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

import stubs.net.HostRouter;

public final class FileServer {
    public static final String[] HOSTS = {"down.appstore.example", "down.market.example", "down.store.example"};
    static final int DEFAULT_SIZE = 256 * 1024;

    private static FileServer instance;

    private final ServerSocket server;
    private volatile long bytesPerSecond;
    private volatile int requests;
    private volatile String lastRange;

    private FileServer() throws IOException {
        bytesPerSecond = Long.getLong("download.rate", 0);
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread t = new Thread(this::acceptLoop, "stand-in-download");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once and routes the download hosts to it. */
    public static synchronized FileServer start() {
        if (instance == null) {
            try {
                instance = new FileServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        HostRouter router = HostRouter.use();
        for (String host : HOSTS) {
            router.route(host, instance.server.getLocalPort());
        }
        return instance;
    }

    /** Limits the sending rate (0: no limit). */
    public void setBytesPerSecond(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /** How many requests were served. */
    public int requests() {
        return requests;
    }

    /** The Range header of the last request, or null. */
    public String lastRange() {
        return lastRange;
    }

    /** The file that the server makes for path (without the query), of size bytes. */
    public static byte[] content(String path, int size) {
        byte[] data = new byte[size];
        new Random(path.hashCode()).nextBytes(data);
        return data;
    }

    /** Hex MD5 of content(path, size), as a store lists it beside the download url. */
    public static String md5(String path, int size) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content(path, size))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "stand-in-download-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            if (head == null) {
                return;
            }
            requests++;
            String[] line = head.substring(0, head.indexOf("\r\n") < 0 ? head.length() : head.indexOf("\r\n")).split(" ");
            String target = line.length > 1 ? line[1] : "/";
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            OutputStream out = c.getOutputStream();
            if (!path.endsWith(".apk")) {
                forwardToStore(head, line[0], target, c.getInputStream(), out);
                return;
            }
            int size = DEFAULT_SIZE;
            for (String p : query.split("&")) {
                if (p.startsWith("size=")) {
                    size = Integer.parseInt(p.substring(5));
                }
            }
            byte[] data = content(path, size);
            int from = 0;
            String range = header(head, "range");
            lastRange = range;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String spec = range.substring(6);
                int start = Integer.parseInt(spec.substring(0, spec.indexOf('-')).trim());
                if (start >= size) {
                    write(out, "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + size
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
                    return;
                }
                from = start;
                partial = true;
            }
            StringBuilder responseHead = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            responseHead.append("Content-Type: application/vnd.android.package-archive\r\n");
            responseHead.append("Accept-Ranges: bytes\r\n");
            responseHead.append("ETag: \"").append(Integer.toHexString(path.hashCode())).append('-').append(size).append("\"\r\n");
            if (partial) {
                responseHead.append("Content-Range: bytes ").append(from).append('-').append(size - 1).append('/').append(size).append("\r\n");
            }
            responseHead.append("Content-Length: ").append(size - from).append("\r\nConnection: close\r\n\r\n");
            write(out, responseHead.toString());
            if ("HEAD".equals(line[0])) {
                return;
            }
            int chunk = (int) Math.max(1, Math.min(8192, bytesPerSecond > 0 ? bytesPerSecond / 10 : 8192));
            for (int pos = from; pos < size; pos += chunk) {
                int n = Math.min(chunk, size - pos);
                out.write(data, pos, n);
                out.flush();
                long rate = bytesPerSecond;
                if (rate > 0) {
                    Thread.sleep(Math.max(1, n * 1000L / rate));
                }
            }
        } catch (IOException | InterruptedException | RuntimeException ignored) {
            // the client went away or sent a request this server does not read
        }
    }

    /** Relays a request for a path that is not an APK to the store's API stand-in. */
    private static void forwardToStore(String head, String method, String target, InputStream body, OutputStream out)
            throws IOException {
        HttpURLConnection store = (HttpURLConnection) new URL("http://api.example" + target).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), HostRouter.use().port())));
        store.setRequestMethod(method);
        String type = header(head, "content-type");
        if (type != null) {
            store.setRequestProperty("Content-Type", type);
        }
        String length = header(head, "content-length");
        if (length != null && Integer.parseInt(length) > 0) {
            byte[] data = new byte[Integer.parseInt(length)];
            int n = 0;
            for (int r; n < data.length && (r = body.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            store.setDoOutput(true);
            store.getOutputStream().write(data, 0, n);
        }
        int code = store.getResponseCode();
        InputStream in = code >= 400 ? store.getErrorStream() : store.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0; ) {
                answer.write(buf, 0, r);
            }
        }
        String contentType = store.getContentType();
        write(out, "HTTP/1.1 " + code + " Relayed\r\n" + (contentType == null ? "" : "Content-Type: " + contentType + "\r\n")
                + "Content-Length: " + answer.size() + "\r\nConnection: close\r\n\r\n");
        answer.writeTo(out);
        out.flush();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        for (int ch; (ch = in.read()) >= 0; ) {
            b.write(ch);
            state = (ch == '\r' && (state == 0 || state == 2)) ? state + 1
                    : (ch == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                return b.toString("ISO-8859-1");
            }
        }
        return null;
    }

    private static String header(String head, String name) {
        for (String h : head.split("\r\n")) {
            int i = h.indexOf(':');
            if (i > 0 && h.substring(0, i).trim().toLowerCase(Locale.ROOT).equals(name)) {
                return h.substring(i + 1).trim();
            }
        }
        return null;
    }
}
