package com.nornezo.log_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornezo.log_service.db.SLSDatabaseManager;
import com.nornezo.log_service.model.LogStatisticConfig;
import com.nornezo.log_service.model.PlayInfo;
import com.nornezo.log_service.statistic.LogStatistic;
import com.nornezo.log_service.statistic.PlayStatistic;
import com.nornezo.stshelper.bean.STSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ads.LogSink;

/** A play log goes into the Room cache, is uploaded to the log service, and waits there while it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainSupportFactory.class, instrumentedPackages = "net.sqlcipher")
public class PlayLogUploadTest {

    @Test
    public void playLogIsCachedThenUploadedAndKeptWhileTheSinkRefuses() throws Exception {
        LogSink sink = LogSink.start();
        sink.clear();
        Application app = RuntimeEnvironment.getApplication();
        LogStatisticConfig config = new LogStatisticConfig()
                .setStsConfig(new STSConfig().setAccessKeyId("id").setAccessKeySecret("secret"))
                .setProject("store-play").setLogStore("play").setTerminal("LargeScreen").setProject_id("wsdp")
                .setTvid9("100000002").setTvid("1000000021234567").setApp_version("2.0.0").setCount_version("1");
        config.setSTSEnable(false);
        config.setCacheEnable(true);
        LogStatistic.getInstance().init(app, config);

        sink.setRefusing(true);
        new PlayStatistic(new PlayInfo().setContent_id("c-42").setContent_name("Clip"), "").sendPlaybegin();
        waitFor(() -> SLSDatabaseManager.logEntityDao().queryRecordFromDB().size() == 1);
        assertEquals(0, sink.received().size());
        assertTrue(SLSDatabaseManager.logEntityDao().queryRecordFromDB().get(0).jsonString.contains("\"event_name\":\"playbegin\""));

        sink.setRefusing(false);
        LogStatistic.getInstance().slsClient.flush();
        waitFor(() -> sink.received().size() == 1);
        LogSink.Received got = sink.received().get(0);
        assertEquals("store-play", got.project);
        assertEquals("play", got.store);
        assertTrue(got.body, got.body.contains("\"content_id\":\"c-42\"") && got.body.contains("\"tvid9\":\"100000002\""));
        waitFor(() -> SLSDatabaseManager.logEntityDao().queryRecordFromDB().isEmpty());
    }

    @Test
    public void configWithoutTheFullTerminalIdIsRefused() {
        LogStatisticConfig config = new LogStatisticConfig()
                .setStsConfig(new STSConfig().setAccessKeyId("id").setAccessKeySecret("secret"))
                .setProject("store-play").setLogStore("play").setTerminal("LargeScreen").setProject_id("wsdp")
                .setTvid9("10000000").setTvid("1000000021234567").setApp_version("2.0.0").setCount_version("1");
        config.setSTSEnable(false);
        try {
            new LogStatistic().init(RuntimeEnvironment.getApplication(), config);
            org.junit.Assert.fail("an 8-digit tvid9 must be refused");
        } catch (RuntimeException expected) {
            assertEquals("LogStatistic config error !", expected.getMessage());
        }
        config.setTvid9("100000002");
        config.setSTSEnable(true);
        assertTrue("STS needs a role", config.isParamError());
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
