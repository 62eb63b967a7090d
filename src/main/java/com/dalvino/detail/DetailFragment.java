/*
 * Builds one page of an item's detail screen entirely in code and routes remote-control focus,
 * clicks and sounds through it. At the top is a horizontal strip of images in a
 * DalsariaMoveLayout: an optional film_icon image first, then one image per piclist URL. Below it
 * is a focusable info box of label-plus-value texts. Clicking the box opens a full-screen panel,
 * which is built once and then toggled. onCreateView must build the strip and the box before
 * setupFocusIds links them. The page shares detailBean and the host activity's fields
 * (suppressFocus, actionButton, downloadState) with the rest of the screen.
 */
package com.dalvino.detail;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.callback.ItemClickListener;
import base.callback.ViewListener;
import base.nview.BorderFocusLayout;
import base.nview.DalsariaBaseRelativeLayout;
import base.nview.DalsariaMoveLayout;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DetailBean;
import com.dalvino.helper.AppLauncher;
import com.dalvino.helper.MusicHelper;
import com.dalvino.view.DualTextView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情Fragment
 */
public class DetailFragment extends BaseFragment implements ItemClickListener, ViewListener, DalsariaBaseRelativeLayout.OnChildClickListener {
    /**
     * The strip of detail images. It is set to null in onDestroyView, so most callers check it
     * first.
     */
    public DalsariaMoveLayout moveLayout;//下方详情图片的容器
    /**
     * contentLayout is the focusable info box under the strip. downPanel stays null until the box
     * is first clicked, because initDownPanel builds it then.
     */
    public BorderFocusLayout contentLayout, downPanel;//详细简介框的容器

    private RelativeLayout rootLayout;
    /**
     * Holds one ImageView per entry of the local imageUrls list, in the same order, so strip item
     * i shows imageUrls.get(i).
     */
    private List<ImageView> imageViews;
    /**
     * Because film_icon is left out, a strip index is one higher than its pictureUrls index
     * whenever film_icon exists.
     */
    private String[] pictureUrls;//图片列表的URL，不含film_icon

    /**
     * initDownPanel reassigns all four of these fields to the panel's own views. After the panel
     * opens, they no longer point at the info box texts.
     */
    private DualTextView versionText, developerText, lastUpdateText, sizeText;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The bean goes into the arguments bundle under "detail_bean". The fragment is made with the
     * no-argument constructor, so Android can recreate it from these arguments.
     */
    public static DetailFragment newInstance(int index, DetailBean detailBean) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_bean", detailBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The view tree is built in code rather than inflated. initImages must run first, because it
     * creates moveLayout and contentLayout, which setupFocusIds then gives ids and focus links.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建根布局
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //初始化布局
        initImages();

        setupFocusIds();

