/*
 * Builds a page with three fixed tiles in a left column, tagged bt-0 to bt-2, and a row of
 * activity tiles tagged hd-0 onward. The activity tiles are created once a posted JSON list
 * returns. The constructor loads a sound effect on a worker thread, builds the fixed tiles (which
 * also starts the login check) and then requests the list. Every key callback reads the current
 * focus tag from MainActivity's current screen and moves focus by rewriting the number after the
 * dash, so tags must keep the prefix-dash-index form. The coin animation, the switch-login hint
 * and the rules are pushed as pop-up views with their own key listeners and removed by back().
 */
package com.dalvino.flagment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.main.MainActivity;
import base.event.KeyEventHandler;
import base.event.KeyListener;
import base.event.PaintListener;
import base.device.ScreenAdapter;
import base.config.AppConfig;
import base.layout.RelativeLayoutHelper;
import base.nview.PaintableView;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.Tool.LoginUtilAbs;
import base.utils.NetworkUtils;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.view.AccountTile;
import com.dalvino.view.FButton5;
import com.dalvino.view.HuodongTile;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.TextTile;
import com.dalvino.view.ZbTile;

import java.io.IOException;

import org.json.JSONObject;

public class HuodongFlagment extends BaseFlagment {

    /**
     * Set from the "num" field in setData and read by getMw and right() as the tile count. It
     * stays 0 until the list arrives, and it also counts entries whose key is absent, which get no
     * tile.
     */
    protected int n;
    private AccountTile mAccountTile;
    private ZbTile mZbTile;
    private TextTile mRuleTile;
    /**
     * Holds the message chosen by onLeadError; the toast runnable posted to the UI thread reads it
     * when it runs.
     */
    private String errorTag;
    /**
     * Created anew by each popZbAnimationView call and filled by onLeadSuccess, so it is null
     * until the first animation pop-up has been built.
     */
    private TextTile mLeadZbHint;
    /**
     * Two rows of the same eleven strings, with the row picked by AppConfig.errorCount, so that
     * value must be 0 or 1. Columns 0 and 1 are tile labels, 2 to 5 are error messages, 6 and 7
     * wrap a gained count, 8 is the switch-login hint, and 9 and 10 are button labels.
     */
    private String[][] lang = {
            {"领取Z币", "积分规则", "请链接网络后重试!", "请先用ZNDS账号登录", "未知错误", "今天已经领过,请明天再来!", "恭喜获得", "z币奖励", "暂不支持微信账号获取Z币,请用ZNDS账号登录", "确定", "取消"},
            {"領取Z幣", "積分規則", "請連結網絡後重試!", "請先用ZNDS帳號登入", "未知錯誤", "今天已經領過，請明天再來!", "恭喜獲得", "z幣獎勵", "暫不支持微信帳號獲取Z幣,請用ZNDS帳號登入", "確定", "取消"}
    };
    /**
     * Filled from the login callback and reset to null when no user is stored.
     */
    private String uid;
    private String userName;

    /**
     * fv is created in initBaseView before load() is called, so the asynchronous setData always
     * finds it ready to resize.
     */
    public HuodongFlagment(Context context) {
        super(context);
        setImageIndex(0);
        initSoundEffect();
        initBaseView();
        load();
    }

