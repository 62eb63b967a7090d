/*
 * A system-alert dialog that hosts a HomeWatcherScreen and routes remote-control keys to it.
 * onCreate sets up screen scaling, the cache path and an error counter, builds the screen and
 * focuses its default tag. onKey sends keys to the screen's pop-ups when any are open and
 * otherwise to the screen itself, throttling d-pad moves to one per 50 ms. setFocus moves focus
 * between FocusListener views found by tag and records the current tag, plus the checked position
 * for list-style tiles. A static builder keeps a single instance.
 */
package com.dalvino.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import base.config.AppConfig;
import base.device.PrefsUtil;
import base.device.ScreenAdapter;
import base.event.FocusListener;
import base.event.KeyListener;
import base.screen.BaseScreen;
import base.screen.PopLayout;

import com.coocaa.dalvino.R;
import com.dalvino.screen.HomeWatcherScreen;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Home键 Dialog
 */
public class HomeCatchDialog extends AlertDialog implements TabController {
    /**
     * This context is passed to the screen's constructor and to the analytics calls.
     */
    private Context context;
    /**
     * The shared instance handed out by builder. The context from the first call is the one it
     * keeps.
     */
    private static HomeCatchDialog instance = null;
    /**
     * The time of the last accepted d-pad move, used by the 50 ms throttle.
     */
    private long delay;
    private BaseScreen curScr;
    private final String mPageName = "HomeCatchDialog";

    public HomeCatchDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public static HomeCatchDialog builder(Context context) {
        // If an instance already exists it is returned, and the context passed in is ignored.
        if (instance == null) {
            instance = new HomeCatchDialog(context);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE_SYSTEM_ALERT lets the dialog's window appear above other apps.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setWindowAnimations(R.style.dialog);
        // Runs before the screen is built, so scaling and the cache path are already set when
        // HomeWatcherScreen is constructed.
        initData();
        curScr = new HomeWatcherScreen(context, this);
        ((PopLayout) curScr).initViews();
        setContentView(curScr);
        setFocus(curScr.getDefaultFocus());
    }

    private void initData() {
        ScreenAdapter.initScreen(getContext());
        AppConfig.initCachePath(getContext());
        String ec = PrefsUtil.getString(getContext(), "lang");
        // If the stored "lang" value is missing, errorCount keeps its current value.
        if (ec != null) {
            AppConfig.errorCount = Integer.parseInt(ec);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until onCreate has built the screen, keys are reported as not handled.
        if (curScr == null) {
            return false;
        } else {
            return onKey(keyCode, event);
        }
    }

    public boolean setFocus(final String tag) {
        // Synchronizing on the dialog keeps two focus changes from interleaving their unfocus and
        // focus calls.
        synchronized (this) {
            try {
                if (tag == null) {
                    return false;
                } else {
                    View v = curScr.findViewWithTag(tag);
                    // Returns false and leaves focus unchanged when the tag matches no view, or
                    // matches a view that is not a FocusListener.
                    if (v == null) {
                        return false;
                    } else if (!(v instanceof FocusListener)) {
                        return false;
                    } else {
                        String cur = curScr.getCur();
                        View curV = curScr.findViewWithTag(cur);
                        // Choosing the view that already has focus returns true with no callbacks.
                        // Otherwise the old view is told it lost focus before the new one gains
                        // it.
                        if (cur != null && curV != null) {
                            if (v.equals(curV)) {
                                return true;
                            } else {
                                ((FocusListener) curV).focusChanged(false);
                            }
                        }
                        ((FocusListener) v).focusChanged(true);
                        curScr.setCur(tag);
                        // These tile types carry a position after a hyphen, so the tag "tile-4"
                        // sets the checked number to 4. If the part after the hyphen is not a
                        // number, the catch returns false, but the focus change above has already
                        // happened.
                        if (v instanceof ListTile || v instanceof AppTile || v instanceof UninstallTile) {
                            String[] sp = tag.split("-");
                            int position = Integer.parseInt(sp[1]);
                            curScr.setCheckednumber(position);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        // cur is read once before dispatch. A null value means nothing has focus yet.
        String cur = curScr.getCur();
        ArrayList<KeyListener> pop = curScr.getPop();
        try {
            // While a pop-up is open, HOME is consumed without dismissing the dialog.
            if (pop.size() > 0 && curScr instanceof PopLayout) {
                // a PopLayout's pop-ups are DialogListeners: its own dispatch hands them the key
                return keyCode == KeyEvent.KEYCODE_HOME || curScr.onKey(keyCode, event);
            } else if (pop.size() > 0) {
                // This branch only runs for a screen that is not a PopLayout. onCreate never
                // installs such a screen, so it can only come from setCurScr. Only the first
                // pop-up in the list gets the key.
                KeyListener k = pop.get(0);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    k.back();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    k.menu();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // A move arriving within 50 ms of the last accepted one is dropped but still
                    // reported as handled, so a held key steps at most 20 times a second.
                    if (System.currentTimeMillis() - delay >= 50) {
                        k.left();
                        delay = System.currentTimeMillis();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        k.right();
                        delay = System.currentTimeMillis();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        k.up();
                        delay = System.currentTimeMillis();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        k.down();
                        delay = System.currentTimeMillis();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Back, menu and OK are not throttled.
                    k.ok();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    curScr.back();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    curScr.menu();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        // With nothing focused, a d-pad press only focuses the default tag and
                        // leaves delay unchanged, so the next press is not throttled.
                        if (cur == null) {
                            setFocus(curScr.getDefaultFocus());
                        } else {
                            curScr.left();
                            delay = System.currentTimeMillis();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        if (cur == null) {
                            setFocus(curScr.getDefaultFocus());
                        } else {
                            curScr.right();
                            delay = System.currentTimeMillis();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        if (cur == null) {
                            setFocus(curScr.getDefaultFocus());
                        } else {
                            curScr.up();
                            delay = System.currentTimeMillis();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (System.currentTimeMillis() - delay >= 50) {
                        if (cur == null) {
                            setFocus(curScr.getDefaultFocus());
                        } else {
                            curScr.down();
                            delay = System.currentTimeMillis();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    curScr.ok();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                    // HOME closes the dialog only when no pop-up is open.
                    dismiss();
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception from any handler is printed and the key is reported as not handled. Key
            // codes with no branch also end up returning false.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public boolean selectTag(String tag) {
        return setFocus(tag);
    }

    @Override
    public PopLayout getContentView() {
        // The cast holds for the screen built in onCreate. A screen installed through setCurScr
        // that is not a PopLayout throws ClassCastException here.
        return (PopLayout) curScr;
    }

    public BaseScreen getCurScr() {
        return curScr;
    }

    public void setCurScr(BaseScreen curScr) {
        // Later key and focus handling uses the new screen, but the dialog's displayed content
        // view stays the same.
        this.curScr = curScr;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report the page's visibility to MobclickAgent under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }
}