        return rootLayout;
    }

    /**
     * Runs when a pager shows or hides this page, possibly before the host is set, hence the null
     * check. On show, the strip is reset. Unless the host suppresses focus, the first item then
     * takes focus. Last, the focus frame is shown only if the strip actually holds focus, so a
     * suppressed page never draws a frame it does not own.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (host != null) {
                // 恢复状态
                if (moveLayout != null) {
                    // 让moveLayout复位
                    moveLayout.reset();
                }
                // 给moveLayout的第一个Item设置焦点
                if (!host.suppressFocus && moveLayout != null) {
                    moveLayout.setShowFocus(true);
                    if (moveLayout.getFirstItem() != null) {
                        moveLayout.getFirstItem().requestFocus();
                    }
                }

                if (moveLayout != null) {
                    if (moveLayout.hasFocus())
                        moveLayout.setShowFocus(true);
                    else {
                        moveLayout.setShowFocus(false);
                    }
                }
            }
        }
    }

    /**
     * Like the visible-page path of setUserVisibleHint, but it focuses the strip itself rather
     * than its first item. It reads host without a null check, so the host must already be set.
     */
    public void restoreFocus() {
        // 让moveLayout复位
        if (moveLayout != null) {
            moveLayout.reset();
        }
        // 给moveLayout设置焦点
        if (!host.suppressFocus && moveLayout != null) {
            moveLayout.requestFocus();
            moveLayout.setShowFocus(true);
        }
    }

    /**
     * 初始化图片和简介布局
     */
    private void initImages() {

        // imageUrls collects every strip image, and pictureUrls1 only the browsable piclist
        // images. With film_icon "f" and piclist "a,b", imageUrls becomes [f, a, b], pictureUrls
        // becomes [a, b], and three ImageViews are made.
        imageViews = new ArrayList<ImageView>();
        List<String> imageUrls = new ArrayList<String>();
        List<String> pictureUrls1 = new ArrayList<>();
        //取第一张图片位大图
        if (!TextUtils.isEmpty(detailBean.getFilm_icon())) {
            imageUrls.add(detailBean.getFilm_icon());
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);

        }
        // 这里是解析多张图片的url
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getPiclist())) {
            // String.split drops trailing empty entries, so a piclist made only of commas, such as
            // ",,", yields an empty array. The length check then adds nothing. An empty middle
            // entry, as in "a,,b", still gets its own image view.
            String urls[] = detailBean.getPiclist().split(",");
            if (urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    imageUrls.add(urls[i]);// 图片的url
                    pictureUrls1.add(urls[i]);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViews.add(imageView);
                    imageView.setFocusable(true);
                }
            }
        }
        pictureUrls = pictureUrls1.toArray(new String[0]);

        moveLayout = new DalsariaMoveLayout(getActivity());
        // 向moveLayout里面添加ImageView
        for (int i = 0; i < imageViews.size(); i++) {
            // Each item is 428 wide on a 452 pitch, leaving a 24 gap. Item 0 starts at x 60, item
            // 1 at 512 and item 2 at 964, all at y 40 with height 240.
            moveLayout.addView(imageViews.get(i), LayoutUtils.createParams(60 + i * 452, 40, 428, 240, true));
            ImageLoader2.displayImageWithResource(imageUrls.get(i), imageViews.get(i), R.drawable.default_snap2);
        }

        // 加入根布局
        rootLayout.setClipChildren(false);
        rootLayout.addView(moveLayout, LayoutUtils.createParams(0, 0, -2, 330, true));

        // 设置moveLayout
        moveLayout.setScreenWidth(1336);
        moveLayout.setLeftMargin(584);
        moveLayout.initialize(R.drawable.details_focus, 58, 192, 192, 42, 42, 42, 42);
        moveLayout.hideFocus();
        moveLayout.setClipChildren(false);
        moveLayout.setClipToPadding(false);
        moveLayout.setScale(true);
        moveLayout.setScaleRate(1);
        moveLayout.setMoveWithAnimation(true);
        moveLayout.setOnChildClickListener(this);
        moveLayout.setOnItemViewListener(this);
        // The strip starts without a visible focus frame. setUserVisibleHint, restoreFocus,
        // showMoveFocus and the FOCUS_UP case of onItemFocus turn it on.
        moveLayout.setShowFocus(false);
        // Hands the strip to the host activity, so code outside this fragment can reach it.
        host.setMoveLayoutView(moveLayout);

        contentLayout = new BorderFocusLayout(getActivity());//下方第一部分的游戏介绍
        rootLayout.addView(contentLayout, LayoutUtils.createParams(48, 300, 1336, 520, true));
        contentLayout.setFocusable(true);
        contentLayout.setFrame(R.drawable.details_focus, 62, 192, 192, 40, 40, 40, 40);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        contentLayout.setOnViewListener(this);
        contentLayout.setRb(270);

        // Must come after contentLayout is created, because every info text is added to it.
        initInfoViews();
    }

    /**
     * Fills the info box with four short texts in two rows (y 6 and 68, x 12 and 560) and a tall
     * description at y 130. The texts are white for the bold part and semi-transparent white for
     * the normal part.
     */
    private void initInfoViews() {
        versionText = new DualTextView(getActivity());
        versionText.setColors(0xffffffff, 0x88ffffff);
        versionText.setFontSize(ScaleUtils.scaleFont(34));
        versionText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        contentLayout.addView(versionText, LayoutUtils.createParams(12, 6, 480, 36, false));
        developerText = new DualTextView(getActivity());
        developerText.setColors(0xffffffff, 0x88ffffff);
        developerText.setFontSize(ScaleUtils.scaleFont(34));
        developerText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        contentLayout.addView(developerText, LayoutUtils.createParams(560, 6, 600, 36, false));
        lastUpdateText = new DualTextView(getActivity());
        lastUpdateText.setColors(0xffffffff, 0x88ffffff);
        lastUpdateText.setFontSize(ScaleUtils.scaleFont(34));
        lastUpdateText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        contentLayout.addView(lastUpdateText, LayoutUtils.createParams(12, 68, 600, 36, false));
        sizeText = new DualTextView(getActivity());
        sizeText.setColors(0xffffffff, 0x88ffffff);
        sizeText.setFontSize(ScaleUtils.scaleFont(34));
        sizeText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        contentLayout.addView(sizeText, LayoutUtils.createParams(560, 68, 800, 36, false));

        DualTextView descriptionText = new DualTextView(getActivity());
        descriptionText.setColors(0xffffffff, 0x88ffffff);
        descriptionText.setFontSize(ScaleUtils.scaleFont(34));
        descriptionText.setSpace(12);
        descriptionText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        contentLayout.addView(descriptionText, LayoutUtils.createParams(12, 130, 1320, 189, false));

        // Each label is a prefix from the language table row selected by AppConfig.language,
        // followed by the bean's value.
        versionText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][14] + detailBean.getAppver());
        versionText.setMaxLength(22);
        developerText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][15] + detailBean.getXtzdyq());
        developerText.setMaxLength(15);
        lastUpdateText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][16] + detailBean.getLastapp());
        sizeText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][17] + detailBean.getZzhe());
        sizeText.setMaxLength(6);
        // Update notes replace the summary only when the host reports a new version and upinfo is
        // non-empty. Otherwise the summary is shown with a different prefix.
        if (host.hasNewVersion() && detailBean.getUpinfo() != null && !"".equals(detailBean.getUpinfo())) {//有更新信息时显示更新内容
            String lines[] = detailBean.getUpinfo().split("\r\n");
            // The text is split on "\r\n". If there is at most one line, or the first line is longer
            // than 30 characters, only the first line is shown. "a\r\nb\r\nc" shows a and b.
            if (lines.length <= 1
                    || lines[0].length() > 30) {
                // The length guard matters: an upinfo of just "\r\n" is non-empty, but split
                // returns an empty array for it. Only the prefix and a line break are then shown.
                descriptionText.setText(
                        host.langTexts[AppConfig.language][18]
                                + "\r\n" + (lines.length > 0 ? lines[0] : ""));

            } else {
                descriptionText.setText(
                        host.langTexts[AppConfig.language][18]
                                + "\r\n" + lines[0]
                                + "\r\n" + lines[1]);
            }
        } else {
            // Only the summary path caps the description length. The update-notes path relies on
            // the line limit instead.
            descriptionText.setText(
                    host.langTexts[AppConfig.language][19]
                            + detailBean.getSummary());
            descriptionText.setMaxLength(108);
        }
        // Asks each custom text view to redraw now that all texts are set.
        versionText.invalidate();
        developerText.invalidate();
        lastUpdateText.invalidate();
        sizeText.invalidate();
        descriptionText.invalidate();
    }

    /**
     * 向里面拼装的View进行Focus的绑定
     */
    private void setupFocusIds() {
        moveLayout.setId(R.id.id_detail_download_move_layout);
        contentLayout.setId(R.id.id_detail_download_content_layout);
        moveLayout.setNextFocusDownId(contentLayout.getId());
        contentLayout.setNextFocusUpId(moveLayout.getId());
        contentLayout.setNextFocusLeftId(contentLayout.getId());
    }

    /**
     * 展开的详情面板
     */
    private void initDownPanel() {
        downPanel = new BorderFocusLayout(getActivity());
        downPanel.setBackgroundColor(0xe0000000);
        downPanel.setFrame(R.drawable.details_focus, 62, 192, 192, 40, 40, 40, 40);
        // The panel itself never takes focus, so directional keys are not captured by it.
        downPanel.setFocusable(false);
        downPanel.setClipChildren(false);
        downPanel.setClipToPadding(false);
        View topbar = new View(getActivity());
        topbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_down_bg));
        downPanel.addView(topbar, LayoutUtils.createParams(260, 108, 1400, 862, false));

        versionText = new DualTextView(getActivity());
        versionText.setColors(0xffffffff, 0x88ffffff);
        versionText.setFontSize(ScaleUtils.scaleFont(32));
        versionText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        downPanel.addView(versionText, LayoutUtils.createParams(378, 188, 480, 36, false));

        developerText = new DualTextView(getActivity());
        developerText.setColors(0xffffffff, 0x88ffffff);
        developerText.setFontSize(ScaleUtils.scaleFont(32));
        developerText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        downPanel.addView(developerText, LayoutUtils.createParams(926, 188, 600, 36, false));

        lastUpdateText = new DualTextView(getActivity());
        lastUpdateText.setColors(0xffffffff, 0x88ffffff);
        lastUpdateText.setFontSize(ScaleUtils.scaleFont(32));
        lastUpdateText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        downPanel.addView(lastUpdateText, LayoutUtils.createParams(378, 250, 600, 36, false));

        sizeText = new DualTextView(getActivity());
        sizeText.setColors(0xffffffff, 0x88ffffff);
        sizeText.setFontSize(ScaleUtils.scaleFont(32));
        sizeText.setTypefaces(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        downPanel.addView(sizeText, LayoutUtils.createParams(926, 250, 800, 36, false));

        TextView sep = new TextView(getActivity());
        sep.setBackgroundResource(R.drawable.details_down_window_line);
        downPanel.addView(sep, LayoutUtils.createParams(314, 316, 1292, 2, false));

        TextView jianjie = new TextView(getActivity());
        jianjie.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][19]);
        jianjie.setTextColor(getResources().getColor(R.color.white));
        jianjie.setTypeface(Typeface.DEFAULT_BOLD);
        ScaleUtils.setTextSize(jianjie, 32);
        downPanel.addView(jianjie, LayoutUtils.createParams(378, 335, -1, -1, true));

        TextView jianjie2 = new TextView(getActivity());
        jianjie2.setText(detailBean.getSummary());
        jianjie2.setTextColor(0x88ffffff);
        jianjie2.setLineSpacing(1, 1.1f);
        ScaleUtils.setTextSize(jianjie2, 32);
        downPanel.addView(jianjie2, LayoutUtils.createParams(378, 385, 1160, 214, false));

        TextView sep2 = new TextView(getActivity());
        sep2.setBackgroundResource(R.drawable.details_down_window_line);
        downPanel.addView(sep2, LayoutUtils.createParams(314, 625, 1200, 2, false));

        TextView newUp = new TextView(getActivity());
        newUp.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][30]);
        newUp.setTextColor(getResources().getColor(R.color.white));
        newUp.setTypeface(Typeface.DEFAULT_BOLD);
        ScaleUtils.setTextSize(newUp, 32);
        downPanel.addView(newUp, LayoutUtils.createParams(378, 644, -1, -1, true));

        // Declared final so the layout listener below can read it.
        final TextView upinfoView = new TextView(getActivity());
        upinfoView.setText(detailBean.getUpinfo());
        upinfoView.setTextColor(0x88ffffff);
        upinfoView.setLineSpacing(1, 1.1f);
        ScaleUtils.setTextSize(upinfoView, 32);
        downPanel.addView(upinfoView, LayoutUtils.createParams(378, 702, 1160, -1, true));
        // 更新信息过长时截断并加省略号
        upinfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the setText below, which triggers another layout, does not run
                // this check again.
                upinfoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (upinfoView.getLineCount() > 5) {
                    // getLineEnd(4) is the end of the fifth line. Five characters are cut from
                    // there to make room for "...". If the fifth line ends at offset 300, the
                    // first 295 characters are kept.
                    int lineEnd = upinfoView.getLayout().getLineEnd(4);
                    CharSequence charSequence = upinfoView.getText().subSequence(0, lineEnd - 5);
                    upinfoView.setText(charSequence + "...");
                }
            }
        });
        // Fills the panel's rows the same way as the info box, because these fields now point at
        // the panel's views.
        versionText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][14] + detailBean.getAppver());
        versionText.setMaxLength(22);
        developerText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][15] + detailBean.getXtzdyq());
        developerText.setMaxLength(15);
        lastUpdateText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][16] + detailBean.getLastapp());
        sizeText.setText(((NewDetailActivity) getActivity()).langTexts[AppConfig.language][17] + detailBean.getZzhe());
        sizeText.setMaxLength(6);

        versionText.invalidate();
        developerText.invalidate();
        lastUpdateText.invalidate();
        sizeText.invalidate();

        RelativeLayout.LayoutParams lp = LayoutUtils.createParams(0, 0,
                1920, 1080);
        ((NewDetailActivity) getActivity()).addFloatingView(downPanel, lp);
        // Routes the panel's clicks and back presses to this fragment's onViewClick and back.
        downPanel.setOnViewListener(this);
    }

    /**
     * Returns -1 while the panel has not been built or was destroyed. View's own values are 0, 4
     * and 8, so -1 never matches a real visibility.
     */
    public int getDownPanelVisibility() {
        if (this.downPanel != null)
            return downPanel.getVisibility();
        return -1;
    }

    /**
     * Does nothing until the panel exists.
     */
    public void setDownPanelVisibility(int visibility) {
        if (downPanel != null)
            downPanel.setVisibility(visibility);
    }

    /**
     * The strip and its images are released together, and only when both exist. The panel belongs
     * to an activity-level parent, not to rootLayout, so it must be detached here or it would stay
     * on screen. Nulling it makes the next click rebuild it. System.gc only requests a collection.
     */
    @Override
    public void onDestroyView() {

        if (moveLayout != null && imageViews != null) {
            moveLayout.removeAllViews();
            moveLayout = null;

            imageViews.clear();
            imageViews = null;
        }
        if (downPanel != null) {
            if (downPanel.getParent() instanceof ViewGroup) {
                ((ViewGroup) downPanel.getParent()).removeView(downPanel);
            }
            downPanel = null;
        }
        System.gc();
        super.onDestroyView();
    }

    /**
     * 简介布局的焦点移动
     *
     * @param direction
     * @param view
     */
    @Override
    public void onItemFocus(int direction, View view) {
        // Any focus move out of the info box clears the host's suppression, so later page changes
        // may focus the strip again.
        host.suppressFocus = false;

        switch (direction) {
            case View.FOCUS_LEFT:// 简介布局向左时原地不动
                if (view == contentLayout) {
                    // 禁止掉，使之原地踏步
                    contentLayout.setNextFocusLeftId(contentLayout.getId());
                    contentLayout.requestFocus();
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
                break;
            case View.FOCUS_UP:// 焦点回到上方的图片
                if (view == contentLayout) {
                    // Swaps which frame is drawn. The focus itself moves through the next-focus-up
                    // id set in setupFocusIds.
                    contentLayout.hideFocus();
                    if (moveLayout != null) {
                        moveLayout.setShowFocus(true);
                    }
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                break;
            case View.FOCUS_RIGHT:
                if (view == contentLayout) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    // Right from the info box is passed to the host as key code 1 rather than
                    // moved here.
                    host.dispatchKey(1);
                }
                break;
            case View.FOCUS_DOWN:// 已在最下方，保持焦点
                if (view == contentLayout) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    view.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 详细简介的点击事件-详细信息Layout
     */
    @Override
    public void onViewClick(View view) {
        // 打开/关闭展开的详情面板
        if (view == contentLayout) {
            if (downPanel == null) {
                initDownPanel();
                CurrentActivity.onEvent("xiangqing_jianjie");
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                contentLayout.setBlockEvent(true);

            } else if (downPanel.getVisibility() == View.VISIBLE) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                downPanel.setVisibility(View.GONE);
                contentLayout.setBlockEvent(false);
            } else {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                CurrentActivity.onEvent("xiangqing_jianjie");
                downPanel.setVisibility(View.VISIBLE);
                contentLayout.setBlockEvent(true);
            }
        }
    }

    /**
     * Handles focus leaving a strip item. Up sets suppressFocus, so setUserVisibleHint and
     * restoreFocus do not pull focus back into the strip while the action button holds it. Down
     * moves to the info box only for views that belong to the strip.
     */
    @Override
    public void onItemSelected2(int direction, View view) {
        switch (direction) {
            case View.FOCUS_UP:// 焦点移到上方的按钮
                host.suppressFocus = true;
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                host.actionButton.requestFocus();
                break;
            case View.FOCUS_RIGHT:
                host.suppressFocus = false;
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            case View.FOCUS_DOWN:
                host.suppressFocus = false;
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                if (moveLayout.containsItem(view)) {
                    contentLayout.requestFocus();
                }
                break;
            case View.FOCUS_LEFT:// 轮播图中最左侧的焦点事件，并且屏蔽
                host.suppressFocus = false;
                // At the leftmost item, the next-left id points at the item itself, so the focus
                // stays put and the edge sound plays. Other items move left normally.
                if (moveLayout.indexOfItem(view) == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    // 禁止掉，使之原地踏步
                    view.setNextFocusLeftId(view.getId());
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                break;
            default:
                break;
        }
    }

    //下方展开详情的返回按钮
    @Override
    public void back(View view) {
        // The return sound plays for any view. Only the info box is unblocked here.
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
        if (view == contentLayout) {
            contentLayout.setBlockEvent(false);
        }
    }

    /**
     * 让MoveLayout获取焦点
     */
    public void requestMoveFocus() {
        // Unlike restoreFocus, this neither resets the strip nor checks the host's suppression.
        moveLayout.requestFocus();
    }

    // 显示moveLayout的焦点框
    public void showMoveFocus() {
        moveLayout.setShowFocus(true);
    }

    //详情中的轮播图的点击事件
    @Override
    public void onChildClickListener(View view) {
        // Item 0 goes to handlePlayType, and any other item opens the picture browser. When
        // play_type is "0", the offset is 1 only if film_icon exists. With film_icon, piclist
        // "a,b" and item 2 clicked, 2-1 gives pictureUrls[1], "b". Without film_icon, item 1 maps
        // to 1-0, also "b". For any other play_type, one is always subtracted.
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);

        // 第一项的点击处理
        if (moveLayout.indexOfItem(view) == 0) {
            handlePlayType(detailBean.getPlay_type());
        } else {
            // 点击图片事件
            if (detailBean == null ||
                    detailBean.getPlay_type() == null ||
                    !detailBean.getPlay_type().equals("0")) {
                // 图片序号需对position减1
                ((NewDetailActivity) getActivity()).showPictures(moveLayout.indexOfItem(view) - 1, pictureUrls);
                moveLayout.clearOtherFocus(view);
                CurrentActivity.onEvent("xiangqing_tu");
            } else {
                // play_type为0时，有film_icon则position减1即图片序号
                ((NewDetailActivity) getActivity()).showPictures(moveLayout.indexOfItem(view) - (TextUtils.isEmpty(detailBean.getFilm_icon()) ? 0 : 1), pictureUrls);
                moveLayout.clearOtherFocus(view);
                CurrentActivity.onEvent("xiangqing_tu");
            }
        }
    }

    //处理详情上方大图的点击业务
    public void handlePlayType(String playType) {
        if (TextUtils.isEmpty(playType)) return;
        if (playType.equals("0")) {// 打开图片浏览
            ((NewDetailActivity) getActivity()).showPictures(0, pictureUrls);
            moveLayout.clearOtherFocus(moveLayout.getFirstItem());
            CurrentActivity.onEvent("xiangqing_tu");
        } else if (playType.equals("1") || playType.equals("2")) {// 第三方资源
            CurrentActivity.onEvent("xq_disanfang");
            // Cleared before any branch, so every click on a third-party item starts with no
            // pending start on the host.
            host.pendingStart = false;
            // 判断显示按钮是属于安装还是启动
            String label = host.actionButton.getText().trim();
            // && binds tighter than ||, so this reads as (non-empty and "安装") or (non-empty and
            // "已暂停").
            if (!TextUtils.isEmpty(label) && label.equals("安装") || !TextUtils.isEmpty(label) && label.equals("已暂停")) {// 点击是下载
                host.onDownloadClick();
            } else if (!TextUtils.isEmpty(label) && label.equals("运行")) {// 点击是启动
                if (playType.equals("1")) {// 开始播放视频
                    playFilm();
                } else if (playType.equals("2")) {// 开始根据参数启动软件
                    launchIntentFromParams();
                }
            } else if (!TextUtils.isEmpty(label) && label.equals("更新")) {// 点击是更新
                host.onDownloadClick();
            } else if (!TextUtils.isEmpty(label) && label.equals("下载")) {
                host.onDownloadClick();
            } else if (host.downloadState != null) {
                switch (host.downloadState) {
                    case paused:
                        host.onDownloadClick();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 打开播放器播放
    public void playFilm() {
        // Both film_icon and film_uuid must be non-empty. Otherwise a long toast is shown and
        // nothing opens. The package name and uuid go to AppLauncher.
        if (TextUtils.isEmpty(detailBean.getFilm_icon())
                || TextUtils.isEmpty(detailBean.getFilm_uuid())) {
            Toast.makeText(getActivity(), "数据错误，无法打开 uuid 或者 film_icon 为空", Toast.LENGTH_LONG).show();
        } else {
            AppLauncher.getInstance().openApp(detailBean.getPackname(), detailBean.getFilm_uuid());
        }
    }

    // 通过参数拼装播放软件
    private void launchIntentFromParams() {
        try {
            Intent intent = new Intent();
            // Set because the intent may start a component in another task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty params value returns without starting anything and without a toast.
            if (TextUtils.isEmpty(detailBean.getParams()))
                return;
            String[] params = detailBean.getParams().trim().split(";");
            for (int i = 0; i < params.length; i++) {
                String[] arrays = params[i].split(":");
                if (arrays[0].equals("actionName")) {// 要通过setAction来指定
                    intent.setAction(arrays[1]);
                    continue;
                } else if (arrays[0].equals("packageName")) {// 要通过setPackage来指定
                    intent.setPackage(arrays[1]);
                    continue;
                } else if (arrays[0] == null || arrays[1] == null) {

                } else {// 其余参数
                    intent.putExtra(arrays[0], arrays[1]);
                }
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Toast.makeText(getActivity(), "数据错误，无法打开  参数不符合规则", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onItemClick(View view) {

    }
}
