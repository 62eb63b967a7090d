/*
 * Builds one comment row of a mix detail screen: a bordered avatar, a title mixing name and
 * rating, a looping one-line comment body, and a like count with its icon. The rating text, body
 * and like icon are attached only from a pre-draw callback once the title is laid out, because
 * their vertical offset depends on the title's measured height. setViewStyle later fills every
 * view from a CommentItem.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.squareup.picasso.Picasso;
import base.utils.SpanUtil;

public class MixDetailCommentView extends MixBaseLayout {

    private AvatarImageView avatarView;
    private TextView ratingText;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView zanIcon;

    public MixDetailCommentView(Context context) {
        this(context, null);
    }

    public MixDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
        initViews();
    }

    private void initViews() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1696), ScaleUtils.scaleHeight(162));
        layoutParams.setMargins(ScaleUtils.scaleWidth(112), 0, 0, 0);
        setLayoutParams(layoutParams);

        avatarView = new AvatarImageView(getContext());
        avatarView.setBorderColor(0x33000000);
        avatarView.setBorderWidth(ScaleUtils.scaleSize(5));
        addView(avatarView, LayoutUtils.createParams(18, 36, 90, 90, true));

        titleText = new TextView(getContext());
        titleText.setTextSize(MixDetailStyle.getInstance().padding);
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        titleText.setTextColor(Color.WHITE);
        addView(titleText, LayoutUtils.createParams(146, 31, -1, -1, false));

        subtitleText = new TextView(getContext());
        subtitleText.setTextSize(ScaleUtils.scaleTextSize(30));
        subtitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        subtitleText.setTextColor(0xFFFFFFFF);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 loops the marquee without end; it scrolls only while the view is
        // focused or selected, hence setFocusable.
        subtitleText.setMarqueeRepeatLimit(-1);
        subtitleText.setFocusable(true);
        subtitleText.setPadding(0, 0, ScaleUtils.scaleWidth(15), 0);

        ratingText = new TextView(getContext());
        ratingText.setTextColor(0xFF4877FF);
        ratingText.setGravity(Gravity.CENTER);
        ratingText.setTextSize(ScaleUtils.scaleTextSize(30));
        ratingText.setVisibility(GONE);

        zanIcon = new ImageView(getContext());
        zanIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        zanIcon.setVisibility(GONE);

        // The remaining views are positioned below the title once its height is known
        titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The line count stays 0 until the title is laid out, so the callback waits and
                // removes itself on the first pass with a real height.
                if (titleText.getLineCount() != 0) {
                    titleText.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Each parent check stops a view from being added twice, which would throw
                    // because a view can have only one parent.
                    if(ratingText.getParent() == null) {
                        addView(ratingText, LayoutUtils.createParams(1582, 38, -2, -1, false));
                    }
                    if(subtitleText.getParent() == null) {
                        // The title's pixel height is scaled by screenHeight over the base height,
                        // and fixed offsets are added. With equal screen and base heights and a
                        // 40-pixel title, the body sits at 58 + 40 + 24 - 25 - 8 = 89 and the like
                        // icon at 58 + 40 + 20 - 25 = 93.
                        addView(subtitleText, LayoutUtils.createParams(146,
                                58 + AppConfig.screenHeight * titleText.getHeight() / ScaleUtils.getBaseHeight() + 24 - 25 - 8,
                                1588, -1, false));
                    }
                    if(zanIcon.getParent() == null) {
                        addView(zanIcon, LayoutUtils.createParams(1618,
                                58 + AppConfig.screenHeight * titleText.getHeight() / ScaleUtils.getBaseHeight() + 20 - 25,
                                42, 42, false));
                    }
                }
                // Returning false cancels the frame about to be drawn, both while waiting and on
                // the pass that adds the views.
                return false;
            }
        });


        super.setFocusScale(subtitleText, 1.04f);
    }

    private void initState() {
    }

    public void setViewStyle(MixDetailBean.CommentItem commentItem) {
        // Any failure, such as a null item or a null avatarUrl reaching startsWith, is only
        // printed, leaving the views filled as far as it got.
        try {
            final String name = commentItem.nickname;
            final String rating = commentItem.rating;
            final String text = commentItem.content;
            String avatar = commentItem.avatarUrl;
            final String like = commentItem.supportCount;
            // A value beginning with two slashes has no scheme, so it gains an http one.
            if (!avatar.startsWith("http")) {
                avatar = "http:" + avatar;
            }
            Picasso.with(getContext()).load(avatar).resize(100, 100).error(R.drawable.avatar_default_icon).placeholder(R.drawable.avatar_default_icon).into(avatarView);
            ImageLoader.loadImage(zanIcon, R.drawable.mix_zan_icon_dark);

            String nameTrue = TextUtils.isEmpty(name) ? "":name;

            // A null name or rating becomes empty. The name span covers 0 to the name length at
            // size 32, and the rest, space included, is size 28 at about 70% opacity. For name
            // "ab" and rating "8", the title "ab 8" splits at 0-2 and 2-4.
            String titleStr = nameTrue + " " + (TextUtils.isEmpty(rating) ? "":rating);
            SpannableString spannableString = new SpannableString(titleStr);
            SpanUtil.applySizeSpan(getContext(), spannableString, (int) ScaleUtils.scaleTextSize(32), 0, nameTrue.length());
            SpanUtil.applyColorSpan(spannableString, 0xFFFFFFFF, 0, nameTrue.length());
            SpanUtil.applySizeSpan(getContext(), spannableString, (int) ScaleUtils.scaleTextSize(28), nameTrue.length(), titleStr.length());
            SpanUtil.applyColorSpan(spannableString, 0xB2FFFFFF, nameTrue.length(), titleStr.length());
            titleText.setText(spannableString);

            subtitleText.setText(text);
            // ratingText holds the support count, not the rating; it and the like icon become
            // visible only here.
            ratingText.setText(like);
            ratingText.setVisibility(VISIBLE);
            zanIcon.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getContentView() {
        return subtitleText;
    }

}
