/*
 * Gives a host view remote-control style D-pad navigation. A key listener on the host throttles
 * key-down events and offers each one to an optional intercept listener; for the four D-pad keys
 * it then falls through to a move method that focuses a configured neighbour. Each neighbour is
 * held either as a resource id, resolved against the activity's decor view on every press, or as a
 * direct View reference, and the id takes priority. Before focusing a neighbour the code makes it
 * focusable and clears FOCUS_BLOCK_DESCENDANTS on its ancestors. Focus changes are forwarded to an
 * optional listener, and the focus ratio and background are exposed through FocusStyleProvider.
 */
package com.dalsaria.palaemon.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.interfaces.FocusStyleProvider;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;

public class FocusViewSystem implements FocusStyleProvider {
    /**
     * A value of -1 means no id is set for that direction; each starts at -1 and keeps it when the
     * layout attributes omit it.
     */
    private int leftId = -1, upId = -1, rightId = -1, downId = -1;
    /**
     * Time in ms of the last key-down that was accepted; throttled presses leave it unchanged.
     */
    private long lastKeyTime;
    /**
     * Minimum gap in ms between accepted key-downs; at the default of 0 the throttle never
     * triggers.
     */
    private int keyInterval;
    private View hostView, leftView, upView, rightView, downView;
    /**
     * Decor view of the hosting activity, used to look up neighbour ids anywhere in the window. It
     * stays null when no Activity is found in the context chain, and then only the View neighbours
     * can be used.
     */
    private View rootView;//rootView
    private FocusBackground focusBgResource;
    private OnPalaemonFocusListener focusListener;
    private OnKeyInterceptListener keyListener;
    /**
     * Scale factor reported by getOnFocusRatio; it is 1.0 unless an attribute or the setter
     * changes it.
     */
    private float focusRatio = 1.0f;

