/*
 * Shows a modal rating dialog over a dimmed full-screen backdrop. A centered panel holds up to six
 * impression tags in a two-column grid, a star rating bar, submit and exit buttons, and a QR image
 * built from a URL. Callers construct it, set a ValueChangeListener, then call bindDetail for each
 * display; bindDetail loads the score, rebuilds the tags and picks the first focus. D-pad keys go
 * through a key listener that moves focus by tag name or view id, while a cursor hub paints the
 * focus frame and button colors. Submit reports the score and comma-joined tag ids, and every
 * close path goes through hide.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.ViewListener;
import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.db.ImpressionTagDao;
import com.dalvino.base.utils.db.ImpressionTagEntity;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.EventBean;
import com.dalvino.helper.TrackHelper;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LeanbackKeyListener;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Navigation looks up targets by the ids set on the buttons, the rating bar and the tag container,
 * through the hosting Activity, so the dialog must sit in an Activity window.
 */
public class EvaluatePopView extends LeanbackRelativeLayout {

    com.dalvino.view.cache.RoundedPanel panel;
    /**
     * Full-screen overlay that doubles as the cursor hub's cursor view; its touch listener syncs
     * its visibility with touch mode.
     */
    com.dalvino.leanbackmodule.common.LoadingIndicator touchMask;

    private RoundedLabelView submitButton;
    private RoundedLabelView exitButton;
    private com.dalvino.widget.StarRatingBar ratingBar;

    /**
     * Panel size in design units; the panel is centered from it, e.g. on a 1920 by 1080 screen
     * left is (1920 - 1258) / 2 = 331 and top is (1080 - 849) / 2 = 115.
     */
    int popupWidth = 1258 - 0;
    int popupHeight = 849;

    private ImageView minusIcon;
    private ImageView plusIcon;

    /**
     * Each tag view is tagged with this prefix plus its list position. That position equals its
     * child index because the container is emptied before tags are added in order, so navigation
     * builds names such as tag_item_3 from child indexes.
     */
    private final String tagPrefix = "tag_item_";
    private RelativeLayout tagContainer;
    private RoundedLabelView emptyHint;

    private ImageView posterView;

    /**
     * Rows are chosen by AppConfig.language; columns are the panel title, submit, exit, the
     * caption above the QR image, and the empty-tags hint.
     */
    private String[][] labels = {{"选择应用印象:","提交","退出","扫码去网页浏览:","暂无印象标签"},{"選擇應用印象:","提交","退出","掃碼去網頁流量:","暫無印象標籤"}};

    /**
     * Set by bindDetail; when true, submit, the rating bar and the tags cannot take focus, d-pad
     * keys are swallowed, and clicks on submit or tags do nothing.
     */
    private boolean readOnly = false;

    /**
     * Sorted tags from the bean; their selected flags are what getSelectTag and getSelectTagList
     * read, and refreshTags resets those flags to false.
     */
    private List<MixDetailBean.TagItem> tagList;
    private MixDetailBean detailBean;
    private ValueChangeListener popListener;

    public EvaluatePopView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        // Translucent dark backdrop over the whole layout; clicks on it outside the panel close
        // the dialog through the listener set below.
        setBackgroundColor(0xe0000000);

