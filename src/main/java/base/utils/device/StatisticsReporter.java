/*
 * Collects analytics events from the app and sends them as form posts to one statistics endpoint,
 * each payload carrying a cached set of device and app values passed through DesCrypto's encrypt.
 * reportEvent runs on the BackgroundHandler thread: "show" events are URL-encoded into the shared
 * pendingEvents array and sent later in batches, while every other action is wrapped alone by
 * buildReportJson and sent at once through sendStatistics. Batches leave through sendPendingAfter,
 * either posted immediately or handed to ReportHandler as a delayed message 100, and message 200
 * acts as a 4-second idle timer that flushes whatever is pending. The static fields currentTopic,
 * pendingEvents, handler and lastSendTime are shared by these paths, and the two synchronized
 * methods guard the batch state. The remaining static helpers only build the HashMap of fields for
 * each kind of event.
 */
package base.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalsaria.edeviceid.EDeviceFingerprint;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.StaticsAppBean;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.bll.app.AppVersionHelper;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.provider.dal.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.umzid.R;

import base.utils.PackageUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 数据上报辅助类
 */

public class StatisticsReporter {

    /**
     * Topic of the events now in pendingEvents; a batch is sent under the value held when it is
     * scheduled, so it must be read before being overwritten for a new topic.
     */
    private static volatile String currentTopic;
    /**
     * Lazily built cache of encrypted device values; it stays null until the first successful
     * buildDeviceParams and is then reused for every payload.
     */
    private static volatile Map<String, String> deviceInfo;
    /**
     * Boot-session id, filled lazily by getSessionId and kept for the life of the process.
     */
    public static String sessionId = "";
    /**
     * Queued "show" entries, each already a URL-encoded JSON string; sending replaces the array
     * with a new empty one instead of clearing it.
     */
    private static volatile JsonArray pendingEvents = new JsonArray();
    /**
     * Created lazily on the BackgroundHandler looper, so its messages run on the same thread as
     * the reportEvent runnables.
     */
    private static Handler handler;
    /**
     * Lazily created OkHttp client used only by postStatistics.
     */
    private static OkHttpClient httpClient;
    /**
     * Up to 11 remembered nav "show" events kept by recordNavItem so replayNavItems can queue them
     * again.
     */
    private static ArrayList<HashMap<String, String>> navItems;
    /**
     * Set in addPendingEvent, so it holds the time the last event was queued, not the time of a
     * network send.
     */
    private static long lastSendTime;

    /**
     * Package-level entry to sendPendingAfter for ReportHandler and flushAndClear; a delay of 0
     * posts the batch immediately, any other value schedules it.
     */
    static void flush(int delay) {
        sendPendingAfter(delay);
    }

