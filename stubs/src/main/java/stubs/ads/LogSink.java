/*
 * Stand-in of the log/statistics service (cn-hangzhou.log.aliyuncs.com, cn-hangzhou.sls.aliyuncs.com):
 * a small HTTP server on loopback that takes POST /logstores/<store>/track and keeps, in order,
 * each log group it receives (project, store, body), so a run can read back what was uploaded.
 * While refusing is set (a test switch), it answers 503 and keeps nothing.
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.net.HostRouter;

public final class LogSink {
    public static final String[] HOSTS = {"cn-hangzhou.log.aliyuncs.com", "cn-hangzhou.sls.aliyuncs.com"};

    /** One received log group. */
    public static final class Received {
        public final String project;
        public final String store;
        public final String body;

        Received(String project, String store, String body) {
            this.project = project;
            this.store = store;
            this.body = body;
        }
    }

    private static LogSink instance;

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private volatile boolean refusing;

    private LogSink() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the sink once and routes the log-service hosts to it. */
    public static synchronized LogSink start() {
        if (instance == null) {
            try {
                instance = new LogSink();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String host : HOSTS) {
                HostRouter.use().route(host, instance.server.getAddress().getPort());
            }
        }
        return instance;
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    public void clear() {
        received.clear();
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = AdServer.read(ex.getRequestBody());
        int code;
        if (!"POST".equals(ex.getRequestMethod()) || !path.matches("/logstores/[^/]+/track")) {
            code = 404;
        } else if (refusing) {
            code = 503;
        } else {
            received.add(new Received(ex.getRequestHeaders().getFirst("x-log-project"), path.split("/")[2], body));
            code = 200;
        }
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }
}
