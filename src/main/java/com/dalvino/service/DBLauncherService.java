/*
 * Fetches an Ability payload over HTTP and writes it into the content providers of up to two
 * launcher packages. startDelayed checks each launcher's installed version code and records a
 * provider URI in a static field for each one at version 100 or above. Only if at least one URI
 * was recorded does it schedule this service to start after the given delay. When the service
 * runs, onHandleIntent fetches the payload through requestAbility, hands it to insertAbility for
 * each recorded URI, then stops the service. The static URIs are the state shared between the
 * static scheduler and the service instance, so without a prior startDelayed call the service
 * fetches but inserts nothing.
 */
package com.dalvino.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import base.utils.PackageUtils;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.Ability;
import com.dalvino.provider.dal.net.http.response.DBLauncherResponse;
import com.wangjiegulu.dal.request.gson.a_2;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * An IntentService whose onHandleIntent runs on the service's worker thread, so the blocking
 * subscription there does not block the main thread.
 */
public class DBLauncherService extends IntentService {

    private static final String TAG = DBLauncherService.class.getSimpleName();
    /**
     * Set by startDelayed and never cleared, so once assigned it stays set for the life of the
     * process, even if a later version check would not set it.
     */
    private static Uri tvLauncherAbilityUri = null;
    /**
     * Same lifecycle as the other URI, for the second launcher package. Either, both or neither
     * may be set, and insertAbility writes to each one that is.
     */
    private static Uri tvLauncherProAbilityUri = null;

    private String responseJson = "{\n" +
            "  \"data\": {\n" +
            "    \"bgUrl\": \"http://pic.tvstore.example/uploadsnew/20220121/61ea6fcd5baad.png\",\n" +
            "    \"type\": 8196,\n" +
            "    \"items\": [\n" +
            "      {\n" +
            "        \"title\": \"装机必备\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220208/62023b214d0a8.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.NewNecessaryInstallActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"stay\",\n" +
            "                \"value\": \"0\",\n" +
            "                \"vtype\": \"int\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"title\": \"排行榜\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220121/61ea4b042675a.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.AppTopActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"stay\",\n" +
            "                \"value\": \"0\",\n" +
            "                \"vtype\": \"int\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"title\": \"视频点播\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220121/61ea2a83417cc.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.ThreeLevelActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"threeLevelMenuList\",\n" +
            "                \"value\": \"[{\\\"id\\\":\\\"102\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"全部应用\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/102/?modid\\\\u003d9\\\\u0026inids\\\\u003d102\\\"},{\\\"id\\\":\\\"57\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"综合点播\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/57/?modid\\\\u003d9\\\\u0026inids\\\\u003d57\\\"},{\\\"id\\\":\\\"90\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"视频聚合\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/90/?modid\\\\u003d9\\\\u0026inids\\\\u003d90\\\"},{\\\"id\\\":\\\"91\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"特色视频\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/91/?modid\\\\u003d9\\\\u0026inids\\\\u003d91\\\"}]\\n\",\n" +
            "                \"vtype\": \"List<MarketMenu>\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"title\": \"音乐娱乐\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220121/61ea29b307273.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.ThreeLevelActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"threeLevelMenuList\",\n" +
            "                \"value\": \"[{\\\"id\\\":\\\"103\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"全部应用\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/103/?modid\\\\u003d92\\\\u0026inids\\\\u003d103\\\"},{\\\"id\\\":\\\"93\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"音乐MV\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/93/?modid\\\\u003d92\\\\u0026inids\\\\u003d93\\\"},{\\\"id\\\":\\\"94\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"音乐电台\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/94/?modid\\\\u003d92\\\\u0026inids\\\\u003d94\\\"},{\\\"id\\\":\\\"95\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"K歌软件\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/95/?modid\\\\u003d92\\\\u0026inids\\\\u003d95\\\"}]\\n\",\n" +
            "                \"vtype\": \"List<MarketMenu>\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"title\": \"幼儿教育\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220121/61ea2af820432.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.ThreeLevelActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"threeLevelMenuList\",\n" +
            "                \"value\": \"[{\\\"id\\\":\\\"142\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"全部应用\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/142/?modid\\\\u003d63\\\\u0026inids\\\\u003d142\\\"},{\\\"id\\\":\\\"143\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"儿歌早教\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/143/?modid\\\\u003d63\\\\u0026inids\\\\u003d143\\\"},{\\\"id\\\":\\\"144\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"图书童话\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/144/?modid\\\\u003d63\\\\u0026inids\\\\u003d144\\\"},{\\\"id\\\":\\\"145\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"学前辅导\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/145/?modid\\\\u003d63\\\\u0026inids\\\\u003d145\\\"}]\\n\",\n" +
            "                \"vtype\": \"List<MarketMenu>\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"title\": \"运动健康\",\n" +
            "        \"subTitle\": \"\",\n" +
            "        \"titlePicUrl\": \"\",\n" +
            "        \"picUrl\": \"http://pic.tvstore.example/uploadsnew/20220208/62023b979b0e6.png\",\n" +
            "        \"describe\": \"\",\n" +
            "        \"videoUrl\": \"\",\n" +
            "        \"jumpConfig\": {\n" +
            "          \"scheme\": \"\",\n" +
            "          \"router\": {\n" +
            "            \"startType\": 2,\n" +
            "            \"intentType\": 3,\n" +
            "            \"actionObject\": {\n" +
            "              \"componentString\": \"com.dalvino.activity.ThreeLevelActivity\"\n" +
            "            },\n" +
            "            \"packageName\": \"com.dalvino\",\n" +
            "            \"args\": [\n" +
            "              {\n" +
            "                \"key\": \"threeLevelMenuList\",\n" +
            "                \"value\": \"[{\\\"id\\\":\\\"150\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"全部应用\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/150/?modid\\\\u003d71\\\\u0026inids\\\\u003d150\\\"},{\\\"id\\\":\\\"151\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"健身塑形\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/151/?modid\\\\u003d71\\\\u0026inids\\\\u003d151\\\"},{\\\"id\\\":\\\"152\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"瑜伽舞蹈\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/152/?modid\\\\u003d71\\\\u0026inids\\\\u003d152\\\"},{\\\"id\\\":\\\"153\\\",\\\"isempty\\\":false,\\\"typename\\\":\\\"健康咨询\\\",\\\"url\\\":\\\"http://api.tvstore.example/dbapinew/list/153/?modid\\\\u003d71\\\\u0026inids\\\\u003d153\\\"}]\\n\",\n" +
            "                \"vtype\": \"List<MarketMenu>\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"code\": 0,\n" +
            "  \"message\": \"success\"\n" +
            "}";

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public DBLauncherService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor when started by an
     * Intent, so it must stay public and parameterless.
     */
    public DBLauncherService() {
        super("DBLauncherService");
    }

