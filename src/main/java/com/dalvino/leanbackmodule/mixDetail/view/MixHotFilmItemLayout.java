package com.dalvino.leanbackmodule.mixDetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.mixDetail.MixBaseLayout;
import com.dalvino.leanbackmodule.mixDetail.MixNetDetailBean;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;

/**
 * One film of a film row (item_detail_mix_hot_film_layout): its poster, 200x270 design units, with
 * the title under it. The item itself takes the focus and tells its callback, which scales it.
 */
public class MixHotFilmItemLayout extends MixBaseLayout {
    private ImageView poster;
    private TextView title;

    public MixHotFilmItemLayout(Context context) {
        super(context);
        init(context);
    }

    public MixHotFilmItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        RoundRectImageView image = new RoundRectImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setCornerR(12);
        poster = image;
        addView(image, LayoutUtils.createParams(0, 0, 200, 270, true));
        title = new TextView(context);
        title.setTextColor(0xffe3e5e8);
        title.setTextSize(ScaleUtils.scaleTextSize(24));
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, LayoutUtils.createParams(0, 280, 200, 50, true));
        setSelfFocusListener(1.1F);
    }

    /** Shows the film: its title and its poster (a placeholder until it loads). */
    public void setDate(MixNetDetailBean.FilmList film) {
        show(film == null ? null : film.ystitle, film == null ? null : film.ysimg);
    }

    /** Shows a film by its title and poster address. */
    public void show(String filmTitle, String img) {
        title.setText(filmTitle == null ? "" : filmTitle);
        ImageLoader.loadImage(img, poster, R.drawable.mix_scan_default);
    }
}
