/*
 * Full-screen rating picker: a StarRatingBar, a readout made of a digit image for score / 2 and a
 * half image that marks odd scores, and cancel and confirm buttons. Keys go through
 * dispatchKeyEventPreIme, where focusState decides whether left and right change the bar or move
 * between the buttons, and up and down switch between the bar and the buttons. After each bar
 * change the score is read back from the bar, so the enlarged star and the readout follow the
 * bar's value. Confirm passes the bar's score to the ValueChangeListener. Every exit hides the
 * view and posts EventBean(6).
 */
package com.dalvino.view.cache;

import android.support.annotation.FloatRange;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.EventBean;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.ValueChangeListener;
import com.dalvino.widget.StarRatingBar;

import org.greenrobot.eventbus.EventBus;

public class MixScoreView extends RelativeLayout {
    /**
     * One row per AppConfig.language, holding only the confirm label; the cancel label is fixed
     * text.
     */
    private String[][] labels = new String[][]{{"确定"}, {"確定"}};
    private ImageView scoreImage;
    private ImageView halfStarImage;
    private ImageView dotImage;
    private ImageView minusImage;
    private ImageView plusImage;

    private CancelClickListener cancelListener;
    private ValueChangeListener popViewListener;

    private StarRatingBar ratingBar;

    /**
     * Truncated int copy of the bar's score: score / 2 picks the digit image, and an odd value
     * changes the half image.
     */
    private int score;
    private TipButton cancelButton;
    private TipButton submitButton;
    // 1 = rating bar focused, 2 = cancel button focused, 3 = submit button focused
    private int focusState = 1;

    /**
     * initialScore is used as given, without clamping, for both the star bar and the readout images.
     */
    public MixScoreView(MixDetailActivity context, int initialScore) {
        super(context, null);
        // The score must be set before initViews, which reads it for both the readout and the bar.
        score = initialScore;
        initViews();
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        cancelListener = listener;
    }

