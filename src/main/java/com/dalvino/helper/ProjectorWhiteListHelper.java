/*
 * Supplies the projector device white-list string, looking in memory first, then in the preference
 * cache, then in a bundled asset file. fetchWhiteList asks the server for a fresh list. A raw
 * reply that parses to a non-empty list is written to the cache, and the parsed result fills the
 * in-memory fields. Once a fetch has delivered a non-empty list, later fetches are skipped.
 */
package com.dalvino.helper;

import android.content.Context;
import android.text.TextUtils;

import base.utils.JsonUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.ProjectorDeviceWhiteListBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.Call;

/**
 * 投影设备白名单读取辅助类
 * 先使用缓存，若无则从 assets/data/projector_white_list.json 读取
 */
public class ProjectorWhiteListHelper {

    /**
     * The instance is built the first time getInstance touches InstanceHolder, because class
     * initialisation runs only once.
     */
    private static class InstanceHolder {
        private static ProjectorWhiteListHelper instance = new ProjectorWhiteListHelper();
    }

    private final String assetPath = "data/projector_white_list.json";
    private final String preferenceKey = "projector_white_list";

    private ProjectorDeviceWhiteListBean whiteListBean;
    private String whiteList = "";
    /**
     * True only after a fetch delivered a non-empty list; an error resets it so the next
     * fetchWhiteList asks again.
     */
    private boolean loaded = false;

    public ProjectorWhiteListHelper() {
    }

    public static ProjectorWhiteListHelper getInstance() {
        return InstanceHolder.instance;
    }

    private String readCachedWhiteList(Context context) {
        return SharePreferenceSaveHelper.getString2(context, preferenceKey);
    }

    private void saveCachedWhiteList(Context context, String response) {
        SharePreferenceSaveHelper.putString(context, preferenceKey, response);
    }

    private String readAssetWhiteList(Context context) {
        return readAssetFile(context, assetPath);
    }

    private String readAssetFile(Context context, String path) {
        InputStreamReader is = null;
        BufferedReader reader = null;
        try {
            is = new InputStreamReader(context.getResources().getAssets().open(path), "utf-8");
            // Line breaks are dropped as lines are joined; any failure, such as a missing asset,
            // ends in the null return below.
            reader = new BufferedReader(is);
            String line;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            return result;
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
        }
        return null;
    }

    public void fetchWhiteList(final Context context) {
        // A list loaded only from the cache or the asset still triggers a fetch, because loaded
        // stays false until a fetch succeeds.
        if (!TextUtils.isEmpty(whiteList) && loaded) {
            return;
        }
        ServerApi.fetchProjectorWhiteList(this, new ResultCallback() {

            @Override
            public void onResponse(String response) {
                // Only a reply that parses to a non-empty list replaces the cache.
                ProjectorDeviceWhiteListBean parsed = parseWhiteList(response);
                if (parsed != null && !TextUtils.isEmpty(parsed.getWlist())) {
                    saveCachedWhiteList(context, response);
                }
            }

            @Override
            public void onSuccess(Object response) {
                onWhiteListLoaded((ProjectorDeviceWhiteListBean) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // The current white list is kept; only the flag is reset.
                loaded = false;
            }

            public void onWhiteListLoaded(ProjectorDeviceWhiteListBean result) {
                if (result == null || TextUtils.isEmpty(result.getWlist())) {
                    return;
                }
                loaded = true;
                whiteListBean = result;
                whiteList = result.getWlist();
            }
        });
    }

    public String getWhiteList(Context context) {
        // While the list is empty, every call reads storage again, so a missing cache and asset
        // are retried on each call.
        if (!TextUtils.isEmpty(whiteList)) {
            return whiteList;
        }

        String response = readCachedWhiteList(context);
        if(TextUtils.isEmpty(response)){
            // The asset is read only when the cache is empty.
            response = readAssetWhiteList(context);
        }

        whiteListBean = parseWhiteList(response);
        if (whiteListBean != null) {
            // whiteList takes whatever getWlist returns, including null, which getWhiteListOrEmpty
            // turns into "".
            whiteList = whiteListBean.getWlist();
        }
        return whiteList;
    }

    private ProjectorDeviceWhiteListBean parseWhiteList(String response) {
        try{
            return JsonUtils.fromJson3(response, ProjectorDeviceWhiteListBean.class);
        }catch (Exception e){

        }
        // A parse error gives null, which getWhiteList treats as no list and which blocks caching
        // in fetchWhiteList.
        return null;
    }

    public String getWhiteListOrEmpty() {
        // Loads nothing itself; the result is "" until getWhiteList or a fetch has filled the
        // list.
        return whiteList == null ? "" : whiteList;
    }
}
