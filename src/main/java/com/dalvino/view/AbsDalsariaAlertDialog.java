/*
 * Implements a base dialog that subclasses fill by supplying initData and initView, with D-pad key
 * forwarding and positive/negative click callbacks. onCreate prepares the screen, calls initData,
 * then builds the content from initView. Key presses go to an optional DpadAdapter. Views
 * registered through registViewOnClickListener report clicks to the optional button listener,
 * passing the dialog along.
 */
package com.dalvino.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import base.device.ScreenAdapter;
import base.event.DpadAdapter;

import com.coocaa.dalvino.R;

public abstract class AbsDalsariaAlertDialog extends AlertDialog {


    protected Context mContext;

    protected DpadAdapter mOnkeyDownlistener;

    protected abstract void initData();

    protected abstract View initView(Context context);


    public AbsDalsariaAlertDialog(Context context, int theme) {
        // A theme of -1 selects R.style.dialog; any other value is passed to AlertDialog
        // unchanged.
        super(context, theme == -1 ? R.style.dialog : theme);
        mContext = context;
    }

    protected IDalsariaALertDialogOnButtonClicklistener mOnButtonClickListener;

    /**
     * The order is fixed: screen setup, then initData, then initView, so a subclass can build its
     * view from data loaded in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.initScreen(mContext);
        initData();
        View view = initView(mContext);
        setContentView(view);
    }


    /**
     * Does nothing when no button listener is set; a click that arrives before
     * setmOnButtonClickListener is lost.
     */
    private void notifyOnButtonClick(View v, boolean isPositive) {
        if (mOnButtonClickListener != null) {
            if (isPositive) {
                mOnButtonClickListener.onPositiveClick(v, this);
            } else {
                mOnButtonClickListener.onNegativeClick(v, this);
            }
        }
    }

    public IDalsariaALertDialogOnButtonClicklistener getmOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    /**
     * Returns this so that setup calls can be chained on the dialog.
     */
    public AbsDalsariaAlertDialog setmOnButtonClickListener(IDalsariaALertDialogOnButtonClicklistener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
        return this;
    }

    public AbsDalsariaAlertDialog setIDalsariaOnKeyDownlistener(DpadAdapter onkeydownlistener) {
        this.mOnkeyDownlistener = onkeydownlistener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are forwarded only when a DpadAdapter is set; center and enter both map to ok().
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.up();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.down();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.left();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.right();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.ok();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.menu();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if(mOnkeyDownlistener != null){
                    mOnkeyDownlistener.back();
                }
                // BACK dismisses the dialog even when no DpadAdapter is set, after the adapter's
                // back() has run.
                dismiss();
                break;
        }
        // Every key, handled or not, still reaches AlertDialog's own handling, and its result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces any click listener already on v; isPositive is captured once and decides which
     * callback each later click triggers.
     */
    public void registViewOnClickListener(View v, final boolean isPositive) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOnButtonClick(v, isPositive);
            }
        });
    }

    public static interface IDalsariaALertDialogOnButtonClicklistener {
        public void onPositiveClick(View v, AbsDalsariaAlertDialog dialog);

        public void onNegativeClick(View v, AbsDalsariaAlertDialog dialog);
    }
}