        panel = new com.dalvino.view.cache.RoundedPanel(getContext(),0xff242d8f);
        addView(panel, com.dalvino.base.utils.layout.LayoutUtils.createParams((AppConfig.screenWidth - popupWidth) / 2,
                (AppConfig.screenHeight - popupHeight) / 2,
                popupWidth,
                popupHeight));
        touchMask = new com.dalvino.leanbackmodule.common.LoadingIndicator(getContext());
        touchMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.isInTouchMode()){
                    if (touchMask.getVisibility() != View.GONE){
                        touchMask.setVisibility(View.GONE);
                    }
                }else {
                    if (touchMask.getVisibility() != View.VISIBLE){
                        touchMask.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false lets the touch event go on to other handlers; the listener only
                // toggles the mask's visibility.
                return false;
            }
        });
        addView(touchMask,LayoutUtils.createParamsWithFlag(0,0, 1920, 1080,false));

        TextView textView = new TextView(getContext());
        textView.setText(labels[AppConfig.language][0]);
        textView.setTextSize(ScaleUtils.scaleTextSize(36));
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.TOP);
        panel.addView(textView, com.dalvino.base.utils.layout.LayoutUtils.createParams(60, 80, -1, -1));


        tagContainer = new RelativeLayout(getContext());
        tagContainer.setId(R.id.mix_evaluate_layout_tag_container);
        // The tag area spans popupWidth - 400 = 858 by 500 units at y 130 inside the panel;
        // refreshTags positions the tag views within it.
        panel.addView(tagContainer, LayoutUtils.createParams( 0, 170 -40, popupWidth - 400, 500));

        emptyHint = new RoundedLabelView(getContext());
        emptyHint.setCornerR(0xffffffff);
        emptyHint.setTextSize(24);
        emptyHint.setText(labels[AppConfig.language][4]);
        emptyHint.setTextColor(0xb2dfe1e4);
        emptyHint.setBackColor(0xb2284a8f);
        // Stays hidden until bindDetail finds no tags.
        emptyHint.setVisibility(View.GONE);
        panel.addView(emptyHint, com.dalvino.base.utils.layout.LayoutUtils.createParams(60, 145, 190, 74));

        submitButton = new RoundedLabelView(getContext());
        submitButton.setId(R.id.mix_evaluate_layout_left);
        submitButton.setCornerR(0xffffffff);
        submitButton.setTextSize(36);
        submitButton.setText(labels[AppConfig.language][1]);
        submitButton.setTextColor(0xffffffff);
        submitButton.setBackColor(0xff4c58d4);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // In read-only mode the click returns before hide, so the dialog stays open.
                if(readOnly) return;

                if(popListener != null){

                    trackEvent("xiangqing_dianping_tijiao"); //统计

                    // The baseline is the bean's score parsed with a default of 7, the same value
                    // bindDetail puts on the rating bar, so the rating event is tracked only when
                    // the stars were changed.
                    int score = base.utils.TypeConvertUtil.parseIntOrDefault(detailBean.score, 7);
                    if(ratingBar.getScore() != score){
                        trackEvent("xiangqing_dianping_dafen");//点评打分
                    }

                    if(!TextUtils.isEmpty(getSelectTag())){
                        trackEvent("xiangqing_dianping_biaoqian");//印象
                    }

                    // The listener receives the current star score and tag ids joined by commas,
                    // e.g. "12,40"; with no listener the dialog still closes below without
                    // reporting anything.
                    popListener.onValueChanged(ratingBar.getScore(), getSelectTag());
                }

                hide();
            }
        });
        // Submit and exit sit symmetric about the panel center. Submit's left is (1258 - 70) / 2 -
        // 238 = 356, so it ends at 624; exit starts at (1258 + 70) / 2 = 664, leaving a 40-unit
        // gap. Both tops are 849 - 50 - 80 = 719.
        panel.addView(submitButton, com.dalvino.base.utils.layout.LayoutUtils.createParamsWithFlag((popupWidth - 70) / 2 - 238,
                popupHeight - 50 - 80,
                268 ,
                80, false));

        exitButton = new RoundedLabelView(getContext());
        exitButton.setId(R.id.mix_evaluate_layout_right);
        exitButton.setCornerR(0xffffffff);
        exitButton.setTextSize(36);
        exitButton.setTextColor(0xffffffff);
        exitButton.setText(labels[AppConfig.language][2]);
        exitButton.setBackColor(0xff4c58d4);
        panel.addView(exitButton, com.dalvino.base.utils.layout.LayoutUtils.createParamsWithFlag((popupWidth + 70) / 2,
                popupHeight - 50 - 80,
                268 ,
                80, false));

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("xiangqing_dianping_tuichu");
                hide();
            }
        });

        // A click on the backdrop itself closes the dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The minus and plus icons flank the rating bar; flashArrowIcon swaps them briefly on left
        // and right presses.
        minusIcon = new ImageView(getContext());
        minusIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        panel.addView(minusIcon, com.dalvino.base.utils.layout.LayoutUtils.createParamsWithFlag(202,
                popupHeight - 250, 48,10, false));
        ImageLoader.loadImage(minusIcon, R.drawable.icon_minus);

        plusIcon = new ImageView(getContext());
        plusIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        panel.addView(plusIcon, com.dalvino.base.utils.layout.LayoutUtils.createParamsWithFlag(popupWidth - 202 - 38,
                popupHeight - 270, 48, 48, false));
        ImageLoader.loadImage(plusIcon, R.drawable.icon_plus);

        ratingBar = new com.dalvino.widget.StarRatingBar(getContext(), 5, 2,
                R.drawable.ico_evaluate_full_star,
                R.drawable.ico_evaluate_empty_star,
                R.drawable.ico_evaluate_focus_star,
                150, 150, -10, true);
        ratingBar.setId(R.id.mix_evaluate_layout_rating_bar);

        panel.addView(ratingBar, com.dalvino.base.utils.layout.LayoutUtils.createParams(285, popupHeight - 400,
                -1,-1));


        textView = new TextView(getContext());
        textView.setText(labels[AppConfig.language][3]);
        textView.setTextSize(ScaleUtils.scaleTextSize(36));
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.TOP);
        panel.addView(textView, com.dalvino.base.utils.layout.LayoutUtils.createParams(popupWidth - 63 - 320,
                83 , -1, -1));

        // Receives the QR drawable built in bindDetail, placed below the scan caption at the same
        // x.
        posterView = new ImageView(getContext());
        panel.addView(posterView, com.dalvino.base.utils.layout.LayoutUtils.createParams(popupWidth - 63 - 320,
                83 + 42, 320, 356));

        // The empty listener makes the panel clickable, so taps inside the panel are consumed
        // there and do not reach the backdrop listener that closes the dialog.
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // keyListener and cursorHub are fields initialized at declaration. Field initializers run
        // before the constructor body calls initViews, so both are non-null here.
        setLeanbackLayoutKeyListener(keyListener);
        setCallback(cursorHub);

        cursorHub.setCursorView(touchMask);
        // Exit is always focusable. readOnly is still false during construction, so the rating bar
        // and submit are registered too; bindDetail later toggles their focusability.
        addFocusViews(1.0f,false,new View[]{exitButton},null);

        if(!readOnly)
            addFocusViews(1.0f,false,new View[]{ratingBar, submitButton},null);
    }


    /**
     * Paints focus: buttons change color, buttons and tags get a scale-up and a frame cursor, and
     * the rating bar switches its own focus look instead of showing the frame.
     */
    private CursorHub cursorHub = new CursorHub() {
        @Override
        public void onFocusChanged(final View lastView, final View thisView, boolean focus, boolean smooth, float scale) {

            if (focus == true) {
                // A button turns green on focus, except when focus arrives from a view inside a
                // PlaceholderLayout.
                if ((thisView instanceof RoundedLabelView) && !(lastView instanceof PlaceholderLayout)) {
                    ((RoundedLabelView) thisView).setBackColor(0xff01bb77);
                }
                if (thisView instanceof RoundedLabelView || thisView instanceof MixDetailTagView) {

                    // The frame cursor is shown only outside touch mode.
                    int visibility = thisView.isInTouchMode() ? View.GONE : View.VISIBLE;
                    cursorView.setVisibility(visibility);

                    ScaleAnimator.scaleUp(thisView, scale);
                    showCursorOn(lastView, thisView, scale);
                } else {
                    // The rating bar is matched by simple class name; it draws its own focused
                    // state, so the frame cursor is hidden.
                    if (com.dalvino.widget.StarRatingBar.class.getSimpleName().equals(thisView.getClass().getSimpleName())) {
                        ratingBar.setFocusType(true);
                        cursorView.setVisibility(View.GONE);
                        cursorHub.hideCursor();
                    }
                }
            } else {
                // On focus loss, buttons return to their idle blue and the rating bar drops its
                // focus look.
                if (thisView instanceof RoundedLabelView) {
                    ((RoundedLabelView) thisView).setBackColor(0xff4f56d7);
                }
                if (com.dalvino.widget.StarRatingBar.class.getSimpleName().equals(thisView.getClass().getSimpleName())) {
                    ratingBar.setFocusType(false);
                }
            }
        }

        // Both branches set identical cursor drawable parameters. The cursor is then moved to the
        // view's window bounds; e.g. a 268 by 80 view at window (687, 834) gives right 955 and
        // bottom 914, with the scale passed along.
        private void showCursorOn(
                View lastView,
                View thisView,
                float scale) {

            if(thisView instanceof MixDetailTagView){
                setCursorDrawable(R.drawable.update_focus, 80, 335, 164, 39, 40, 39, 40);

            }else{

                setCursorDrawable(R.drawable.update_focus, 80, 335, 164, 39, 40, 39, 40);
            }

            setDrawType(CursorHub.DrawType.four);
            int[] loc = new int[2];
            thisView.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            moveCursor(left, top, loc[0] + thisView.getWidth(), loc[1] + thisView.getHeight(), false, false, scale, thisView);
        }
    };

    private int focusState;// 1 while the rating bar row has focus, else 0

    // 响应主界面键盘事件监听器
    private LeanbackKeyListener keyListener = new LeanbackKeyListener() {
        @Override
        public boolean onKey(View thisView, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {


                // Read-only mode swallows all four d-pad keys, so focus does not move from where
                // bindDetail put it.
                if(readOnly
                        && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode== KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        ){

                    return true;
                }

                // Back closes the dialog through the same path as exit.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    hide();
                    return true;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return onLeft(thisView);
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return onUp(thisView);

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return onRight(thisView);

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return onDown(thisView);
                }
            }

            return false;
        }

        // Tags fill a two-column grid in child order, so left targets index - 1; e.g. index 3
        // targets tag_item_2, and index 2 reaches index 1 at the end of the row above. At index 0
        // the name tag_item_-1 matches nothing and focus stays. A focused view inside a
        // PlaceholderLayout uses its parent's index.
        private boolean onLeft(View thisView) {

            if(thisView.getParent() instanceof PlaceholderLayout){
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild((View) thisView.getParent()) - 1;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }
                return true;
            }

            if (thisView instanceof MixDetailTagView){
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild(thisView) - 1;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }
                return true;
            }

            // Submit and the rating bar consume left and keep focus; exit moves left to submit.
            switch (thisView.getId()) {
                case R.id.mix_evaluate_layout_left:{
                    return true;
                }
                case R.id.mix_evaluate_layout_rating_bar: {

                    return true;
                }
                case R.id.mix_evaluate_layout_right: {
                    focusById(thisView, R.id.mix_evaluate_layout_left);
                    return true;

                }

                default:
                    return false;

            }

        }

        // Up targets index - 2, the same column one row higher. From the top row (index 0 or 1)
        // nothing matches and focus stays.
        private boolean onUp(View thisView) {

            if(thisView.getParent() instanceof PlaceholderLayout){
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild((View) thisView.getParent()) - 2;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }

                return true;
            }

            if (thisView instanceof MixDetailTagView) {

                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild(thisView) - 2;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }
                return true;

            }

            switch (thisView.getId()) {

                // Either button goes up to the rating bar and sets focusState, so left and right
                // then flash the minus and plus icons.
                case R.id.mix_evaluate_layout_left:{

                    focusState = 1;
                    focusById(thisView, R.id.mix_evaluate_layout_rating_bar);
                    return true;
                }
                // From the rating bar, up goes to the last tag, e.g. with 5 tags to tag_item_4.
                // With no tags the key is consumed and focus stays.
                case R.id.mix_evaluate_layout_rating_bar: {

                    focusState = 0;
                    ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                    if(podViewGroup.getChildCount()>0){
                        focusByTag(podViewGroup, tagPrefix + (podViewGroup.getChildCount()-1));
                    }

                    return true;
                }
                case R.id.mix_evaluate_layout_right: {
                    focusState = 1;
                    focusById(thisView, R.id.mix_evaluate_layout_rating_bar);
                    return true;
                }
            }

            return false;
        }

        // Right targets index + 1, and past the last tag nothing matches. Submit moves right to
        // exit, while the rating bar and exit consume the key.
        private boolean onRight(View thisView) {
            if (thisView.getParent() instanceof PlaceholderLayout) {
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild((View) thisView.getParent()) + 1;

                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }

                return true;

            } else if (thisView instanceof MixDetailTagView) {
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild(thisView) + 1;

                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }

                return true;
            } else {
                switch (thisView.getId()) {
                    case R.id.mix_evaluate_layout_left:
                        focusById(thisView, R.id.mix_evaluate_layout_right);
                        return true;
                    case R.id.mix_evaluate_layout_rating_bar:
                        return true;
                    case R.id.mix_evaluate_layout_right:
                        return true;
                }
            }

            return false;
        }

        // Down targets index + 2. When that cell is missing, e.g. index 3 of 5 tags gives
        // tag_item_5, focus drops to the rating bar and focusState becomes 1.
        private boolean onDown(View thisView) {

            if(thisView.getParent() instanceof PlaceholderLayout){
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild((View) thisView.getParent()) + 2;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }else{
                    focusState = 1;
                    focusById(thisView, R.id.mix_evaluate_layout_rating_bar);
                }
                return true;
            }

            if (thisView instanceof MixDetailTagView){
                ViewGroup podViewGroup = ((Activity)thisView.getContext()).findViewById(R.id.mix_evaluate_layout_tag_container);
                int curIndex = podViewGroup.indexOfChild(thisView) + 2;
                View podView = podViewGroup.findViewWithTag(tagPrefix + curIndex);
                if(podView != null){
                    focusByTag(podViewGroup, tagPrefix + curIndex);
                }else{
                    focusState = 1;
                    focusById(thisView, R.id.mix_evaluate_layout_rating_bar);
                }

                return true;
            }

            switch (thisView.getId()) {

                case R.id.mix_evaluate_layout_left:{
                    return  true;
                }
                // Down from the rating bar always lands on submit, never on exit.
                case R.id.mix_evaluate_layout_rating_bar: {

                    focusState = 0;
                    focusById(thisView, R.id.mix_evaluate_layout_left);
                    return true;
                }
                case R.id.mix_evaluate_layout_right: {

                    return true;
                }


            }

            return false;
        }

        // Searches the given view's subtree for the tag and focuses the match; a null root or an
        // absent tag does nothing.
        private void focusByTag(View thisView, String thatId) {
            if (thisView == null) {
                return;
            }
            View thatView = thisView.findViewWithTag(thatId);
            if (thatView != null) {
                thatView.requestFocus();
            }
        }

        // Looks the id up across the whole Activity, not only this dialog; it does nothing if the
        // context is not an Activity or the id is absent.
        private void focusById(View thisView, int thatId) {
            if (thisView == null || thisView.getContext() == null || !(thisView.getContext() instanceof Activity)) {
                return;
            }
            View thatView = ((Activity) thisView.getContext()).findViewById(thatId);
            if (thatView != null) {
                thatView.requestFocus();
            }
        }
    };


    /**
     * Left empty; focus visuals come from cursorHub's onFocusChanged.
     */
    @Override
    protected void onChildUnfocused(View thisView) {
    }

    @Override
    protected void onChildFocused(View lastView) {
    }

    /**
     * 主界面按键导航键按下修改效果
     */
    private void flashArrowIcon(int keyCode) {
        // Shows the active icon, then the postDelayed runnable restores the normal one after 500
        // ms; repeated presses each schedule their own restore.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ImageLoader.loadImage(minusIcon, R.drawable.icon_minus_active);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadImage(minusIcon, R.drawable.icon_minus);
                }
            }, 500);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            ImageLoader.loadImage(plusIcon, R.drawable.icon_plus_active);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadImage(plusIcon, R.drawable.icon_plus);
                }
            }, 500);
        }
    }

    public void setPopViewEventClickListener(ValueChangeListener listener){
        this.popListener = listener;
    }

    /**
     * Call after construction and before showing. It replaces the bean and tag list, resets
     * focusState to 0, and ends by choosing the initial focus.
     */
    public void bindDetail(String url, MixDetailBean bean, boolean readOnly){

        this.detailBean = bean;
        // Tags are reordered by count before display; refreshTags then shows at most the first
        // six.
        this.tagList = MixDetailDataFactory.getInstance().sortTagsByCount(bean.tags);
        this.readOnly = readOnly;

        focusState = 0;

        // A missing or non-numeric score falls back to 7 stars, matching the baseline the submit
        // handler compares against.
        int score = base.utils.TypeConvertUtil.parseIntOrDefault(detailBean.score, 7);
        ratingBar.setScore(score);
        ratingBar.setStarImages(
                readOnly ? R.drawable.ico_dis_shen_star : R.drawable.ico_evaluate_full_star,
                readOnly ? R.drawable.ico_dis_empty_star : R.drawable.ico_evaluate_empty_star);

        // Read-only mode dims submit with translucent text and a darker background.
        submitButton.setTextColor(readOnly ? 0x4cffffff : 0xffffffff);
        submitButton.setBackColor(readOnly ? 0xff27418f : 0xff4c58d4);

        // The QR drawable encodes url at scaled 350 by 350; if creation returns null, the previous
        // image stays.
        Drawable drawable = BitmapUtils2.createQrDrawable(url, ScaleUtils.scaleWidth(350),ScaleUtils.scaleHeight(350));

        if(drawable != null){
            posterView.setImageDrawable(drawable);
            posterView.invalidate();
        }

        refreshTags();

        // The hint replaces the grid only when the sorted tag list is empty.
        emptyHint.setVisibility( SystemUtil.isNotEmpty(tagList)?View.GONE: View.VISIBLE);

        if(submitButton != null && exitButton != null){
            // Read-only mode focuses exit directly, since submit and the rating bar become
            // unfocusable.
            if(readOnly) {
                submitButton.setFocusable(false);
                ratingBar.setFocusable(false);

                exitButton.requestFocus();
            }else{
                submitButton.setFocusable(true);
                ratingBar.setFocusable(true);

                // With tags, focus on the tag container is requested 100 ms later on the main
                // thread; without tags, submit gets focus at once.
                if(tagContainer != null && tagContainer.getChildCount() > 0){
                    //延时处理
                    io.reactivex.Observable.timer(100L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    tagContainer.requestFocus();
                                }
                            });

                }else {
                    submitButton.requestFocus();
                }
            }
        }
    }

    /**
     * Rebuilds up to six tag views in a two-column grid. Column x is 60 for even i and 60 + 320 +
     * 60 = 440 for odd i, and row y is 30 + (i / 2) * 110, so i = 3 sits at (440, 140) and i = 5
     * at (440, 250).
     */
    private void refreshTags(){

        tagContainer.removeAllViews();

        if(SystemUtil.isNotEmpty(tagList)){

            for (int i=0; i<tagList.size() && i<6; i++){

                final MixDetailTagView tagView = new MixDetailTagView(getContext());

                // Selections are cleared on every bind, so earlier choices never carry over.
                tagList.get(i).selected = false;
                // The second argument marks tags already impressed on this device, as decided by
                // hasImpressed.
                tagView.bindBean(tagList.get(i), hasImpressed(tagList.get(i)));
                tagView.setTextSizes(ScaleUtils.scaleWidth(27),ScaleUtils.scaleWidth(24));
                tagView.setTextColors(readOnly ? 0xb2dfe1e4 : 0xffdfe1e4,
                        readOnly ? 0xb2dfe1e4 : 0xff3eda7b);
                tagView.setBackColor(readOnly ? 0xff284a8f : 0xff284a8f);
                tagView.setCornerR(0xffffffff);

                tagView.setHasEvaluate(readOnly);

                tagView.setTagNumShow(false);

                // A click toggles both the bean's selected flag and the view's look together; in
                // read-only mode it does nothing.
                tagView.setOnViewListener(new ViewListener() {
                    @Override
                    public void onViewClick(View view) {

                        if(readOnly) return ;

                        if (!tagView.getBean().selected){
                            tagView.getBean().selected = true;
                            tagView.setSelect(true);
                        }else {
                            tagView.getBean().selected = false;
                            tagView.setSelect(false);
                        }
                    }

                    @Override
                    public void onItemFocus(int type, View view) {
                    }

                    @Override
                    public void back(View v) {

                    }
                });

                tagView.setTag(tagPrefix + i);
                tagContainer.addView(tagView, LayoutUtils.createParams( i%2 == 0? 60: 60 + 320 + 60,
                        30 + i/2 * 110, -1, 80));
                // Only editable tags join the focus set; read-only tags are made unfocusable.
                if(!readOnly)
                    addFocusViews(1.0f, false, new View[] {tagView}, null);
                else
                    tagView.setFocusable(false);
            }

        }
    }


    /**
     * Reads a local record keyed appId-tagId. The tag counts as impressed only if the stored count
     * exceeds the current count (an unparseable count reads as 0) and the impression flag is true;
     * e.g. stored 5 against current 4 returns true. Any other record is deleted, so once the count
     * reaches 5 the local mark is dropped.
     */
    private boolean hasImpressed(MixDetailBean.TagItem tagItem){
        ImpressionTagEntity localEntity = ImpressionTagDao.getInstance(getContext()).queryById(detailBean.appInfo.id + "-" + tagItem.id);

        int currentTagNum = base.utils.TypeConvertUtil.parseIntOrDefault(tagItem.count, 0);

        if(localEntity != null){

            if(localEntity.getTag_num() != null
                    && localEntity.getTag_num() > currentTagNum
                    && localEntity.getIsImpression()!= null
                    && localEntity.getIsImpression())
                return true;
            else {
                ImpressionTagDao.getInstance(getContext()).deleteById(detailBean.appInfo.id + "-" + tagItem.id);
            }
        }

        return false;
    }


    /**
     * Joins the ids of selected tags with commas and trims the trailing one, e.g. ids 3 and 9 give
     * "3,9". Null items and empty ids are skipped, and no selection gives an empty string.
     */
    private String getSelectTag(){
        String selectTags = "";

        if(SystemUtil.isNotEmpty(tagList)) {
            for (MixDetailBean.TagItem tagItem : tagList) {
                if (tagItem != null && !TextUtils.isEmpty(tagItem.id) && tagItem.selected)
                    selectTags += (tagItem.id + ",");
            }

            if(selectTags.endsWith(",")){
                selectTags = selectTags.substring(0,selectTags.length()-1);
            }
        }

        return selectTags;
    }

    /**
     * Uses the same filter as getSelectTag but returns the items in tagList order, or an empty
     * list.
     */
    public List<MixDetailBean.TagItem> getSelectTagList(){
        List<MixDetailBean.TagItem> list = new ArrayList<>();

        if(SystemUtil.isNotEmpty(tagList)) {
            for (MixDetailBean.TagItem tagItem : tagList) {
                if (tagItem != null && !TextUtils.isEmpty(tagItem.id) && tagItem.selected)
                    list.add(tagItem);
            }
        }

        return list;
    }


    /**
     * Ignored while ratingBar is null; accepts a fractional score, unlike the parsed integer in
     * bindDetail.
     */
    public void setScore(@FloatRange(from = 0.0) float score){
        if(ratingBar != null) {
            ratingBar.setScore(score);
        }
    }

    /**
     * Every close path ends here: the view goes GONE, the frame cursor is hidden, and an EventBean
     * with code 6 is posted on the default EventBus.
     */
    private void hide(){
       setVisibility(GONE);
       cursorHub.hideCursor();

       EventBus.getDefault().post(new EventBean(6));
    }


    /**
     * Skipped when the bean, its appInfo or its appName is missing.
     */
    private void trackEvent(String event){
        if(detailBean != null && detailBean.appInfo != null && detailBean.appName != null)
            TrackHelper.appEvent(getContext(), detailBean.appInfo.id,
                    detailBean.appName, event);
    }

    /**
     * While focusState is 1, left and right key-downs flash the minus or plus icon first; the
     * event then continues unchanged through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if(event.getAction() == KeyEvent.ACTION_DOWN && focusState == 1){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    flashArrowIcon(event.getKeyCode());
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    flashArrowIcon(event.getKeyCode());
                    break;
            }
        }


        return super.dispatchKeyEventPreIme(event);
    }
}
