/*
 * Stand-in network for the program's servers: a plain HTTP proxy on loopback that hands each request
 * to the stand-in server registered for its host (see README.md). Setting the JVM's http.proxyHost and
 * http.proxyPort to it (use()) points every server address that the code names at the stand-ins; a
 * host with no stand-in, and any other https tunnel, gets 502, so no request leaves this machine. The
 * tunnels to the https stand-ins (secure) end here in TLS.
 */
package stubs.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class HostRouter {
    private static HostRouter instance;

    private final ServerSocket server;
    private final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private static final String STORE_PASS = "stand-in";
    /** The https hosts whose tunnels end here in TLS (see secure), and the TLS they are answered in. */
    private final java.util.Set<String> secure = new java.util.concurrent.ConcurrentSkipListSet<>();
    private volatile SSLContext tls;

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
        // https goes through it too: refused, but for the https stand-ins (secure), and nothing leaves.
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
        try (Socket plain = client) {
            Socket connection = plain;
            InputStream in = connection.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
            if ("CONNECT".equals(requestLine[0]) && requestLine.length > 1 && tls != null
                    && secure.contains(requestLine[1].replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT))) {
                // an https stand-in: the tunnel ends here, in TLS with the stand-in network's certificate
                connection.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(connection, connection.getInetAddress().getHostAddress(), connection.getPort(), false);
                ssl.setUseClientMode(false);
                connection = ssl;
                in = connection.getInputStream();
                head = readHead(in);
                if (head == null) {
                    return;
                }
                requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
            }
            int eol = head.indexOf("\r\n");
            String target = requestLine.length > 1 ? requestLine[1] : "";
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
            OutputStream out = connection.getOutputStream();
            if (port == null || "CONNECT".equals(requestLine[0])) {
                out.write("HTTP/1.1 502 No stand-in\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            StringBuilder fwd = new StringBuilder(requestLine[0]).append(' ').append(path).append(' ')
                    .append(requestLine.length > 2 ? requestLine[2] : "HTTP/1.1").append("\r\n");
            for (String h : head.substring(eol + 2).split("\r\n")) {
                String name = h.contains(":") ? h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT) : "";
                if (!h.isEmpty() && !name.equals("connection") && !name.startsWith("proxy-")) {
                    fwd.append(h).append("\r\n");
                }
            }
            fwd.append("Connection: close\r\n\r\n");
            try (Socket standIn = new Socket(InetAddress.getLoopbackAddress(), port)) {
                standIn.getOutputStream().write(fwd.toString().getBytes(StandardCharsets.ISO_8859_1));
                InputStream body = in;
                Thread up = new Thread(() -> pipe(body, standIn), "stand-in-upload");
                up.setDaemon(true);
                up.start();
                pipe(standIn.getInputStream(), connection);
                connection.close();
            }
        } catch (IOException ignored) {
            // the client or the stand-in went away
        }
    }

    /**
     * Sends the https requests for host to the stand-in at port: the tunnel to it ends at the router in
     * TLS, with a certificate for the stand-in network's https hosts that the router makes with the
     * JDK's keytool and that the JVM's trust store (the device's) holds, as a device trusts a
     * certificate its owner installed. Clients that check certificates against the platform's trust
     * store accept it; nothing else is trusted then, and nothing leaves the machine anyway.
     */
    public synchronized HostRouter secure(String host, int port) {
        route(host, port);
        secure.add(host.toLowerCase(Locale.ROOT));
        try {
            File store = new File(System.getProperty("java.io.tmpdir"), "stand-in-tls-" + String.join("_", secure) + ".p12");
            if (!store.isFile()) {
                File made = new File(store.getPath() + "." + ProcessHandle.current().pid());
                StringBuilder san = new StringBuilder();
                for (String h : secure) {
                    san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
                }
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + host, "-ext", san.toString(), "-storetype", "PKCS12",
                        "-keystore", made.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0 || !made.renameTo(store) && !store.isFile()) {
                    throw new IOException("keytool made no certificate");
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(store)) {
                keys.load(in, STORE_PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context;
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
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
