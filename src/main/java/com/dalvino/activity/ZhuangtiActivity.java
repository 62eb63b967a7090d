/*
 * Shows a ThemeView as the whole content and forwards remote keys and lifecycle calls to it.
 * onCreate builds the view from intent extras, sets the theme id and name, then loads data and
 * sets default focus, or finishes the activity if construction threw.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import base.main.MainActivity;

import com.dalvino.screen.ThemeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ZhuangtiActivity extends MainActivity {
    /**
     * Created once in onCreate and used by every key and lifecycle callback below.
     */
    private ThemeView v;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        v = null;
        try {
            String url = i.getStringExtra("url");
            // The "transfer" extra is passed through when present and as null otherwise;
            // "zhuanti_feilei" defaults to false.
            if (getIntent().getStringExtra("transfer")!=null){
                v = new ThemeView(this, url,
                        getIntent().getBooleanExtra("zhuanti_feilei", false), this,getIntent().getStringExtra("transfer"));
            }else {
                v = new ThemeView(this, url,
                        getIntent().getBooleanExtra("zhuanti_feilei", false), this,null);
            }

            // Theme id and name come from intent extras and are set before loadData runs.
            v.setThemeInfo(i.getStringExtra("themeId"), i.getStringExtra("themeName"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If construction threw, v stays null and the activity finishes.
        if (v != null) {
            setContentView(v);
            v.loadData();
            v.getDefaultFocus();
        } else {
            finish();
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key-up events and other keys go to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Down events for these keys are consumed here, so the base dispatch never sees them.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    v.onBackKey();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    v.onUpKey();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    v.onDownKey();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    v.onLeftKey();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    v.onRightKey();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    v.onOkKey();
                    return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base onResume, so the view resumes after the activity does.
        v.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        v.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        v.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus calls onResume directly, which resumes the view again, but only
        // while BaseActivity.getInstance() returns non-null.
        if (hasFocus && BaseActivity.getInstance() != null) {
            onResume();
        }
    }

}