    /**
     * Each tile gets the same rectangle through setPos and through its layout params: x 120, width
     * 400, at y 50, 420 and 528.
     */
    private void initBaseView() {
        MainActivity mainActivity = MainActivity.getInstance();

        mAccountTile = new AccountTile(mainActivity);
        mAccountTile.setTag("bt-0");
        mAccountTile.setBackImgStr("jp_hd_bt_bj.png");
        mAccountTile.setDefHeadStr("jp_hd_icon_user.png");
        mAccountTile.setPos(new int[]{120, 50, 400, 342});
        super.addView(mAccountTile, RelativeLayoutHelper.createSizedLayoutParams(120, 50, 400, 342, false));

        mZbTile = new ZbTile(mainActivity);
        mZbTile.setTag("bt-1");
        mZbTile.setmBackImg("jp_hd_bt_bj2.png");
        mZbTile.setText(lang[AppConfig.errorCount][0]);
        mZbTile.setTextSize(40);
        mZbTile.setCenterVertical(true);
        mZbTile.setPos(new int[]{120, 420, 400, 80});
        super.addView(mZbTile, RelativeLayoutHelper.createSizedLayoutParams(120, 420, 400, 80, false));

        mRuleTile = new TextTile(mainActivity);
        mRuleTile.setTag("bt-2");
        mRuleTile.setmBackImg("jp_hd_bt_bj2.png");
        mRuleTile.setText(lang[AppConfig.errorCount][1]);
        mRuleTile.setTextSize(40);
        mRuleTile.setCenterVertical(true);
        mRuleTile.setPos(new int[]{120, 528, 400, 80});
        super.addView(mRuleTile, RelativeLayoutHelper.createSizedLayoutParams(120, 528, 400, 80, false));

        // Added after the three tiles so it draws over them; its paint callback only forwards to
        // drawFocus.
        fv = new PaintableView(MainActivity.getInstance());
        fv.setPaintable(new PaintListener() {
            @Override
            public void paint(Canvas g) {
                drawFocus(g);
            }
        });
        super.addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        // Run only after both tiles exist, because the login callbacks write to mZbTile and
        // mAccountTile.
        checkHasLogin();
    }

