/*
 * Records app launches in MyAppInfoDao and rebuilds AppConfig.pkgNameBlackList from the stored
 * entries. The list keeps up to a set number of ids that are also in pkgNameWhiteList, taken in
 * the entities' sort order. All reads and writes of that list lock on the list itself. loadIcon
 * fetches an icon bitmap for a MyAppIconView.
 */
package com.dalvino.ui.main.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import base.utils.PackageUtils;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.ui.main.my.db.MyAppInfoDao;
import com.dalvino.ui.main.my.db.MyAppInfoEntity;
import com.dalvino.ui.main.my.view.MyAppIconView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class MyAppRecents {

    public static void recordRecentApp(String id, final Context context) {
        PackageUtils.getPackageInfoOrNull(context, id);

        // Saves the id with the current time as its last use.
        MyAppInfoEntity myAppInfo = new MyAppInfoEntity();
        myAppInfo.setId(id);
        myAppInfo.setRecentUseTime(System.currentTimeMillis());

        MyAppInfoDao.getInstance(context).save(myAppInfo);
        // When the list already has entries, a background thread rebuilds it with at most 5 ids.
        // When the list is empty, it gets this id alone.
        synchronized (AppConfig.pkgNameBlackList) {
        if (AppConfig.pkgNameBlackList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This lock is the same one the caller holds, so the rebuild waits until
                    // recordRecentApp leaves its synchronized block.
                    synchronized (AppConfig.pkgNameBlackList) {
                    AppConfig.pkgNameBlackList.clear();
                    // Any exception here is swallowed, and the list may stay cleared or only
                    // partly rebuilt.
                    try {
                        List<MyAppInfoEntity> list = MyAppInfoDao
                                .getInstance(context).getAll();
                        if (list != null && list.size() > 0) {
                            Collections.sort(list);
                            for (int i = 0; i < list.size(); i++) {
                                if (AppConfig.pkgNameBlackList.size() >= 5) {
                                    break;
                                } else {
                                    // An id counts only if it is whitelisted and not yet in the
                                    // list. For example, with sorted ids A, X, A, B and a
                                    // whitelist of A and B, the list becomes A, B.
                                    if (AppConfig.pkgNameWhiteList.contains(list
                                            .get(i).getId())
                                            && !AppConfig.pkgNameBlackList
                                            .contains(list.get(i)
                                                    .getId())) {
                                        AppConfig.pkgNameBlackList.add(list
                                                .get(i).getId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    }
                }
            }).start();
        } else if (AppConfig.pkgNameBlackList.size() == 0) {
            AppConfig.pkgNameBlackList.add(0, myAppInfo.getId());
        }
        }
    }

    public static void loadIcon(String path, final ImageView ivPicture) {
        ImageLoader2.loadImage(path, new SimpleImageLoadingListener() {

            //图片加载完成
            @Override
            public void onLoadingComplete(java.lang.String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is only stored on a MyAppIconView, and any other ImageView is left
                // unchanged.
                if (ivPicture instanceof MyAppIconView) {
                    //完成时候图片显示
                    ((MyAppIconView) ivPicture)
                            .iconBitmap = loadedImage;
                    ivPicture.invalidate();
                }
            }
        });
    }

    /**
     * Rebuilds the list on the caller's thread with at most amount ids. An amount of 0 or less
     * leaves it empty. Exceptions from the DAO are not caught.
     */
    public static void refreshTopApps(Context context, int amount){
        synchronized (AppConfig.pkgNameBlackList) {
        AppConfig.pkgNameBlackList.clear();
        List<MyAppInfoEntity> list = MyAppInfoDao
                .getInstance(context).getAll();
        if (list != null && list.size() > 0) {
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                if (AppConfig.pkgNameBlackList.size() >= amount) {
                    break;
                } else {
                    if (AppConfig.pkgNameWhiteList.contains(list
                            .get(i).getId())
                            && !AppConfig.pkgNameBlackList
                            .contains(list.get(i)
                                    .getId())) {
                        AppConfig.pkgNameBlackList.add(list
                                .get(i).getId());
                    }
                }
            }
        }
        }
    }
}
