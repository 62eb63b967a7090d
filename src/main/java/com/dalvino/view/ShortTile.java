/*
 * Draws one shortcut tile that points either at an installed package or at a recommendation bean,
 * and launches or opens it on click. setPn resolves the package's label and icon through the
 * package manager and invalidates; setBean stores a bean whose icon is supplied separately through
 * mIcon. onDraw paints the shared wo_bj1.png background and then, when a package or bean is set, a
 * centred icon and a corner badge chosen by type. The package takes priority over the bean in
 * click and in icon drawing, and menu forwards to the app fragment's menu when that fragment is
 * showing.
 */
package com.dalvino.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.model.ImageRequest;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.flagment.BaseFlagment;
import com.dalvino.flagment.MyAppFlagment;
import com.dalvino.bean.ZhuangJiBiBeiItemBean;
import com.dalvino.screen.MainScreen2;
import com.dalvino.utils.CustomUtil;

public class ShortTile extends Tile {

    /**
     * Values for type that choose the corner badge; any other value draws no badge.
     */
    public static final int RECENT = 1;
    public static final int NECESSARY = 2;
    public static final int RECOMMAND = 3;

    private String url;
    private Bitmap icon;
    private String packageName;
    public String name;
    public int type = 1;
    private String position;
    public ZhuangJiBiBeiItemBean bean;
    public Bitmap mIcon;


    private int[] iconBounds = new int[]{160, 324, 160, 324};

    private float iconOffsetY = 0.15f;

    private Rect dst = new Rect();

    public Paint paint = new Paint();

    private String[][] lang = {
            {"选择应用"},
            {"選擇應用"}
    };


    public ShortTile(Context context) {
        super(context);
        // Registers the images that onDraw later reads from the current screen's image cache; a
        // current screen must exist when the tile is created.
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("wo_zengjia.png", ShortTile.this));
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("wo_bj1.png", ShortTile.this));
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenAdapter.scaleMin(38));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();

        // If the cache does not hold the bitmap yet, no background is drawn on this pass.
        Bitmap member_bg = null;
        if (MainActivity.getInstance() != null && MainActivity.getInstance().getCurScr() != null)
            member_bg = MainActivity.getInstance()
                    .getCurScr().getImageCache().getBitmap("wo_bj1.png");
        if (member_bg != null) {
            canvas.drawBitmap(member_bg, null, dst, null);
        }

        if (packageName != null || bean != null) {
            // The icon is a square of scaleMin(180) centred horizontally with its top at 15% of
            // the tile height; on a 324-pixel-wide tile with a size of 180, the left edge is (324
            // - 180) / 2 = 72.
            int size = ScreenAdapter.scaleMin(180);
            dst.left = (super.getWidth() - size) / 2;
            dst.top = (int) (super.getHeight() * iconOffsetY);
            dst.right = dst.left + size;
            dst.bottom = dst.top + size;

            if (icon != null) {
                canvas.drawBitmap(icon, null, dst, null);
            } else {
                // With no package icon, the tile at position app1 falls back to the launcher icon
                // and keeps it in icon, so later draws take the first branch until setPn clears
                // it.
                if (position.equals("app1")) {
                    icon = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("db_launcher_icon.png");
                    if (icon != null) {
                        canvas.drawBitmap(icon, null, dst, null);
                    }
                }
                if (bean != null) {
                    if (mIcon != null) {
                        canvas.drawBitmap(mIcon, null, dst, null);
                    }
                }
            }


            // The badge is fetched again on every draw and is placed from x scaleMin(184) to the
            // right edge across the top scaleMin(38) pixels, reusing dst after the icon has been
            // drawn.
            Bitmap img = null;
            if (type == RECENT) {
                img = CustomUtil.getBitmapFromResource(MainActivity.getInstance(), R.drawable.tab_use);
            } else if (type == RECOMMAND) {
                img = CustomUtil.getBitmapFromResource(MainActivity.getInstance(), R.drawable.tab_recommend);
            } else if (type == NECESSARY) {
                img = CustomUtil.getBitmapFromResource(MainActivity.getInstance(), R.drawable.tab_install);
            }

            if (img != null) {
                dst.left = ScreenAdapter.scaleMin(184);
                dst.top = 0;
                dst.right = super.getWidth();
                dst.bottom = ScreenAdapter.scaleMin(38);
                canvas.drawBitmap(img, null, dst, null);
            }
        }

    }

    @Override
    public String getPn() {
        return packageName;
    }

    public ZhuangJiBiBeiItemBean getBean() {
        return bean;
    }

    public void setBean(ZhuangJiBiBeiItemBean bean) {
        this.bean = bean;
        super.invalidate();
    }

    public void setPn(String pn) {
        // An empty package name is treated like null, which clears the icon and label.
        if (pn != null && pn.length() == 0) {
            pn = null;
        }
        this.packageName = pn;
        if (packageName == null) {
            icon = null;
            name = null;
        } else {
            PackageInfo info = InstalledAppLoader.getPackageInfo2(pn);
            if (info != null) {
                name = info.applicationInfo.loadLabel(MainActivity.getInstance().getPackageManager()).toString();
                Drawable d = info.applicationInfo.loadIcon(MainActivity.getInstance().getPackageManager());
                // Non-bitmap drawables are rendered into a new ARGB_8888 bitmap at their intrinsic
                // size, so onDraw can draw the icon as a bitmap.
                if (d instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) d).getBitmap();
                } else if (d != null) {
                    Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(),
                            d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    d.draw(canvas);
                    icon = bm;
                }
            } else {
                // When no package info comes back, the tile is cleared as if null had been passed;
                // bean is left as it is.
                this.icon = null;
                this.name = null;
                this.packageName = null;
            }
        }
        super.invalidate();
    }

    /**
     * A package takes priority over a bean; with neither set, the click does nothing.
     */
    public void click() {
        if (packageName != null) {
            AppManager.launchApp(packageName);
        } else if (bean != null) {
            Manager.toNewDetailActivity(bean.getView(), "", false,
                    getContext(), null);
        }
    }

    /**
     * Does nothing unless the current screen is a MainScreen2 whose current fragment is a
     * MyAppFlagment.
     */
    public void menu() {
        BaseScreen scr = MainActivity.getInstance().getCurScr();
        if (scr instanceof MainScreen2) {
            Object f = ((MainScreen2) scr).getCurFlagment();
            if (f instanceof MyAppFlagment) {
                ((MyAppFlagment) f).showMenu(this);
            }
        }
    }

    public String getPosition() {
        return position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void delete() {
        setPn(null);
    }

    public void replace(String pn) {
        setPn(pn);
    }

    public void update() {
        if (position.equals("app1"))
            return;
    }

}
