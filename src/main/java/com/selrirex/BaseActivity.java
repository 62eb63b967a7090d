/*
 * Base activity that routes key events and focus changes to the current page (curScr). It
 * publishes the most recently created or resumed instance through a static getter, which other
 * classes use for a Context. setFocus turns focus off on the page key handler's old view and on
 * for the new one. waitFocus queues tag/delay requests that one background thread retries,
 * dispatching each lookup to the UI thread, until the tagged view is shown. onResume and onPause
 * report page and session timing to the two analytics agents.
 */
package com.selrirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.coocaa.dalvino.R;
import com.tendcloud.tenddata.TCAgent;
import com.cyradex.cesu.util.ScreenAdapter;
import com.selrirex.cache.ImageCache2;
import com.selrirex.controller.BaseKeyHandler;
import com.selrirex.controller.Page;
import com.selrirex.view.Togglable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class BaseActivity extends Activity {
    public static boolean canRemove = true;
    /**
     * Static reference to the last activity that ran onCreate or onResume; getInstance returns it.
     */
    private static BaseActivity instance;
    public String MovetoSDTag;
    protected Page curScr;
    /**
     * Volatile because the UI thread writes it and the focus thread reads it as its loop
     * condition.
     */
    protected volatile boolean running = true;
    /**
     * Created by the first waitFocus call; later calls only enqueue. It is cleared only when the
     * thread exits through an exception.
     */
    private Thread focusThread;
    /**
     * tags and delays are parallel queues: index 0 of both is the request the focus thread is
     * working on.
     */
    private ArrayList<String> tags;
    private ArrayList<Integer> delays;
	private final String mPageName = "tvassitan.Base";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.init(BaseActivity.this);
        instance = BaseActivity.this;
        tags = new ArrayList<String>();
        delays = new ArrayList<Integer>();
        //友盟统计调试模式开关
        MobclickAgent.setDebugMode(true);
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    public Page getCurScr() {
        return curScr;
    }

    public ScreenManager getManager() {
        return ScreenManager.getInstance();
    }

    /**
     * cancleWallpaper true gives no enter animation and a zoom-out exit; false uses zoom-in and
     * fade.
     */
    public void setActivity(Class clz, boolean cancleWallpaper) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
        if (cancleWallpaper) {
            overridePendingTransition(0, R.anim.zoomout);
        } else {
            overridePendingTransition(R.anim.zoomin, R.anim.fade);
        }
    }

    public void onActivityBack() {
        quit();
    }

    public void quit() {
        ImageCache2.clearCache();
        overridePendingTransition(R.anim.zoomin, R.anim.fade);
        finish();
    }

    /**
     * Returns false for a null tag, or when neither the tag nor the page's own focus tag finds a
     * view. Views touched here must implement Togglable. Locks on the activity, as onKeyDown does,
     * so a focus change and a key dispatch never interleave.
     */
    public boolean setFocus(String tag) {
        synchronized (this) {
            View oldView;
            boolean result = false;
            if (tag != null) {
                View v = curScr.getView().findViewWithTag(tag);
                if (v == null && tag != null) {
                    v = curScr.getView().findViewWithTag(curScr.getFocusTag());
                    if (v == null) {
                        return result;
                    }
                }
                BaseKeyHandler h = curScr.getKeyHandler();
                // A page with no key handler has no previously focused view.
                oldView = h != null ? h.getView() : null;
                if (h != null && oldView != null) {
                    // The target already has focus, so it reports success without toggling
                    // anything.
                    if (v.equals(oldView)) {
                        return true;
                    }
                    ((Togglable) oldView).setState(false);
                }
                ((Togglable) v).setState(true);
                if (h != null) {
                    h.setView(v);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 统计在一段时间内用户操作行为并生成日志。
     */
    @Override
    protected void onResume() {
        // Set before super so that, after returning from another activity, getInstance points at
        // the one now in front.
        instance = this;
        super.onResume();
        running = true;
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onResume(this);
    }

    /**
     * 延迟获取焦点。
     *
     * @param tag Button tag
     */
    public void waitFocus(String tag) {
        waitFocus(tag, 0);
    }

    /**
     * 延迟获取焦点。
     *
     * @param tag   Button tag
     * @param delay delay
     */
    public void waitFocus(final String tag, final int delay) {
        // The request lists are also read and trimmed by the focus thread, so every access holds
        // the tags lock.
        synchronized (tags) {
            tags.add(tag);
            delays.add(delay);
        }
        // The check-and-create is not locked, so it relies on waitFocus being called from one
        // thread.
        if (focusThread == null) {
            focusThread = new Thread(new Runnable() {
                private String tag;
                private int delay;
                boolean focused;

                @Override
                public void run() {
                    try {
                        // Ends when onDestroy clears running; a request still queued at that point
                        // is dropped.
                        while (running) {
                            // The head request is only peeked at; it leaves the queue only after
                            // it succeeds.
                            if (pendingCount() > 0) {
                                synchronized (tags) {
                                    delay = delays.get(0);
                                    tag = tags.get(0);
                                }
                                // The delay is slept again on every retry. For example,
                                // waitFocus("a", 300) on a hidden view is retried about every 350
                                // ms (300 plus the 50 ms poll).
                                Thread.sleep(delay);
                                // The view lookup and setFocus must run on the UI thread. The
                                // worker waits for that runnable to complete before the check below.
                                final CountDownLatch done = new CountDownLatch(1);
                                BaseActivity.getInstance().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (curScr.getKeyHandler() != null) {
                                            View v = curScr.getView().findViewWithTag(tag);
                                            if (v != null && v.isShown()) {
                                                setFocus(tag);
                                                focused = true;
                                            }
                                        }
                                        done.countDown();
                                    }
                                });
                                // Blocks until the UI runnable has set focused, so the check below
                                // sees that attempt's result.
                                done.await();
                                // A request that fails stays at the head and holds back every
                                // request queued after it.
                                if (focused) {
                                    focused = false;
                                    synchronized (tags) {
                                        tags.remove(0);
                                        delays.remove(0);
                                    }
                                }
                            }
                            // Poll interval, both while the queue is empty and between attempts.
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        // An exception such as an interrupt ends the thread; clearing the field
                        // lets the next waitFocus start a new one.
                        focusThread = null;
                        e.printStackTrace();
                    }
                }
            });
            focusThread.start();
        }
    }

    private int pendingCount() {
        synchronized (tags) {
            return tags.size();
        }
    }

    public String getMovetoSDTag() {
        return MovetoSDTag;
    }

    public void setMovetoSDTag(String movetoSDTag) {
        MovetoSDTag = movetoSDTag;
    }

    /**
     * Returns true, consuming the key, whenever the page has a key handler. It returns false when
     * there is no page or no handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (curScr != null) {
            synchronized (this) {
                boolean isComplete = false;
                BaseKeyHandler h = curScr.getKeyHandler();
                if (h != null) {
                    h.dispatchKey(keyCode);
                    isComplete = true;
                }
                return isComplete;
            }
        }
        return false;
    }

    /**
     * 统计在一段时间内用户操作行为并生成日志。
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Lets the focus thread leave its loop after its current sleep.
        running = false;
        super.onDestroy();
    }
}