    /**
     * A null context simply skips the start.
     */
    private static void startServiceSelf(Context context) {
        if (context != null) {
            context.startService(new Intent(context, DBLauncherService.class));
        }
    }

    /**
     * Schedules the service start only when some launcher provider qualifies. For example, a
     * version string of "105" parses to 105, passes the >= 100 check and sets that launcher's URI,
     * while "99" leaves it untouched and an empty result skips the check entirely.
     */
    public static void startDelayed(Context context, long delay) {
        String tvLauncherVersion = PackageUtils.getVersionCode(context, "com.dalsaria.tvlauncher");
        if (!StringUtils.isEmpty(tvLauncherVersion)) {
            // The version code comes back as a string, so it is parsed as a decimal int before the
            // numeric comparison.
            int tvLauncherVersionCode = Integer.parseInt(tvLauncherVersion);
            if (tvLauncherVersionCode >= 100) {
                tvLauncherAbilityUri = Uri.parse("content://com.dalsaria.tvlauncher.openability/open_ability");
            }
        }

        // The second launcher package goes through the same check on its own, so each URI is
        // decided independently of the other.
        String tvLauncherProVersion = PackageUtils.getVersionCode(context, "com.dalsaria.tvlauncherpro");
        if (!StringUtils.isEmpty(tvLauncherProVersion)) {
            int tvLauncherProVersionCode = Integer.parseInt(tvLauncherProVersion);
            if (tvLauncherProVersionCode >= 100) {
                tvLauncherProAbilityUri = Uri.parse("content://com.dalsaria.tvlauncherpro.openability/open_ability");
            }
        }

        // When neither URI is set, no timer is created and the service is never started from here.
        if (tvLauncherAbilityUri != null || tvLauncherProAbilityUri != null) {
            // The timer emits once after delay milliseconds on the IO scheduler. observeOn then
            // moves that emission to the main thread, where startServiceSelf issues the
            // startService call.
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.get())
                    .doOnNext(l -> startServiceSelf(context))
                    .subscribe();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The chain fetches, inserts on an IO thread, then stops the service on the main thread.
        // blockingSubscribe holds the worker thread until the chain ends, and its empty error
        // handler swallows any failure. In RxJava 2 a null from getData in the map step becomes an
        // error, so in that case neither the insert nor the stopService call runs.
        requestAbility()
                .subscribeOn(IoScheduler.io())
                .doOnNext(this::insertAbility)
                .observeOn(MainThreadScheduler.get())
                .doOnNext(ability -> stopService(new Intent(getBaseContext(), DBLauncherService.class)))
                .blockingSubscribe(ability -> { }, e -> { });
    }

    /**
     * Builds one ContentValues row and offers the same row to each recorded provider.
     */
    private void insertAbility(Ability ability) {
        // A null ability writes nothing.
        if (ability == null) {
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The whole ability object is stored as the JSON string produced by toJson, under the
        // "content" column.
        String content = a_2.a().toJson(ability);
        contentValues.put("content", content);
        // The version column is always 1, and the type column copies ability.getType().
        contentValues.put("version", 1);
        contentValues.put("type", ability.getType());
        // Each insert sits in its own try block, so an exception from the first provider is
        // discarded and does not stop the second insert.
        try {
            if (tvLauncherAbilityUri != null) {
                contentResolver.insert(tvLauncherAbilityUri, contentValues);
            }
        } catch (Exception e) {
        }
        // Runs even if the first insert failed or its URI was null.
        try {
            if (tvLauncherProAbilityUri != null) {
                contentResolver.insert(tvLauncherProAbilityUri, contentValues);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Issues a GET to this path on HttpClient2, parses the body as a DBLauncherResponse on the IO
     * scheduler, and emits only its data part as the Ability that onHandleIntent then inserts.
     */
    private Observable<Ability> requestAbility() {
        return new HttpClient2()
                .buildRequest("/dbapinew/dbzm_rec.php")
                .get()
                .execute(DBLauncherResponse.class)
                .subscribeOn(IoScheduler.io())
                .observeOn(IoScheduler.io())
                .map(DBLauncherResponse::getData);
    }
}
