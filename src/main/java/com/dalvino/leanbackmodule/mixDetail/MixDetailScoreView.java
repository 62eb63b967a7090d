/*
 * Shows the score panel of a mix detail screen: a score picture built from a level icon and a
 * half-step icon, a star bar, the number of raters and a focusable comment button. Text comes from
 * a two-row label table picked by AppConfig.language, so that value must be 0 or 1. The bean is
 * stored before initViews runs because both the star bar and bindData read it, so it must not be
 * null. All content is bound once, during construction.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.widget.StarRatingBar;
import base.utils.SpanUtil;
import base.utils.TypeConvertUtil;

public class MixDetailScoreView extends MixBaseLayout {
    private ImageView levelIcon;
    private ImageView dotIcon;
    private ImageView halfStarIcon;
    private TextView scoreLabel;
    private TextView peopleCountText;
    PureColorRoundRectProgressBar commentButton;
    /**
     * Row 0 holds simplified and row 1 traditional Chinese text; columns 0, 1 and 4 are read as
     * the score label, the raters prefix and the button text.
     */
    private String[][] labels={{"该版本评分","参与人数：", "给应用打分", "发表评论", "点评"},
                               {"該版本評分","參與人數：", "給應用打分", "發表評論", "點評"}};
    private MixDetailBean detailBean;

    public MixDetailScoreView(Context context, MixDetailBean detailBean) {
        this(context, null, detailBean);
    }

    public MixDetailScoreView(Context context, AttributeSet attrs, MixDetailBean detailBean) {
        super(context, attrs);
        this.detailBean = detailBean;
        initState();
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.MarginLayoutParams(ScaleUtils.scaleWidth(1920), ScaleUtils.scaleHeight(292)));
        // Clipping is turned off so that a child drawn past this layout's bounds, such as an
        // enlarged focused child, is not cut.
        setClipToPadding(false);
        setClipChildren(false);

        levelIcon = new ImageView(getContext());
        levelIcon.setAdjustViewBounds(true);
        addView(levelIcon, LayoutUtils.createParams(132, 46, 131, 199, false));

        dotIcon = new ImageView(getContext());
        dotIcon.setAdjustViewBounds(true);
        addView(dotIcon, LayoutUtils.createParams(278, 224, 21, 21, true));

        halfStarIcon = new ImageView(getContext());
        halfStarIcon.setAdjustViewBounds(true);
        addView(halfStarIcon, LayoutUtils.createParams(314, 145, 66, 100, false));

        scoreLabel = new TextView(getContext());
        scoreLabel.setTextColor(0xFF8994B5);
        scoreLabel.setTextSize(ScaleUtils.scaleTextSize(34));
        scoreLabel.setGravity(Gravity.TOP | Gravity.START);
        scoreLabel.setVisibility(GONE);
        addView(scoreLabel, LayoutUtils.createParams(424, 58, -1, 40, false));

        StarRatingBar starRatingBar = new StarRatingBar(getContext(), 5, 2, R.drawable.star_1, R.drawable.star_2, 40, 40, 20, false);
        // A score that does not parse as a float falls back to 1.0 for the stars, while bindData
        // parses the same string as an int with a 0 default.
        starRatingBar.setScore(TypeConvertUtil.parseFloatOrDefault(detailBean.score, 1.0f));
        addView(starRatingBar, LayoutUtils.createParams(422, 134, 280, 40, false));


        peopleCountText = new TextView(getContext());
        peopleCountText.setTextColor(0xFFFFFFFF);
        peopleCountText.setTextSize(ScaleUtils.scaleTextSize(30));
        peopleCountText.setGravity(Gravity.TOP | Gravity.START);
        addView(peopleCountText, LayoutUtils.createParams(424, 203, -1, -2, true));

        commentButton = new PureColorRoundRectProgressBar(getContext());
        commentButton.setBackColor(MixDetailStyle.getInstance().buttonBgColor);
        commentButton.setTextColor(Color.WHITE);
        commentButton.setTextSize(36);
        commentButton.setCornerR(-1);
        commentButton.setText(labels[AppConfig.language][4]);
        commentButton.setFocusable(true);
        addView(commentButton, LayoutUtils.createParams(1390, 96, 450, 100, false));
        super.setFocusScale(commentButton, 1.15f);



        bindData();
    }



    private void bindData() {
        ImageLoader.loadImage(dotIcon, R.drawable.dian);

        // score / 2 picks the level picture and score % 2 the half-step picture. A score of 7
        // gives mix_3 and, being odd, mix_5 for the half icon; 8 gives mix_4 and mix_0. Scores of
        // 12 or more, or -2 or less, match no case and load no level picture.
        int score = TypeConvertUtil.parseIntOrDefault(detailBean.score, 0);
        switch (score / 2) {
            case 0:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_0);
                break;
            case 1:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_1);
                break;
            case 2:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_2);
                break;
            case 3:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_3);
                break;
            case 4:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_4);
                break;
            case 5:
                ImageLoader.loadImage(levelIcon, R.drawable.mix_5);
                break;
        }

        // A negative odd score has remainder -1, so it takes the mix_0 branch.
        if (score % 2 == 1) {
            ImageLoader.loadImage(halfStarIcon, R.drawable.mix_5);
        } else {
            ImageLoader.loadImage(halfStarIcon, R.drawable.mix_0);
        }

        scoreLabel.setText(labels[AppConfig.language][0] + " : ");

        String peopleCountStr = detailBean.scoreNum;
        // A missing rater count is shown as 0 rather than left blank.
        if(TextUtils.isEmpty(peopleCountStr)) {
            peopleCountStr = "0";
        }


        peopleCountText.setText(labels[AppConfig.language][1] + peopleCountStr);
        // Trimming drops trailing spaces from the count, and the colour split comes from the
        // prefix length. With the simplified prefix of 5 characters and count "12", characters 0-5
        // stay white and 5-7 take 0xFF28E6B8.
        String text = peopleCountText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            SpannableString ss = new SpannableString(text);
            SpanUtil.applyColorSpan(ss, 0xFFFFFFFF, 0, labels[AppConfig.language][1].length());
            SpanUtil.applyColorSpan(ss, 0xFF28E6B8, labels[AppConfig.language][1].length(), text.length());
            peopleCountText.setText(ss);
        }

    }

    private void initState() {
    }

}