    private void initViews() {
        setBackgroundColor(-536870912);
        // Example: an initial score of 7 gives digit 3 here and the odd-score half image in
        // updateHalfStar.
        int integerScore = score / 2;
        scoreImage = new ImageView(getContext());
        scoreImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(scoreImage, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 132) / 2) - 70, (AppConfig.screenHeight - 450) / 2, 132, 142, false));
        setIntScore(integerScore);
        dotImage = new ImageView(getContext());
        dotImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(dotImage, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 21) / 2) + 26, (AppConfig.screenHeight - 450) / 2 + 111, 21, 21, false));
        ImageLoader.displayResource(dotImage, R.drawable.dian);
        halfStarImage = new ImageView(getContext());
        halfStarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(halfStarImage, LayoutUtils.createParamsWithFlag((AppConfig.screenWidth / 2) + 56, (AppConfig.screenHeight - 450) / 2 + 56, 66, 80, false));
        updateHalfStar();
        minusImage = new ImageView(getContext());
        minusImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(minusImage, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 978) / 2) - 40, (AppConfig.screenHeight - 10) / 2 + 50, 48, 10, false));
        ImageLoader.displayResource(minusImage, R.drawable.icon_minus);
        plusImage = new ImageView(getContext());
        plusImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(plusImage, LayoutUtils.createParamsWithFlag(1410, (AppConfig.screenHeight - 148) / 2 + 100, 48, 48, false));
        ImageLoader.displayResource(plusImage, R.drawable.icon_plus);
        ratingBar = new StarRatingBar(getContext(), 5, 2, R.drawable.star_dafen_full, R.drawable.star_dafen_empty, R.drawable.focus_star, 94, 94, 56, true);
        ratingBar.setFocusable(true);
        addView(ratingBar, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 978) / 2) + 56, (AppConfig.screenHeight - 94) / 2, -1, 188, false));
        // The bar starts at the same unclamped score as the readout.
        ratingBar.setScore(score);
        cancelButton = new TipButton(getContext(), "取消", 36);
        cancelButton.setFocusable(true);
        addView(cancelButton, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 978) / 2) + 120, ((AppConfig.screenHeight - 450) / 2) + 360, 328, 178, false));
        // A click on cancel notifies cancelListener; the Enter key on the same button does not.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        submitButton = new TipButton(getContext(), labels[AppConfig.language][0], 36);
        submitButton.setFocusable(true);
        addView(submitButton, LayoutUtils.createParamsWithFlag(((AppConfig.screenWidth - 978) / 2) + 504, ((AppConfig.screenHeight - 450) / 2) + 360, 328, 178, false));
        // Confirm reports the bar's float score, with an empty string as the second argument.
        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (popViewListener != null) {
                    popViewListener.onValueChanged(ratingBar.getScore(), "");
                }
            }
        });
        // The empty listener makes the whole overlay clickable, so taps stop here instead of
        // reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        setFocusable(true);
    }

    // Briefly highlights the minus or plus icon for the pressed direction
    private void animateKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            ImageLoader.displayResource(minusImage, R.drawable.icon_minus_active);
            postDelayed(new Runnable() {
                public void run() {
                    ImageLoader.displayResource(minusImage, R.drawable.icon_minus);
                }
            }, 500);
            return;
        }
        ImageLoader.displayResource(plusImage, R.drawable.icon_plus_active);
        postDelayed(new Runnable() {
            public void run() {
                ImageLoader.displayResource(plusImage, R.drawable.icon_plus);
            }
        }, 500);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Back hides the view and posts EventBean(6) but calls neither cancelListener nor
        // popViewListener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setVisibility(View.GONE);
            EventBus.getDefault().post(new EventBean(6));
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (focusState == 1) {
                // Left reaches the bar only while its score is above 0, and right only while
                // ratingBar.initViews() returns false. Otherwise the key is still consumed and
                // nothing changes.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && ratingBar.getScore() > 0.0f) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !ratingBar.initViews())) {
                    animateKey(event);
                    ratingBar.dispatchKeyEventPreIme(event);
                    // Reads the score back from the bar and truncates it. For example 6.0f becomes
                    // 6: the star mapped to 6 is enlarged, the digit image becomes 6 / 2 = 3, and
                    // the half image takes its even-score form.
                    score = (int) ratingBar.getScore();
                    updateRating();
                    setIntScore(score / 2);
                    updateHalfStar();
                }
                return true;
            } else if (focusState == 2) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    focusState = 3;
                    updateFocus();
                    return true;
                }
                return false;
            } else if (focusState != 3) {
                return false;
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    focusState = 2;
                    updateFocus();
                    return true;
                }
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Enter on cancel only hides and posts; unlike a click, it calls no cancelListener.
            if (focusState == 2) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                return true;
            } else if (focusState != 3) {
                return false;
            } else {
                // Enter on confirm has the same effect as clicking confirm.
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (popViewListener != null) {
                    popViewListener.onValueChanged(ratingBar.getScore(), "");
                }
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down acts only from the bar and jumps straight to confirm, not cancel.
            if (focusState != 1) {
                return false;
            }
            focusState = 3;
            updateFocus();
            return true;
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            return false;
        } else {
            // Up from either button returns focus to the bar; from the bar it is left unhandled.
            if (focusState != 2 && focusState != 3) {
                return false;
            }
            focusState = 1;
            updateFocus();
            return true;
        }
    }

    /**
     * States 1 to 3 each mark exactly one control as focused; any other value changes nothing.
     */
    private void updateFocus() {
        if (focusState == 2) {
            cancelButton.setFocusType(true);
            submitButton.setFocusType(false);
            ratingBar.setFocusType(false);
        } else if (focusState == 3) {
            cancelButton.setFocusType(false);
            submitButton.setFocusType(true);
            ratingBar.setFocusType(false);
        } else if (focusState == 1) {
            cancelButton.setFocusType(false);
            submitButton.setFocusType(false);
            ratingBar.setFocusType(true);
        }
    }

    /**
     * Only values 0 to 5 have an image. Any other value, for example 12 / 2 = 6, leaves the image
     * as it was, which is blank on the first call.
     */
    private void setIntScore(int integer) {
        switch (integer) {
            case 0:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_0);
                return;
            case 1:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_1);
                return;
            case 2:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_2);
                return;
            case 3:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_3);
                return;
            case 4:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_4);
                return;
            case 5:
                ImageLoader.displayResource(scoreImage, R.drawable.mix_5);
                return;
            default:
                return;
        }
    }

    private void updateHalfStar() {
        // Java's remainder gives -1 for a negative odd score, so that case takes the even branch.
        if (score % 2 == 1) {
            ImageLoader.displayResource(halfStarImage, R.drawable.mix_5);
        } else {
            ImageLoader.displayResource(halfStarImage, R.drawable.mix_0);
        }
    }

    // Enlarges the star that matches the current score and resets the others
    private void updateRating() {
        // Example: score 7 maps to star index 3, which is drawn at 1.5 while every other child
        // goes back to 1.0. Scores 0 to 2 and any value outside 0–10 map to index 0.
        int enlargedStar;
        switch (score) {
            case 3:
            case 4:
                enlargedStar = 1;
                break;
            case 5:
            case 6:
                enlargedStar = 2;
                break;
            case 7:
            case 8:
                enlargedStar = 3;
                break;
            case 9:
            case 10:
                enlargedStar = 4;
                break;
            default:
                enlargedStar = 0;
                break;
        }
        // Each child index of the bar is treated as a star position.
        int starCount = ratingBar.getChildCount();
        for (int j = 0; j < starCount; j++) {
            if (j == enlargedStar) {
                ratingBar.updateStarLayout(j, 1.5f, true);
            } else {
                ratingBar.updateStarLayout(j, 1.0f, false);
            }
        }
    }

    /**
     * Sets the bar first, then truncates the value (7.9f becomes 7) and refreshes the digit image,
     * the half image and the enlarged star before invalidating.
     */
    public void setScore(@FloatRange(from = 0.0d) float newScore) {
        if (ratingBar != null) {
            ratingBar.setScore(newScore);
            score = (int) newScore;
            setIntScore(score / 2);
            updateHalfStar();
            updateRating();
            invalidate();
        }
    }

    public ValueChangeListener getPopViewEventClickListener() {
        return popViewListener;
    }

    /**
     * The listener receives the bar's score when confirm is chosen by click or by Enter.
     */
    public void setPopViewEventClickListener(ValueChangeListener valueChangeListener) {
        popViewListener = valueChangeListener;
    }
}
