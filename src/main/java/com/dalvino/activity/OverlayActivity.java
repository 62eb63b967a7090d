/*
 * Adds full-screen overlays for loading, retry, exit and no-network states on top of the
 * activity's content, serving subclasses through the RetryView contract. Each overlay is inflated
 * or built on its first show, attached with addContentView, and afterwards only switched between
 * visible and hidden. A shown flag per overlay makes repeated show or hide calls do nothing, and
 * the inflater, set in onCreate and cleared in onDestroy, must exist for the loading, retry and
 * exit overlays to be created. Retry hands control back through RetryCallback, while the exit
 * overlay's button finishes the activity.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.mvp.view.contract.RetryView;
import com.dalvino.view.NProgressBar;

/**
 * Обеспечивает показ дополнительных слоев
 * на активити (loading, retry, no network etc.)
 */
public class OverlayActivity extends BaseActivity implements RetryView {
    /**
     * Вызывается при нажатии кнопки повтора.
     */
    public interface RetryCallback {
        /**
         * Called after the retry overlay has been hidden by its button's click.
         */
        void onRetry();
    }

    /**
     * Column 0 labels the retry button and column 1 labels the exit view's back button; the row is
     * AppConfig.language.
     */
    private final String[][] labels = {
            {"重试", "返回"},//简体
            {"重試", "返回"}//繁体
    };

