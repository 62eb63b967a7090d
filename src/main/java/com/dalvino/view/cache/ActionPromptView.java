/*
 * Full-screen overlay with a centred panel that asks the user to download or install an app before
 * an action, showing an avatar, a title built by applyState and a styled message. Two buttons,
 * action on the left and cancel on the right, work by click or by D-pad keys. dispatchKeyEvent
 * tracks the focused button in focusIndex and repaints it through updateFocus. Every dismissal
 * hides the view, posts EventBean(6) on the default EventBus, then calls the matching listener if
 * one is set. Callers should run applyState before showing the view, since the title and action
 * label start empty.
 */
package com.dalvino.view.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.SpanUtil;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

public class ActionPromptView extends RelativeLayout {
    // Rows: simplified and traditional Chinese, selected by AppConfig.language
    private String[][] labels = new String[][]{
            {"需要%s该应用后才能%s", "打分", "评论", "下载", "安装", "取消", "查看", "需要%s最新版才能%s"},
            {"需要%s該應用後才能%s", "打分", "評論", "下載", "安裝", "取消", "查看", "需要%s最新版才能%s"}};
    private ImageView avatarView;

    private String messageContent;

    private RoundedPanel contentFrame;
    private TextView titleText;
    private TextView messageText;
    private TipButton cancelButton;
    private TipButton actionButton;

    private String avatarUrl;
    // 1 = cancel button focused, 2 = action button focused
    private int focusIndex;

    private PositiveClickListener positiveListener;
    private CancelClickListener cancelListener;

    /**
     * The message must be non-null, because initViews reads its length; all child views exist once
     * the constructor returns.
     */
    public ActionPromptView(Context context, String url, String message) {
        super(context);
        avatarUrl = url;
        messageContent = message;
        initViews();
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        cancelListener = listener;
    }

    /**
     * State 1 or 2 uses template 0 with option 1 or 2, state 3 uses template 7 with option 6, and
     * any other value uses template 0 with option 6. isInstalled picks verb 4 over verb 3 for the
     * first placeholder and the button text. Example: isInstalled false and state 2 format
     * template 0 with labels 3 and 2, and the button reads label 3. AppConfig.language must be 0
     * or 1, or the row lookup throws.
     */
    public void applyState(boolean isInstalled, int state) {
        String type = labels[AppConfig.language][0];
        String option;
        if (state == 1) {
            option = labels[AppConfig.language][1];
        } else if (state == 2) {
            option = labels[AppConfig.language][2];
        } else if (state == 3) {
            option = labels[AppConfig.language][6];
            type = labels[AppConfig.language][7];
        } else {
            option = labels[AppConfig.language][6];
        }
        if (isInstalled) {
            titleText.setText(String.format(type, labels[AppConfig.language][4], option));
            actionButton.setText(labels[AppConfig.language][4]);
        } else {
            titleText.setText(String.format(type, labels[AppConfig.language][3], option));
            actionButton.setText(labels[AppConfig.language][3]);
        }
    }

    private void initViews() {
        setBackgroundColor(-536870912);
        contentFrame = new RoundedPanel(getContext());
        // On a 1920×1080 screen the offsets for the 714×740 panel are (1920 − 714) / 2 = 603 and
        // (1080 − 740) / 2 = 170.
        addView(contentFrame, LayoutUtils.createParams((AppConfig.screenWidth - 714) / 2, (AppConfig.screenHeight - 740) / 2, 714, 740));
        titleText = new TextView(getContext());
        titleText.setFocusable(true);
        contentFrame.addView(titleText, LayoutUtils.createParamsWithFlag(0, 56, -2, -1, false));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(ScaleUtils.scaleTextSize(42));
        titleText.setText("");
        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentFrame.addView(avatarView, LayoutUtils.createParamsWithFlag(239, 174, 236, 236, false));
        ImageLoader.displayUrl(avatarUrl, avatarView, R.drawable.avatar_default_small);
        messageText = new TextView(getContext());
        messageText.setFocusable(true);
        contentFrame.addView(messageText, LayoutUtils.createParamsWithFlag(0, 440, -2, -1, false));
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(ScaleUtils.scaleTextSize(52));
        // The span covers the whole message, from 0 to its length.
        SpannableString string = new SpannableString(messageContent);
        SpanUtil.applyStyleSpan(string, 1, 0, messageContent.length());
        messageText.setText(string);
        // Starts with an empty label that applyState fills in.
        actionButton = new TipButton(getContext(), "", 36);
        actionButton.setFocusable(true);
        actionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same order as every other exit: hide, post, then notify the listener, which may
                // be null.
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
            }
        });
        contentFrame.addView(actionButton, LayoutUtils.createParamsWithFlag(60, 554, 328, 178, false));
        cancelButton = new TipButton(getContext(), labels[AppConfig.language][5], 36);
        cancelButton.setFocusable(true);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        contentFrame.addView(cancelButton, LayoutUtils.createParamsWithFlag(360, 554, 328, 178, false));
        // A tap on the dim area outside the panel counts as cancel.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // The empty listener makes the panel clickable, so taps inside it stop here and do not
        // trigger the outer cancel listener.
        contentFrame.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Gives the keys a starting button; before this focusIndex is 0 and Enter is left unhandled.
     */
    public void focusPositive() {
        focusIndex = 2;
        updateFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                return false;
            }
            if (focusIndex == 1) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                return true;
            } else if (focusIndex != 2) {
                return false;
            } else {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new EventBean(6));
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
                return true;
            }
        } else if (focusIndex == 1) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                focusIndex = 2;
                updateFocus();
                return true;
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focusIndex = 1;
                updateFocus();
                return true;
            }
            return false;
        }
    }

    /**
     * Only values 1 and 2 repaint; any other focusIndex leaves both buttons unchanged.
     */
    private void updateFocus() {
        if (focusIndex == 2) {
            actionButton.setFocusType(true);
            cancelButton.setFocusType(false);
        } else if (focusIndex == 1) {
            actionButton.setFocusType(false);
            cancelButton.setFocusType(true);
        }
    }

    public void setOnPositiveClickListener(PositiveClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Runs after the view has hidden itself because the action button was chosen by click or
     * Enter.
     */
    public interface PositiveClickListener {
        void onPositiveClick();
    }
}
