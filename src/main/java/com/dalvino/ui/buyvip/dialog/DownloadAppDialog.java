/*
 * Shows an app download dialog with the app's icon, its name, a "downloading" line and a progress
 * bar that is added to the layout in code. All views and the bar are found or created in onCreate,
 * so setProgress works only once the dialog has been created. Showing the dialog attaches the
 * cursor focus view, and dismissing it stops that view.
 */
package com.dalvino.ui.buyvip.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.commonview.focus.CursorFocusView;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;

public class DownloadAppDialog extends BaseDialog {


    private CursorFocusView focusView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private String appName;
    private String iconUrl;
    private String subtitle;
    private PureColorRoundRectProgressBar progressBar;

    public DownloadAppDialog(Context context, String appName, String iconUrl, String subtitle) {
        super(context);
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.subtitle = subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app);
        // Must come before initDelegate, which writes into the views looked up here; in the other
        // order they would still be null.
        applyWindowLayout();
        initDelegate();
    }

    private void initDelegate() {
        titleView.setText(appName);
        // Fills the format string with the app name, so for an app named X the line reads
        // "正在下载X...", that is, "Downloading X...".
        descriptionView.setText(String.format("正在下载%s...",appName));
        ImageLoader.displayImage(iconUrl, iconView, R.drawable.avatar_default_small);
    }

    private void applyWindowLayout() {
        focusView = findViewById(R.id.download_focus_view);
        ViewGroup downloadRoot = findViewById(R.id.download_item_root);
        // The background is recolored only when it is a GradientDrawable; any other background is
        // left as it is.
        if (downloadRoot.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) downloadRoot.getBackground()).setColor(0xff1c538f);
        }
        // The bar is built with the current activity as its context, not the dialog's context.
        progressBar = new PureColorRoundRectProgressBar(CurrentActivity.getInstance());
        progressBar.setBackColor(0xFF000000);
        progressBar.setFrontColor(0xff22d4ff);
        progressBar.setCornerR(0);
        // Starts empty, at 0 out of 1.
        progressBar.setProgress(0.0f, 1.0f);
        downloadRoot.addView(progressBar, LayoutUtils.createLayoutParams(0, 272, 310, 10, false));
        iconView = findViewById(R.id.download_item_icon);
        titleView = findViewById(R.id.download_item_app_name);
        descriptionView = findViewById(R.id.download_text);
    }


    /**
     * Requires onCreate to have run, since progressBar is null before then; the int arguments are
     * widened to float, as in the 0.0f and 1.0f call made at creation.
     */
    public void setProgress(int progress, int max) {
        progressBar.setProgress(progress, max);
    }

    @Override
    public void show() {
        super.show();
        focusView.attachDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The focus view is stopped after the dialog closes.
        focusView.stop();
    }
}
