package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.helper.MusicHelper;

/**
 * Pop-up menu for one app of the update list: its icon and name, a button for what its update
 * can do now (update, install the downloaded file, or cancel the running download) tagged bm-1,
 * and one that ignores its updates or takes it off the ignore list, tagged bm-2.
 */
public class UpdateMenu extends RelativeLayout {

    /** Told which button was pressed, for which package and download id. */
    public interface IUpdateMenuOnClickCallback {
        void onDownloadButtonClick(String packname, String id, EnumUpdateMenuOperate action);

        enum EnumUpdateMenuOperate {
            updateMenu_idle,
            updateMenu_download,
            updateMenu_install,
            updateMenu_cancel,
            updateMenu_ignore,
            updateMenu_unignore,
        }
    }

    private ImageView icon;
    private TextView title;
    private FButton5 b1, b2;
    private UpdateAppDetailBean appBean;
    private boolean ignore;
    private IUpdateMenuOnClickCallback callback;
    private IUpdateMenuOnClickCallback.EnumUpdateMenuOperate action =
            IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_idle;
    private KeyListener keyHandler;
    private String cur;
    private String[][] lang = {
            {"更新", "安装", "取消更新", "忽略更新", "取消忽略"},
            {"更新", "安裝", "取消更新", "忽略更新", "取消忽略"},
    };

    @SuppressLint("ClickableViewAccessibility")
    public UpdateMenu(Context context) {
        super(context);
        super.setBackgroundResource(R.drawable.menu_bg);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        super.addView(icon, RelativeLayoutHelper.createSizedLayoutParams(160, 40, 100, 100, false));
        title = new TextView(context);
        title.setTextColor(0xffffffff);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleMin(32));
        super.addView(title, RelativeLayoutHelper.createSizedLayoutParams(20, 150, 380, 50, false));

        b1 = button(context, "bm-1", 215);
        b2 = button(context, "bm-2", 375);
        b1.focusChanged(true);
        cur = "bm-1";

        // The screen hands the open pop-up's keys to this handler; onKeyDown handles them.
        keyHandler = new KeyListener() {
            @Override
            public void up() {
                key(KeyEvent.KEYCODE_DPAD_UP);
            }

            @Override
            public void down() {
                key(KeyEvent.KEYCODE_DPAD_DOWN);
            }

            @Override
            public void right() {
                key(KeyEvent.KEYCODE_DPAD_RIGHT);
            }

            @Override
            public void left() {
                key(KeyEvent.KEYCODE_DPAD_LEFT);
            }

            @Override
            public void ok() {
                key(KeyEvent.KEYCODE_DPAD_CENTER);
            }

            @Override
            public void back() {
                key(KeyEvent.KEYCODE_BACK);
            }

            @Override
            public void menu() {
                key(KeyEvent.KEYCODE_MENU);
            }
        };
    }

    private void key(int keyCode) {
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @SuppressLint("ClickableViewAccessibility")
    private FButton5 button(Context context, final String tag, int y) {
        FButton5 b = new FButton5(context);
        b.setTag(tag);
        b.setFront("liebiao_nav_focus.png");
        b.setBack("liebiao_nav_focus2.png");
        b.setFs(40);
        b.setCx(0.5f);
        b.setCy(0.6f);
        super.addView(b, RelativeLayoutHelper.createSizedLayoutParams(53, y, 316, 146, false));
        b.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocus(tag);
                    press();
                }
                return true;
            }
        });
        return b;
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
        b2.setText(lang[AppConfig.errorCount][ignore ? 4 : 3]);
    }

    /** Takes the app and picks the first button's action from the state of its download. */
    public void setAppBean(UpdateAppDetailBean appBean) {
        this.appBean = appBean;
        title.setText(appBean.getApptitle());
        int id;
        try {
            id = Integer.parseInt(appBean.getAppid());
        } catch (Exception e) {
            id = 0;
        }
        DownloadAppStatusUtils.EnumAppStatus status =
                DownloadAppStatusUtils.getInstance().getAppStatus(appBean.getPackname(), id);
        int text = 0;
        switch (status) {
            case AppStatus_unknow:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_idle;
                break;
            case AppStatus_downloadTask_downloaded:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_install;
                text = 1;
                break;
            case AppStatus_downloadTask_downloading:
            case AppStatus_downloadTask_resume:
            case AppStatus_downloadTask_wait:
            case AppStatus_downloadTask_connecting:
            case AppStatus_downloadTask_pause:
            case AppStatus_downloadTask_pauseing:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_cancel;
                text = 2;
                break;
            default:
                action = IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_download;
                break;
        }
        b1.setText(lang[AppConfig.errorCount][text]);
    }

    /** Shows the menu on the current screen; the callback hears the pressed button. */
    public void add(IUpdateMenuOnClickCallback callback) {
        this.callback = callback;
        MainActivity.getInstance().getCurScr().addPopView(this,
                RelativeLayoutHelper.createSizedLayoutParams(750, 214, 420, 555, false), keyHandler);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    public void remove() {
        MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
        this.clearFocus();
    }

    private void press() {
        if (callback != null && appBean != null) {
            IUpdateMenuOnClickCallback.EnumUpdateMenuOperate a = cur.equals("bm-1") ? action
                    : ignore ? IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_unignore
                    : IUpdateMenuOnClickCallback.EnumUpdateMenuOperate.updateMenu_ignore;
            callback.onDownloadButtonClick(appBean.getPackname(), appBean.getAppid(), a);
        }
        remove();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(event);
    }

    /** Takes every key, so none reaches the screen behind while the menu is open. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                    remove();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    String next = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? "bm-2" : "bm-1";
                    if (!cur.equals(next)) {
                        setFocus(next);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                    press();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void setFocus(String pos) {
        if (!this.cur.equals(pos)) {
            ((FButton5) super.findViewWithTag(this.cur)).focusChanged(false);
            this.cur = pos;
            ((FButton5) super.findViewWithTag(this.cur)).focusChanged(true);
        }
    }
}
