package com.dalvino.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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
}