    /**
     * Builds the encrypted device map once and returns the cached instance afterwards; any
     * encryption exception propagates to the caller, and in that case no cache is stored.
     */
    private static Map<String, String> buildDeviceParams(Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (deviceInfo == null) {
            // The local map shadows the field so the field is assigned only after every entry is
            // filled; other readers see either null or a complete map.
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("appname", DesCrypto.getInstance().encrypt(context.getString(R.string.app_name)));
            deviceInfo.put("vname", DesCrypto.getInstance().encrypt(AppVersionHelper.Companion.getVersionName()));
            deviceInfo.put("vcode", DesCrypto.getInstance().encrypt(String.valueOf(AppVersionHelper.Companion.getVersionCode())));
            deviceInfo.put("mac", DesCrypto.getInstance().encrypt(EDeviceFingerprint.getMac(context)));
            deviceInfo.put("wifimac", DesCrypto.getInstance().encrypt(EDeviceFingerprint.getWifiMac(context)));
            deviceInfo.put("ip", DesCrypto.getInstance().encrypt(DeviceInfo.getIpAddress2(context)));
            deviceInfo.put("channel", DesCrypto.getInstance().encrypt(PackageUtils.getCurrentChannel()));
            deviceInfo.put("deviceid", DesCrypto.getInstance().encrypt(DeviceId.getDeviceId(context)));
            deviceInfo.put("dev_uuid", DesCrypto.getInstance().encrypt(DeviceId.getDeviceId2(context)));
            deviceInfo.put("uuid", DesCrypto.getInstance().encrypt(DeviceId.getDeviceUuid(context)));
            deviceInfo.put("packagename", DesCrypto.getInstance().encrypt(AppVersionHelper.Companion.getPackageName(context)));
            deviceInfo.put("packagelist", DesCrypto.getInstance().encrypt(DeviceId.getAppList(context)));
            deviceInfo.put("brand", DesCrypto.getInstance().encrypt(DeviceInfo.getBrand()));
            deviceInfo.put("cpuserial", DesCrypto.getInstance().encrypt(DeviceInfo.getSerialNumber()));
            deviceInfo.put("bluetoothmac", DesCrypto.getInstance().encrypt(DeviceInfo.getBluetoothAddress()));
            deviceInfo.put("osversion", DesCrypto.getInstance().encrypt(Build.VERSION.RELEASE));
            deviceInfo.put("oscode", DesCrypto.getInstance().encrypt(String.valueOf(Build.VERSION.SDK_INT)));
            deviceInfo.put("rommodel", DesCrypto.getInstance().encrypt(DeviceInfo.getModel()));
            // Maps a mounted external storage to "0" and an unmounted one to "1".
            deviceInfo.put("is_write", DesCrypto.getInstance().encrypt(DeviceId.isExternalStorageMounted() ? "0" : "1"));
            // "1" when the package has been updated since its first install, "0" otherwise.
            deviceInfo.put("is_updated", DesCrypto.getInstance().encrypt((isUpdated(context) ? "1" : "0")));
            StatisticsReporter.deviceInfo = deviceInfo;
            // Stores the raw, unencrypted ids in AppContext; this happens only on the pass that
            // builds the cache.
            AppContext.getInstance().setDeviceId(DeviceId.getDeviceId(context));
            AppContext.getInstance().setDevUuid(DeviceId.getDeviceId2(context));
        }
        return deviceInfo;
    }

    /**
     * 判断应用安装后是否被更新过
     */
    private static boolean isUpdated(Context context) {
        // Compares the package's first install time with its last update time; equal times, or a
        // package lookup failure, give false.
        boolean updated = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.lastUpdateTime != packageInfo.firstInstallTime) {
                updated = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return updated;
    }

