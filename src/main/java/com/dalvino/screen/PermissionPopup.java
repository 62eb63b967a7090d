/*
 * Shows a prompt that system permission is too low to stop an app from starting on its own, with
 * three buttons: btn-1 to disable or uninstall (chosen by disableMode), btn-2 to enable root, and
 * btn-3 to cancel. The Right and Menu keys step focus across the buttons through BaseDialog, while
 * Up or a touch release acts on the current tag. btn-1 and btn-2 run the onConfirm and onSecondary
 * callbacks given through setCallback, and btn-3 dismisses the dialog, each 50 ms after the press.
 */
package com.dalvino.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.screen.PopLayout;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.view.BaseDialog;
import com.dalvino.view.PopupButton;

public class PermissionPopup extends PopLayout {

    /**
     * Actions for btn-1 and btn-2; either may be null, and then a press only moves focus.
     */
    public Runnable onConfirm, onSecondary;
	public final String cancelTag = "btn-3";
    private PopupButton disableButton, rootButton, cancelButton;
    /**
     * Chooses the disable wording, adds the warning line, and makes the box 30 units taller with
     * the buttons moved down to match.
     */
    public boolean disableMode;
    /**
     * Context from the constructor, used to load the warning icon.
     */
    private Context appContext;

    public PermissionPopup(Context context, boolean isDisable) {
        super(context);
        disableMode = isDisable;
        appContext = context;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            BaseDialog.getInstance().setFocus("btn-1");
        }
    }

    @Override
    public void initViews() {
        buildLayout();
    }

    /**
     * Down and Left do nothing here; Menu serves as the left move.
     */
    @Override
    public void onDown() {
    }

    @Override
    public void onLeft() {
    }

    private void buildLayout() {
        // When the activity is finishing, no views are built and the popup stays empty.
        if (CurrentActivity.getInstance().isFinishing()) {
            return;
        }
        RelativeLayout back = new RelativeLayout(CurrentActivity.getInstance());

        back.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView backimage = new ImageView(CurrentActivity.getInstance());
        ImageLoader.loadImage(backimage, R.drawable.main_pop_back);
        // A height of 590 in disable mode, against 560 otherwise, leaves room for the warning row
        // at 341.
        back.addView(backimage, LayoutUtils.createParams(0, 0, 980, disableMode ? 590 : 560, false));

        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(ScaleUtils.scaleSize(40));
        title.setText("操作提示");
        back.addView(title, LayoutUtils.createParams(410, 60, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false));

        TextView tv1 = new TextView(getContext());
        tv1.setTextColor(Color.WHITE);
        tv1.setTextSize(ScaleUtils.scaleSize(32));
        tv1.setEllipsize(TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        tv1.setMarqueeRepeatLimit(-1);
        tv1.setText("您的系统权限不足，无法禁止应用自启动。");
        back.addView(tv1, LayoutUtils.createParams(185, 180, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false));

        TextView tv2 = new TextView(getContext());
        tv2.setTextColor(Color.WHITE);
        tv2.setTextSize(ScaleUtils.scaleSize(32));
        tv2.setEllipsize(TruncateAt.MARQUEE);
        tv2.setMarqueeRepeatLimit(-1);
        tv2.setText(disableMode ? "建议您选择停用或开启超级权限。" : "建议您进行卸载或开启超级权限。");
        back.addView(tv2, LayoutUtils.createParams(184, 252, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false));

        if (disableMode) {
            TextView tv3 = new TextView(getContext());
            tv3.setTextColor(Color.parseColor("#7a0423"));
            tv3.setTextSize(ScaleUtils.scaleSize(32));
            tv3.setEllipsize(TruncateAt.MARQUEE);


            Drawable drawable = appContext.getResources().getDrawable(R.drawable.icon_warn);

            // setCompoundDrawables uses the bounds as given, so they must be set before the call;
            // without them the icon takes no space.
            drawable.setBounds(0, 0, ScaleUtils.scaleSize(32), ScaleUtils.scaleSize(32));

            tv3.setCompoundDrawables(drawable, null, null, null);
            tv3.setCompoundDrawablePadding(18);

            tv3.setMarqueeRepeatLimit(-1);
            tv3.setText("选择停用后应用将无法使用！");
            back.addView(tv3, LayoutUtils.createParams(216, 341, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false));
        }

        disableButton = new PopupButton(CurrentActivity.getInstance());
        disableButton.setTag("btn-1");
        disableButton.setName(disableMode ? "停用" : "卸载");
        disableButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        disableButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        back.addView(disableButton, LayoutUtils.createParams(60, disableMode ? 420 : 390, 264, 146, false));
        // ACTION_DOWN makes this button current and ACTION_UP calls onUp to act on it. Returning
        // true consumes the down event, which lets the matching up event reach this listener; the
        // other two buttons work the same way.
        disableButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur("btn-1");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onUp();
                }
                return true;
            }
        });


        rootButton = new PopupButton(CurrentActivity.getInstance());
        rootButton.setTag("btn-2");
        rootButton.setName("开启Root");
        rootButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        rootButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        back.addView(rootButton, LayoutUtils.createParams(360, disableMode ? 420 : 390, 264, 146, false));

        rootButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur("btn-2");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onUp();
                }
                return true;
            }
        });

        cancelButton = new PopupButton(CurrentActivity.getInstance());
        cancelButton.setTag(cancelTag);
        cancelButton.setName("取消");
        cancelButton.setBackImgNormal(R.drawable.main_pop_btn2_back1);
        cancelButton.setBackImgFocused(R.drawable.main_pop_btn2_back2);
        back.addView(cancelButton, LayoutUtils.createParams(660, disableMode ? 420 : 390, 264, 146, false));

        cancelButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCur(cancelTag);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onUp();
                }
                return true;
            }
        });

        // The box is added at a fixed position, with the same height as its background image.
        this.addView(back, LayoutUtils.createParams(470, 260, 980, disableMode ? 590 : 560));
    }

    /**
     * Menu steps focus left: from btn-2 to btn-1, and from btn-3 to btn-2.
     */
    @Override
    public void onMenu() {
        if (TextUtils.equals("btn-2", getCur())) {
            BaseDialog.getInstance().setFocus("btn-1");
        }
        if (TextUtils.equals(cancelTag, getCur())) {
            BaseDialog.getInstance().setFocus("btn-2");
        }
    }

    /**
     * Right steps focus from btn-1 to btn-2, and from btn-2 to btn-3.
     */
    @Override
    public void onRight() {
        if (TextUtils.equals("btn-1", getCur())) {
            BaseDialog.getInstance().setFocus("btn-2");
        }
        if (TextUtils.equals("btn-2", getCur())) {
            BaseDialog.getInstance().setFocus(cancelTag);
        }
    }

    /**
     * Back or quit closes the dialog without running any callback.
     */
    @Override
    public void onQuit() {
        dismissPopup();
    }

    /**
     * Clears the focused look of the other buttons, sets focus on the pressed one, and runs its
     * action 50 ms later through postDelayed, on a later pass of the message queue than the focus
     * change. An empty or null current tag does nothing.
     */
    @Override
    public void onUp() {
        super.onUp();
        String name = getCur();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (name.startsWith("btn-1")) {
            if (rootButton != null && cancelButton != null) {
                rootButton.setFocused(false);
                cancelButton.setFocused(false);
            }

            BaseDialog.getInstance().setFocus("btn-1");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                }
            }, 50);
        } else if (name.startsWith("btn-2")) {
            if (disableButton != null) {
                disableButton.setFocused(false);
            }
            if (cancelButton != null) {
                cancelButton.setFocused(false);
            }

            BaseDialog.getInstance().setFocus("btn-2");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onSecondary != null) {
                        onSecondary.run();
                    }
                }
            }, 50);
        } else if (name.startsWith(cancelTag)) {
            if (disableButton != null) {
                disableButton.setFocused(false);
            }
            if (rootButton != null) {
                rootButton.setFocused(false);
            }
            BaseDialog.getInstance().setFocus(cancelTag);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                }
            }, 50);

        }

    }

    /**
     * Dismisses the shared BaseDialog instance.
     */
    private void dismissPopup() {
         BaseDialog.getInstance().dismiss();
    }

    /**
     * Only btn-1 and btn-2 take a callback and any other name is ignored; name must not be null,
     * since equals is called on it.
     */
    public void setCallback(String name, Runnable callback) {
        if (name.equals("btn-1")) {
            onConfirm = callback;
        } else if (name.equals("btn-2")) {
            onSecondary = callback;
        }
    }
}
