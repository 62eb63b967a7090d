/*
 * Shows a full-page error state with a localized message and back button when the network is
 * reachable, or only a no-network picture when it is not. All children are built once in the
 * constructor. setErrorShown later picks which of them are visible by checking connectivity at the
 * moment it is called. A click on the back button is forwarded to the ViewListener given to the
 * constructor, and the back button is the only child handed to the focus setup.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.callback.ViewListener;

import base.utils.NetworkUtils;
import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;

/**
 * 网络错误View
 */
public class NetworkErrorView extends LeanbackRelativeLayout {

    RoundedLabelView backButton;
    TextView messageView;
    /**
     * Receives back-button clicks; may be null, in which case clicks are ignored.
     */
    private ViewListener clickListener;
    private ImageView iconView;

    public NetworkErrorView(Context context, CursorHub function, ViewListener viewListener) {
        super(context);
        this.clickListener = viewListener;
        setCallback(function);
        initViews();
    }

    private void initViews() {
        // One row per language, selected by AppConfig.language, so that value must be 0 or 1;
        // column 0 is the message and column 1 the button label.
        String[][] errorMessages = new String[][]{
                {"您的网络被外星人干扰了！", "返回"},
                {"您的網絡被外星人幹擾了！", "返回"}
        };

        messageView = new TextView(getContext());
        messageView.setText(errorMessages[AppConfig.language][0]);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(ScaleUtils.scaleTextSize(50));
        messageView.setGravity(Gravity.CENTER);
        // The 100-high message row is placed so its middle sits on the vertical centre of the
        // screen.
        addView(messageView, LayoutUtils.createParams(0, AppConfig.screenHeight / 2 - 50, -2, 100, false));


        backButton = new RoundedLabelView(getContext());
        backButton.setId(R.id.new_app_update_net_error_back);
        backButton.setCornerR(-1);
        backButton.setTextSize(45);
        backButton.setTextColor(0xFFFFFFFF);
        backButton.setText(errorMessages[AppConfig.language][1]);
        backButton.setBackColor(0xFF343A8C);
        // The x position centres the 236-wide button within the screen width less 400; for a width
        // of 1920 that gives (1920 - 400 - 236) / 2 = 642.
        addView(backButton, LayoutUtils.createParams((AppConfig.screenWidth - 400 - 236) / 2, AppConfig.screenHeight / 2 + 100, 236, 80, false));

        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.icon_no_network);
        addView(iconView, LayoutUtils.createParams((AppConfig.screenWidth - 400 - 309) / 2, (AppConfig.screenHeight - 255) / 2, 309, 255, false));
        backButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onViewClick(v);
            }
        });
        // Only the back button is passed as a focusable child, so focus cannot land on the message
        // or icon.
        initFocus(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1f, new View[]{backButton}, false);
    }

    @Override
    protected void onFocusGained(View view) {

    }

    @Override
    protected void onFocusLost(View view) {

    }

    public void setErrorShown(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
        // Children are switched only when showing; hiding just hides the whole view and leaves
        // their last visibility in place.
        if (isShow) {
            // With a connection the message and back button are shown and the icon hidden; without
            // one only the icon remains, so the back button cannot be clicked.
            if (NetworkUtils.getInstance().isNetworkConnected(getContext())) {
                iconView.setVisibility(GONE);
                backButton.setVisibility(VISIBLE);
                messageView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(VISIBLE);
                backButton.setVisibility(GONE);
                messageView.setVisibility(GONE);
            }
        }
    }
}
