package com.cyradex.cesu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.speed.SpeedFileServer;

public class SpeedTesterTest {

    private static final String FILE = "http://speed1.cesu.example" + SpeedFileServer.PATH;

    /** Each download thread reads at most 16 KiB and then sleeps 10 ms: 1638 bytes per ms. */
    private static final float MAX_PER_THREAD = 16 * 1024 / 10f;

    @Test
    public void probeUsesOnlyMirrorsAnsweringWithTheFileLength() throws Exception {
        SpeedFileServer.start();
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch answered = new CountDownLatch(2);
        UrlProber.ProbeCallback callback = new UrlProber.ProbeCallback() {
            @Override
            public void onResult(boolean success, String url, int contentLength) {
                results.add(success + " " + url + " " + contentLength);
                answered.countDown();
            }
        };
        UrlProber prober = new UrlProber();
        prober.probe(FILE, callback);
        prober.probe("notaurl", callback);
        // no stand-in answers 200 for these: the probe stays silent
        prober.probe("http://speed1.cesu.example/cesu/missing.apk", callback);
        prober.probe("http://nomirror.cesu.example" + SpeedFileServer.PATH, callback);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        assertEquals(2, results.size());
        assertTrue(results.contains("true " + FILE + " " + SpeedFileServer.FILE_SIZE));
        assertTrue(results.contains("false notaurl 0"));
    }

    @Test
    public void speedIsBytesPerMillisecondOfTheWholeDownload() throws Exception {
        SpeedFileServer.start();
        final int threads = 3;
        final List<Float> speeds = Collections.synchronizedList(new ArrayList<Float>());
        final List<Float> finals = Collections.synchronizedList(new ArrayList<Float>());
        final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
        final long[] startedAt = {0};
        final CountDownLatch finished = new CountDownLatch(1);
        SpeedTester.SpeedListener listener = new SpeedTester.SpeedListener() {
            @Override
            public void onStart() {
                startedAt[0] = System.currentTimeMillis();
            }

            @Override
            public void onSpeedUpdate(float value) {
                speeds.add(value);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onProgressUpdate(float value) {
                progress.add(value);
            }

            @Override
            public void onFinish(float value) {
                finals.add(value);
                finished.countDown();
            }
        };
        SpeedTester.addListener(listener);
        try {
            new SpeedTester(threads, new String[] {"http://nomirror.cesu.example/x", FILE});
            assertTrue(finished.await(40, TimeUnit.SECONDS));
            long elapsed = System.currentTimeMillis() - startedAt[0];
            Thread.sleep(300);

            assertTrue(startedAt[0] > 0);
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.get(i) > progress.get(i - 1));
            }
            assertEquals(100, Math.round(progress.get(progress.size() - 1)));
            assertEquals(1, finals.size());
            float speed = finals.get(0);
            // whole bytes per millisecond over the download, which ended before the progress did
            assertEquals((float) Math.floor(speed), speed, 0f);
            assertTrue(speed >= SpeedFileServer.FILE_SIZE / elapsed);
            assertTrue(speed <= threads * MAX_PER_THREAD);
            assertFalse(speeds.isEmpty());
            for (float s : speeds) {
                assertTrue(s > 0 && s <= threads * MAX_PER_THREAD * 1.1f);
            }
        } finally {
            SpeedTester.removeListener(listener);
        }
    }
}
