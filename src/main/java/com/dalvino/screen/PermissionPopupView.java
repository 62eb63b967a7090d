/*
 * Builds a three-button popup whose first button label, text lines and height depend on stopMode,
 * and drives it by both touch and directional keys. The selected button is tracked as a tag string
 * from "btn-1" to "btn-3". Touch sets it through setCur, the left and right keys queue the
 * neighbouring tag on the shared BaseDialog, and onEnter reads it back through getCur to pick the
 * action. Enter on btn-1 runs stopCallback, on btn-2 runs openRootCallback, and on btn-3 closes
 * the dialog, each 50 ms after refocusing. The button fields stay null until init has built the
 * layout.
 */
package com.dalvino.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.screen.Screen;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.statistics.StatisticsUtils;
import com.dalvino.view.BaseDialog;
import com.dalvino.view.ButtonView;

public class PermissionPopupView extends Screen {

    /**
     * Holds the same string as the third button's tag, whose enter action closes the dialog.
     */
    public final String cancelTag = "btn-3";
    private ButtonView firstButton;
    private ButtonView secondButton;
    private ButtonView thirdButton;

    /**
     * Fixed at construction and read only while building the layout. When true, the warning line
     * is added and both the panel height and the button row go 30 units lower (590 against 560,
     * 420 against 390).
     */
    public boolean stopMode = false; //true: 停用, false: 卸载
    /**
     * Kept only to reach resources for the warning icon.
     */
    private Context context;
    /**
     * Read inside the delayed runnable, not when enter is pressed, so a callback assigned within
     * those 50 ms is the one that runs. A null callback leaves the press with only its refocus
     * effect.
     */
    public Runnable stopCallback;
    public Runnable openRootCallback;


