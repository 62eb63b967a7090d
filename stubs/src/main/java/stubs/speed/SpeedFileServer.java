/*
 * Stand-in for the speed test's download mirrors (speed1/speed2.cesu.example): a small HTTP file
 * server on loopback that serves the test file /cesu/speedtest.apk, whole (200) or by byte range
 * (206, as the speed test's download threads ask for it). The file's bytes are generated from a
 * fixed seed. Every other path is 404.
 */
package stubs.speed;

import stubs.net.HostRouter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeedFileServer {
    /** Hosts of the speed test's mirrors that the code names. */
    public static final String[] HOSTS = {"speed1.cesu.example", "speed2.cesu.example"};
    public static final String PATH = "/cesu/speedtest.apk";
    /** Size of the test file: 6 MiB. */
    public static final int FILE_SIZE = 6 * 1024 * 1024;

    private static SpeedFileServer instance;

    private final ServerSocket server;
    private final byte[] file;
    private final AtomicLong bytesSent = new AtomicLong();

    private SpeedFileServer() throws IOException {
        file = new byte[FILE_SIZE];
        new Random(20261216L).nextBytes(file);
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread t = new Thread(this::acceptLoop, "stand-in-speed");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once and routes the mirrors' hosts to it. */
    public static synchronized SpeedFileServer start() {
        if (instance == null) {
            try {
                instance = new SpeedFileServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String host : HOSTS) {
                HostRouter.use().route(host, instance.port());
            }
        }
        return instance;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Body bytes written to clients so far. */
    public long bytesSent() {
        return bytesSent.get();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "stand-in-speed-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            String head = HostRouter.readHead(c.getInputStream());
            if (head == null) {
                return;
            }
            String[] line = head.substring(0, head.indexOf("\r\n") < 0 ? head.length() : head.indexOf("\r\n")).split(" ");
            String method = line[0];
            String path = line.length > 1 ? line[1] : "/";
            if (path.startsWith("http://")) {
                int slash = path.indexOf('/', 7);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            OutputStream out = new BufferedOutputStream(c.getOutputStream(), 16384);
            if (!PATH.equals(path) || !("GET".equals(method) || "HEAD".equals(method))) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            int from = 0;
            int to = FILE_SIZE - 1;
            String status = "200 OK";
            String range = HostRouter.header(head, "range");
            if (range != null) {
                Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
                if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                    if (m.group(1).isEmpty()) {
                        from = Math.max(0, FILE_SIZE - Integer.parseInt(m.group(2)));
                    } else {
                        from = Integer.parseInt(m.group(1));
                        if (!m.group(2).isEmpty()) {
                            to = Math.min(to, Integer.parseInt(m.group(2)));
                        }
                    }
                    if (from >= FILE_SIZE || from > to) {
                        out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + FILE_SIZE
                                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        return;
                    }
                    status = "206 Partial Content";
                }
            }
            int length = to - from + 1;
            StringBuilder responseHead = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                    .append("Content-Type: application/vnd.android.package-archive\r\n")
                    .append("Accept-Ranges: bytes\r\n")
                    .append("Content-Length: ").append(length).append("\r\n");
            if (status.startsWith("206")) {
                responseHead.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(FILE_SIZE).append("\r\n");
            }
            responseHead.append("Connection: close\r\n\r\n");
            out.write(responseHead.toString().getBytes(StandardCharsets.ISO_8859_1));
            if ("GET".equals(method)) {
                for (int off = from; off <= to; off += 16384) {
                    int n = Math.min(16384, to + 1 - off);
                    out.write(file, off, n);
                    bytesSent.addAndGet(n);
                }
            }
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }
}