    private void load() {
        // Posts an empty body. A null result is ignored, and a result that is not a JSONObject
        // fails the cast and is only logged, so the page then shows no activity tiles.
        JSONDownloader.post("http://down.appstore.example/apinew/post/hdlist.php", "", new Complete() {
            @Override
            public void complete(Object obj) {
                if (obj != null) {
                    try {
                        JSONObject json = (JSONObject) obj;
                        setData(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adds views, so the work is moved onto the UI thread. It expects "num" as a decimal string
     * and the entries keyed "1" to "num".
     */
    private void setData(final JSONObject json) {
        final MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or non-numeric num throws and is caught below, so no tiles are
                    // added and fv keeps the screen width given in initBaseView.
                    String num = json.getString("num");
                    n = Integer.parseInt(num);
                    for (int i = 0; i < n; i++) {
                        String key = String.valueOf(i + 1);
                        // A missing entry is skipped without stopping the loop, so the hd- tags
                        // can have gaps while n still counts the slot.
                        if (json.has(key)) {
                            JSONObject tileData = json.getJSONObject(key);
                            HuodongTile hdTile = new HuodongTile(MainActivity.getInstance());
                            hdTile.setTag("hd-" + i);
                            hdTile.setData(tileData);
                            // Entry key i+1 becomes tile hd-i at x = i*428 + 548. For i = 2 that
                            // is 1404, and with width 400 this leaves a 28 gap before the next
                            // tile at 1832.
                            hdTile.setPos(new int[]{i * 428 + 548, 50, 400, 550});
                            HuodongFlagment.super.addView(hdTile, RelativeLayoutHelper.createSizedLayoutParams(i * 428 + 548, 50, 400, 550, false));
                        }
                    }
                    // The scroll width uses a 578 step per tile while tiles are placed 428 apart,
                    // so the focus layer is wider than the tiles need; getMw uses the 428 tile
                    // step instead. Example: three activities give 3 * 578 + 548 = 2282.
                    int ow = n * 578 + 548;
                    // With few activities Math.max keeps the layer at least as wide as the screen.
                    int mw = Math.max(AppConfig.screenWidth, ow);
                    // The activity tiles were added after fv, so fv is brought to front again to
                    // keep the focus drawing on top.
                    fv.bringToFront();
                    HuodongFlagment.super.updateViewLayout(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, mw, AppConfig.screenHeight, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getMw() {
        // Counts only the activity tiles, stepping 428 as they are placed.
        int ow = n * 428 + 548;
        // With 3 activities this gives 3*428 + 548 = 1832, and the larger of that and the screen
        // width is scaled by ScreenAdapter.scaleWidth. right() compares this result, less ox, with
        // the screen width to decide whether to scroll.
        int mw = Math.max(AppConfig.screenWidth, ow);
        return ScreenAdapter.scaleWidth(mw);
    }

    @Override
    public void ok() {
        // Dispatches on the focus tag. hd- opens the detail screen with the tile's data, bt-0
        // opens login, bt-1 claims through mZbTile and bt-2 opens the rules.
        String cur = MainActivity.getInstance().getCurScr().getCur();
        if (cur.startsWith("hd-")) {
            try {
                // The event name uses the 1-based position. A parse failure only skips the event,
                // not the navigation below.
                int posCur = Integer.parseInt(cur.split("-")[1]);
                MainActivity.onEvent("huodong_" + (posCur + 1));
            } catch (Exception e) {}
            // The cast relies on every hd- tag belonging to a HuodongTile created in setData.
            HuodongTile curView = (HuodongTile) (findViewWithTag(cur));
            Manager.toHuodongDetailActivity(curView.getBig(), curView.getMtime(), curView.getType(), curView.getDownurl(), curView.getPn(), curView.getAppid());
        } else if (cur.equals("bt-0")) {
            MainActivity.onEvent("huodong_denglu");
            popLoginView();
        } else if (cur.equals("bt-1")) {
            MainActivity.onEvent("huodong_zbi");
            // There are three cases. Not logged in opens login. When isLoginByZnds() is true the
            // claim goes through mZbTile. Any other login gets a network check and then the
            // switch-login hint.
            if (mAccountTile.isLogin()) {
                if (mAccountTile.isLoginByZnds()) {
                    mZbTile.leadZb(new ZbTile.LeadZbListener() {
                        @Override
                        public void onLeadSuccess(int cnt) {
                            // Builds prefix, count and suffix separated by spaces. postInvalidate
                            // is used because it may be called from any thread.
                            mLeadZbHint.setText(lang[AppConfig.errorCount][6] + " " + cnt + " " + lang[AppConfig.errorCount][7]);
                            mLeadZbHint.postInvalidate();
                            //更新头像的z币
                            try {
                                // Adds the gained count to the shown balance, so "120" with cnt 5
                                // becomes "125". A null balance is left alone, and a non-numeric
                                // one throws and is silently skipped.
                                String zb = mAccountTile.getZb();
                                if (zb != null) {
                                    int preZb = Integer.parseInt(zb);
                                    mAccountTile.setZb(String.valueOf(preZb + cnt));
                                    mAccountTile.postInvalidate();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLeadError(ZbTile.ZbLeadErrorType type) {
                            // unknown and http_err share the generic message. Having no default,
                            // the switch leaves errorTag at its previous value for any other type.
                            switch (type) {
                                case no_net:
                                    errorTag = lang[AppConfig.errorCount][2];
                                    break;
                                case no_login:
                                    errorTag = lang[AppConfig.errorCount][3];
                                    break;
                                case unknown:
                                case http_err:
                                    errorTag = lang[AppConfig.errorCount][4];
                                    break;
                                case leaded:
                                    errorTag = lang[AppConfig.errorCount][5];
                                    break;
                            }
                            // Posted so the toast is shown on the UI thread whichever thread
                            // reports the error.
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomizeToast.toast(MainActivity.getInstance(), errorTag);
                                }
                            });
                        }

                        @Override
                        public void onLeadBegin() {

                            // The overlay builds views, so it is posted to the UI thread before
                            // the claim result arrives.
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popZbAnimationView();
                                }
                            });
                        }
                    }, ZbTile.ZbMethod.getZb);
                } else {
                    // The network is checked first, so with no network the user sees the
                    // no-network message instead of the hint.
                    if (!NetworkUtils.getInstance().isNetworkAvailable(MainActivity.getInstance())) {
                        CustomizeToast.toast(MainActivity.getInstance(), lang[AppConfig.errorCount][2]);
                    } else {
                        popSwitchLoginHint();
                    }
                }
            } else {
                popLoginView();
            }
        } else if (cur.equals("bt-2")) {
            MainActivity.onEvent("huodong_guize");
            popRule();
        }
    }

    @Override
    public void down() {
        // Moves only within the left column, bt-0 to bt-1 to bt-2; down on an activity tile does
        // nothing. A null tag or a tag with no number after the dash leaves focus unchanged.
        String cur = MainActivity.getInstance().getCurScr().getCur();
        if (cur != null && cur.startsWith("bt-")) {
            try {
                String[] curs = cur.split("-");
                int posCur = Integer.parseInt(curs[1]);
                // The bound 2 keeps focus on the three left tiles, so bt-2 stays put.
                if (posCur < 2) {
                    MainActivity.getInstance().setFocus(curs[0] + "-" + (posCur + 1));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void up() {
        // Mirror of down(): bt-2 to bt-1 to bt-0, and bt-0 stays put.
        String cur = MainActivity.getInstance().getCurScr().getCur();
        if (cur != null && cur.startsWith("bt-")) {
            try {
                String[] curs = cur.split("-");
                int posCur = Integer.parseInt(curs[1]);
                if (posCur > 0) {
                    MainActivity.getInstance().setFocus(curs[0] + "-" + (posCur - 1));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void right() {
        String cur = MainActivity.getInstance().getCurScr().getCur();
        // From any bt- tile, focus goes to hd-0 whichever left tile was focused.
        if (cur.startsWith("hd-")) {
            int posCur = Integer.parseInt(cur.split("-")[1]);
            // hd-(n-1) has no right neighbour, so a right press there does nothing.
            if (posCur < (n - 1)) {
                String next = "hd-" + (posCur + 1);
                MainActivity.getInstance().setFocus(next);
                View cView = findViewWithTag(cur);
                int[] screenPos = new int[2];
                // The position is read for the tile being left, before any scroll in this step.
                cView.getLocationOnScreen(screenPos);
                //向右滚动
                if (getMw() - ox > ScreenAdapter.getScreenWidth()) {
                    if ((screenPos[0] + cView.getWidth()) >= ScreenAdapter.getScreenWidth() * 0.7f) {
                        HuodongTile cTile = findViewWithTag(cur);
                        HuodongTile nTile = findViewWithTag(next);
                        int[] cPos = cTile.getPos();
                        int[] nPos = nTile.getPos();
                        // The step is the gap between the design x values kept by setPos:
                        // (i+1)*428+548 - (i*428+548) = 428 for neighbours.
                        dx += (nPos[0] - cPos[0]);
                        startScroller();
                    }
                }
            }
        } else if (cur.startsWith("bt-")) {
            MainActivity.getInstance().setFocus("hd-0");
        }
    }

    @Override
    public void left() {
        String cur = MainActivity.getInstance().getCurScr().getCur();
        // From hd-0 focus returns to bt-0. A left press on a bt- tile does nothing.
        if (cur.startsWith("hd-")) {
            int posCur = Integer.parseInt(cur.split("-")[1]);
            if (posCur > 0) {
                String next = "hd-" + (posCur - 1);
                MainActivity.getInstance().setFocus(next);
                View cView = findViewWithTag(cur);
                int[] screenPos = new int[2];
                cView.getLocationOnScreen(screenPos);
                //向左滚动
                if (ox > 0) {
                    if (screenPos[0] <= ScreenAdapter.getScreenWidth() * 0.3f) {
                        HuodongTile cTile = findViewWithTag(cur);
                        int[] cPos = cTile.getPos();
                        HuodongTile pTile = findViewWithTag(next);
                        int[] pPos = pTile.getPos();
                        // Scrolling back subtracts the distance to the previous tile, the same
                        // step used going right, so left and right shifts are symmetric.
                        dx -= (cPos[0] - pPos[0]);
                        startScroller();
                    }
                }
            } else {
                MainActivity.getInstance().setFocus("bt-0");
            }
        }
    }

    private void popLoginView() {
        Manager.toLoginActivity();
    }

    /**
     * Key focus inside the switch-login hint, either "ok" or "cancel". It is set to "ok" when the
     * hint opens and is read by that hint's key handler and click listeners.
     */
    private String curFocusInPopView;


    /**
     * Shows a dimmed overlay with a frame animation and the hint tile that onLeadSuccess fills,
     * then plays the sound. Every key but back is ignored, and the overlay closes itself after
     * 2000 ms.
     */
    private void popZbAnimationView() {
        MainActivity mainActivity = MainActivity.getInstance();
        final RelativeLayout acherRoot = new RelativeLayout(mainActivity);
        acherRoot.setBackgroundColor(0xdd000000);
        final ImageView ivAni = new ImageView(MainActivity.getInstance());
        ivAni.setBackgroundResource(R.drawable.jp_zb_animate);
        acherRoot.addView(ivAni, RelativeLayoutHelper.createSizedLayoutParams(705, 322, 509, 436, false));

        mLeadZbHint = new TextTile(mainActivity);
        mLeadZbHint.setTextSize(35);
        mLeadZbHint.setCenterVertical(true);
        // Centred horizontally: (1920 - 700) / 2 = 610 for a 1920 width.
        acherRoot.addView(mLeadZbHint, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 700) / 2, 260, 700, 60, false));

        final KeyListener keyhandler = new KeyListener() {
            @Override
            public void up() {
            }

            @Override
            public void right() {
            }

            @Override
            public void ok() {
            }

            @Override
            public void menu() {
            }

            @Override
            public void left() {
            }

            @Override
            public void down() {
            }

            @Override
            public void back() {
                MainActivity.getInstance().getCurScr().removePopView(acherRoot, this);
            }
        };
        MainActivity.getInstance().getCurScr().addPopView(acherRoot, RelativeLayoutHelper.createSizedLayoutParams(0, 0, -2, -2, false), keyhandler);

        ((AnimationDrawable) ivAni.getBackground()).start();
        HuodongFlagment.this.playSoundEffect();
        // The timed close calls keyhandler.back(), so it goes through the same removePopView call
        // as the back key.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyhandler.back();
            }
        }, 2000);
    }

    /**
     * Hint offered when the login kind cannot claim. Left and right move focus between the ok and
     * cancel buttons, ok on "ok" opens login, and back or cancel closes the hint.
     */
    private void popSwitchLoginHint() {
        MainActivity mainActivity = MainActivity.getInstance();
        final RelativeLayout acherRoot = new RelativeLayout(mainActivity);
        acherRoot.setBackgroundColor(0xdd000000);
        final ImageView ivAni = new ImageView(mainActivity);
        ivAni.setBackgroundResource(R.drawable.jp_hd_zbi_1);
        acherRoot.addView(ivAni, RelativeLayoutHelper.createSizedLayoutParams(705, 200, 509, 436, false));

        TextTile header = new TextTile(mainActivity);
        header.setText(lang[AppConfig.errorCount][8]);
        header.setTextSize(40);
        header.setCenterVertical(true);
        acherRoot.addView(header, RelativeLayoutHelper.createSizedLayoutParams(460, 686, 1000, 60, false));

        FButton5 okBt = new FButton5(mainActivity);
        okBt.setTag("ok");
        okBt.setBack("db1_1.png");
        okBt.setFront("db1_2.png");
        okBt.setText(lang[AppConfig.errorCount][9]);
        okBt.setFs(40);
        okBt.setCx(0.4924925f);
        okBt.setCy(0.61538464f);
        // Only the ok button starts highlighted, matching curFocusInPopView = "ok" set after the
        // pop-up is added.
        okBt.focusChanged(true);
        acherRoot.addView(okBt, RelativeLayoutHelper.createSizedLayoutParams(634, 766, 326, 146, false));

        FButton5 cancelBt = new FButton5(mainActivity);
        cancelBt.setTag("cancel");
        cancelBt.setBack("db1_1.png");
        cancelBt.setFront("db1_2.png");
        cancelBt.setText(lang[AppConfig.errorCount][10]);
        cancelBt.setFs(40);
        cancelBt.setCx(0.4924925f);
        cancelBt.setCy(0.61538464f);
        acherRoot.addView(cancelBt, RelativeLayoutHelper.createSizedLayoutParams(960, 766, 326, 146, false));

        final KeyListener keyhandler = new KeyEventHandler() {
            @Override
            public void back() {
                MainActivity.getInstance().getCurScr().removePopView(acherRoot, this);
            }


            @Override
            public void left() {
                // Focus moves only from cancel to ok, with playKeyCodeDpadMusic(false). Otherwise
                // nothing moves and it is called with true.
                if (curFocusInPopView.equals("cancel")) {
                    FButton5 okBt = acherRoot.findViewWithTag("ok");
                    FButton5 cancelBt = acherRoot.findViewWithTag("cancel");
                    cancelBt.focusChanged(false);
                    okBt.focusChanged(true);
                    curFocusInPopView = "ok";
                    super.playKeyCodeDpadMusic(false);
                    return;
                }
                super.playKeyCodeDpadMusic(true);
            }

            @Override
            public void right() {
                // Mirror of left(): focus moves only from ok to cancel.
                if (curFocusInPopView.equals("ok")) {
                    FButton5 okBt = acherRoot.findViewWithTag("ok");
                    FButton5 cancelBt = acherRoot.findViewWithTag("cancel");
                    okBt.focusChanged(false);
                    cancelBt.focusChanged(true);
                    curFocusInPopView = "cancel";
                    super.playKeyCodeDpadMusic(false);
                    return;
                }
                super.playKeyCodeDpadMusic(true);
            }

            @Override
            public void down() {
                super.playKeyCodeDpadMusic(true);
            }

            @Override
            public void up() {
                super.playKeyCodeDpadMusic(true);
            }


            @Override
            public void menu() {
            }


            @Override
            public void ok() {
                if (curFocusInPopView.equals("cancel")) {
                    back();
                } else if (curFocusInPopView.equals("ok")) {
                    // The message is queued with a 300 ms delay and back() runs at once, so the
                    // hint is removed before handler opens the login screen.
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_VIEW, 300);
                    back();
                }
            }
        };
        MainActivity.getInstance().getCurScr().addPopView(acherRoot, RelativeLayoutHelper.createSizedLayoutParams(0, 0, -2, -2, false), keyhandler);

        curFocusInPopView = "ok";
        // Touch listeners are cleared and clicks go to the key handler. A click on ok therefore
        // follows the current key focus: with focus on cancel, it closes the hint without opening
        // login.
        okBt.setOnTouchListener(null);
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyhandler.ok();
            }
        });
        cancelBt.setOnTouchListener(null);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the hint whatever the key focus.
                keyhandler.back();
            }
        });
    }

    /**
     * Full-screen pop-up using the current screen's skin as background, with a back arrow, the
     * title from lang column 1, a divider at y 120 and the rule image. Every key but back is
     * ignored.
     */
    private void popRule() {
        Context mainActivity = MainActivity.getInstance();
        final RelativeLayout acherRoot = new RelativeLayout(mainActivity);
        Image bgImage = new Image(mainActivity);
        String bg = MainActivity.getInstance().getCurScr().getSkinName();
        bgImage.setImg(bg, -1);
        bgImage.setDef(bg);
        acherRoot.addView(bgImage, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
        Image back = new Image(mainActivity);
        back.setImg("liebiao_top_back.png", -1);
        acherRoot.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));
        TextView tt = new TextView(mainActivity);
        tt.setText(lang[AppConfig.errorCount][1]);
        // TextView.setTextSize(float) takes sp, so the scaled pixel size is divided by
        // scaledDensity so the text comes out at ScreenAdapter.scaleMin(46) pixels.
        tt.setTextSize(ScreenAdapter.scaleMin(46) / metrics.scaledDensity);
        tt.setTextColor(0xffffffff);
        acherRoot.addView(tt, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));
        Line line = new Line(mainActivity);
        line.setColor(0x66ffffff);
        acherRoot.addView(line, RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

        Image custom = new Image(mainActivity);
        custom.setImg("jp_hd_rule.png");
        acherRoot.addView(custom, RelativeLayoutHelper.createSizedLayoutParams(192, 160, 1536, 856, false));

        final KeyListener keyhandler = new KeyListener() {
            @Override
            public void up() {
            }

            @Override
            public void right() {
            }

            @Override
            public void ok() {
            }

            @Override
            public void menu() {
            }

            @Override
            public void left() {
            }

            @Override
            public void down() {
            }

            @Override
            public void back() {
                MainActivity.getInstance().getCurScr().removePopView(acherRoot, this);
            }
        };
        MainActivity.getInstance().getCurScr().addPopView(acherRoot, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false), keyhandler);
    }