    /**
     * Copies the cached encrypted device values into the given object and returns that same
     * object. If building the map throws, the error is logged and the object comes back with only
     * the properties added before the failure.
     */
    public static JsonObject addDeviceInfo(Context context,
                                           JsonObject json) {
        try {
            Map<String, String> maps = buildDeviceParams(context);
            json.addProperty("mac", maps.get("mac"));
            json.addProperty("wifimac", maps.get("wifimac"));
            json.addProperty("ip", maps.get("ip"));
            json.addProperty("channel", maps.get("channel"));
            json.addProperty("deviceid", maps.get("deviceid"));
            json.addProperty("dev_uuid", maps.get("dev_uuid"));
            json.addProperty("uuid", maps.get("uuid"));
            json.addProperty("packagename", maps.get("packagename"));
            json.addProperty("appname", maps.get("appname"));
            json.addProperty("packagelist", maps.get("packagelist"));
            json.addProperty("vname", maps.get("vname"));
            json.addProperty("vcode", maps.get("vcode"));
            json.addProperty("userid", maps.get("userid"));
            json.addProperty("brand", maps.get("brand"));
            json.addProperty("cpuserial", maps.get("cpuserial"));
            json.addProperty("bluetoothmac", maps.get("bluetoothmac"));
            json.addProperty("osversion", maps.get("osversion"));
            json.addProperty("oscode", maps.get("oscode"));
            json.addProperty("rommodel", maps.get("rommodel"));
            json.addProperty("is_write", maps.get("is_write"));
            json.addProperty("is_updated", maps.get("is_updated"));
            // These four keys are always sent as empty strings.
            json.addProperty("romvername", "");
            json.addProperty("romvercode", "");
            json.addProperty("boxfactory", "");
            json.addProperty("sn", "");

        } catch (Throwable throwable) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
        }
        return json;
    }

    /**
     * Wraps one event into the nested form the server reads. The fields become a JSON object that
     * is URL-encoded into "content"; that object, with action and insertTime, is URL-encoded again
     * into a one-element array; the array string is encoded a third time into "list". Example:
     * fields {"a":"b"} gives a content of %7B%22a%22%3A%22b%22%7D before the next two encodings.
     * It returns null when fields is empty or any step throws, such as a null insertTime.
     */
    private static JsonObject buildReportJson(String action, Long insertTime, Map<String, String> fields) {
        if (!fields.isEmpty()) {
            try {
                JsonObject keyJson = new JsonObject();
                JsonObject contentJson = new JsonObject();
                JsonArray jsonArray = new JsonArray();
                JsonObject json = new JsonObject();
                Set<String> keys = fields.keySet();
                for (String key : keys) {
                    keyJson.addProperty(key, fields.get(key));
                }
                contentJson.addProperty("action", action);
                contentJson.addProperty("insertTime", insertTime.toString());
                contentJson.addProperty("content", URLEncoder.encode(keyJson.toString(), "UTF-8"));
                jsonArray.add(URLEncoder.encode(contentJson.toString(), "UTF-8"));
                json.addProperty("list", URLEncoder.encode(jsonArray.toString(), "UTF-8"));
                Context context = DalsaRiaStoreApplication.getInstance();
                // Device values are added at the top level next to "list", not inside the encoded
                // content.
                return addDeviceInfo(context, json);
            } catch (Throwable throwable) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
            }
        }
        return null;
    }

    /**
     * 首页上报数据,"show" 类数据累积后批量上报
     */
    public static void reportEvent(final String topic, final String action, final Long insertTime, final HashMap<String, String> fields) {
        // All work runs on the BackgroundHandler thread, so callers on the UI thread do not block,
        // and batching state changes in posted order. action must be non-null because equals is
        // called on it.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (action.equals("show")) {
                    // Nav events are remembered before queueing so replayNavItems can send them
                    // again later.
                    recordNavItem(topic, fields);
                    queueEvent(topic, insertTime, fields);
                } else {
                    JsonObject jsonObject = buildReportJson(action, insertTime, fields);
                    // Non-"show" events skip batching and go out through OkHttpClientManager with
                    // no callback.
                    StatisticsReporter.sendStatistics(topic, jsonObject, null);
                }
            }
        });
    }

    /**
     * 积累上报数据
     */
    private static synchronized void queueEvent(String topic, Long insertTime, HashMap<String, String> fields) {
        try {
            if (currentTopic != null && (!currentTopic.equals(topic) || pendingEvents.size() >= 4)) {
                // topic 变化或已缓存4条以上，2秒后发送已缓存的数据
                handler.removeMessages(200);
                // Runs before currentTopic is reassigned, so the scheduled ReportTask keeps the
                // old topic; pendingEvents is emptied inside this call.
                sendPendingAfter(2 * 1000);
                currentTopic = topic;
                addPendingEvent(insertTime, fields);
                handler.sendEmptyMessageDelayed(200, 4 * 1000);
            } else {
                currentTopic = topic;
                addPendingEvent(insertTime, fields);
                // The handler is created here on the first call, when currentTopic is still null
                // and the else branch is taken.
                if (handler == null) {
                    handler = new ReportHandler(BackgroundHandler.getInstance().getLooper());
                }

                // Removing and re-posting means only the newest event's timer remains, so a steady
                // stream of events keeps delaying the send until there are 4 or a topic change.
                handler.removeMessages(200);
                // 每次新增数据后，4s内没有新的数据，则发送（会一直累积）
                handler.sendEmptyMessageDelayed(200, 4 * 1000);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Encodes one "show" event in the same entry shape buildReportJson uses, with the action fixed
     * to "show", and appends it to pendingEvents. lastSendTime is updated before the append; if
     * encoding throws, the event is dropped silently.
     */
    private static void addPendingEvent(Long insertTime, HashMap<String, String> fields) {
        try {
            JsonObject keyJson = new JsonObject();
            JsonObject contentJson = new JsonObject();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                keyJson.addProperty(entry.getKey(), entry.getValue());
            }
            contentJson.addProperty("action", "show");
            contentJson.addProperty("insertTime", insertTime.toString());
            contentJson.addProperty("content", URLEncoder.encode(keyJson.toString(), "UTF-8"));
            lastSendTime = System.currentTimeMillis();
            pendingEvents.add(URLEncoder.encode(contentJson.toString(), "UTF-8"));
        } catch (Throwable ignored) {

        }
    }

    /**
     * Only home-nav "show" events whose nav_name equals the literal shown and whose function is
     * "nav_content" are kept. Items are appended without key checks until 11 are held; after that
     * a new item only replaces a stored one whose model_position plus content_position string
     * matches, for example "2" and "3" both giving "23", and otherwise it is dropped. fields must
     * contain nav_name.
     */
    private static void recordNavItem(String topic, HashMap<String, String> fields) {
        if (topic.equals("dbsc_home_nav") && fields.get("nav_name").equals("精品") && "nav_content".equals(fields.get("function"))) {
            if (navItems == null) {
                navItems = new ArrayList<>();
            }
            // From here the list never grows past 11.
            if (navItems.size() >= 11) {
                for (int i = 0; i < navItems.size(); i++) {
                    HashMap<String, String> oldItem = navItems.get(i);
                    String key = oldItem.get("model_position") + oldItem.get("content_position");
                    String newKey = fields.get("model_position") + fields.get("content_position");
                    if (newKey.equals(key)) {
                        navItems.set(i, fields);
                        return;
                    }
                }
                return;
            }
            navItems.add(fields);
        }
    }

    /**
     * Queues every remembered nav item again on the background thread, each stamped with the
     * current time, so they batch and time out like fresh "show" events. The list itself is kept,
     * so later calls replay the same items.
     */
    public static void replayNavItems() {
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!ListUtils.isEmpty(navItems)) {
                    for (HashMap<String, String> map : navItems) {
                        queueEvent("dbsc_home_nav", System.currentTimeMillis(), map);
                    }
                }
            }
        });
    }

    /**
     * Sends what is pending and then stops batching for now. When more than 2 seconds have passed
     * since the last event was queued the batch goes out immediately, otherwise it is scheduled 2
     * seconds later; for example, an event queued 500 ms earlier leads to flush(2000). The idle
     * timer is then cancelled and the array reset.
     */
    public static void flushAndClear(final String topic) {
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (pendingEvents != null && pendingEvents.size() > 0) {
                    if (System.currentTimeMillis() - lastSendTime > 2 * 1000) {
                        StatisticsReporter.flush(0);
                    } else {
                        StatisticsReporter.flush(2 * 1000);
                    }
                }
                // The handler may still be null if no "show" event was ever queued.
                if (handler != null) {
                    handler.removeMessages(200);
                }
                // sendPendingAfter already replaced the array; this reset also runs when nothing
                // was pending.
                pendingEvents = new JsonArray();
            }
        });
    }

    /**
     * Pairs a ready payload with the topic captured at scheduling time, so a delayed message is
     * still sent under the topic its events belong to.
     */
    static class ReportTask {
        JsonObject payload;
        String topic;

        public ReportTask(JsonObject jsonPayload, String topicName) {
            payload = jsonPayload;
            topic = topicName;
        }
    }


    /**
     * Turns pendingEvents into one payload: the array string is URL-encoded into "list" and device
     * values are added right away. A delay of 0 posts now under currentTopic; any other delay
     * sends a message 100 carrying a ReportTask. In both cases a new empty array replaces the old
     * one at once, so events queued during the delay join the next batch. Nothing happens when the
     * array is empty, and any failure is ignored.
     */
    private static synchronized void sendPendingAfter(int delayMillis) {
        try {
            if (pendingEvents != null && pendingEvents.size() > 0) {
                JsonObject send = new JsonObject();
                String json = pendingEvents.toString();
                send.addProperty("list", URLEncoder.encode(json, "UTF-8"));
                Context context = DalsaRiaStoreApplication.getInstance();
                send = addDeviceInfo(context, send);
                if (delayMillis == 0) {
                    postStatistics(currentTopic, send);
                    pendingEvents = new JsonArray();
                } else {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    msg.obj = new ReportTask(send, currentTopic);
                    // The handler may not exist yet when this runs before any event has gone
                    // through queueEvent's else branch.
                    if (handler == null) {
                        handler = new ReportHandler(BackgroundHandler.getInstance().getLooper());
                    }
                    handler.sendMessageDelayed(msg, delayMillis);
                    pendingEvents = new JsonArray();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs on the BackgroundHandler looper. Message 100 posts a payload built earlier by
     * sendPendingAfter; message 200 is the idle timer from queueEvent and builds and posts the
     * current batch immediately.
     */
    public static class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100 && msg.obj instanceof ReportTask) {
                ReportTask task = ((ReportTask) msg.obj);
                StatisticsReporter.postStatistics(task.topic, task.payload);
            } else if (msg.what == 200) {
                StatisticsReporter.flush(0);
            }
        }
    }

    /**
     * Sends a batch as a form post with the fields requestSourceType, topic and message, where
     * message is the JsonObject's JSON text. The call is queued asynchronously: failures are
     * ignored and a successful response only has its body closed, releasing the connection.
     */
    private static void postStatistics(final String topic, final JsonObject value) {
        FormBody.Builder b = new FormBody.Builder();
        b.add("requestSourceType", "statistics");
        b.add("topic", topic);
        b.add("message", value.toString());
        // The client is created on first use and reused for every later batch.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request request = new Request.Builder()
                .url("http://stats.example/util-servlet/clientservice")
                .post(b.build())
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                response.body().close();
            }
        });
    }

    /**
     * 上报数据
     */
    public static void sendStatistics(String topic, JsonObject message, ResultCallback<String> callback) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("requestSourceType", "statistics");
        parames.put("topic", topic);
        parames.put("message", new Gson().toJson(message));
        OkHttpClientManager.RequestAsyn(
                8193,
                "http://stats.example/util-servlet/clientservice",
                parames,
                callback,
                null,
                null
        );
    }

    /**
     * Fields for the "init" event; init_ispause is "1" when AppVersionHelper reports init as
     * paused and "2" otherwise, and devboot_id ties every init of this process to one session id.
     */
    public static HashMap<String, String> createInitParams(Long create_time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "init");
        params.put("devboot_id", getSessionId());
        params.put("init_ispause", AppVersionHelper.Companion.isInitPaused(DalsaRiaStoreApplication.getInstance()) ? "1" : "2");
        params.put("create_time", String.valueOf(create_time));
        return params;
    }


    /**
     * Reports the store's "init" event (this boot session, now) under the app-action topic.
     */
    public static void reportInit() {
        long now = System.currentTimeMillis();
        // The same timestamp serves as the event's insertTime and as create_time inside its
        // fields.
        reportEvent("dbsc_app_action", "init", now, createInitParams(now));
    }

    /**
     * Builds the id once per process from the current milliseconds followed by a random 0 to 99,
     * so its length varies: millis 1000 with 5 gives "10005", with 42 gives "100042".
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "" + System.currentTimeMillis() + new Random().nextInt(100);
        }
        return sessionId;
    }

    /**
     * Fields holding only a function name, for events that need no other data.
     */
    public static HashMap<String, String> buildFunctionParams(String function) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", function);
        return params;
    }

    /**
     * Fields for a navigation change event naming the nav that was selected.
     */
    public static HashMap<String, String> navChangeParams(String nav_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "change");
        params.put("nav_name", nav_name);
        return params;
    }

    /**
     * Fields for a message event with its id, name and type.
     */
    public static HashMap<String, String> messageParams(String message_id, String message_name, String message_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "message");
        params.put("message_id", message_id);
        params.put("message_name", message_name);
        params.put("message_type", message_type);
        return params;
    }

    /**
     * Fields for a nav content item. app_name is cleared when is_app is "0", so is_app must be
     * non-null. These maps can match recordNavItem's filter and be remembered for replay.
     */
    public static HashMap<String, String> navContentParams(String nav_name, String model_position, String content_position,
                                                           String cid, String is_install, String content_id, String content_name, String app_name, String is_app) {
        app_name = is_app.equals("0") ? "" : app_name;
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "nav_content");
        params.put("nav_name", nav_name);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        params.put("cid", cid);
        params.put("is_install", is_install);
        params.put("is_app", is_app);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Same as navContentParams but tagged "slide_content"; model_id, model_name and rank_name are
     * added only when non-empty, while the other values are always put even if null.
     */
    public static HashMap<String, String> slideContentParams(String nav_name, String model_id, String model_name,
                                                             String rank_name, String model_position, String content_position,
                                                             String cid, String is_install, String content_id, String content_name,
                                                             String app_name, String is_app) {
        app_name = is_app.equals("0") ? "" : app_name;
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "slide_content");
        params.put("nav_name", nav_name);
        if (!TextUtils.isEmpty(model_id)) {
            params.put("model_id", model_id);
        }
        if (!TextUtils.isEmpty(model_name)) {
            params.put("model_name", model_name);
        }
        if (!TextUtils.isEmpty(rank_name)) {
            params.put("rank_name", rank_name);
        }
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        params.put("cid", cid);
        params.put("is_install", is_install);
        params.put("is_app", is_app);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Identical keys to slideContentParams but tagged "nav_content", so these maps can also be
     * kept by recordNavItem when nav_name matches.
     */
    public static HashMap<String, String> navContentFullParams(
            String nav_name, String model_id, String model_name,
            String rank_name, String model_position, String content_position,
            String cid, String is_install, String content_id, String content_name,
            String app_name, String is_app) {
        app_name = is_app.equals("0") ? "" : app_name;
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "nav_content");
        params.put("nav_name", nav_name);
        if (!TextUtils.isEmpty(model_id)) {
            params.put("model_id", model_id);
        }
        if (!TextUtils.isEmpty(model_name)) {
            params.put("model_name", model_name);
        }
        if (!TextUtils.isEmpty(rank_name)) {
            params.put("rank_name", rank_name);
        }
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        params.put("cid", cid);
        params.put("is_install", is_install);
        params.put("is_app", is_app);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Fields for an app event identified by package, name, md5, install state and source.
     */
    public static HashMap<String, String> appParams(String packagename, String app_name, String md5, String is_install, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "app");
        params.put("packagename", packagename);
        params.put("app_name", app_name);
        params.put("md5", md5);
        params.put("is_install", is_install);
        params.put("source", source);
        return params;
    }

    /**
     * Same as appParams, with jump_from added only when non-empty.
     */
    public static HashMap<String, String> appWithJumpParams(String packagename, String app_name,
                                                            String md5, String is_install,
                                                            String source, String jump_from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "app");
        params.put("packagename", packagename);
        params.put("app_name", app_name);
        params.put("md5", md5);
        params.put("is_install", is_install);
        params.put("source", source);
        if (!TextUtils.isEmpty(jump_from)) {
            params.put("jump_from", jump_from);
        }
        return params;
    }

    /**
     * Lists installed apps as JSON under app_md5_list. Only package name, label and version name
     * are asked for; when the "fitter_system_packages" preference holds a value, it is passed to
     * the filter and notChangeVersion becomes true. A null or empty result still yields an "[]"
     * list.
     */
    public static HashMap<String, String> localAppListParams() {
        HashSet<String> arrayList = new HashSet<>();
        arrayList.add("PackageName");
        arrayList.add("loadLabel");
        arrayList.add("VersionName");
        String fittedArray = SharePreferenceSaveHelper.getStringOrDefault(DalsaRiaStoreApplication.getInstance(), "fitter_system_packages", "");
        boolean notChangeVersion = !TextUtils.isEmpty(fittedArray);
        List<HashMap<String, Object>> localAppList = PackageUtils.getInstance().getAppInfosFiltered(DalsaRiaStoreApplication.getInstance(), false, notChangeVersion, arrayList, null, -1, fittedArray);

        List<StaticsAppBean> list = new ArrayList<>();
        if (localAppList != null && !localAppList.isEmpty()) {
            for (HashMap<String, Object> hashMap : localAppList) {
                StaticsAppBean appMd5 = new StaticsAppBean();
                String pkg = (String) hashMap.get("PackageName");
                String appName = (String) hashMap.get("loadLabel");
                String version = (String) hashMap.get("VersionName");
                appMd5.setPackagename(pkg);
                appMd5.setApp_name(appName);
                appMd5.setApp_version(version);
                list.add(appMd5);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "local_app_list");
        params.put("app_md5_list", new Gson().toJson(list));
        return params;
    }

    /**
     * Fields for an app action where the action itself becomes the function value. For "enter_app"
     * only, the install state is looked up now: an installed package gives "0" and a missing one
     * "1".
     */
    public static HashMap<String, String> appActionParams(String action, String app_id, String packagename,
                                                          String app_name, String app_version, String jump_from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", action);
        params.put("app_id", app_id);
        params.put("packagename", packagename);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        if (!TextUtils.isEmpty(jump_from)) {
            params.put("jump_from", jump_from);
        }
        if (StringUtils.isEqual(action, "enter_app")) {
            boolean isInstalled = PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getInstance(), packagename);
            params.put("is_install", isInstalled ? "0" : "1");
        }
        return params;
    }


    /**
     * Fields for a recommended-app event; cid_or_rank is sent under the "cid" key.
     */
    public static HashMap<String, String> recommendAppParams(String app_id, String packagename, String app_name,
                                                             String model_name, String cid_or_rank, String is_install,
                                                             String content_id, String content_name, String click_app_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "recommend_app");
        params.put("app_id", app_id);
        params.put("packagename", packagename);
        params.put("app_name", app_name);
        params.put("model_name", model_name);
        params.put("cid", cid_or_rank);
        params.put("is_install", is_install);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("click_app_name", click_app_name);
        return params;
    }

    /**
     * Fields for an advert event; the key "abv_type" is spelled as the server receives it.
     */
    public static HashMap<String, String> advertParams(String adv_id, String adv_name, String abv_type, String jump_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "advert");
        params.put("adv_id", adv_id);
        params.put("adv_name", adv_name);
        params.put("abv_type", abv_type);
        params.put("jump_type", jump_type);
        return params;
    }

    /**
     * Fields for a popup showing one content item.
     */
    public static HashMap<String, String> popupParams(String is_install, String content_id, String content_name, String app_name,
                                                      String popup_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "popup");
        params.put("is_install", is_install);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("popup_type", popup_type);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Fields for a popup element event; download_list and is_install are added only when
     * non-empty.
     */
    public static HashMap<String, String> popupElementParams(String element, String popup_type, String downloadList, String is_install) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "popup");
        params.put("popup_type", popup_type);
        params.put("element", element);
        if (!TextUtils.isEmpty(downloadList)) {
            params.put("download_list", downloadList);
        }
        if (!TextUtils.isEmpty(is_install)) {
            params.put("is_install", is_install);
        }
        return params;
    }

    /**
     * Fields for an install-must item; this helper uses the key "packageName" rather than
     * "packagename".
     */
    public static HashMap<String, String> installMustParams(String packageName, String app_name, String model_position, String content_position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "install_must");
        params.put("packageName", packageName);
        params.put("app_name", app_name);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        return params;
    }

    /**
     * Fields for an install-must element event; download_list is added only when non-empty.
     */
    public static HashMap<String, String> installMustElementParams(String element, String downloadList) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "install_must");
        params.put("element", element);
        if (!TextUtils.isEmpty(downloadList)) {
            params.put("download_list", downloadList);
        }
        return params;
    }


    /**
     * Fields for a right-side content item within a nav, outer category and menu, with sort type
     * and positions.
     */
    public static HashMap<String, String> rightContentParams(String nav_id, String nav_name, String out_id, String out_name,
                                                             String menu_id, String menu_name, String sort_type, String model_position,
                                                             String content_position, String is_install, String content_id,
                                                             String content_name, String app_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "right_content");
        params.put("nav_id", nav_id);
        params.put("nav_name", nav_name);
        params.put("out_id", out_id);
        params.put("out_name", out_name);
        params.put("menu_id", menu_id);
        params.put("menu_name", menu_name);
        params.put("sort_type", sort_type);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        params.put("is_install", is_install);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Fields for a ranked app; is_install is added only when non-empty.
     */
    public static HashMap<String, String> rankAppParams(String rank_name, String rank_type, String is_install, String app_name,
                                                        String content_id, String content_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "rank_app");
        params.put("rank_name", rank_name);
        params.put("rank_type", rank_type);
        if (!TextUtils.isEmpty(is_install)) {
            params.put("is_install", is_install);
        }
        params.put("app_name", app_name);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        return params;
    }

    /**
     * Fields for a ranked film item with its cid and source.
     */
    public static HashMap<String, String> rankFilmParams(String rank_name, String cid, String is_install,
                                                         String source, String app_name, String content_id, String content_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "rank_film");
        params.put("rank_name", rank_name);
        params.put("cid", cid);
        params.put("is_install", is_install);
        params.put("source", source);
        params.put("app_name", app_name);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        return params;
    }

    /**
     * Fields for a selected topic and its positions.
     */
    public static HashMap<String, String> selectTopicParams(String topic_id, String topic_name, String model_position, String content_position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "select_topic");
        params.put("topic_id", topic_id);
        params.put("topic_name", topic_name);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        return params;
    }

    /**
     * Shares the "right_content" function with rightContentParams but sends topic keys instead of
     * nav and menu keys.
     */
    public static HashMap<String, String> topicRightContentParams(String topic_id, String topic_name, String cid,
                                                                  String source, String is_install, String content_id,
                                                                  String content_name, String app_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "right_content");
        params.put("topic_id", topic_id);
        params.put("topic_name", topic_name);
        params.put("cid", cid);
        params.put("source", source);
        params.put("is_install", is_install);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        return params;
    }

    /**
     * Fields for a home result; the key "search_sorce" is spelled as the server receives it.
     */
    public static HashMap<String, String> homeResParams(String search_sorce, String search_key, String type_word,
                                                        String is_install, String content_id, String content_name,
                                                        String app_name, String model_position, String content_position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "home_res");
        params.put("search_sorce", search_sorce);
        params.put("search_key", search_key);
        params.put("type_word", type_word);
        params.put("is_install", is_install);
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        return params;
    }

    /**
     * Same as homeResParams plus recommend_type, with is_install added only when non-empty.
     */
    public static HashMap<String, String> homeResWithTypeParams(String search_sorce, String search_key, String type_word,
                                                                String is_install, String content_id, String content_name,
                                                                String app_name, String model_position, String content_position,
                                                                String recommend_type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("function", "home_res");
        params.put("search_sorce", search_sorce);
        params.put("search_key", search_key);
        params.put("type_word", type_word);
        if (!TextUtils.isEmpty(is_install)) {
            params.put("is_install", is_install);
        }
        params.put("content_id", content_id);
        params.put("content_name", content_name);
        params.put("app_name", app_name);
        params.put("recommend_type", recommend_type);
        params.put("model_position", model_position);
        params.put("content_position", content_position);
        return params;
    }

}
