package com.nornezo.log_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornezo.log_service.db.SLSDatabaseManager;
import com.nornezo.log_service.model.LogStatisticConfig;
import com.nornezo.log_service.model.PlayInfo;
import com.nornezo.log_service.statistic.LogStatistic;
import com.nornezo.log_service.statistic.PlayStatistic;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.STSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import stubs.ads.LogSink;
import stubs.net.HostRouter;

/** A play log goes into the Room cache, is uploaded to the log service, and waits there while it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainSupportFactory.class, instrumentedPackages = "net.sqlcipher")
public class PlayLogUploadTest {

    @Test
    public void playLogIsCachedThenUploadedAndKeptWhileTheSinkRefuses() throws Exception {
        LogSink sink = LogSink.start();
        sink.clear();
        Application app = RuntimeEnvironment.getApplication();
        LogStatistic.getInstance().init(app, cachedConfig());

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

    /** A surface destroyed while playing ends the play, and recreated it begins the play again. */
    @Test
    public void aSurfaceRecreatedDuringPlayBeginsThePlayAgain() throws Exception {
        LogSink sink = LogSink.start();
        sink.clear();
        sink.setRefusing(false);
        LogStatistic.getInstance().init(RuntimeEnvironment.getApplication(), cachedConfig());

        PlayStatistic play = new PlayStatistic(new PlayInfo().setContent_id("c-7").setContent_name("Clip"), "");
        play.sendPlaybegin();
        play.onSurfaceDestroyed();
        play.onSurfaceCreated();
        LogStatistic.getInstance().slsClient.flush();
        waitFor(() -> events(sink, "playbegin") == 2 && events(sink, "playend") == 1);
        assertTrue(play.isPlaying);
        waitFor(() -> SLSDatabaseManager.logEntityDao().queryRecordFromDB().isEmpty());
    }

    /** The play log's config: STS off, with the cache on. */
    private static LogStatisticConfig cachedConfig() {
        LogStatisticConfig config = new LogStatisticConfig()
                .setStsConfig(new STSConfig().setAccessKeyId("id").setAccessKeySecret("secret"))
                .setProject("store-play").setLogStore("play").setTerminal("LargeScreen").setProject_id("wsdp")
                .setTvid9("100000002").setTvid("1000000021234567").setApp_version("2.0.0").setCount_version("1");
        config.setSTSEnable(false);
        config.setCacheEnable(true);
        return config;
    }

    private static int events(LogSink sink, String name) {
        int n = 0;
        for (LogSink.Received got : sink.received()) {
            n += got.body.split("\"event_name\":\"" + name + "\"", -1).length - 1;
        }
        return n;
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

    @Test
    public void aTokenRequestWithoutCertificateChecksLeavesLaterCheckingConfigsChecked() throws Exception {
        // an STS proxy on loopback that answers in TLS with the stand-in network's certificate (made for its host names)
        HostRouter.use().secure("sts.example", 1);
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket proxy = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket s = proxy.accept()) {
                    HostRouter.readHead(s.getInputStream());
                    byte[] body = "{\"Credentials\":{\"AccessKeyId\":\"tmp\",\"AccessKeySecret\":\"s\",\"SecurityToken\":\"t\",\"Expiration\":\"2099-01-01T00:00:00Z\"}}"
                            .getBytes(StandardCharsets.UTF_8);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().write(body);
                } catch (Exception refused) {
                    // a client that checks the certificate hangs up in the handshake
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
        try {
            STSConfig unchecked = new STSConfig().setAccessKeyId("id").setAccessKeySecret("secret").setRoleArn("role")
                    .setEndPoint("sts.example").setProxyAddr("127.0.0.1").setProxyPort(proxy.getLocalPort());
            unchecked.setCheckCertification(false);
            STSUtils first = new STSUtils();
            first.init(unchecked);
            first.getStsToken(null);
            waitFor(() -> !first.loading);
            assertNotNull("checking switched off takes the proxy's certificate", first.credentials);

            STSUtils second = new STSUtils();
            second.init(new STSConfig().setAccessKeyId("id").setAccessKeySecret("secret").setRoleArn("role")
                    .setEndPoint("sts.example").setProxyAddr("127.0.0.1").setProxyPort(proxy.getLocalPort()));
            second.getStsToken(null);
            waitFor(() -> !second.loading);
            assertNull("a config that checks certificates takes none made for other hosts", second.credentials);
        } finally {
            proxy.close();
        }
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
