/*
 * Draws a recommendation tile for one app picked from a list. The app's remote image fills the
 * tile once it has loaded, and an asset background fills it until then. An update badge sits in
 * the top-left corner when the picked app needs an update. setData stores the list and calls
 * switchApp, which picks the item, sets the badge flag and starts the image load; the load
 * callback stores the bitmap and redraws. w and h are read when the load starts, so they should be
 * set before setData or switchApp.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.utils.CustomUtil;

import java.util.List;

public class TuijianTile extends ScaleTile {
    private String back;
    private int w, h;

    private Bitmap imgBitmap;
    private JingPingHomeItemBean dataBean;
    private List<JingPingHomeItemBean> dataBeanList;
    private boolean isNeedUpdate;
    private Rect dst = new Rect();
    Paint paint = new Paint();

    public TuijianTile(Context context) {
        super(context);
        paint.setTextSize(32);
        paint.setColor(0xffffffff);
        MainActivity.getInstance().getCurScr().addImage(-1, new ImageRequest("tag_update_tuijian.png", this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean hasImgBitmap = false;
        if (imgBitmap != null) {
            dst.left = 0;
            dst.top = 0;
            dst.right = super.getWidth();
            dst.bottom = super.getHeight();
            canvas.drawBitmap(imgBitmap, null, dst, null);
            hasImgBitmap = true;
        }
        if (back != null && !hasImgBitmap) {
            Bitmap bg = CustomUtil.getBitmapFromAsset(getContext(), back, true);
            if (bg != null) {
                dst.left = 0;
                dst.top = 0;
                dst.right = super.getWidth();
                dst.bottom = super.getHeight();
                canvas.drawBitmap(bg, null, dst, null);
            }
        }
        if (isNeedUpdate) {
            Bitmap tagBitmap = CustomUtil.getBitmapFromAsset(getContext(), "tag_update_tuijian.png", true);
            if (tagBitmap != null) {
                dst.left = 0;
                dst.top = 0;
                dst.right = ScreenAdapter.scaleWidth(79);
                dst.bottom = ScreenAdapter.scaleHeight(79);
                canvas.drawBitmap(tagBitmap, null, dst, null);
            }
        }
    }

    public <T extends JingPingHomeItemBean> void setData(List<T> dataList) {
        // A null or empty list changes nothing; the current pick and image stay.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Keeps the caller's list itself rather than a copy, so clear() also empties the caller's
        // list.
        this.dataBeanList = (List<JingPingHomeItemBean>) dataList;

        switchApp();

    }

    public void switchApp() {
        if (dataBeanList == null || dataBeanList.size() == 0) {
            return;
        }
        // Example: for [A of type "0", installed and current; B of type "0", installed with an
        // update; C of type "1"], the first pass stops at C. Without C, the second pass picks B
        // and sets the badge. If neither pass matches, the first item is shown without a badge.
        JingPingHomeItemBean tag0 = null;
        isNeedUpdate = false;
        // 优先选择未安装的应用或非"0"类型的项
        for (JingPingHomeItemBean item : dataBeanList) {
            if (item.getTagtype().equals("0")) {
                if (!InstalledAppLoader.isPackageInstalled(item.getPackname())) {
                    tag0 = item;
                    break;
                }
            } else {
                tag0 = item;
                break;
            }
        }
        // 其次选择需要更新的已安装应用
        if (tag0 == null) {
            for (JingPingHomeItemBean item : dataBeanList) {
                if (item.getTagtype().equals("0")) {
                    if (AppUpdateUtil.getInstance().isNeedUpdate(item.getPackname())) {
                        isNeedUpdate = true;
                        tag0 = item;
                        break;
                    }
                }
            }
        }

        if (tag0 == null) {
            tag0 = dataBeanList.get(0);
        }
        dataBean = tag0;

        if (dataBean.getAppimg() != null) {
            try {
                // The previous imgBitmap stays on screen until this callback replaces it.
                // Exceptions thrown while starting the load are ignored, which leaves the old
                // image in place.
                ImageLoader2.getInstance().loadImage(dataBean.getAppimg(), this, w, h, new BitmapCallback() {
                    @Override
                    public void bitmapCallBack(Bitmap bitmap) {
                        imgBitmap = bitmap;
                        postInvalidate();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
        // Registers the name with the current screen's common images. onDraw itself reads the
        // background through CustomUtil and draws it only while no remote image is held.
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(back, this));
    }

    public void clear() {
        if (dataBeanList != null) {
            dataBeanList.clear();
        }
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public JingPingHomeItemBean getDataBean() {
        return dataBean;
    }

}
