/*
 * Builds the header of a goods detail screen: a paged image gallery with a dot indicator, the
 * title, subtitle and price, a cover image and a buy button. setDetail fills the texts, rebuilds
 * the gallery through setImages and loads the cover. currentPage is the page index that setCur and
 * the left and right keys keep in step with the indicator. Clicks on the buy button, cover, pager
 * or any gallery page open the large image, and focus changes recolour the buy button and scale
 * the focused view.
 */
package com.dalvino.ui.goods;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.nview.ViewListPagerAdapter;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitRoundRectImageView;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.commonview.baseview.FitViewPager;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.dialog.ImageDialog;
import com.dalvino.view.PageIndicator;

import java.util.List;

public class GoodsHeaderView extends FitRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private FitViewPager viewPager;
    private FitTextView nameText;
    private FitTextView descText;
    private FitTextView priceText;
    private FitRelativeLayout buyButtonLayout;
    private ViewListPagerAdapter pagerAdapter;
    private PageIndicator pageIndicator;
    /**
     * Index of the shown gallery page. It survives setImages, and setDetail reapplies it after
     * rebuilding the gallery.
     */
    private int currentPage;

    /**
     * Kept for showLargeImage, which reads its tpic; it is null until setDetail gets a non-null
     * detail.
     */
    private GoodsResponse.DataBean.DetailBean detail;
    private FitRoundRectImageView coverImage;

    public GoodsHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.activity_goods_item_header, this);
        viewPager = findViewById(R.id.activity_goods_viewpager);
        nameText = findViewById(R.id.activity_goods_name);
        descText = findViewById(R.id.activity_goods_desc);
        priceText = findViewById(R.id.activity_goods_price);
        buyButtonLayout = findViewById(R.id.activity_goods_buy_rl);
        coverImage = findViewById(R.id.activity_goods_img);
        // Starts red because the buy button takes focus at the end of this method.
        buyButtonLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(0xffdd0000, ScaleUtils.scale(18)));
        coverImage.setCornerR(18);

        pagerAdapter = new ViewListPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        buyButtonLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        viewPager.setOnClickListener(this);
        buyButtonLayout.setOnFocusChangeListener(this);
        coverImage.setOnFocusChangeListener(this);
        // pageIndicator is only created in setImages; until then the pager has an empty adapter
        // and no pages to select.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCur(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The buy button starts focused, which matches its red background.
        buyButtonLayout.requestFocus();
    }

    public void setDetail(GoodsResponse.DataBean.DetailBean detail, View.OnKeyListener keyListener) {
        // A null detail leaves the header unchanged, and a null key listener keeps the cover's
        // current one.
        if (detail != null) {
            if (keyListener != null){
                coverImage.setOnKeyListener(keyListener);
            }

            this.detail = detail;
            nameText.setText(detail.getTitle());
            descText.setText(detail.getSubtitle());

            SpannableString spannableString = new SpannableString("￥" + detail.getPrice());
            // Both spans cover the price digits after the sign. A price of 199 gives "￥199" and
            // spans from 1 to 4, so "199" is drawn bold at the scaled size 56 while "￥" keeps the
            // view's size.
            spannableString.setSpan(new AbsoluteSizeSpan(ScaleUtils.scale(56)), 1, String.valueOf(detail.getPrice()).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, String.valueOf(detail.getPrice()).length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            priceText.setText(spannableString);
            List<String> gpics = detail.getGpic();
            // The gallery is rebuilt only for a non-empty list, so setImages never gets an empty
            // array from here; setCur then restores the earlier page index.
            if (!ListUtils.isEmpty(gpics)) {
                String[] images = new String[gpics.size()];
                for (int i = 0; i < gpics.size(); i++) {
                    images[i] = gpics.get(i);
                }
                setImages(images);
                setCur(currentPage);
            }

            // Without an apic, the cover keeps whatever it showed before.
            if (!TextUtils.isEmpty(detail.getApic())) {
                ImageLoader.loadImageWithPlaceholder(detail.getApic(), coverImage, R.drawable.goods_img_default);
            }

        }
    }

    /**
     * Each call replaces the pages and the indicator of an earlier call.
     */
    public void setImages(String[] images) {
        if (pageIndicator != null) {
            removeView(pageIndicator);
        }
        // A fresh adapter replaces the old one instead of removing pages from it.
        pagerAdapter = new ViewListPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        for (String s : images) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // Each page is wrapped in a layout whose click opens the large image, the same action
            // as the header's own clicks.
            relativeLayout.setOnClickListener(v -> showLargeImage());
            RoundRectImageView imageView = new RoundRectImageView(getContext());
            imageView.setCornerR(18);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            relativeLayout.addView(imageView, LayoutUtils.createLayoutParams(0, 0, -2, -2, false));
            ImageLoader.loadImageWithPlaceholder(s, imageView, R.drawable.goods_viewpager_default);
            pagerAdapter.addView2(relativeLayout);
        }
        pagerAdapter.notifyDataSetChanged();

        pageIndicator = new PageIndicator(getContext(), true);
        pageIndicator.setNum(images.length);
        // The width adds 12 per point and 18 for each gap, the 18 matching the point margin below.
        // For 3 images it is 3*12 + 2*18 = 72, the first layout argument is (620 - 72) / 2 + 126 =
        // 400, and the width given is 72 + 50 = 122.
        int indicatedCanterW = images.length * 12 + (images.length - 1) * 18;

        pageIndicator.setPointMargin(18);
        addView(pageIndicator, LayoutUtils.createLayoutParams((620 - indicatedCanterW) / 2 + 126, 722, indicatedCanterW + 50, 16, false));
    }

    private void showPrevImage() {
        // Does nothing on an empty gallery or on the first page.
        if (pagerAdapter.getCount() > 0) {
            int next = currentPage - 1;
            if (next >= 0) {
                currentPage = next;
                setCur(currentPage);

            }
        }
    }

    private void showNextImage() {
        if (pagerAdapter.getCount() > 0) {
            int next = currentPage + 1;
            // Past the last page, focus moves to the buy button instead of wrapping.
            if (next < pagerAdapter.getCount()) {
                currentPage = next;
                setCur(currentPage);
            } else {
                buyButtonLayout.requestFocus();
            }
        }
    }

    /**
     * Requires setImages to have run, since it updates pageIndicator. The pager jumps to the page
     * without a smooth scroll.
     */
    public void setCur(int pos) {
        currentPage = pos;
        viewPager.setCurrentItem(currentPage, false);
        pageIndicator.setCur(currentPage);
    }


    private void showLargeImage() {
        // Shows only the tpic image, not the gallery pictures. A missing detail or an empty tpic
        // does nothing.
        if (detail == null || TextUtils.isEmpty(detail.getTpic())) {
            return;
        }

        ImageDialog.showImage(getContext(), detail.getTpic());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three listened views, including the buy button, open the large image.
        switch (id) {
            case R.id.activity_goods_buy_rl:
                showLargeImage();
                break;
            case R.id.activity_goods_img:
                showLargeImage();
                break;
            case R.id.activity_goods_viewpager:
                showLargeImage();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the buy button changes colour: red with focus and translucent white without. The
        // buy button and the cover, the views given this listener, scale by 1.05 either way.
        if (hasFocus) {
            if (v.getId() == R.id.activity_goods_buy_rl) {
                buyButtonLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(0xffdd0000, ScaleUtils.scale(18)));
            }
            ScaleAnimator.scaleUp(v, 1.05f);
        } else {
            if (v.getId() == R.id.activity_goods_buy_rl) {
                buyButtonLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(0x19ffffff, ScaleUtils.scale(18)));
            }
            ScaleAnimator.scaleDown(v, 1.05f);
        }
    }


    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Left and right on a key press are consumed only while the pager holds focus. Otherwise,
        // and for key releases, the event goes on to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (viewPager.hasFocus()) {
                        showPrevImage();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (viewPager.hasFocus()) {
                        showNextImage();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
