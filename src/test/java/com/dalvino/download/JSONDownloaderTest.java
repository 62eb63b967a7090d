package com.dalvino.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.download.FileServer;
import stubs.store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class JSONDownloaderTest {

    @Test
    public void aListOnADownloadHostComesBackAsJson() throws Exception {
        StoreServer.start();
        FileServer.start();
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        JSONDownloader.start("http://down.appstore.example/apinew/list.php?modid=18&page=1", new Complete() {
            @Override
            public void complete(Object obj) {
                answers.add(obj == null ? "null" : obj);
            }
        });
        Object answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        assertTrue(((JSONObject) answer).getJSONArray("applist").length() > 0);
    }

    @Test
    public void aPictureThatFailedEveryTryIsAskedForAgainLater() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> { asked.incrementAndGet(); ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/gone.png";
        ImageDownloader.getInstance().start(url);
        for (long end = System.currentTimeMillis() + 20000; asked.get() < 6 && System.currentTimeMillis() < end; ) Thread.sleep(50);
        Thread.sleep(1000); // the last try gives up
        ImageDownloader.getInstance().start(url);
        Thread.sleep(1000);
        server.stop(0);
        assertTrue("asked " + asked.get() + " times", asked.get() > 6);
    }
}
