/*
 * Stand-in of the store's picture hosts (pic.example, which store.json and the store stand-in's
 * answers name, and pic.tvstore.example / pic.appstore.example, which the code names): a small
 * HTTP server on loopback that answers every picture path with a plain placeholder, a 64×64 PNG of
 * one solid colour picked from the path, so icons, screenshots and banners show and tell apart.
 * It keeps the paths asked, so a run can read back which pictures were fetched.
 */
package stubs.pics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.net.HostRouter;

public final class PicServer {
    public static final String[] HOSTS = {"pic.example", "pic.tvstore.example", "pic.appstore.example"};
    /** Mid-tone colours: white or black text stays readable over each. */
    private static final int[] COLOURS = {0x3F6FB5, 0xB5543F, 0x4F9A55, 0x8A5AB0, 0xC08A2E, 0x2E9AA0, 0xA8466E, 0x6B7380};

    private static PicServer instance;

    private final HttpServer server;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    private PicServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once and routes the picture hosts to it. */
    public static synchronized PicServer start() {
        if (instance == null) {
            try {
                instance = new PicServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String host : HOSTS) {
                HostRouter.use().route(host, instance.server.getAddress().getPort());
            }
        }
        return instance;
    }

    /** The paths of the pictures asked so far, in order. */
    public List<String> asked() {
        synchronized (asked) {
            return new ArrayList<String>(asked);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        asked.add(path);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        byte[] b = png.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
