/*
 * Draws an account tile with a full-size background, a centered head image, a name line and a
 * second line of text. The login flags choose what is drawn: the head source (an asset path or an
 * asynchronously loaded bitmap) and whether the text lines show the user name and coin count or a
 * login prompt. Setters store paths and queue image requests on the current screen. Most setters
 * do not request a redraw, so callers must invalidate after changing state.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.ImageUtil;
import com.dalvino.utils.CustomUtil;

public class AccountTile extends Tile {

    private String userName;
    private String zb;
    private boolean isLogin;
    private boolean isLoginByZnds;
    private String backImgStr;
    private Paint paint = new Paint();
    private Rect dst = new Rect();
    private String defHeadStr, zndsHeadStr;
    private Bitmap weixinHeadBmp;
    /**
     * Row 0 holds simplified and row 1 traditional Chinese strings; AppConfig.errorCount picks the
     * row and must be 0 or 1.
     */
    private String[][] lang = {
            {"账户登录", "登录送积分赢大奖", "Z 币 : "},
            {"帳戶登入", "登入送積分贏大獎", "Z 币 : "},
    };

    public AccountTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = super.getWidth();
        int h = super.getHeight();
        Bitmap bm;
        // The background is stretched over the whole tile; any exception while reaching the image
        // cache just skips it.
        if (backImgStr != null) {
            dst.left = 0;
            dst.top = 0;
            dst.right = w;
            dst.bottom = h;
            try {
                bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(backImgStr);
                if (bm != null) {
                    canvas.drawBitmap(bm, null, dst, null);
                }
            } catch (Exception e) {
            }

        }

        // The logged-in head is drawn only when the source chosen by isLoginByZnds is ready;
        // otherwise the default head is drawn if defHeadStr is set.
        if (isLogin && (isLoginByZnds ? zndsHeadStr != null : weixinHeadBmp != null)) {// 显示头像
            // Taking the smaller scaled length keeps the head square: if scaleWidth(172)=258 and
            // scaleHeight(172)=242, headLen is 242, and with w=400 the left edge is 79.
            int headLen = Math.min(ScreenAdapter.scaleWidth(172), ScreenAdapter.scaleHeight(172));
            dst.left = (w - headLen) / 2;
            dst.top = ScreenAdapter.scaleHeight(47);
            dst.right = dst.left + headLen;
            dst.bottom = dst.top + headLen;

            if (isLoginByZnds && zndsHeadStr != null) {
                bm = CustomUtil.getBitmapFromAsset(getContext(), zndsHeadStr, true);
                if (bm != null) {
                    canvas.drawBitmap(bm, null, dst, null);
                }
            } else if (!isLoginByZnds && weixinHeadBmp != null) {
                canvas.drawBitmap(weixinHeadBmp, null, dst, null);
            }
            // 默认头像
        } else if (defHeadStr != null) {
            // The default head is slightly smaller (165 against 172) and sits slightly higher.
            int headLen = Math.min(ScreenAdapter.scaleWidth(165), ScreenAdapter.scaleHeight(165));
            dst.left = (w - headLen) / 2;
            dst.top = ScreenAdapter.scaleHeight(45);
            dst.right = dst.left + headLen;
            dst.bottom = dst.top + headLen;
            bm = CustomUtil.getBitmapFromAsset(getContext(), defHeadStr, true);
            if (bm != null) {
                canvas.drawBitmap(bm, null, dst, null);
            }
        }

        // 用户名
        String uname = null;
        // Logged out shows the prompt from lang column 0, and logged in shows userName, which may
        // be null and then draws nothing.
        if (!isLogin)
            uname = lang[AppConfig.errorCount][0];
        else
            uname = userName;

        if (uname != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(38));
            paint.setColor(Color.WHITE);
            // Subtracting the measured text width from the tile width and halving gives a centered
            // start x.
            canvas.drawText(uname, (w - (int) paint.measureText(uname)) / 2,
                    ScreenAdapter.scaleHeight(270), paint);
        }
        // Z币或登录提示
        String zbstr = null;
        // Logged out shows the hint from lang column 1, and logged in shows the coin label
        // followed by zb.
        if (!isLogin)
            zbstr = lang[AppConfig.errorCount][1];
        else
            zbstr = lang[AppConfig.errorCount][2] + zb;

        if (zbstr != null) {
            paint.setTextSize(ScreenAdapter.scaleMin(25));
            paint.setColor(Color.WHITE);
            canvas.drawText(zbstr, (w - (int) paint.measureText(zbstr)) / 2,
                    ScreenAdapter.scaleHeight(310), paint);
        }

    }

    public String getDefHeadStr() {
        return defHeadStr;
    }

    public void setDefHeadStr(String defHeadStr) {
        this.defHeadStr = defHeadStr;
        // Queues the asset on the current screen under id -1 with this tile as the target.
        MainActivity.getInstance().getCurScr()
                .addImage(-1, new ImageRequest(defHeadStr, this));
    }

    public void setZndsHeadStr(String zndsHeadStr) {
        this.zndsHeadStr = zndsHeadStr;
        MainActivity.getInstance().getCurScr()
                .addImage(-1, new ImageRequest(zndsHeadStr, this));
    }

    public void setWeixinHeadStr(String url) {
        // Loads asynchronously at a scaled 172 square; the callback rounds the bitmap and uses
        // postInvalidate, which may be called off the UI thread.
        ImageLoader2.getInstance().loadImage(url, this, ScreenAdapter.scaleMin(172), ScreenAdapter.scaleMin(172), new BitmapCallback() {
            @Override
            public void bitmapCallBack(Bitmap bitmap) {
                weixinHeadBmp = ImageUtil.getRoundBitmap(bitmap);
                postInvalidate();
            }
        });
    }

    public String getBackImgStr() {
        return backImgStr;
    }

    public void setBackImgStr(String backImgStr) {
        this.backImgStr = backImgStr;
        MainActivity.getInstance().getCurScr()
                .addImage(-1, new ImageRequest(backImgStr, this));
    }

    public String getUesrname() {
        return userName;
    }

    public void setUesrname(String userName) {
        this.userName = userName;
    }

    public String getZb() {
        return zb;
    }

    public void setZb(String zb) {
        // Null or empty input is stored as "0".
        this.zb = TextUtils.isEmpty(zb) ? "0" : zb;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Resets to the logged-out state with the default head, but leaves isLoginByZnds and the
     * background unchanged.
     */
    public void init() {
        this.isLogin = false;
        zb = null;
        userName = null;
        zndsHeadStr = null;
        weixinHeadBmp = null;
        setDefHeadStr("jp_hd_icon_user.png");
    }

    public boolean isLoginByZnds() {
        return isLoginByZnds;
    }

    public void setLoginByZnds(boolean isLoginByZnds) {
        this.isLoginByZnds = isLoginByZnds;
    }
}
