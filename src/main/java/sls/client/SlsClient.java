package sls.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nornezo.log_service.db.SLSDatabaseManager;
import com.nornezo.log_service.db.bean.LogEntity;
import com.nornezo.log_service.model.Log;
import com.nornezo.log_service.model.SLSConfig;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.STSConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Client of the log service: each log goes, as a JSON group ({"__topic__", "__source__": the IP,
 * "__logs__": [the log's fields]}), by POST to {endpoint}/logstores/{logStore}/track with the
 * project in the x-log-project header (and the STS token headers when STS is on). With the cache
 * enabled the log is first written to the Room database and deleted once delivered; what is left
 * there is sent again every retryTimeInterval. Sends run on the client's own thread.
 */
public class SlsClient {
    private static final AtomicLong LAST_ID = new AtomicLong();

    public boolean initialized = false;
    public SLSConfig slsConfig;
    public STSConfig stsConfig;
    public boolean isSTSEnable;
    public ClientConfig clientConfig;
    private STSUtils stsUtils;
    private Handler worker;
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            resendCached();
            worker.postDelayed(this, clientConfig.retryTimeInterval);
        }
    };

    public void init(Context context, SLSConfig slsConfig, STSConfig stsConfig, boolean isSTSEnable, ClientConfig clientConfig) {
        this.slsConfig = slsConfig;
        this.stsConfig = stsConfig;
        this.isSTSEnable = isSTSEnable;
        this.clientConfig = clientConfig == null ? new ClientConfig() : clientConfig;
        if (slsConfig == null || !slsConfig.check()) {
            SlsLog.error("SLS config error");
            return;
        }
        if (isSTSEnable) {
            stsUtils = new STSUtils();
            stsUtils.init(stsConfig);
        }
        HandlerThread thread = new HandlerThread("sls-client");
        thread.start();
        worker = new Handler(thread.getLooper());
        if (this.clientConfig.cacheEnable) {
            SLSDatabaseManager.init(context, this.clientConfig.inMemoryDatabase);
            worker.postDelayed(retry, this.clientConfig.retryTimeInterval);
        }
        initialized = true;
    }

    /** Queues the log for sending, with ip as its source. */
    public void send(Log log, String ip) {
        if (!initialized || log == null) {
            return;
        }
        if (isSTSEnable && stsUtils != null && stsUtils.isTokenexpired()) {
            stsUtils.getStsToken(null);
        }
        final String body = toJson(log, ip);
        final LogEntity entity = new LogEntity(nextId(), slsConfig.endpoint, slsConfig.project, slsConfig.logStore,
                body, System.currentTimeMillis());
        worker.post(new Runnable() {
            @Override
            public void run() {
                if (clientConfig.cacheEnable && SLSDatabaseManager.gInstance != null) {
                    SLSDatabaseManager.logEntityDao().insert(entity);
                }
                if (post(entity) && clientConfig.cacheEnable && SLSDatabaseManager.gInstance != null) {
                    SLSDatabaseManager.logEntityDao().deleteRecordFromDB(entity);
                }
            }
        });
    }

    /** Sends again every log left in the cache, now, on the client's thread. */
    public void flush() {
        if (initialized) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    resendCached();
                }
            });
        }
    }

    private void resendCached() {
        if (!clientConfig.cacheEnable || SLSDatabaseManager.gInstance == null) {
            return;
        }
        List<LogEntity> cached = SLSDatabaseManager.logEntityDao().queryRecordFromDB();
        for (LogEntity entity : cached) {
            if (post(entity)) {
                SLSDatabaseManager.logEntityDao().deleteRecordFromDB(entity);
            }
        }
    }

    private boolean post(LogEntity entity) {
        for (int attempt = 0; attempt <= Math.max(0, clientConfig.maxRetries); attempt++) {
            if (postOnce(entity)) {
                return true;
            }
        }
        SlsLog.warn("log not delivered, id=" + entity.id);
        return false;
    }

    private boolean postOnce(LogEntity entity) {
        HttpURLConnection conn = null;
        try {
            String endpoint = entity.endPoint.endsWith("/") ? entity.endPoint.substring(0, entity.endPoint.length() - 1) : entity.endPoint;
            URL url = new URL(endpoint + "/logstores/" + entity.store + "/track");
            if (clientConfig.proxyHost != null && clientConfig.proxyHost.length() > 0 && clientConfig.proxyPort > 0) {
                conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(clientConfig.proxyHost, clientConfig.proxyPort)));
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-apiversion", "0.6.0");
            conn.setRequestProperty("x-log-project", entity.project);
            if (isSTSEnable && stsUtils != null && stsUtils.credentials != null && !stsUtils.isTokenexpired()) {
                conn.setRequestProperty("x-acs-security-token", stsUtils.credentials.SecurityToken);
                conn.setRequestProperty("x-acs-accesskey-id", stsUtils.credentials.AccessKeyId);
            }
            byte[] bytes = entity.jsonString.getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int code = conn.getResponseCode();
            SlsLog.debug("log sent, HTTP " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            SlsLog.warn("log send failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String toJson(Log log, String ip) {
        try {
            JSONObject fields = new JSONObject();
            for (Map.Entry<String, Object> e : log.GetContent().entrySet()) {
                fields.put(e.getKey(), String.valueOf(e.getValue()));
            }
            JSONObject group = new JSONObject();
            group.put("__topic__", "");
            group.put("__source__", ip == null ? "" : ip);
            group.put("__logs__", new JSONArray().put(fields));
            return group.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static long nextId() {
        long now = System.currentTimeMillis() * 1000;
        while (true) {
            long last = LAST_ID.get();
            long id = Math.max(now, last + 1);
            if (LAST_ID.compareAndSet(last, id)) {
                return id;
            }
        }
    }
}
