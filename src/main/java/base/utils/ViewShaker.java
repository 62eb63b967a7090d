package base.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * view 抖动
 */
public class ViewShaker {

    /**
     * 垂直方向抖动
     * @param v 需要抖动的view
     */
    @SuppressWarnings("MagicConstant")
    public static void shakeVertical(final View v){
        if(v==null)return;
        // The running animator is kept in the view's tag, so a second call during a shake returns
        // here instead of stacking another animation on translationY.
        if ((v.getTag(R.id.verticalEndAnimation) instanceof Animator) &&
                ((Animator)v.getTag(R.id.verticalEndAnimation)).isRunning())return;//如果正在进行动画，则忽略
        float distance = ScaleUtils.scale(10);
        // Keyframes swing between +distance and -distance three times and end at 0, so the view
        // always comes to rest at its original offset.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",
                0, distance, -distance, distance, -distance, distance, -distance, 0);
        animator.setInterpolator(new AccelerateInterpolator());//匀加速运动，结束插值
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v.setTag(R.id.verticalEndAnimation, animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the end callback clears the tag; a tagged animator that is no longer
                // running does not block the next shake, because the check above also tests
                // isRunning.
                v.setTag(R.id.verticalEndAnimation, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * 水平方向抖动
     * @param v 需要抖动的view
     */
    @SuppressWarnings("MagicConstant")
    public static void shakeHorizontal(final View v){
        if(v==null)return;
        // Uses its own tag key, so a horizontal shake can run while a vertical one is running on
        // the same view.
        if ((v.getTag(R.id.horizontalEndAnimation) instanceof Animator) &&
                ((Animator)v.getTag(R.id.horizontalEndAnimation)).isRunning())return;//如果正在进行动画，则忽略
        float distance = ScaleUtils.scale(10);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX",
                0, distance, -distance, distance, -distance, distance, -distance, 0);
        animator.setInterpolator(new AccelerateInterpolator());//匀加速运动，结束插值
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v.setTag(R.id.horizontalEndAnimation, animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setTag(R.id.horizontalEndAnimation, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
}