    /**
     * Set in onCreate and nulled in onDestroy; while it is null, the show methods that inflate
     * return early or skip creating their view.
     */
    protected LayoutInflater inflater;
    private ViewGroup loadingView;
    private ViewGroup retryView;
    private ViewGroup exitView;
    private ViewGroup noNetworkView;
    private ViewGroup spareView;
    /**
     * Each flag is set by its show method and reset by the matching hide method.
     */
    private boolean loadingShown;
    private boolean retryShown;
    private boolean exitShown;
    private boolean noNetworkShown;
    /**
     * May stay null; a retry click then only hides the overlay.
     */
    private RetryCallback retryCallback;

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
    }

    @Override
    @SuppressLint("InflateParams")
    public void showLoading() {
        // Together these checks make repeated calls, and calls before onCreate or after onDestroy,
        // do nothing.
        if (loadingShown) return;
        if (inflater == null) return;

        if (loadingView == null) {
            loadingView = (ViewGroup) inflater.inflate(R.layout.activity_loading, null);
            RelativeLayout layout = loadingView.findViewById(R.id.activity_loading_root);
            NProgressBar progressBar = loadingView.findViewById(R.id.activity_loading_progressbar);
            // Centres the 100 x 100 bar: on a 1920 x 1080 screen, x = (1920 - 100) / 2 = 910 and y
            // = (1080 - 100) / 2 = 490.
            layout.updateViewLayout(progressBar, LayoutUtils.createLayoutParams(
                (AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
            addContentView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        loadingView.findViewById(R.id.activity_loading_progressbar).setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // bringToFront lifts the loading overlay above every other overlay already added to the
        // same parent.
        loadingView.bringToFront();
        loadingShown = true;
    }

    @Override
    public void hideLoading() {
        if (!loadingShown) return;
        if (loadingView == null) return;

        // INVISIBLE keeps the view attached, so the next showLoading only has to change
        // visibility.
        loadingView.setVisibility(View.INVISIBLE);
        loadingShown = false;
    }

    @Override
    @SuppressLint("InflateParams")
    public void showRetryView(String retryText) {
        // While the overlay is shown, a second call returns here and the hint text is not updated;
        // showExitView behaves differently.
        if (retryShown) return;

        if (retryView == null && inflater != null) {
            retryView = (ViewGroup) inflater.inflate(R.layout.activity_retry, null);

            RelativeLayout layout = retryView.findViewById(R.id.activity_retry_root);
            // hint
            TextView textView = retryView.findViewById(R.id.activity_retry_hint);
            textView.setTextSize(ScaleUtils.scaleTextSize(40));

            textView.setText(retryText);
            textView.setGravity(Gravity.CENTER);
            // A 1920 x 60 strip centred on the screen; on 1920 x 1080 its left edge is (1920 -
            // 1920) / 2 = 0 and its top is (1080 - 60) / 2 = 510.
            layout.updateViewLayout(textView, LayoutUtils.createLayoutParams(
                (AppConfig.screenWidth - 1920) / 2, (AppConfig.screenHeight - 60) / 2, 1920, 60, false));

            // retry button
            Button button = retryView.findViewById(R.id.activity_retry_button);
            button.setText(labels[AppConfig.language][0]);
            button.setTextColor(Color.WHITE);
            button.setTextSize(ScaleUtils.scaleSize(45) / ScaleUtils.getDensity());
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setGravity(Gravity.CENTER);
            // The 326 x 146 button is centred horizontally, 100 px below the hint's top: on 1920 x
            // 1080, x = (1920 - 326) / 2 = 797 and y = 510 + 100 = 610.
            layout.updateViewLayout(button, LayoutUtils.createLayoutParams((AppConfig.screenWidth - 326) / 2,
                    (AppConfig.screenHeight - 60) / 2 + 100, 326, 146, false));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding first resets retryShown, so the callback can show the overlay again
                    // straight away.
                    hideRetry();
                    if (retryCallback != null) {
                        retryCallback.onRetry();
                    }
                }
            });
            addContentView(retryView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // The text is set again on each new show because the same view is reused across show and
        // hide cycles.
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
            TextView hint = retryView.findViewById(R.id.activity_retry_hint);
            if (hint != null) {
                hint.setText(retryText);
            }
            View button = retryView.findViewById(R.id.activity_retry_button);
            if (button != null) {
                button.requestFocus();
            }
        }
        retryShown = true;
    }

    /**
     * Hides without detaching, so the inflated view is reused by the next showRetryView.
     */
    public void hideRetry() {
        if (!retryShown) return;
        if (retryView == null) return;

        retryView.setVisibility(View.INVISIBLE);
        retryShown = false;
    }

    public void hideExitView() {
        if (!exitShown) return;
        if (exitView == null) return;

        exitView.setVisibility(View.INVISIBLE);
        exitShown = false;
    }

    @Override
    @SuppressLint("InflateParams")
    public void showExitView(String e) {
        // Unlike showRetryView, a call while the overlay is shown still replaces the message and
        // moves focus back to the button.
        if (exitShown) {
            if (exitView != null) {
                ((TextView)exitView.findViewById(R.id.activity_retry_hint)).setText(e);
                exitView.setVisibility(View.VISIBLE);
                exitView.findViewById(R.id.activity_retry_button).requestFocus();
            }
            return;
        }

        if (exitView == null) {
            if (inflater == null) return;
            // Reuses the retry layout and its ids; only the button label and click action differ.
            exitView = (ViewGroup) inflater.inflate(R.layout.activity_retry, null);
            RelativeLayout layout = exitView.findViewById(R.id.activity_retry_root);
            TextView textView = exitView.findViewById(R.id.activity_retry_hint);
            textView.setTextSize(ScaleUtils.scaleTextSize(40));
            textView.setText(e);
            textView.setGravity(Gravity.CENTER);
            layout.updateViewLayout(textView, LayoutUtils.createLayoutParams(
                (AppConfig.screenWidth - 1920) / 2, (AppConfig.screenHeight - 60) / 2, 1920, 60, false));

            Button button = exitView.findViewById(R.id.activity_retry_button);
            button.setText(labels[AppConfig.language][1]);
            button.setTextColor(Color.WHITE);
            button.setTextSize(ScaleUtils.scaleSize(45) / ScaleUtils.getDensity());
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setGravity(Gravity.CENTER);
            layout.updateViewLayout(button, LayoutUtils.createLayoutParams((AppConfig.screenWidth - 326) / 2,
                    (AppConfig.screenHeight - 60) / 2 + 100, 326, 146, false));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button closes the activity instead of calling retryCallback.
                    finish();
                }
            });
            addContentView(exitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        if (exitView != null) {
            ((TextView)exitView.findViewById(R.id.activity_retry_hint)).setText(e);
            exitView.setVisibility(View.VISIBLE);
            exitView.findViewById(R.id.activity_retry_button).requestFocus();
            // exitShown is set only when a view exists, so a call made without an inflater leaves
            // the state unchanged.
            exitShown = true;
        }
    }

    /**
     * Built in code rather than inflated, so it needs no inflater; neither the container nor the
     * icon can take focus, which leaves key focus where it was.
     */
    public void showNoNetwork() {
        if (noNetworkShown) return;

        if (noNetworkView == null) {
            noNetworkView = new RelativeLayout(this);
            noNetworkView.setFocusableInTouchMode(false);
            noNetworkView.setFocusable(false);
            addContentView(noNetworkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView img = new ImageView(this);
            img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_no_network));
            img.setFocusable(false);
            img.setFocusableInTouchMode(false);
            // Centres the 309 x 255 icon: on 1920 x 1080, x = (1920 - 309) / 2 = 805 and y = (1080
            // - 255) / 2 = 412 after integer division.
            noNetworkView.addView(img, LayoutUtils.createParams((AppConfig.screenWidth - 309) / 2, (AppConfig.screenHeight - 255) / 2, 309, 255));
        }
        noNetworkView.setVisibility(View.VISIBLE);
        noNetworkShown = true;
    }

    public void hideNoNetwork() {
        if (noNetworkShown) {
            if (noNetworkView != null) {
                // GONE also removes the view from layout, unlike the INVISIBLE used by the other
                // hide methods.
                noNetworkView.setVisibility(View.GONE);
                noNetworkShown = false;
            }
        }
    }

    /**
     * Moves the icon, which is the container's first child, and only while the overlay is shown;
     * otherwise the params are ignored.
     */
    public void updateNoNetworkIcon(RelativeLayout.LayoutParams layoutParams) {
        if (noNetworkShown) {
            if (noNetworkView != null) {
                View v = noNetworkView.getChildAt(0);
                if (v != null) {
                    noNetworkView.updateViewLayout(v, layoutParams);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown the overlays lose their children and their references; nulling
        // inflater stops any later show call from inflating.
        super.onDestroy();

        if (loadingView != null) {
            loadingView.removeAllViews();
            loadingView = null;
        }

        if (retryView != null) {
            retryView.removeAllViews();
            retryView = null;
        }

        if (exitView != null) {
            exitView.removeAllViews();
            exitView = null;
        }

        if (spareView != null) {
            spareView.removeAllViews();
            spareView = null;
        }

        inflater = null;
    }

    public boolean isExitShown() {
        return exitShown;
    }

    public boolean isNoNetworkShown() {
        return noNetworkShown;
    }

}
