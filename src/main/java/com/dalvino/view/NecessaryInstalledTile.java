/*
 * Wraps a NecessaryInstalledBaseTile and an FProgress bar in one layout, with the bar over the
 * tile's lower edge. setData and the progress methods post their work through the activity's
 * runOnUiThread, so callers may be on any thread. hideProgress instead posts to a Handler bound to
 * the thread that built this view. Overriding invalidate makes every redraw of this layout also
 * refresh the inner tile's status.
 */
package com.dalvino.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import base.event.FocusListener;
import base.event.ImageLoadListener;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.download.me.database.DownloadApkEntityDao;

public class NecessaryInstalledTile extends RelativeLayout implements  FocusListener, ImageLoadListener {

    /**
     * Taken from MainActivity.getInstance() at construction and replaceable through setBase. Every
     * runOnUiThread call goes through it.
     */
    private MainActivity                        activity    = MainActivity.getInstance();
    private LocalAppPkgInfo                     mLocalAppInfo;
    private FProgress                           mProgress;
    private NecessaryInstalledBaseTile          mBaseTile;

    /**
     * Created on the constructing thread, which must have a Looper. hideProgress therefore runs on
     * that thread.
     */
    private Handler                             handler = new Handler();

    protected boolean focuzed;

    public NecessaryInstalledTile(Context context) {
        super(context);

        try {
            activity.getCurScr().addCommonImage(new ImageRequest("d_p_1.png", this));
            activity.getCurScr().addCommonImage(new ImageRequest("d_p_2.png", this));
        } catch (Exception localException) {

        }

        mBaseTile = new NecessaryInstalledBaseTile(context);
        // The base tile is 262 by 282. The 250 by 20 bar sits at (6, 262): centered, since
        // (262-250)/2 = 6, and covering the tile's bottom 20 pixels.
        super.addView(mBaseTile, RelativeLayoutHelper.createSizedLayoutParams(0, 0, 262, 282, false));

        mProgress = new FProgress(getContext());
        // The bar stays hidden until showProgress or one of the updateProgress methods makes it
        // visible.
        mProgress.setVisibility(View.INVISIBLE);
        mProgress.setImageSize(250, 20);
        mProgress.setBack("d_p_1.png", "d_p_1.png");
        mProgress.setBar("d_p_2.png");
        mProgress.setStartPos(0);
        mProgress.setShowBack(true);

        super.addView(mProgress, RelativeLayoutHelper.createSizedLayoutParams(6, 262, 250, 20, false));
    }


    public void setData(final LocalAppPkgInfo appPkgInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null info is ignored and the previous data stays in place.
                if (appPkgInfo != null) {
                    mLocalAppInfo = appPkgInfo;
                    if (mBaseTile != null) {
                        mBaseTile.setData(appPkgInfo);
                    }
                    refreshProgress();
                }

            }
        });
    }

    public String getUrl() {
        return mLocalAppInfo == null ? null : mLocalAppInfo.getAppPackageInfo().getView();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // mBaseTile is null until the constructor assigns it, so this check covers any earlier
        // call.
        if (mBaseTile != null) {
            mBaseTile.updateStatus();
        }
        refreshProgress();
    }


    @Override
    public void focusChanged(boolean b) {
        focuzed = b;
        postInvalidate();
    }

    public boolean isFocuzed() {
        return focuzed;
    }



    @Override
    public void imageLoaged() {
        postInvalidate();
    }

    public void showProgress(final long max) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.setMax(max);
                    mProgress.setProgress(0L);
                    // A max of 0 keeps the bar hidden while its progress is still reset to zero.
                    mProgress.setVisibility(max == 0 ? View.INVISIBLE : View.VISIBLE);
                    mProgress.invalidate();
                }
            }
        });
    }

    public void setProgressDone() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the bar to its current max before hiding it. There is no null check here,
                // so this needs the bar the constructor creates.
                mProgress.setProgress(mProgress.getMax());
                mProgress.setVisibility(View.INVISIBLE);
                mProgress.invalidate();
            }
        });
    }

    public void updateProgress(final long size, final long maxsize) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.setMax(maxsize);
                    mProgress.setProgress(size);
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.invalidate();
                    // A size of -1 hides the bar after the max and progress have already been
                    // stored.
                    if (size == -1) {
                        mProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    public void updateProgress(final long size) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    // The max comes from the download record's file length for this package.
                    // setData must have run first, or mLocalAppInfo is null here.
                    mProgress.setMax(DownloadApkEntityDao.getInstance().getFileLength("packName", mLocalAppInfo.getAppPackageInfo().getPackname()));
                    mProgress.setProgress(size);
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.invalidate();
                    if (size == -1) {
                        mProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void refreshProgress() {
    }

    public void hideProgress() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setBase(MainActivity activity2) {
        this.activity = activity2;
    }
}