    public FocusViewSystem(View mView) {
        this.hostView = mView;
        // This replaces any key listener already set on the host view, so all of the host's key
        // handling goes through this block.
        hostView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("PalaemonFocusViewSystem", "keyEvent.getKeyCode():" + v + ":" + event.getKeyCode() + ":" + event.getAction());
                // Only ACTION_DOWN is handled; key-ups and other actions fall to the final return
                // false and get the view's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    long nowTime = System.currentTimeMillis();
                    // Example: with keyInterval 200 and lastKeyTime 1000, a press at 1150 is
                    // consumed without moving and lastKeyTime stays 1000, while a press at 1210 is
                    // accepted. Consumed presses do not reset the clock, so a held key moves about
                    // once per interval.
                    if ((nowTime - lastKeyTime) < keyInterval) {
                        // 距上次按键不足设定的间隔时间，直接消费本次事件
                        return true;
                    } else {
                        lastKeyTime = nowTime;
                    }

                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // The intercept listener gets the key first. If it returns true, the
                            // || short-circuits and moveLeft is never called; otherwise the move
                            // method decides whether the event is consumed.
                            return ((keyListener != null) ? keyListener.onKeyIntercept(v, KeyEvent.KEYCODE_DPAD_LEFT, event) : false) || moveLeft();
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return ((keyListener != null) ? keyListener.onKeyIntercept(v, KeyEvent.KEYCODE_DPAD_UP, event) : false) || moveUp();
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return ((keyListener != null) ? keyListener.onKeyIntercept(v, KeyEvent.KEYCODE_DPAD_RIGHT, event) : false) || moveRight();
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return ((keyListener != null) ? keyListener.onKeyIntercept(v, KeyEvent.KEYCODE_DPAD_DOWN, event) : false) || moveDown();
                        default:
                            if (keyListener != null) {
                                // Non-directional keys go only to the listener, and its answer
                                // becomes the return value; with no listener they are left
                                // unconsumed.
                                return keyListener.onKeyIntercept(v, event.getKeyCode(), event);
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // This also replaces any focus-change listener on the host. The callback reads
        // focusListener when it runs, so setFocusListener can be called after construction.
        hostView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChanged(v, hasFocus);
                }
            }
        });
        Activity mActivity = findActivity(mView);
        if (mActivity instanceof Activity) {
            this.rootView = ((Activity) mActivity).getWindow().getDecorView();
        }
    }

    /**
     * Reads the four neighbour ids and the focus ratio from the PalaemonView styleable. Each
     * default is the current field value, so an absent attribute keeps whatever was there before
     * (for ids, normally -1).
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            leftId = mTypedArray.getResourceId(R.styleable.PalaemonView_pal_focus_left_id, leftId);
            rightId = mTypedArray.getResourceId(R.styleable.PalaemonView_pal_focus_right_id, rightId);
            upId = mTypedArray.getResourceId(R.styleable.PalaemonView_pal_focus_up_id, upId);
            downId = mTypedArray.getResourceId(R.styleable.PalaemonView_pal_focus_down_id, downId);
            focusRatio = mTypedArray.getFloat(R.styleable.PalaemonView_pal_focus_ratio, focusRatio);
            // This is read after pal_focus_ratio, so when both attributes are present
            // pal_focus_dimen_ratio wins.
            focusRatio = mTypedArray.getFloat(R.styleable.PalaemonView_pal_focus_dimen_ratio, focusRatio);
        } finally {
            // Recycling in finally hands the TypedArray back even if a lookup throws.
            mTypedArray.recycle();
        }
    }

    public void setKeyInterval(int keyInterval) {
        this.keyInterval = keyInterval;
    }

    /**
     * Tries the left id first, looked up in the decor view at press time, then the left View. It
     * returns true as soon as a target is chosen, whether or not requestFocus succeeds. It returns
     * false when neither target is available, so the key is not consumed.
     */
    public boolean moveLeft() {
        // The logging call does its own findViewById, so the lookup can run up to three times per
        // press.
        logAction("left", leftView, leftId, rootView != null ? rootView.findViewById(leftId) : null);
        if (hostView != null && rootView != null && leftId != -1 && rootView.findViewById(leftId) != null) {
            View mView = rootView.findViewById(leftId);
            // A non-focusable target would refuse the request, and a blocking ancestor would keep
            // it from receiving focus, so both are fixed before requestFocus.
            mView.setFocusable(true);
            fixDescendantFocusability(mView);
            mView.requestFocus(View.FOCUS_LEFT);
            return true;
        }

        if (hostView != null && leftView != null) {
            leftView.setFocusable(true);
            fixDescendantFocusability(leftView);
            leftView.requestFocus(View.FOCUS_LEFT);
            return true;
        }
        return false;
    }

    /**
     * Same order as moveLeft: the id in the decor view first, then the up View, with FOCUS_UP as
     * the direction hint.
     */
    public boolean moveUp() {
        logAction("up", upView, upId, rootView != null ? rootView.findViewById(upId) : null);
        if (hostView != null && rootView != null && upId != -1 && rootView.findViewById(upId) != null) {
            View mView = rootView.findViewById(upId);
            mView.setFocusable(true);
            fixDescendantFocusability(mView);
            mView.requestFocus(View.FOCUS_UP);
            return true;
        }

        if (hostView != null && upView != null) {
            upView.setFocusable(true);
            fixDescendantFocusability(upView);
            upView.requestFocus(View.FOCUS_UP);
            return true;
        }

        return false;
    }

    /**
     * Same two-stage lookup as moveLeft, with FOCUS_RIGHT.
     */
    public boolean moveRight() {
        logAction("right", rightView, rightId, rootView != null ? rootView.findViewById(rightId) : null);
        if (hostView != null && rootView != null && rightId != -1 && rootView.findViewById(rightId) != null) {
            View mView = rootView.findViewById(rightId);
            mView.setFocusable(true);
            fixDescendantFocusability(mView);
            mView.requestFocus(View.FOCUS_RIGHT);
            return true;
        }

        if (hostView != null && rightView != null) {
            rightView.setFocusable(true);
            fixDescendantFocusability(rightView);
            rightView.requestFocus(View.FOCUS_RIGHT);
            return true;
        }

        return false;
    }

    /**
     * Same two-stage lookup, with FOCUS_DOWN.
     */
    public boolean moveDown() {
        logAction("down", downView, downId, rootView != null ? rootView.findViewById(downId) : null);
        if (hostView != null && rootView != null && downId != 0 && rootView.findViewById(downId) != null) {
            View mView = rootView.findViewById(downId);
            mView.setFocusable(true);
            fixDescendantFocusability(mView);
            mView.requestFocus(View.FOCUS_DOWN);
            return true;
        }

        if (hostView != null && downView != null) {
            downView.setFocusable(true);
            fixDescendantFocusability(downView);
            downView.requestFocus(View.FOCUS_DOWN);
            return true;
        }

        return false;
    }
    /*焦点ID  焦点View*/

    /**
     * 设置下一个左侧获取焦点的ID
     *
     * @param leftId getResource()
     */
    public void setLeftId(int leftId) {
        // Ignored when hostView is null. The id is only resolved when moveLeft runs, so it may
        // name a view that is not inflated yet.
        if (hostView != null) {
            this.leftId = leftId;
        }
    }

    /**
     * 设置下一个获取焦点的View 自动寻找逻辑优先使用Id, id为空的情况下使用View
     *
     * @param leftView 要获取焦点的View
     */
    public void setLeftView(View leftView) {
        // The View is used when no id is set, and also when the id is not found in the decor view.
        if (hostView != null) {
            this.leftView = leftView;
        }
    }

    /**
     * 设置下一个右侧获取焦点的ID
     *
     * @param rightId getResource()
     */
    public void setRightId(int rightId) {
        if (hostView != null) {
            this.rightId = rightId;
        }
    }

    /**
     * 设置下一个获取焦点的View 自动寻找逻辑优先使用Id, id为空的情况下使用View
     *
     * @param rightView 要获取焦点的View
     */
    public void setRightView(View rightView) {
        if (hostView != null) {
            this.rightView = rightView;
        }
    }

    /**
     * 设置下一个上侧获取焦点的ID
     *
     * @param upId getResource()
     */
    public void setUpId(int upId) {
        if (hostView != null) {
            this.upId = upId;
        }
    }

    /**
     * 设置下一个获取焦点的View 自动寻找逻辑优先使用Id, id为空的情况下使用View
     *
     * @param upView 要获取焦点的View
     */
    public void setUpView(View upView) {
        if (hostView != null) {
            this.upView = upView;
        }
    }

    /**
     * 设置下一个下侧获取焦点的ID
     *
     * @param downId getResource()
     */
    public void setDownId(int downId) {
        if (hostView != null) {
            this.downId = downId;
        }
    }

    /**
     * 设置下一个获取焦点的View 自动寻找逻辑优先使用Id, id为空的情况下使用View
     *
     * @param downView 要获取焦点的View
     */
    public void setDownView(View downView) {
        if (hostView != null) {
            this.downView = downView;
        }
    }

    /**
     * 设置焦点事件监听
     */
    public void setFocusListener(OnPalaemonFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * 外部获取焦点设置的键盘事件
     */
    public void setKeyListener(OnKeyInterceptListener keyListener) {
        this.keyListener = keyListener;
    }

    //焦点放大率
    public void setFocusRatio(float focusRatio) {
        this.focusRatio = focusRatio;
    }

    @Override
    public FocusBackground getOnFocusBgRes() {
        return focusBgResource;
    }

    //背景Drawable
    public void setFocusBgResource(FocusBackground focusBayerBg) {
        this.focusBgResource = focusBayerBg;
    }

    @Override
    public float getOnFocusRatio() {
        return focusRatio;
    }

    /*实用方法*/
    private Activity findActivity(View view) {
        // Unwraps the ContextWrapper chain through getBaseContext until it reaches an Activity; a
        // context that is not a wrapper ends the loop and gives null.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void logAction(String action, View actionView, int actionId, View findActionViewById) {
        Log.d("palaemon_focus", this.getClass().getName()
                + "------------------\n" +
                "this: " + this + "\n" +
                "action: " + action + "\n" +
                "mView: " + hostView + "\n" +
                "mRootView: " + rootView + "\n" +
                "actionView: " + actionView + "\n" +
                "actionId: " + actionId + "\n" +
                "findActionViewById: " + findActionViewById);
    }

    /**
     * 解除目标View及其各级父容器对子View焦点的拦截
     */
    private void fixDescendantFocusability(View mView) {
        // Walks from the view up through each View parent and stops at the first parent that is
        // not a View. Only FOCUS_BLOCK_DESCENDANTS is changed, to FOCUS_AFTER_DESCENDANTS, so
        // FOCUS_BEFORE_DESCENDANTS containers keep their behaviour.
        View tempView = mView;
        while (tempView != null) {
            if (tempView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) tempView;
                if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
            if (tempView.getParent() != null && tempView.getParent() instanceof View) {
                tempView = (View) tempView.getParent();
            } else {
                break;
            }
        }
    }
}