    /**
     * Bound to the looper of the thread that creates this object. Only MSG_SHOW_LOGIN_VIEW is
     * handled, and the hint's delayed ok message uses it to open login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_LOGIN_VIEW:
                    popLoginView();
                    break;
            }
        }
    };
    /**
     * A constant variable with a constant initializer, so it can serve as the case label in the
     * handler above even though it is declared later.
     */
    private final int MSG_SHOW_LOGIN_VIEW = 1;

    /***
     * 音效的一些参数
     */
    private SoundPool soundPool;
    private int soundId;
    /**
     * Ratio of the current to the maximum music volume, from 0 to 1; for example 6 of 15 gives
     * 0.4. It is read only once during loading.
     */
    private float volumnRatio;

    /**
     * 初始化音效的一些变量
     */
    private void initSoundEffect() {
        // Runs off the calling thread. soundPool is set before the asset is opened, so an
        // IOException leaves a pool with soundId and volumnRatio still at 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context ctx = MainActivity.getInstance();
                // At most one stream plays at a time.
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
                try {
                    AssetManager am = ctx.getAssets();
                    AssetFileDescriptor afd = am.openFd("music/db_Zbi.ogg");
                    soundId = soundPool.load(afd, 1);
                    afd.close();
                    AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                    float volumnMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float curVolumn = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumnRatio = curVolumn / volumnMax;
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 播放音效
     */
    private void playSoundEffect() {
        // Any exception is swallowed, including the one thrown while soundPool is still null
        // before the loading thread sets it, so the sound is simply skipped.
        try {
            soundPool.play(soundId, volumnRatio, volumnRatio, 1, 0, 1f);
        } catch (Exception e) {
        }

    }

    /**
     * Asks LoginUtil for the stored user and copies the answer into both tiles. When a user is
     * stored, mZbTile checks the claim state for that uid.
     */
    public void checkHasLogin() {
        LoginUtil.getInstance().isAlreadyLogin(new LoginUtilAbs.IUserInfoListener() {
            @Override
            public void onUserInfo(String userName, String uId, String headUrl, boolean zndsLogin) {
                HuodongFlagment.this.userName = userName;
                HuodongFlagment.this.uid = uId;
                mZbTile.setLogin(true);
                mZbTile.doCheckLeadZb(uId);
                mZbTile.postInvalidate();
                mAccountTile.setLogin(true);
                mAccountTile.setLoginByZnds(zndsLogin);
                mAccountTile.setUesrname(userName);
                // Only this login kind fetches a balance below. For the other kind the balance is
                // set empty and the head image comes from headUrl.
                if(zndsLogin){
                    mAccountTile.setZndsHeadStr("head_1.png");
                }else {
                    mAccountTile.setZb("");
                    mAccountTile.setWeixinHeadStr(headUrl);
                }
                mAccountTile.postInvalidate();
                if (zndsLogin) {
                    // A failed fetch changes nothing, so the tile keeps whatever balance it
                    // already shows.
                    LoginUtil.getInstance().getZB(uId, new LoginUtilAbs.IZBListener() {
                        @Override
                        public void onGetZbFail() {

                        }

                        @Override
                        public void onGetZB(String zb) {
                            mAccountTile.setZb(zb);
                            mAccountTile.postInvalidate();
                        }
                    });
                }
            }

            @Override
            public void onNoUserInfo() {
                // Only the account tile is reset here; mZbTile keeps the login flag from any
                // earlier onUserInfo.
                HuodongFlagment.this.userName = null;
                HuodongFlagment.this.uid = null;
                mAccountTile.setLogin(false);
                mAccountTile.setDefHeadStr("jp_hd_icon_user.png");
            }
        });
    }

}
