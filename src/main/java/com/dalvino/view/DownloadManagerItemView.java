package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.dalvino.R;

/**
 * One download task of the download manager's grid, laid out in a w by h design box: the app's
 * icon, name, status text and file size, its progress bar and the mark shown while choosing
 * tasks to delete. The adapters find the parts by EnumDownloadItemViewID. The progress bar is
 * the kind the adapter draws: an FProgress for findView, a BaseProgressView for findItemView.
 */
public class DownloadManagerItemView extends RelativeLayout {

    public enum EnumDownloadItemViewID {
        view_tag_icon, view_tag_label, view_tag_statusText, view_tag_fileSize,
        view_tag_progressbar, view_tag_choosen
    }

    private final int w;
    private final ImageView icon;
    private View progress;

    public DownloadManagerItemView(Context context, int w, int h) {
        super(context);
        this.w = w;
        setBackgroundColor(0x33ffffff);

        icon = new ImageView(context); // untagged: Glide keeps its own tag on the views it loads into
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(icon, RelativeLayoutHelper.createSizedLayoutParams(30, 30, 110, 110, false));

        addView(text(context, EnumDownloadItemViewID.view_tag_label, 40),
                RelativeLayoutHelper.createSizedLayoutParams(160, 25, w - 190, 55, false));
        addView(text(context, EnumDownloadItemViewID.view_tag_statusText, 30),
                RelativeLayoutHelper.createSizedLayoutParams(160, 85, w - 190, 40, false));
        addView(text(context, EnumDownloadItemViewID.view_tag_fileSize, 30),
                RelativeLayoutHelper.createSizedLayoutParams(160, 125, w - 190, 40, false));

        ImageView choosen = new ImageView(context);
        choosen.setScaleType(ImageView.ScaleType.FIT_XY);
        choosen.setVisibility(INVISIBLE);
        choosen.setTag(EnumDownloadItemViewID.view_tag_choosen);
        addView(choosen, RelativeLayoutHelper.createSizedLayoutParams(w - 60, 10, 50, 50, false));
    }

    private static TextView text(Context context, EnumDownloadItemViewID id, int size) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(ScreenAdapter.scaleMin(size) / ScreenAdapter.getScaledDensity());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setTag(id);
        return tv;
    }

    /** A part of the item; its progress bar as an FProgress. */
    public View findView(EnumDownloadItemViewID id) {
        if (id == EnumDownloadItemViewID.view_tag_progressbar && progress == null) {
            FProgress bar = new FProgress(getContext());
            bar.setBack(null, "download_bj_a.png");
            bar.setBar("f_bar.png");
            bar.setImageSize(w - 68, 10);
            addProgress(bar);
        }
        return id == EnumDownloadItemViewID.view_tag_progressbar ? progress
                : id == EnumDownloadItemViewID.view_tag_icon ? icon : findViewWithTag(id);
    }

    /** A part of the item; its progress bar as a BaseProgressView. */
    public View findItemView(EnumDownloadItemViewID id) {
        if (id == EnumDownloadItemViewID.view_tag_progressbar && progress == null) {
            BaseProgressView bar = new BaseProgressView(getContext());
            bar.setBar(R.drawable.f_bar);
            addProgress(bar);
        }
        return id == EnumDownloadItemViewID.view_tag_progressbar ? progress
                : id == EnumDownloadItemViewID.view_tag_icon ? icon : findViewWithTag(id);
    }

    private void addProgress(View bar) {
        progress = bar;
        bar.setTag(EnumDownloadItemViewID.view_tag_progressbar);
        addView(bar, RelativeLayoutHelper.createSizedLayoutParams(0, 150, w, 70, false));
    }
}