    public PermissionPopupView(Context context,boolean mode) {
        super(context);
        this.stopMode = mode;
        this.context = context;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Becoming visible queues btn-1, so the first button is the starting selection for key
            // navigation. Any other visibility logs the exit event.
            BaseDialog.getInstance().addPendingTag("btn-1");
        } else {
            StatisticsUtils.onEvent("exit_recommend",this);
        }
    }

    @Override
    public void init() {
        showPopup();
    }

    private void showPopup() {
        // If the host activity is finishing, nothing is added and the three button fields remain
        // null, which the null checks in onEnter tolerate.
        if (BaseActivity.getInstance().isFinishing()) {
            return;
        }
        RelativeLayout dialogLay = new RelativeLayout(BaseActivity.getInstance());
        dialogLay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView popBack = new ImageView(BaseActivity.getInstance());
        ImageLoader.load(popBack, R.drawable.main_pop_back);
        // This height must match the one given to the outer addView at the end, so both switch on
        // stopMode together.
        dialogLay.addView(popBack, LayoutUtils.createParams(0, 0, 980, stopMode ? 590 : 560, false));

        //显示title
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(ScaleUtils.scale(40));
        title.setText("操作提示");
        dialogLay.addView(title, LayoutUtils.createParams(410, 60, -1, -1, false));

        TextView info = new TextView(getContext());
        info.setTextColor(Color.WHITE);
        info.setTextSize(ScaleUtils.scale(32));
        info.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        info.setMarqueeRepeatLimit(-1);
        info.setText("您的系统权限不足，无法禁止应用自启动。");
        dialogLay.addView(info, LayoutUtils.createParams(185, 180, -1, -1, false));

        TextView info1 = new TextView(getContext());
        info1.setTextColor(Color.WHITE);
        info1.setTextSize(ScaleUtils.scale(32));
        info1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        info1.setMarqueeRepeatLimit(-1);
        info1.setText(stopMode ? "建议您选择停用或开启超级权限。" : "建议您进行卸载或开启超级权限。");
        dialogLay.addView(info1, LayoutUtils.createParams(184, 252, -1, -1, false));

        if (stopMode){
            TextView info2 = new TextView(getContext());
            info2.setTextColor(Color.parseColor("#7a0423"));
            info2.setTextSize(ScaleUtils.scale(32));
            info2.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_warn);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first or the icon has no size. The icon is scaled here, but the padding on the
            // next lines is raw pixels.
            drawable.setBounds(0, 0, ScaleUtils.scale(32), ScaleUtils.scale(32));
            info2.setCompoundDrawables(drawable, null, null, null);//只放左边
            info2.setCompoundDrawablePadding(18);

            info2.setMarqueeRepeatLimit(-1);
            info2.setText("选择停用后应用将无法使用！");
            dialogLay.addView(info2, LayoutUtils.createParams(216, 341, -1, -1, false));
        }


        //按钮1
        firstButton = new ButtonView(BaseActivity.getInstance());
        firstButton.setTag("btn-1");
        firstButton.setName((stopMode ? "停用" : "卸载"));
        firstButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        firstButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        // The three buttons share size and row and differ only in the first argument (60, 360,
        // 660), stepping by 300.
        dialogLay.addView(firstButton, LayoutUtils.createParams(60, stopMode ? 420 : 390, 264, 146, false));
        firstButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN records this button as current before UP calls onEnter, which branches on
                // that recorded tag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur("btn-1");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onEnter();
                }

                // Consuming every event, DOWN included, is what lets this view receive the later
                // UP. UP therefore fires onEnter even when the finger has slid off the button.
                return true;
            }
        });

        //按钮2
        secondButton = new ButtonView(BaseActivity.getInstance());
        secondButton.setTag("btn-2");
        secondButton.setName("开启Root");
        secondButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        secondButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        dialogLay.addView(secondButton, LayoutUtils.createParams(360, stopMode ? 420 : 390, 264, 146, false));
        secondButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur("btn-2");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onEnter();
                }

                return true;
            }
        });

        //按钮3
        thirdButton = new ButtonView(BaseActivity.getInstance());
        thirdButton.setTag("btn-3");
        thirdButton.setName("取消");
        thirdButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        thirdButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        dialogLay.addView(thirdButton, LayoutUtils.createParams(660, stopMode ? 420 : 390, 264, 146, false));
        thirdButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur("btn-3");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onEnter();
                }

                return true;
            }
        });


        // Attaches the built panel to this screen. The height again follows stopMode, as the
        // background's did.
        addView(dialogLay, LayoutUtils.createParams(470, 260, 980, stopMode ? 590 : 560));
    }

    @Override
    public void onLeft() {
        // Moves one step left with no wrap-around: from btn-2 to btn-1, from btn-3 to btn-2, and
        // nothing from btn-1.
        if (TextUtils.equals("btn-2", getCur())) {
            BaseDialog.getInstance().addPendingTag("btn-1");
        }
        if (TextUtils.equals("btn-3", getCur())) {
            BaseDialog.getInstance().addPendingTag("btn-2");
        }
    }

    @Override
    public void onRight() {
        // Mirror of onLeft: btn-1 goes to btn-2 and btn-2 goes to btn-3, while btn-3 stays put.
        if (TextUtils.equals("btn-1", getCur())) {
            BaseDialog.getInstance().addPendingTag("btn-2");
        }
        if (TextUtils.equals("btn-2", getCur())) {
            BaseDialog.getInstance().addPendingTag("btn-3");
        }
    }

    /**
     * The buttons sit in a single row, so the vertical keys do nothing.
     */
    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    @Override
    public void onBack() {
        // Back closes the dialog directly, without running either callback.
        dismissPopup();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        String btnTag = getCur();
        // A null or empty current tag makes enter a no-op after the super call.
        if (!TextUtils.isEmpty(btnTag)) {
            if (btnTag.startsWith("btn-1")) {
                // The other two buttons are unfocused only when both exist. The other branches
                // check each button separately.
                if (secondButton != null && thirdButton != null) {
                    secondButton.setFocused(false);
                    thirdButton.setFocused(false);
                }
                BaseDialog.getInstance().focusTag("btn-1");
                // The action waits 50 ms via postDelayed, so it runs after the focus changes above
                // rather than inside this call.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stopCallback != null) {
                            stopCallback.run();
                        }
                    }
                }, 50);
            } else if (btnTag.startsWith("btn-2")) {
                if (firstButton != null) {
                    firstButton.setFocused(false);
                }
                if (thirdButton != null) {
                    thirdButton.setFocused(false);
                }
                BaseDialog.getInstance().focusTag("btn-2");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (openRootCallback != null) {
                            openRootCallback.run();
                        }
                    }
                }, 50);
            } else if (btnTag.startsWith("btn-3")) {
                if (firstButton != null) {
                    firstButton.setFocused(false);
                }
                if (secondButton != null) {
                    secondButton.setFocused(false);
                }
                // Cancel only closes the dialog; neither callback runs.
                BaseDialog.getInstance().focusTag("btn-3");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                }, 50);
            }
        }
    }

    private void dismissPopup() {
        BaseDialog.getInstance().dismiss();
    }

    /**
     * Only "btn-1" and "btn-2" store a callback; any other tag is ignored. A null tag throws a
     * NullPointerException from tag.equals.
     */
    public void setButtonCallback(String tag, Runnable callback) {
        if (tag.equals("btn-1")) {
            stopCallback = callback;
        } else if (tag.equals("btn-2")) {
            openRootCallback = callback;
        }
    }
}
