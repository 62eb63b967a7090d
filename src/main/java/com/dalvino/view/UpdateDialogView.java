/*
 * Builds an update-details panel: an icon, a title, date, version and size lines, a description,
 * and two FocusableTextButtons over a stretched background bitmap. The constructor runs initLayout
 * once, which places every child through LayoutUtils and wires D-pad focus so focus moves only
 * between the two buttons. bindUpdate fills the texts from a NewUpdateBean, picks the button
 * labels from the download status and the ignore flag, and focuses the update button. Every label
 * comes from the labels row chosen by AppConfig.language.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

public class UpdateDialogView extends RelativeLayout {
    public ImageView icon;
    public TextView versionView;
    public TextView sizeView;
    public TextView dateView;
    public TextView titleView;
    public TextView contentView;

    public FocusableTextButton updateButton;
    public FocusableTextButton ignoreButton;
    private Bitmap background;
    /**
     * Row 0 holds simplified and row 1 traditional Chinese, so AppConfig.language must be 0 or 1.
     * Columns: 0 description heading, 1 install, 2 resume download, 3 pause download, 4 download
     * now, 5 unignore, 6 ignore update, 7 cancel download.
     */
    private String[][] labels = {{"更新内容:", "安装", "继续下载", "暂停下载", "立即下载", "取消忽略", "忽略更新", "取消下载"}
            , {"更新內容:", "安裝", "繼續下載", "暫停下載", "立即下載", "取消忽略", "忽略更新", "取消下載"}};

    public UpdateDialogView(Context context) {
        super(context);
        initLayout(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Loaded once, on the first draw, and kept for later draws.
        if (background == null) {
            background = ImageLoader2.loadBitmapFromResource(R.drawable.it_bg);
        }
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();
        // The background is drawn before super.onDraw, so the children end up on top of it.
        canvas.drawBitmap(background, null, rect, null);
        super.onDraw(canvas);
    }

    private void initLayout(Context context) {
        // A ViewGroup skips onDraw by default; without this call the background bitmap would never
        // be drawn.
        setWillNotDraw(false);
        icon = new ImageView(context);
        addView(icon, LayoutUtils.createParams(160, 78, 200, 200, true));
        updateButton = new FocusableTextButton(context);
        updateButton.setFs(40);
        // Both buttons get the same ratios, size and drawables, so their labels sit in the same
        // spot.
        updateButton.setCx(0.4924925f);
        updateButton.setCy(0.61538464f);
        updateButton.setFocusRes(R.drawable.db1_2);
        updateButton.setUnFocusRes(R.drawable.db1_1);
        updateButton.setTypeface(Typeface.DEFAULT_BOLD);
        // The ids let the setNextFocus*Id calls below refer to the buttons.
        updateButton.setId(R.id.update_app_update_download_button);
        addView(updateButton, LayoutUtils.createParams(100, 318, 326, 146, false));
        ignoreButton = new FocusableTextButton(context);
        ignoreButton.setTag("um-1");
        ignoreButton.setFs(40);
        ignoreButton.setCx(0.4924925f);
        ignoreButton.setCy(0.61538464f);
        ignoreButton.setUnFocusRes(R.drawable.db1_1);
        ignoreButton.setFocusRes(R.drawable.db1_2);
        ignoreButton.setTypeface(Typeface.DEFAULT_BOLD);
        ignoreButton.setId(R.id.update_app_update_ignore_button);
        addView(ignoreButton, LayoutUtils.createParams(100, 458, 326, 146, false));
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(titleView, 50);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView, LayoutUtils.createParams(523, 75, 660, 60, false));
        dateView = new TextView(context);
        dateView.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(dateView, 32);
        dateView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(dateView, LayoutUtils.createParams(523, 155, 660, 42, false));
        versionView = new TextView(context);
        versionView.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(versionView, 32);
        versionView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(versionView, LayoutUtils.createParams(523, 207, 660, 42, false));
        sizeView = new TextView(context);
        sizeView.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(sizeView, 32);
        sizeView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(sizeView, LayoutUtils.createParams(523, 259, 660, 42, false));
        TextView label = new TextView(context);
        label.setText(labels[AppConfig.language][0]);
        label.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(label, 32);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        addView(label, LayoutUtils.createParams(523, 311, -1, -1, false));
        contentView = new TextView(context);
        contentView.setTextColor(0xffffffff);
        ScaleUtils.setTextSize(contentView, 32);
        contentView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(contentView, LayoutUtils.createParams(523, 363, 650, 345, false));
        // Left, up and right on the update button point back to itself and down goes to the ignore
        // button; the ignore button goes up to the update button and otherwise stays put, so D-pad
        // focus never leaves the pair.
        updateButton.setNextFocusLeftId(updateButton.getId());
        updateButton.setNextFocusUpId(updateButton.getId());
        updateButton.setNextFocusRightId(updateButton.getId());
        updateButton.setNextFocusDownId(ignoreButton.getId());
        ignoreButton.setNextFocusLeftId(ignoreButton.getId());
        ignoreButton.setNextFocusUpId(updateButton.getId());
        ignoreButton.setNextFocusRightId(ignoreButton.getId());
        ignoreButton.setNextFocusDownId(ignoreButton.getId());
    }

    public void bindUpdate(NewUpdateBean bean) {
        setVisibility(View.VISIBLE);
        updateButton.requestFocus();
        titleView.setText(bean.getAppTitle());
        dateView.setText("更新日期 :  " + bean.getUpdateTime());
        versionView.setText("软件版本 :  " + bean.getOnlineVersion());
        sizeView.setText("软件大小 :  " + bean.getAppSize());
        contentView.setText(bean.getUpdateContent());
        ImageLoader.loadImage(bean.getAppIcon(), icon);
        // The line count is only known after layout. The listener removes itself first, so it runs
        // once for each bind.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int lineCount = contentView.getLineCount();
                // getLineEnd(8) is the end offset of the ninth line. If that line ends at offset
                // 400, the text becomes its first 392 characters plus "...".
                if (lineCount > 8) {
                    int position = contentView.getLayout().getLineEnd(8);
                    String s = contentView.getText().subSequence(0, position - 8) + "...";
                    contentView.setText(s);
                }
            }
        });
        // An earlier bind with isIgnore set may have hidden the ignore button and pointed the
        // update button's down focus at itself, so both are restored here.
        updateButton.setVisibility(View.VISIBLE);
        ignoreButton.setVisibility(View.VISIBLE);
        updateButton.setNextFocusDownId(ignoreButton.getId());
        if (bean.downEntity == null) {
            updateButton.setText(labels[AppConfig.language][4]);
            ignoreButton.setText(labels[AppConfig.language][6]);
        } else {
            // connecting, cancelled and idle show "download now"; downloading, resumed and waiting
            // show "cancel download"; paused shows "resume download"; completed shows "install". A
            // status not listed keeps the labels from the previous bind.
            switch (bean.downEntity.status) {
                case connecting:
                    updateButton.setText(labels[AppConfig.language][4]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case downloading:
                    updateButton.setText(labels[AppConfig.language][7]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case resumed:
                    updateButton.setText(labels[AppConfig.language][7]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case cancelled:
                    updateButton.setText(labels[AppConfig.language][4]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case idle:
                    updateButton.setText(labels[AppConfig.language][4]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case paused:
                    updateButton.setText(labels[AppConfig.language][2]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case waiting:
                    updateButton.setText(labels[AppConfig.language][7]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
                case completed:
                    updateButton.setText(labels[AppConfig.language][1]);
                    ignoreButton.setText(labels[AppConfig.language][6]);
                    break;
            }
        }
        // The ignore flag overrides the status labels. The update button becomes "unignore", and
        // its down focus loops to itself so focus cannot move onto the hidden button.
        if (bean.isIgnore) {
            updateButton.setNextFocusDownId(updateButton.getId());
            updateButton.setText(labels[AppConfig.language][5]);
            ignoreButton.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE counts as hidden too.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
