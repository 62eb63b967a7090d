/*
 * Stand-in network for the program's servers: a plain HTTP proxy on loopback that hands each request
 * to the stand-in server registered for its host (see README.md). Setting the JVM's http.proxyHost and
 * http.proxyPort to it (use()) points every server address that the code names at the stand-ins; a
 * host with no stand-in, and any https tunnel, gets 502, so no request leaves this machine.
 */
package stubs.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HostRouter {
    private static HostRouter instance;

    private final ServerSocket server;
    private final Map<String, Integer> routes = new ConcurrentHashMap<>();

    private HostRouter() throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread t = new Thread(this::acceptLoop, "stand-in-router");
        t.setDaemon(true);
        t.start();
    }

    /** The router of this class loader, started on first use and set as the JVM's HTTP proxy. */
    public static synchronized HostRouter use() {
        if (instance == null) {
            try {
                instance = new HostRouter();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox loads its own copy of this class: the JVM-wide proxy setting is
        // pointed at the router of the sandbox that asks, so its routes are the ones used.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        // https goes through it too, and is refused: no stand-in speaks TLS, and nothing leaves.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Sends the requests for host (any port) to the stand-in listening on loopback at port. */
    public HostRouter route(String host, int port) {
        routes.put(host.toLowerCase(Locale.ROOT), port);
        return this;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "stand-in-route");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            int eol = head.indexOf("\r\n");
            String[] line = head.substring(0, eol).split(" ");
            String target = line.length > 1 ? line[1] : "";
            String host;
            String path;
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                host = slash < 0 ? target.substring(7) : target.substring(7, slash);
                path = slash < 0 ? "/" : target.substring(slash);
            } else {
                host = header(head, "host");
                path = target;
            }
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            Integer port = routes.get(host);
            OutputStream out = c.getOutputStream();
            if (port == null || "CONNECT".equals(line[0])) {
                out.write("HTTP/1.1 502 No stand-in\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            StringBuilder fwd = new StringBuilder(line[0]).append(' ').append(path).append(' ')
                    .append(line.length > 2 ? line[2] : "HTTP/1.1").append("\r\n");
            for (String h : head.substring(eol + 2).split("\r\n")) {
                String name = h.contains(":") ? h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT) : "";
                if (!h.isEmpty() && !name.equals("connection") && !name.startsWith("proxy-")) {
                    fwd.append(h).append("\r\n");
                }
            }
            fwd.append("Connection: close\r\n\r\n");
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                s.getOutputStream().write(fwd.toString().getBytes(StandardCharsets.ISO_8859_1));
                Thread up = new Thread(() -> pipe(in, s), "stand-in-upload");
                up.setDaemon(true);
                up.start();
                pipe(s.getInputStream(), c);
            }
        } catch (IOException ignored) {
            // the client or the stand-in went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /** The head of an HTTP request (request line and headers), read up to the blank line; null at the end. */
    public static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        for (int ch; (ch = in.read()) >= 0; ) {
            b.write(ch);
            state = (ch == '\r' && (state == 0 || state == 2)) ? state + 1
                    : (ch == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                String s = b.toString("ISO-8859-1");
                return s.substring(0, s.length() - 4);
            }
        }
        return null;
    }

    /** The value of a header of the head, null when it has none. */
    public static String header(String head, String name) {
        for (String h : head.split("\r\n")) {
            int i = h.indexOf(':');
            if (i > 0 && h.substring(0, i).trim().equalsIgnoreCase(name)) {
                return h.substring(i + 1).trim();
            }
        }
        return null;
    }
}
