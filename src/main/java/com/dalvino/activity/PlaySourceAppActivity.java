package com.dalvino.activity;

import android.os.Bundle;
import android.view.View;

import base.event.KeyListener;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.bean.SearchDataBean;
import com.dalvino.view.YinyinChoiser;

/**
 * The play sources of a film: the player chooser (YinyinChoiser) over a bare screen, for the film
 * a search result or a film topic hands over (extras "PlaySourceAppIntent_intent_params_key_bean"
 * and "..._from"). A topic's film brings its players' rows along; a searched film's are fetched.
 * Closing the chooser closes the page.
 */
public class PlaySourceAppActivity extends MainActivity {
    public static final String KEY_BEAN = "PlaySourceAppIntent_intent_params_key_bean";

    private YinyinChoiser choiser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchDataBean data = getIntent().getParcelableExtra(KEY_BEAN);
        BaseScreen screen = new BaseScreen(this) {
            @Override
            public void appInstalled(String packageName) {
                if (choiser != null) {
                    choiser.appInstalled(packageName);
                }
            }

            @Override
            public void appUpdated(String packageName) {
                appInstalled(packageName);
            }

            @Override
            public void removePopView(View v, KeyListener listener) {
                super.removePopView(v, listener);
                finish();
            }

            @Override
            public void back() {
                finish();
            }
        };
        screen.setNoSKin(true);
        setCurScr(screen);
        screen.init();
        if (data == null) {
            finish();
            return;
        }
        choiser = new YinyinChoiser(this);
        if (data.getFilmZtJson() != null) {
            choiser.showZt(data);
        } else {
            choiser.show(data);
        }
    }
}
