/*
 * Builds an app detail page as a RecyclerView adapter. The value of each MixDetailHolder picks a
 * row type, and each type gets its own custom view; every clickable sub-view reports to one
 * OnDetailItemClickListener together with its row position. The adapter is also the focus callback
 * and key listener of most row views. Focus changes go from onFocusChanged into dispatchFocus,
 * which scales views, adjusts scrolling through the project's GridLayoutManager and finally calls
 * drawFocus to place the focus frame at fixed scaled coordinates. Views captured during binding
 * and focus flags are shared by these paths, so the header row must be bound before focus on row 0
 * is dispatched.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.Logger;
import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.screen.FitViewHelper;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.StatHelper;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.focus.FocusChangeListener;
import com.dalvino.leanbackmodule.common.DalsariaHorizontalRecyclerView;
import com.dalvino.leanbackmodule.common.LeanbackAdapter;
import com.dalvino.leanbackmodule.common.CursorHub.DrawType;
import com.dalvino.leanbackmodule.common.LeanbackGridView;
import com.dalvino.leanbackmodule.common.LeanbackKeyListener;
import com.dalvino.leanbackmodule.common.LoadingIndicator;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;
import com.dalvino.leanbackmodule.mixDetail.view.MixHotFilmLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Besides adapting rows, this class receives focus and key events from the row views it creates.
 * loadingIndicator, setLoadingIndicator, setDrawType, setFocusBitmap and drawFocusRect are used
 * here without being declared here, so they come from LeanbackAdapter.
 */
public class MixDetailAdapter extends LeanbackAdapter implements FocusChangeListener, LeanbackKeyListener {

    /**
     * Only cleared after the first scale-up that happens while buttonFocused is still false, so
     * that case scales the view once and not again.
     */
    private boolean firstDraw = true;

    /**
     * The action view of the first type 9 or type 16 row to be bound; later bindings leave it
     * unchanged. focusFirstButton makes this view focusable.
     */
    private View focusView;
    /**
     * The header row view, captured the first time a type 0 row is bound. Every header helper
     * below and the row-0 focus logic read this field.
     */
    public MixDetailView headerView;
    /**
     * Download view of the most recently created header. dispatchFocus compares against it so that
     * moving onto the download button does not mark buttonFocused, and so a delayed scale-down is
     * skipped when the window's focus has landed there.
     */
    private View downloadView;
    private MixDetailButtonsView infoView;
    private RelatedListView relatedView;
    /**
     * Becomes true on the first focus gain that is not onto the header's download view. Nothing in
     * this class sets it back to false. Once true, scale-up and scale-down happen on every focus
     * change.
     */
    private boolean buttonFocused = false;
    /**
     * The oldFocus argument of the latest focus-loss event. It is later used to collapse an
     * expanded header and to decide scrolling for the last row and when leaving the header.
     */
    private View lastFocusedView;
    /**
     * Row descriptors whose value field is the view type; positions in this list are adapter
     * positions.
     */
    private List<MixDetailHolder> items;
    private MixDetailBean detailBean;
    private LeanbackGridView recyclerView;
    /**
     * Selects between alternate focus-rectangle tops in drawFocus for the score, more-comments and
     * evaluate rows; it is false after construction.
     */
    private boolean hasSecondary = false;
    /**
     * In lite mode, focus events are ignored, key events other than BACK are consumed, and header
     * visibility is measured by the first visible item position instead of the header's
     * coordinates.
     */
    private boolean isLite = false;
    /**
     * Vertical scroll offset for the alternate header layout. It is either 0 or scaleY(270), fixed
     * at construction.
     */
    private int offsetY = 0;


    /**
     * Returns the header offset chosen in the constructor; it is 0 unless the bean's layoutType is
     * "1".
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * The spec/impression tag view, captured when a type 18 row is bound. drawFocus subtracts its
     * height when placing the frame under the score row.
     */
    private ImpressionTagView detailSpecView;
    /**
     * Read at click time by every listener installed in onBindViewHolder, so it may be set or
     * replaced after rows are bound. When it is null, clicks are ignored.
     */
    private OnDetailItemClickListener clickListener;

    /**
     * Replaces the single receiver of all row clicks. Passing null silences them without
     * rebinding.
     */
    public void setClickListener(OnDetailItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the rows, bean and the target RecyclerView, then derives offsetY. The recyclerView
     * must be the one that shows this adapter, because dispatchFocus reads its selected position
     * and layout manager.
     */
    public MixDetailAdapter(List<MixDetailHolder> items, MixDetailBean bean, LoadingIndicator loadingIndicator, LeanbackGridView recyclerView, Context context, boolean isLite) {
        this.items = items;
        this.detailBean = bean;
        hasSecondary = false;
        this.recyclerView = recyclerView;
        this.context = context;
        // offsetY is scaleY(270) only when the bean exists and layoutType is exactly "1". For "0",
        // null or any other value it is 0, although onCreateViewHolder still uses the alternate
        // header style for every non-"0" layout.
        this.offsetY = this.detailBean != null && "1".equals(this.detailBean.layoutType) ? ScaleUtils.scaleY(270) : 0;
        // Hands the indicator to the base class. dispatchFocus and drawFocus later toggle its
        // visibility, so it must not be null when focus events arrive in non-lite mode.
        setLoadingIndicator(loadingIndicator);
        this.isLite = isLite;
    }

    /**
     * Used for stat events and, in dispatchFocus, cast to Activity to read the window's current
     * focus; it must therefore be an Activity when focus is lost in non-lite mode.
     */
    private Context context;

    /**
     * The view type is the raw value of the row descriptor, so values must match the cases handled
     * in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).value;
    }


    /**
     * Creates one custom view per row type and, for most types, registers this adapter as the
     * view's focus callback and key listener. Without that registration, dispatchFocus and onKey
     * never hear about the row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 0:
                // Header style 0 is used only when layoutType equals "0". Any other value,
                // including null, builds style 1, which matches the layout that drawFocus shifts
                // by offsetY.
                if ("0".equals(detailBean.layoutType)) {
                    MixDetailView headerView = new MixDetailView(parent.getContext(), detailBean, 0);
                    headerView.setCallback(this);
                    headerView.setKeyListener(this);
                    holder = (new HeaderHolder(headerView));
                } else {
                    MixDetailView headerView = new MixDetailView(parent.getContext(), detailBean, 1);
                    headerView.setCallback(this);
                    headerView.setKeyListener(this);
                    holder = (new HeaderHolder(headerView));
                }
                // Each header creation overwrites downloadView, so the field tracks the newest
                // header instance, not the one saved in headerView.
                this.downloadView = ((MixDetailView) holder.itemView).getDownloadView();
                break;
            case 2:
                // This row receives the adapter through its constructor rather than through
                // setCallback/setKeyListener.
                ScreenshotRowView screenshotRowView = new ScreenshotRowView(parent.getContext(), detailBean, this);
                holder = (new ListHolder(screenshotRowView));
                break;
            case 3:
                // Passes isLite through; the text row view uses it for its own styling.
                SimpleTextView simpleTextView = new SimpleTextView(parent.getContext(), detailBean, isLite);
                simpleTextView.setCallback(this);
                simpleTextView.setKeyListener(this);
                holder = (new TextHolder(simpleTextView));
                break;
            case 4:
                RelatedHeaderView relatedHeaderView = new RelatedHeaderView(parent.getContext(), isLite);
                relatedHeaderView.setCallback(this);
                relatedHeaderView.setKeyListener(this);
                holder = (new PosterHolder(relatedHeaderView));
                break;
            case 5:
                MixAppRowView mixAppRowView = new MixAppRowView(parent.getContext(), detailBean, this);
                mixAppRowView.setCallback(this);
                mixAppRowView.setKeyListener(this);
                holder = (new TagHolder(mixAppRowView));
                break;
            case 6:
                HistoryVersionTitleView historyVersionTitleView = new HistoryVersionTitleView(parent.getContext());
                historyVersionTitleView.setCallback(this);
                historyVersionTitleView.setKeyListener(this);
                holder = (new SeriesHolder(historyVersionTitleView));
                break;
            case 7:
                RelatedListView relatedListView = new RelatedListView(parent.getContext(), detailBean, this);
                relatedListView.setCallback(this);
                relatedListView.setKeyListener(this);
                holder = (new RelatedHolder(relatedListView));
                break;
            case 8:
                CommentTitleView commentTitleView = new CommentTitleView(parent.getContext(), detailBean, isLite);
                commentTitleView.setCallback(this);
                commentTitleView.setKeyListener(this);
                holder = (new VipHolder(commentTitleView));
                break;
            case 9:
                MixDetailScoreView scoreView = new MixDetailScoreView(parent.getContext(), detailBean);
                scoreView.setCallback(this);
                scoreView.setKeyListener(this);
                holder = (new ActionHolder(scoreView));
                break;

            case 10:
                VersionSwitchView versionSwitch = new VersionSwitchView(parent.getContext());
                versionSwitch.setCallback(this);
                versionSwitch.setKeyListener(this);
                holder = (new VersionHolder(versionSwitch));
                break;
            case 11:
                MixDetailCommentView commentLayout = new MixDetailCommentView(parent.getContext());
                commentLayout.setCallback(this);
                commentLayout.setKeyListener(this);
                holder = (new ContentHolder(commentLayout));
                break;
            case 12:
                MoreCommentsView moreCommentsView = new MoreCommentsView(parent.getContext());
                moreCommentsView.setCallback(this);
                moreCommentsView.setKeyListener(this);
                holder = (new MoreHolder(moreCommentsView));
                break;
            case 13:
                // The update section's visible flag requires both an available update for the
                // package and non-empty update text; either one alone gives false.
                boolean isVisible = AppUpdateHelper.getInstance().hasUpdate(detailBean.packageName) && !TextUtils.isEmpty(detailBean.updateInfo);
                DetailButtonView detailButtonView = new DetailButtonView(parent.getContext(), isVisible);
                detailButtonView.setCallback(this);
                detailButtonView.setKeyListener(this);
                holder = (new ButtonHolder(detailButtonView));
                break;
            case 14:
                MixDetailSection mixDetailSection = new MixDetailSection(parent.getContext(), detailBean, this);
                mixDetailSection.setCallback(this);
                mixDetailSection.setKeyListener(this);
                holder = (new SpecHolder(mixDetailSection));
                break;
            case 15:
                ActivityRowView activityRowView = new ActivityRowView(parent.getContext(), detailBean, this);
                activityRowView.setCallback(this);
                activityRowView.setKeyListener(this);
                holder = (new CommentHolder(activityRowView));
                break;
            case 16:
                EvaluateHeaderView evaluateHeaderView = new EvaluateHeaderView(parent.getContext());
                evaluateHeaderView.setCallback(this);
                evaluateHeaderView.setKeyListener(this);
                holder = (new ReviewActionHolder(evaluateHeaderView));
                break;
            case 17:
                // Types 17, 18 and 19 get no callback or key listener here, so focus inside them
                // is not reported to this adapter by those views.
                RatingTitleView ratingTitleView = new RatingTitleView(parent.getContext(), isLite);
                holder = (new SpaceHolder(ratingTitleView));
                break;

            case 18:
                ImpressionTagView impressionTagView = new ImpressionTagView(parent.getContext(), detailBean);
                holder = (new DetailInfoHolder(impressionTagView));
                break;
            case 19:
                AppInfoHeaderView appInfoHeaderView = new AppInfoHeaderView(parent.getContext(), isLite);
                holder = (new ListHolder(appInfoHeaderView));
                break;

            case 20:
                HeaderSection headerSection = new HeaderSection(parent.getContext(), isLite);
                headerSection.setCallback(this);
                headerSection.setKeyListener(this);
                holder = (new ReviewHolder(headerSection));
                break;
            case 21:
                // The hot-film row is inflated from XML rather than built in code. It is given the
                // adapter and then scaled with FitViewHelper, so its item sizes follow the same
                // screen scaling as the other rows.
                MixHotFilmLayout hotFilmLayout = (MixHotFilmLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_detail_mix_hot_film, parent, false);
                hotFilmLayout.setParentAdapter(this);
                // Item clicks in the hot-film row go to clickListener.onItemClick with the index
                // inside the row, not the adapter position.
                hotFilmLayout.setOnItemClickListener(new MixHotFilmLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        if (clickListener != null)
                            clickListener.onItemClick(position, view);
                    }
                });
                FitViewHelper.scaleView(hotFilmLayout);
                holder = new HotFilmHolder(hotFilmLayout);
                break;
            default:
                holder = (new HeaderHolder(new HistoryVersionTitleView(parent.getContext())));
                break;
        }
        return holder;

    }

    /**
     * Attaches click listeners and data for each row type. Every listener captures the bound
     * position and reads clickListener only when clicked, so a row moved without rebinding reports
     * its old position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                MixDetailView headerView = (MixDetailView) headerHolder.itemView;
                // topView, vip buttons and the senior-setting view may be absent in a header
                // layout and are null-checked. The download, history, cache-clear and evaluate
                // views are used without a check, so each header layout must provide them.
                if (headerHolder.topView != null) {
                    headerHolder.topView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onHeaderClick(v, position);
                        }
                    });
                }

                // The package name is set on every header bound. Download state is refreshed only
                // for the first header, because only that instance is kept in this.headerView.
                headerView.setAppPackageName(detailBean.packageName);
                if (this.headerView == null) {
                    this.headerView = headerView;
                    this.headerView.refreshDownloadState(detailBean);
                    this.headerView.setAppPackageName(detailBean.packageName);
                }
                // Within the header, the download view maps to onActionClick, history to
                // onShareClick, cache-clear to onVersionClick, vip buy to onSeriesClick, vip
                // detail to onSpecClick, evaluate to onReviewClick and senior setting to
                // onPackageClick.
                headerHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onActionClick(v, position);
                    }
                });


                headerHolder.historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onShareClick(v, position);
                    }
                });

                headerHolder.cacheClearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onVersionClick(v, position);
                    }
                });

                if (headerHolder.vipBuyButton != null) {
                    headerHolder.vipBuyButton.setOnClickListener(v -> {
                                if (clickListener != null)
                                    clickListener.onSeriesClick(v, position);
                            }
                    );
                }

                if (headerHolder.vipDetailButton != null) {
                    headerHolder.vipDetailButton.setOnClickListener(v -> {
                                if (clickListener != null)
                                    clickListener.onSpecClick(v, position);
                            }
                    );
                }


                headerHolder.evaluateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onReviewClick(v, position);
                    }
                });
                if (headerHolder.seniorSettingView != null) {
                    headerHolder.seniorSettingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onPackageClick(v, detailBean.packageName, position);
                        }
                    });
                }

                break;

            // Type 1 binds the button strip: action, version and optional package views map to
            // onActionClick, onVersionClick and onPackageClick. The first bound instance is kept
            // in infoView, and its download state is refreshed once.
            case 1:
                EmptyHolder infoHolder = (EmptyHolder) holder;
                MixDetailButtonsView infoView = (MixDetailButtonsView) infoHolder.itemView;
                infoView.setAppPackageName(detailBean.packageName);
                if (this.infoView == null) {
                    this.infoView = infoView;
                    this.infoView.updateDownloadState(detailBean);
                }
                infoHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onActionClick(v, position);
                    }
                });
                infoHolder.versionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onVersionClick(v, position);
                    }
                });
                if (infoHolder.packageView != null) {
                    infoHolder.packageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null)
                                clickListener.onPackageClick(v, detailBean.packageName, position);
                        }
                    });
                }
                break;
            case 2:
                // Screenshot clicks report the index inside the row as the first argument and the
                // adapter position as the last.
                ScreenshotRowView screenshotRowView = (ScreenshotRowView) ((ListHolder) holder).itemView;
                screenshotRowView.setOnItemClickListener(new ScreenshotRowView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View theView, View subView) {
                        if (clickListener != null)
                            clickListener.onTertiaryClick(index, theView, position);
                    }
                });
                break;
            case 3:
                ((TextHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onCommentClick(v, position);
                    }
                });


                break;
            // App row item clicks go to onHorizontalItemClick with the item index and the row's
            // adapter position.
            case 5:
                MixAppRowView mixAppRowView = (MixAppRowView) ((TagHolder) holder).itemView;
                mixAppRowView.setOnItemClickListener(new MixAppRowView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View theView, View subView) {
                        if (clickListener != null)
                            clickListener.onHorizontalItemClick(index, theView, position);
                    }
                });
                break;

            case 7:

                // The related row reports item clicks through onRelatedItemClick. The first bound
                // instance is kept so pauseRelated can reach it.
                RelatedHolder relatedHolder = (RelatedHolder) holder;
                RelatedListView relatedListView = (RelatedListView) relatedHolder.itemView;
                relatedListView.setOnItemClickListener(new RelatedListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View theView, View subView) {
                        if (clickListener != null)
                            clickListener.onRelatedItemClick(index, theView, position);
                    }
                });
                if (this.relatedView == null)
                    this.relatedView = (RelatedListView) relatedHolder.itemView;
                break;
            case 8:
                // The comment title view restyles itself from the bean each time it is bound.
                CommentTitleView commentTitleView = (CommentTitleView) ((VipHolder) holder).itemView;
                commentTitleView.setViewStyle(detailBean);
                break;
            case 9:
                // The score row's comment button triggers onMoreClick with a null view. The first
                // such button bound becomes focusView unless a type 16 row got there first.
                ActionHolder scoreHolder = (ActionHolder) holder;
                scoreHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onMoreClick(null, position);
                    }
                });
                if (focusView == null) {
                    focusView = scoreHolder.actionView;
                }
                break;
            case 10:
                // Current-version and all-versions views map to onCurrentVersionClick and
                // onAllVersionClick.
                VersionHolder versionHolder = (VersionHolder) holder;
                versionHolder.currentVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onCurrentVersionClick(v, position);
                    }
                });
                versionHolder.allVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onAllVersionClick(v, position);
                    }
                });
                break;
            case 11:
                // A comment row reports onCommentItemClick with the adapter position passed as
                // both the index and the sub-position.
                ContentHolder contentHolder = (ContentHolder) holder;
                contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onCommentItemClick(position, v, position);
                    }
                });
                // The comment index is the distance from the position that
                // MixDetailDataFactory.findItemPosition returns for type 8. For example, if that
                // lookup gives 5 and this row is at position 8, i is 3 and comments.get(3) styles
                // the row.
                int i = position - MixDetailDataFactory.findItemPosition(items, 8);
                // An index outside the comment list leaves the recycled view with whatever style
                // it had before; comments must not be null when a type 11 row is bound.
                if (i >= 0 && i < detailBean.comments.size()) {
                    ((MixDetailCommentView) contentHolder.itemView).setViewStyle(detailBean.comments.get(i));
                }
                break;
            case 12:
                // The more-comments view triggers onVipClick.
                MoreHolder moreHolder = (MoreHolder) holder;
                moreHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onVipClick(v, position);
                    }
                });
                break;
            case 14:
                // Section item clicks go to onItemSubClick with the item index and the row
                // position.
                SpecHolder specHolder = (SpecHolder) holder;
                MixDetailSection section = (MixDetailSection) specHolder.itemView;
                section.setOnItemClickListener(new MixDetailSection.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View theView, View subView) {
                        if (clickListener != null)
                            clickListener.onItemSubClick(index, theView, position);
                    }
                });
                break;
            case 15:
                // Activity row item clicks go to onSecondaryClick.
                CommentHolder activityRowHolder = (CommentHolder) holder;
                ActivityRowView activityRowView = (ActivityRowView) activityRowHolder.itemView;
                activityRowView.setOnItemClickListener(new ActivityRowView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View theView, View subView) {
                        if (clickListener != null)
                            clickListener.onSecondaryClick(index, theView, position);
                    }
                });
                break;

            case 16:
                // The evaluate header's rating view triggers onMoreClick with a null view and can
                // become focusView if no type 9 row was bound first.
                ReviewActionHolder reviewActionHolder = (ReviewActionHolder) holder;
                reviewActionHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onMoreClick(null, position);
                    }
                });
                if (focusView == null) {
                    focusView = reviewActionHolder.actionView;
                }
                break;

            case 18:
                // Each type 18 bind replaces detailSpecView, so the latest bound spec view
                // supplies the height used in drawFocus.
                detailSpecView = (ImpressionTagView) ((DetailInfoHolder) holder).detailView;
                break;

            case 21:
                // The hot-film row is refilled from the bean's hotFilms list on every bind.
                MixHotFilmLayout hotFilmLayout = (MixHotFilmLayout) holder.itemView;
                hotFilmLayout.setDate(detailBean.hotFilms);
                break;
            default:
                break;
        }


    }

    /**
     * A null list is treated as zero rows.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns a new empty list when items is null, so anything added to that result does not reach
     * the adapter.
     */
    public List getItems() {
        return items != null ? items : new ArrayList();
    }

    /**
     * Exposes the clickable part of MoreCommentsView for the type 12 binding.
     */
    private class MoreHolder extends RecyclerView.ViewHolder {
        View moreView;
        private final View rootView;

        MoreHolder(View view) {
            super(view);
            moreView = ((MoreCommentsView) view).getMoreView();
            rootView = view;
        }
    }

    /**
     * Exposes the clickable content area of a comment row for type 11.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        View contentView;

        ContentHolder(View view) {
            super(view);
            contentView = ((MixDetailCommentView) view).getContentView();
        }
    }

    /**
     * Holds the two version buttons of VersionSwitchView for type 10.
     */
    private class VersionHolder extends RecyclerView.ViewHolder {
        View currentVersionView;
        View allVersionView;

        VersionHolder(View view) {
            super(view);
            currentVersionView = ((VersionSwitchView) view).getCurrentVersionView();
            allVersionView = ((VersionSwitchView) view).getAllVersionView();
        }
    }

    /**
     * Keeps the item view itself so type 18 binding can store it as detailSpecView.
     */
    private class DetailInfoHolder extends RecyclerView.ViewHolder {
        View detailView;

        DetailInfoHolder(View itemView) {
            super(itemView);
            this.detailView = itemView;
        }
    }

    /**
     * Holds the score view's comment button, which becomes both a click target and a focusView
     * candidate.
     */
    private class ActionHolder extends RecyclerView.ViewHolder {
        View actionView;

        ActionHolder(View view) {
            super(view);
            actionView = ((MixDetailScoreView) view).commentButton;
        }
    }

    private class VipHolder extends RecyclerView.ViewHolder {
        VipHolder(View view) {
            super(view);
        }
    }

    private class SpaceHolder extends RecyclerView.ViewHolder {
        SpaceHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the evaluate header's rating progress view as its action view.
     */
    private class ReviewActionHolder extends RecyclerView.ViewHolder {
        View actionView;

        ReviewActionHolder(View view) {
            super(view);
            actionView = ((EvaluateHeaderView) view).ratingProgress;

        }
    }

    private class RelatedHolder extends RecyclerView.ViewHolder {
        RelatedHolder(View view) {
            super(view);
        }
    }

    private class SeriesHolder extends RecyclerView.ViewHolder {
        SeriesHolder(View view) {
            super(view);
        }
    }

    private class TagHolder extends RecyclerView.ViewHolder {
        TagHolder(View view) {
            super(view);
        }
    }

    private class ReviewHolder extends RecyclerView.ViewHolder {
        ReviewHolder(View view) {
            super(view);
        }
    }

    private class PosterHolder extends RecyclerView.ViewHolder {
        PosterHolder(View view) {
            super(view);
        }
    }

    private class CommentHolder extends RecyclerView.ViewHolder {
        CommentHolder(View view) {
            super(view);
        }
    }

    private class SpecHolder extends RecyclerView.ViewHolder {
        SpecHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the clickable text view of a SimpleTextView for type 3 clicks.
     */
    private class TextHolder extends RecyclerView.ViewHolder {

        View textView;

        TextHolder(View view) {

            super(view);

            textView = ((SimpleTextView) view).getTextView();

        }

    }

    private class ButtonHolder extends RecyclerView.ViewHolder {
        ButtonHolder(View view) {
            super(view);
        }
    }

    private class ListHolder extends RecyclerView.ViewHolder {

        ListHolder(View view) {
            super(view);
        }

    }


    /**
     * Fields read by the type 1 binding: action, version and an optional package view.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        View actionView;
        View versionView;
        View packageView;

        protected EmptyHolder() {
            super(null);
        }
    }

    /**
     * Looks up every header sub-view once when the holder is created, so onBindViewHolder can
     * attach listeners without repeating the lookups. Any of these getters may return null, and
     * the bind step checks only some of them.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        View topView;
        View downloadView;
        View historyView;
        View cacheClearView;
        View evaluateView;
        View seniorSettingView;

        View vipBuyButton;
        View vipDetailButton;

        HeaderHolder(View view) {
            super(view);
            MixDetailView headerView = (MixDetailView) view;
            topView = headerView.getTopView();
            downloadView = headerView.getDownloadView();
            historyView = headerView.getHistoryView();
            cacheClearView = headerView.getCacheClearView();
            evaluateView = headerView.getEvaluateView();
            seniorSettingView = headerView.getSeniorSettingView();

            vipBuyButton = headerView.getVipBuyButton();
            vipDetailButton = headerView.getVipDetailButton();
        }
    }


    /**
     * Set by onKey when DOWN is pressed on the vip button. While it is true, losing focus from
     * that button does not collapse the header.
     */
    private boolean vipKeyPressed = false;

    /**
     * Lite mode drops every focus event, so no scaling, scrolling or frame drawing happens there.
     */
    @Override
    public void onFocusChanged(View oldFocus, final View focus, final boolean hasFocus, boolean delayDraw, final float scale) {
        if (!isLite)
            dispatchFocus(oldFocus, focus, hasFocus, delayDraw, scale);


    }

    /**
     * On gain, decides the scale-up, any scroll correction and when to draw the frame. On loss,
     * records lastFocusedView and scales down. The oldFocus argument is the row-level view, and
     * drawFocus and getViewType classify it by class.
     */
    private void dispatchFocus(View oldFocus, final View focus, final boolean hasFocus, boolean delayDraw, final float scale) {

        if (hasFocus) {//获得焦点时
            // The indicator is shown again on focus gain, except in touch mode; some drawFocus
            // paths hide it while they wait for layout.
            if (loadingIndicator.getVisibility() != View.VISIBLE && !focus.isInTouchMode()) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
            // isHeader is true when focus moved within the header view. Leaving the header for any
            // other row collapses it if it was the last focused view.
            boolean isHeader = oldFocus instanceof MixDetailView;
            if (!isHeader) {
                buttonFocused = true;
                if (lastFocusedView instanceof MixDetailView) {
                    ((MixDetailView) lastFocusedView).setExpanded(false);
                }

            } else {
                // Inside the header, only the download view keeps buttonFocused unchanged.
                // Focusing the vip button expands the header.
                if (focus != downloadView) {
                    buttonFocused = true;
                }
                if (focus.getTag() != null && focus.getTag().equals("vip_btn_tag")) {
                    ((MixDetailView) oldFocus).setExpanded(true);
                }
            }

            // delayDraw means the row may not be laid out yet, so the selected row's type and the
            // focus size are checked before drawing.
            if (delayDraw) {

                // The value is captured for the posted check, which draws only if the selection
                // has not moved in the meantime.
                int selected = recyclerView.getSelectedPosition();
                // Drawing is postponed when the selected row's type differs from the type derived
                // from oldFocus, or when focus still has zero width or height. For example,
                // selecting a comment row (type 11) while oldFocus is a MoreCommentsView (type 12)
                // takes this branch.
                if (items.get(selected).value != getViewType(oldFocus, focus) || focus.getWidth() == 0 || focus.getHeight() == 0) {
                    //因为延时绘制，所以会出现position已经改变成下一位的情况
                    if (focus instanceof MixDetailCommentView) {
                        // Only comment rows get a second try 200 ms later. Other rows just call q
                        // on the layout manager and draw nothing in this call.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (selected == recyclerView.getSelectedPosition()) {
                                    ((GridLayoutManager) recyclerView.getLayoutManager()).q(recyclerView.getSelectedPosition());
                                    drawFocus(oldFocus, focus, hasFocus, scale);
                                }
                            }
                        }, 200);
                    } else {
                        ((GridLayoutManager) recyclerView.getLayoutManager()).q(recyclerView.getSelectedPosition());
                    }
                } else {
                    // Row type and size match, so the frame is drawn now, then q is called on the
                    // layout manager with the selected position.
                    Logger.logDebug("test", getClass().getName() + "----------------i draw delay " + focus);
                    drawFocus(oldFocus, focus, hasFocus, scale);

                    ((GridLayoutManager) recyclerView.getLayoutManager()).q(recyclerView.getSelectedPosition());

                    // Inside the header, before any button has been focused, only the first focus
                    // is scaled up; later header focus changes leave the scale alone.
                    if (buttonFocused) {
                        ScaleAnimator.scaleUp(focus, scale);
                    } else if (isHeader) {
                        if (firstDraw) {
                            ScaleAnimator.scaleUp(focus, scale);
                            firstDraw = false;
                        }
                    } else {
                        ScaleAnimator.scaleUp(focus, scale);
                    }
                }
            } else {

                // Without delayDraw the scale-up uses the same rule, except that a non-header
                // focus before buttonFocused also scales only once.
                if (buttonFocused) {
                    ScaleAnimator.scaleUp(focus, scale);
                } else {
                    if (firstDraw) {
                        ScaleAnimator.scaleUp(focus, scale);
                        firstDraw = false;
                    }
                }

                // On the last row, drawing waits 100 ms so that the row can settle. The layout
                // manager call is repeated only if the selection is still the last row and the
                // previous focus was not the score view.
                if (recyclerView.getSelectedPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The frame is drawn after the delay even when the q call is skipped.
                            if (recyclerView.getSelectedPosition() == recyclerView.getAdapter().getItemCount() - 1
                                    && lastFocusedView != null
                                    && !(lastFocusedView instanceof MixDetailScoreView)) {
                                ((GridLayoutManager) recyclerView.getLayoutManager()).q(recyclerView.getSelectedPosition());
                            }
                            drawFocus(oldFocus, focus, hasFocus, scale);
                        }
                    }, 100);

                } else if (recyclerView.getSelectedPosition() == 0) {
                    // For row 0 the work is posted with no delay, so it runs after the current
                    // message, once the header has handled its focus change. headerView must be
                    // non-null here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The top view calls a with -offsetY, while the header's action
                            // buttons call it with +offsetY. Both are 0 for layouts other than
                            // "1", and any other header focus skips the call.
                            if (focus == headerView.getTopView()
                            ) {

                                ((GridLayoutManager) recyclerView.getLayoutManager())
                                        .a(
                                                recyclerView.getSelectedPosition(),
                                                0,
                                                true,
                                                -offsetY);
                            } else if (recyclerView.getSelectedPosition() == 0) {
                                if (
                                        focus == headerView.getDownloadView() ||
                                                focus == headerView.getHistoryView() ||
                                                focus == headerView.getCacheClearView() ||
                                                focus == headerView.getEvaluateView() ||
                                                focus == headerView.getVipBuyButton()
                                ) {
                                    ((GridLayoutManager) recyclerView.getLayoutManager())
                                            .a(
                                                    recyclerView.getSelectedPosition(),
                                                    0,
                                                    true,
                                                    offsetY);
                                }
                            }
                            // Row 0 always ends with drawFocus, whichever header view got focus.
                            drawFocus(oldFocus, focus, hasFocus, scale);
                        }
                    }, 0);
                } else {
                    // For middle rows, a correction is needed only when focus is coming out of the
                    // header.
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // lastFocusedView is the oldFocus of the last focus-loss event, so this
                    // matches when the header container itself was the view that lost focus.
                    if (lastFocusedView == headerView) {
                        if (layoutManager.o() != 0) {
                            /** 不为0的时候，需要滚回去  回到偏移高度为0的位置 */
                            layoutManager.a(recyclerView.getSelectedPosition(),
                                    0, true, 0);
                            drawFocus(oldFocus, focus, hasFocus, scale);
                        } else {
                            /** 偏移高度已经为0了直接绘制 */
                            drawFocus(oldFocus, focus, hasFocus, scale);
                        }
                    } else {
                        // Ordinary moves between non-header rows draw right away with no scroll
                        // correction.
                        drawFocus(oldFocus, focus, hasFocus, scale);
                    }

                }
            }
        } else {
            // Losing focus from the vip button collapses the header unless the loss came from
            // pressing DOWN on it; onKey records that press.
            if (focus.getTag() != null && focus.getTag().equals("vip_btn_tag")) {
                if (!vipKeyPressed)
                    ((MixDetailView) oldFocus).setExpanded(false);
            }
            // Recorded before any scale-down, so the next focus gain can check where focus came
            // from.
            this.lastFocusedView = oldFocus;
            // After any button has had focus, scale-down is immediate. Before that, it is delayed
            // 100 ms and skipped when the window's new focus is the download view, which keeps the
            // header scaled while moving onto that button.
            if (buttonFocused) {
                ScaleAnimator.scaleDown(focus, scale);
            } else {
                // scale down only when focus has not moved to the download button
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Needs context to be an Activity, and reads the decor view's current
                        // focus after the delay rather than at the time of the event.
                        View v = ((Activity) context).getWindow().getDecorView().findFocus();
                        if (v != downloadView) {
                            ScaleAnimator.scaleDown(focus, scale);
                        }
                    }
                }, 100);
            }
        }


    }

    /**
     * Maps the view that held focus back to the row type used by getItemViewType, so dispatchFocus
     * can tell whether the selected row really is the one focus came from. Returns -1 only for a
     * horizontal list with no parent or with an unlisted parent.
     */
    private int getViewType(View oldFocus, View focus) {
        int type = -1;
        if (oldFocus instanceof MixDetailView) {
            type = 0;
        } else if (oldFocus instanceof DalsariaHorizontalRecyclerView) {
            if (oldFocus.getParent() != null) {
                View view = (View) oldFocus.getParent();
                if (view instanceof ScreenshotRowView) {
                    type = 2;
                } else if (view instanceof MixDetailSection) {
                    type = 14;
                } else if (view instanceof ActivityRowView) {
                    type = 15;
                } else if (view instanceof MixAppRowView) {
                    type = 5;
                } else if (view instanceof RelatedListView) {
                    type = 7;
                } else if (view instanceof MixHotFilmLayout) {
                    type = 21;
                }
            }
        } else if (oldFocus instanceof AppInfoHeaderView) {
            type = 19;
        } else if (oldFocus instanceof DetailButtonView) {
            type = 13;
        } else if (oldFocus instanceof SimpleTextView) {
            type = 3;
        } else if (oldFocus instanceof EvaluateHeaderView) {
            type = 16;
        } else if (oldFocus instanceof MixDetailScoreView) {
            type = 9;
        } else if (oldFocus instanceof RatingTitleView) {
            type = 17;
        } else if (oldFocus instanceof ImpressionTagView) {
            type = 18;
        } else {
            // Any focus container not listed above counts as a comment row (type 11).
            if (oldFocus instanceof MoreCommentsView) {
                type = 12;
            } else if (oldFocus instanceof VersionSwitchView) {
                type = 10;
            } else {
                type = 11;
            }
        }
        return type;
    }


    /**
     * Places the focus frame for the new focus. It first resets to draw type eight with the frame
     * bitmap, then overrides those per container. Coordinates are mostly fixed design values
     * passed through ScaleUtils plus the focused view's own size, so the frame position depends on
     * the row's screen position, not only on the view's layout bounds.
     */
    private void drawFocus(View oldFocus, final View focus, boolean hasFocus, final float scale) {

        setDrawType(DrawType.eight);

        // Default frame: the frame bitmap with 64 and equal 42 insets. It passes the bitmap's
        // width for both size arguments, unlike the 88-sized focusBitmap used for buttons.
        setFocusBitmap(MixDetailStyle.getInstance().frameFocusBitmap,
                64,
                MixDetailStyle.getInstance().frameFocusBitmap.getWidth(),
                MixDetailStyle.getInstance().frameFocusBitmap.getWidth(),
                42,
                42,
                42,
                42
        );

        // Header focus: the top view and the other header buttons use focusBitmap with draw type
        // four. The vip detail button keeps the default frame bitmap set above.
        if (oldFocus instanceof MixDetailView) { //根据不同的位置画画
            // The top view's frame sits at a fixed scaleY(322) regardless of layout. A
            // "detail_moveup" stat event is logged only when the bean, its appInfo and its package
            // name are all present.
            if (focus == headerView.getTopView()) {
                setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                        88,
                        MixDetailStyle.getInstance().focusBitmap.getWidth(),
                        MixDetailStyle.getInstance().focusBitmap.getHeight(),
                        39,
                        40,
                        39,
                        40
                );

                setDrawType(DrawType.four);
                drawFocusRect(focus.getLeft(),
                        ScaleUtils.scaleY(322),
                        focus.getRight(),
                        ScaleUtils.scaleY(322) + focus.getHeight(),
                        false, false, scale, focus);
                if (detailBean != null && detailBean.appInfo != null && detailBean.packageName != null) {
                    StatHelper.onEvent(context, detailBean.appInfo.id, detailBean.packageName, "detail_moveup");
                }

            } else {
                if (focus.getTag() != null && focus.getTag().equals("vip_detail_btn_tag")) {
                    // layoutType may be null here, as the constructor accepts a null layoutType.
                    // "0" uses fixed tops. Any other value, including null, subtracts offsetY.
                    if ("0".equals(detailBean.layoutType)) {
                        drawFocusRect(focus.getLeft(),
                                ScaleUtils.scaleY(481),
                                focus.getRight(),
                                ScaleUtils.scaleY(486) + focus.getHeight(),
                                false, false, scale, focus);
                    } else {
                        // For layoutType "1", offsetY is scaleY(270), so the top becomes
                        // scaleY(877) - scaleY(270). For any other non-"0" value offsetY is 0 and
                        // the unshifted scaleY(877) is used.
                        drawFocusRect(focus.getLeft(),
                                ScaleUtils.scaleY(877) - offsetY,
                                focus.getRight(),
                                ScaleUtils.scaleY(882) + focus.getHeight() - offsetY,
                                false, false, scale, focus);
                    }

                } else {
                    setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                            88,
                            MixDetailStyle.getInstance().focusBitmap.getWidth(),
                            MixDetailStyle.getInstance().focusBitmap.getHeight(),
                            39,
                            40,
                            39,
                            40
                    );

                    setDrawType(DrawType.four);
                    // Other header buttons: fixed scaleY(336) in layout "0". Otherwise scaleY(732)
                    // minus offsetY, as for the vip detail button.
                    if ("0".equals(detailBean.layoutType)) {
                        drawFocusRect(focus.getLeft(),
                                ScaleUtils.scaleY(336),
                                focus.getRight(),
                                ScaleUtils.scaleY(336) + focus.getHeight(),
                                false, false, scale, focus);
                    } else {
                        drawFocusRect(focus.getLeft(),
                                ScaleUtils.scaleY(732) - offsetY,
                                focus.getRight(), ScaleUtils.scaleY(732) + focus.getHeight() - offsetY,
                                false, false, scale, focus);
                    }

                }
            }
        } else if (oldFocus instanceof MixDetailButtonsView) {
            // Button strip (type 1) uses the button bitmap. detailBean.layoutType is dereferenced
            // directly here, so it must be non-null on this path.
            setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                    88,
                    MixDetailStyle.getInstance().focusBitmap.getWidth(),
                    MixDetailStyle.getInstance().focusBitmap.getHeight(),
                    39,
                    40,
                    39,
                    40
            );

            setDrawType(DrawType.four);
            if (detailBean.layoutType.equals("0")) {
                drawFocusRect(focus.getLeft(),
                        ScaleUtils.scaleY(352),
                        focus.getRight(),
                        ScaleUtils.scaleY(352) + focus.getHeight(),
                        false, false, scale, focus);
            } else {
                // The top is computed in design units before scaling, with integer division. For
                // example, a heightSmall of 101 gives 540 - 50 + 8 = 498, so the top is
                // scaleY(498).
                drawFocusRect(focus.getLeft(),
                        ScaleUtils.scaleY(540 - MixDetailSizes.heightSmall / 2 + 8),
                        focus.getRight(),
                        ScaleUtils.scaleY(540 - MixDetailSizes.heightSmall / 2 + 8) + focus.getHeight(),
                        false, false, scale, focus);
            }

        } else {
            if (oldFocus instanceof DalsariaHorizontalRecyclerView) {
                if (oldFocus.getParent() != null) {
                    View view = (View) oldFocus.getParent();
                    // Screenshot row: with one to four items every item follows one formula.
                    // Larger lists use edge cases for the first two and last two items and a
                    // flagged call for the rest.
                    if (view instanceof ScreenshotRowView) {
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                // Left edge is scaleX(index*32 + 132) plus index item widths. For
                                // example, index 2 spans scaleX(196) + 2w to scaleX(196) + 3w,
                                // where w is the focused view's width. The vertical values here
                                // are passed through scaleX.
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        ScaleUtils.scaleX(447),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) + focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        ScaleUtils.scaleX(447) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            default:
                                // With five or more screenshots, indices 0 and 1 are placed from
                                // the left margin and the last two from the right edges
                                // scaleX(1824) and scaleX(1856). For five items, index 2 falls to
                                // the zero-width flagged call.
                                if (horizontal.getSelectedPosition() == 0) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(132),
                                            ScaleUtils.scaleX(447),
                                            ScaleUtils.scaleX(132) + focus.getWidth(),//每张的右
                                            ScaleUtils.scaleX(447) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 1) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(164) + focus.getWidth() * 1,
                                            ScaleUtils.scaleX(447),
                                            ScaleUtils.scaleX(164) + focus.getWidth() * (1 + 1),//每张的右
                                            ScaleUtils.scaleX(447) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-2) {
                                    drawFocusRect(ScaleUtils.scaleX(1824) - focus.getWidth()*2,// 最右 - width
                                            ScaleUtils.scaleX(447),
                                            ScaleUtils.scaleX(1824) - focus.getWidth()*1,// 最右
                                            ScaleUtils.scaleX(447) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-1) {
                                    drawFocusRect(ScaleUtils.scaleX(1856) - focus.getWidth()*1,// 最右 - width
                                            ScaleUtils.scaleX(447),
                                            ScaleUtils.scaleX(1856),// 最右
                                            ScaleUtils.scaleX(447) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else {
                                    // Middle screenshots pass zero left and right with the second
                                    // flag set, leaving the horizontal placement to drawFocusRect.
                                    drawFocusRect(0, ScaleUtils.scaleX(447),
                                            0, ScaleUtils.scaleX(447) + focus.getHeight(), false, true, scale, focus);
                                }
                                break;
                        }

                    } else if (view instanceof MixHotFilmLayout) {
                        // Hot-film row: with up to six items every item uses a 30-unit step. With
                        // more, the first three and last three have fixed slots and any other
                        // index uses a fixed left of scaleX(862) with the second flag set.
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 6:
                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                // For example, index 3 spans scaleX(222) + 3w to scaleX(222) + 4w.
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 30 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        ScaleUtils.scaleY(366),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 30 + 132) + focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            // The checks run in order, so for seven items indices 0 to 2 come from
                            // the left, 4 to 6 from the right, and only index 3 reaches the
                            // scaleX(862) case.
                            default:
                                if (horizontal.getSelectedPosition() == 0) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(132) + focus.getWidth() * 0,
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(132) + focus.getWidth() * (0 + 1),//每张的右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 1) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(162) + focus.getWidth() * 1,
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(162) + focus.getWidth() * (1 + 1),//每张的右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 2) {
                                    drawFocusRect(ScaleUtils.scaleX(192) + focus.getWidth() * 2,
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(192) + focus.getWidth() * (2 + 1),//每张的右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -3) {
                                    drawFocusRect(ScaleUtils.scaleX(1796) - focus.getWidth() * 3,// 最右 - width
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(1796) - focus.getWidth() * 2,// 最右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -2) {
                                    drawFocusRect(ScaleUtils.scaleX(1826) - focus.getWidth()*2,// 最右 - width
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(1826) - focus.getWidth()*1,// 最右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-1) {
                                    drawFocusRect(ScaleUtils.scaleX(1856) - focus.getWidth()*1,// 最右 - width
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(1856) - focus.getWidth()*0,// 最右
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else {
                                    // Unlike the screenshot row, the middle case here passes a
                                    // real left of scaleX(862) and a width of one item.
                                    drawFocusRect(ScaleUtils.scaleX(862),
                                            ScaleUtils.scaleY(366),
                                            ScaleUtils.scaleX(862) + focus.getWidth(),
                                            ScaleUtils.scaleY(366) + focus.getHeight(),//每张的下
                                            false, true, scale, focus);
                                }
                                break;
                        }

                    } else if (view instanceof MixAppRowView) {
                        // App row: the same layout rules as the hot-film row, with a 32-unit step,
                        // a right edge of scaleX(1792)/1824/1856 and a top of scaleY(389). Its
                        // middle case passes zero left and right with the second flag set.
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 6:
                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                // For example, index 1 of a three-item row spans scaleX(164) + w
                                // to scaleX(164) + 2w.
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        ScaleUtils.scaleY(389),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            default:
                                if (horizontal.getSelectedPosition() == 0) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * 0,//每张左
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * (0 + 1),//每张的右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 1) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * 1,//每张左
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * (1 + 1),//每张的右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 2) {
                                    // The third slot starts at scaleX(196), 32 units after the
                                    // second, matching the step of the formula above.
                                    drawFocusRect(ScaleUtils.scaleX(196) +
                                                    focus.getWidth() * 2,//每张左
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(196) +
                                                    focus.getWidth() * (2 + 1),//每张的右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -3) {
                                    drawFocusRect(ScaleUtils.scaleX(1792) - focus.getWidth() * 3,// 最右 - width
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1792) - focus.getWidth() * 2,// 最右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -2) {
                                    drawFocusRect(ScaleUtils.scaleX(1824) - focus.getWidth()*2,// 最右 - width
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1824) - focus.getWidth()*1,// 最右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-1) {
                                    drawFocusRect(ScaleUtils.scaleX(1856) - focus.getWidth()*1,// 最右 - width
                                            ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1856) - focus.getWidth()*0,// 最右
                                            ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else {
                                    drawFocusRect(0, ScaleUtils.scaleY(389),
                                            0, ScaleUtils.scaleY(389) + focus.getHeight(),
                                            false, true, scale, focus);
                                }
                                break;
                        }
                    } else if (view instanceof MixDetailSection) {
                        // Detail section: the same slots as the app row, shifted down by a scaled
                        // 23 units.
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        int top = ScaleUtils.scaleY(23);
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 6:
                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        top + ScaleUtils.scaleY(389),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            default:
                                if (horizontal.getSelectedPosition() == 0) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * 0,//每张左
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * (0 + 1),//每张的右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 1) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * 1,//每张左
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * (1 + 1),//每张的右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 2) {
                                    drawFocusRect(ScaleUtils.scaleX(196) +
                                                    focus.getWidth() * 2,//每张左
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(196) +
                                                    focus.getWidth() * (2 + 1),//每张的右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -3) {
                                    drawFocusRect(ScaleUtils.scaleX(1792) - focus.getWidth() * 3,// 最右 - width
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1792) - focus.getWidth() * 2,// 最右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -2) {
                                    drawFocusRect(ScaleUtils.scaleX(1824) - focus.getWidth()*2,// 最右 - width
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1824) - focus.getWidth()*1,// 最右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-1) {
                                    drawFocusRect(ScaleUtils.scaleX(1856) - focus.getWidth()*1,// 最右 - width
                                            top + ScaleUtils.scaleY(389),
                                            ScaleUtils.scaleX(1856) - focus.getWidth()*0,// 最右
                                            top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else {
                                    // The middle case passes its top through scaleX but its bottom
                                    // through scaleY.
                                    drawFocusRect(0, top + ScaleUtils.scaleX(389),
                                            0, top + ScaleUtils.scaleY(389) + focus.getHeight(), false, true, scale, focus);
                                }
                                break;
                        }
                    }else if (view instanceof ActivityRowView) {
                        // Activity row: only one to six items get a rectangle; for seven or more,
                        // only the default draw type and bitmap are set and nothing is drawn.
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        int top = ScaleUtils.scaleY(23);
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 6:
                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        top + ScaleUtils.scaleY(389),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        top + ScaleUtils.scaleY(389) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            default:
                                break;
                        }
                    }else if (view instanceof RelatedListView) {
                        // Related row: button bitmap and draw type four, at a fixed top of
                        // scaleY(831). It takes the single formula only up to five items.
                        setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                                88,
                                MixDetailStyle.getInstance().focusBitmap.getWidth(),
                                MixDetailStyle.getInstance().focusBitmap.getHeight(),
                                39,
                                40,
                                39,
                                40
                        );
                        setDrawType(DrawType.four);
                        DalsariaHorizontalRecyclerView horizontal = (DalsariaHorizontalRecyclerView) oldFocus;
                        switch (horizontal.getAdapter().getItemCount()) {

                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                drawFocusRect(ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * horizontal.getSelectedPosition(),//每张左
                                        ScaleUtils.scaleY(831),
                                        ScaleUtils.scaleX(horizontal.getSelectedPosition() * 32 + 132) +
                                                focus.getWidth() * (horizontal.getSelectedPosition() + 1),//每张的右
                                        ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                        false, false, scale, focus);
                                break;

                            // With six or more items, only indices 0 and 1 are placed from the
                            // left. For six items, index 2 falls to the zero-width flagged call
                            // and index 3 (count - 3) is anchored at scaleX(1792).
                            default:
                                if (horizontal.getSelectedPosition() == 0) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * 0,//每张左
                                            ScaleUtils.scaleY(831),
                                            ScaleUtils.scaleX(132) +
                                                    focus.getWidth() * (0 + 1),//每张的右
                                            ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == 1) {//每张左
                                    drawFocusRect(ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * 1,//每张左
                                            ScaleUtils.scaleY(831),
                                            ScaleUtils.scaleX(164) +
                                                    focus.getWidth() * (1 + 1),//每张的右
                                            ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -3) {
                                    drawFocusRect(ScaleUtils.scaleX(1792) - focus.getWidth() * 3,// 最右 - width
                                            ScaleUtils.scaleY(831),
                                            ScaleUtils.scaleX(1792) - focus.getWidth() * 2,// 最右
                                            ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount() -2) {
                                    drawFocusRect(ScaleUtils.scaleX(1824) - focus.getWidth()*2,// 最右 - width
                                            ScaleUtils.scaleY(831),
                                            ScaleUtils.scaleX(1824) - focus.getWidth()*1,// 最右
                                            ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else if (horizontal.getSelectedPosition() == horizontal.getAdapter().getItemCount()-1) {
                                    drawFocusRect(ScaleUtils.scaleX(1856) - focus.getWidth()*1,// 最右 - width
                                            ScaleUtils.scaleY(831),
                                            ScaleUtils.scaleX(1856) - focus.getWidth()*0,// 最右
                                            ScaleUtils.scaleY(831) + focus.getHeight(),//每张的下
                                            false, false, scale, focus);
                                } else {
                                    drawFocusRect(0, ScaleUtils.scaleY(831),
                                            0, ScaleUtils.scaleY(831) + focus.getHeight(), false, true, scale, focus);
                                }
                                break;
                        }
                    }
                }
            } else if (oldFocus instanceof SimpleTextView) {

                //redraw background
                drawFocusRect(focus.getLeft(), 0,
                        focus.getRight(), 0, true, false, scale, focus);

            } else if (oldFocus instanceof MixDetailScoreView) {
                // Score row: the frame top depends on whether the bean has tags and comments and
                // on hasSecondary, because those rows change where the score row sits on screen.
                setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                        88,
                        MixDetailStyle.getInstance().focusBitmap.getWidth(),
                        MixDetailStyle.getInstance().focusBitmap.getHeight(),
                        39,
                        40,
                        39,
                        40
                );
                setDrawType(DrawType.four);
                // hasComments comes from tags and hasMore comes from comments, so the names follow
                // the branches below, not the fields they read.
                boolean hasComments = SystemUtil.isNotEmpty(detailBean.tags);
                boolean hasMore = SystemUtil.isNotEmpty(detailBean.comments);
                // With no tags, no comments and hasSecondary false, the frame uses the fixed
                // scaleY(884).
                if (!hasComments && !hasMore && !hasSecondary) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(884),
                            focus.getRight(),
                            ScaleUtils.scaleY(884) + focus.getHeight(),
                            false, false, scale, focus);
                } else if (!hasComments && !hasMore && hasSecondary) {
                    int py = ScaleUtils.scaleY(564);
                    drawFocusRect(focus.getLeft(),
                            py,
                            focus.getRight(),
                            py + focus.getHeight(),
                            false, false, scale, focus);
                } else if (hasComments && !hasMore && !hasSecondary) {
                    // With tags only, the spec view's height is subtracted from scaleY(884). A
                    // missing spec view counts as height 0.
                    int specHeight = detailSpecView == null ? 0 : detailSpecView.getHeight();


                    // A zero height means the spec view is not laid out yet. The indicator is
                    // hidden, then after 200 ms on the main thread it is shown again and the
                    // height is read again. The retry happens once, and it draws even if the
                    // height is still 0.
                    if (specHeight == 0) {
                        loadingIndicator.setVisibility(View.GONE);
                        io.reactivex.Observable.timer(200L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        loadingIndicator.setVisibility(View.VISIBLE);
                                        int specHeight1 = detailSpecView == null ? 0 : detailSpecView.getHeight();
                                        drawFocusRect(focus.getLeft(),
                                                ScaleUtils.scaleY(884) - specHeight1,
                                                focus.getRight(),
                                                ScaleUtils.scaleY(884) - specHeight1 + focus.getHeight()
                                                , false, false, scale, focus);
                                    }
                                });
                    } else {
                        // With the height known, the frame is drawn immediately: the top is
                        // scaleY(884) - specHeight, and the bottom adds the focus height.
                        drawFocusRect(focus.getLeft(),
                                ScaleUtils.scaleY(884) - specHeight,
                                focus.getRight(),
                                ScaleUtils.scaleY(884) - specHeight + focus.getHeight()
                                , false, false, scale, focus);
                    }


                } else {
                    // Every other mix of tags, comments and hasSecondary uses the
                    // redraw-background form with zero tops.
                    drawFocusRect(focus.getLeft(), 0,
                            focus.getRight(), 0, true, false, scale, focus);

                }
            } else if (oldFocus instanceof MoreCommentsView) {
                // More-comments row: scaleY(924) normally, or scaleY(604) when hasSecondary is
                // true.
                setFocusBitmap(MixDetailStyle.getInstance().focusBitmap,
                        88,
                        MixDetailStyle.getInstance().focusBitmap.getWidth(),
                        MixDetailStyle.getInstance().focusBitmap.getHeight(),
                        39,
                        40,
                        39,
                        40
                );
                setDrawType(DrawType.four);
                if (!hasSecondary) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(924),
                            focus.getRight(),
                            ScaleUtils.scaleY(924) + focus.getHeight(),
                            false, false, scale, focus);
                } else {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(604),
                            focus.getRight(),
                            ScaleUtils.scaleY(604) + focus.getHeight(),
                            false, false, scale, focus);
                }
            } else if (oldFocus instanceof EvaluateHeaderView) {
                // Evaluate header: a fixed scaleY(562) only when hasSecondary is false and there
                // are no comments; a null comment list counts as empty.
                if (!hasSecondary && (detailBean.comments == null || detailBean.comments.size() == 0)) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(562),
                            focus.getRight(),
                            ScaleUtils.scaleY(562) + focus.getHeight(),
                            false, false, scale, focus);
                } else {
                    //redraw background
                    drawFocusRect(focus.getLeft(), 0,
                            focus.getRight(), 0, true, false, scale, focus);
                }
            } else if (oldFocus instanceof VersionSwitchView) {
                //redraw background
                drawFocusRect(focus.getLeft(), 0,
                        focus.getRight(), 0, true, false, scale, focus);

            } else {
                // Remaining rows: the last three positions get fixed bands. For example, with ten
                // rows, position 9 uses scaleY(960) to scaleY(1050) and position 8 uses
                // scaleY(698) to scaleY(860); earlier rows redraw the background.
                if (recyclerView.getSelectedPosition() == getItemCount() - 1) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(960),
                            focus.getRight(),
                            ScaleUtils.scaleY(1050),
                            false, false, scale, focus);
                } else if (recyclerView.getSelectedPosition() == getItemCount() - 2) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(698),
                            focus.getRight(),
                            ScaleUtils.scaleY(860),
                            false, false, scale, focus);
                } else if (recyclerView.getSelectedPosition() == getItemCount() - 3) {
                    drawFocusRect(focus.getLeft(),
                            ScaleUtils.scaleY(536),
                            focus.getRight(),
                            ScaleUtils.scaleY(698),
                            false, false, scale, focus);
                } else {
                    //redraw background
                    drawFocusRect(focus.getLeft(), 0,
                            focus.getRight(), 0, true, false, scale, focus);
                }
            }
        }

    }

    /**
     * Reports whether the header is on screen. Returns false when the list or its layout manager
     * is missing, and true when neither lite mode nor a bound header is available.
     */
    public boolean isHeaderVisible() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Lite mode assumes a LinearLayoutManager; a first visible position of 0 or less
            // (including -1 for an empty list) counts as visible.
            if (isLite) {
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
            }
            if (headerView != null) {
                return headerView.getBottom() >= 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports whether the page has moved past the header. Without a list, a layout manager or,
     * outside lite mode, a bound header, it returns false.
     */
    public boolean isScrolledDown() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (isLite) {
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0;
            }
            if (headerView != null) {
                // The threshold grows with offsetY. For layout "1" the header's top must be above
                // offsetY + scaleY(300) to count as scrolled.
                return headerView.getTop() < offsetY + ScaleUtils.scaleY(300);
            }
        }
        return false;
    }

    /**
     * Acts only after a related row has been bound; otherwise it does nothing.
     */
    public void pauseRelated() {
        if (relatedView != null) {
            relatedView.pause();
        }
    }

    /**
     * Shows the header's cache-clear button and hides its evaluate view. Like every header helper
     * below, it does nothing before the header row is bound.
     */
    public void pauseHeader() {
        if (headerView != null) {
            headerView.showCacheClearButton();
            headerView.hideEvaluateView();
        }
    }

    /**
     * Hides both the cache-clear button and the evaluate button.
     */
    public void resumeHeader() {
        if (headerView != null) {
            headerView.hideCacheClearButton();
            headerView.hideEvaluateButton();
        }
    }

    /**
     * Turns off focus on the header's download view.
     */
    public void releaseHeader() {
        if (headerView != null) {
            headerView.disableDownloadFocus();

        }
    }

    /**
     * Turns focus on the header's download view back on.
     */
    public void showHeaderDownload() {
        if (headerView != null) {
            headerView.enableDownloadFocus();
        }
    }

    /**
     * Acts on the vip buy button's focus, not the download view: it disables it.
     */
    public void hideHeaderDownload() {
        if (headerView != null) {
            headerView.disableVipBuyFocus();
        }
    }

    /**
     * Re-enables focus on the vip buy button.
     */
    public void refreshHeaderState() {
        if (headerView != null) {
            headerView.enableVipBuyFocus();

        }
    }

    /**
     * Disables focus on the header's history view.
     */
    public void showHeaderHistory() {
        if (headerView != null) {
            headerView.disableHistoryFocus();
        }
    }

    /**
     * Re-enables focus on the history view.
     */
    public void showHeaderCacheClear() {
        if (headerView != null) {
            headerView.enableHistoryFocus();
        }
    }

    /**
     * Disables focus on the cache-clear view.
     */
    public void showHeaderEvaluate() {
        if (headerView != null) {
            headerView.disableCacheClearFocus();
        }
    }

    /**
     * Re-enables focus on the cache-clear view.
     */
    public void showHeaderSeniorSetting() {
        if (headerView != null) {
            headerView.enableCacheClearFocus();
        }
    }

    /**
     * Disables focus on the evaluate view.
     */
    public void showHeaderVipBuy() {
        if (headerView != null) {
            headerView.disableEvaluateFocus();
        }
    }

    /**
     * Re-enables focus on the evaluate view.
     */
    public void showHeaderVipDetail() {
        if (headerView != null) {
            headerView.enableEvaluateFocus();
        }
    }

    /**
     * Disables focus on the header's top view.
     */
    public void clearHeaderFocus() {
        if (headerView != null) {
            headerView.disableTopFocus();
        }
    }

    /**
     * Re-enables focus on the header's top view.
     */
    public void hideHeaderFocus() {
        if (headerView != null) {
            headerView.enableTopFocus();
        }
    }

    /**
     * Makes the first bound score or rating action view focusable; it does not request focus
     * itself.
     */
    public void focusFirstButton() {
        if (focusView != null) {
            focusView.setFocusable(true);
        }
    }

    /**
     * Returns null until the header row has been bound.
     */
    public String getDownloadButtonText() {
        if (headerView != null) {
            return headerView.getDownloadButtonText();
        }
        return null;
    }


    /**
     * May be null until a type 18 row has been bound.
     */
    public ImpressionTagView getDetailSpecView() {
        return detailSpecView;
    }



    /**
     * Serves as the key listener of the row views created above.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Recomputed on every key event, so any key other than DOWN on the vip button clears the
        // flag.
        vipKeyPressed = v.getTag() != null && v.getTag().equals("vip_btn_tag") && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;

        // In lite mode, every key except BACK is reported as handled. Otherwise nothing is
        // consumed here.
        return isLite && keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Single receiver for every clickable element on the page. The view/position methods get the
     * clicked view and adapter position, and the index-based methods get an index inside a
     * horizontal row plus the row's position.
     */
    public interface OnDetailItemClickListener {

        /**
         * Fired by the header's top view.
         */
        void onHeaderClick(View v, int position);

        /**
         * Fired by the header's download view and by the button strip's action view.
         */
        void onActionClick(View v, int position);

        /**
         * Fired by the header's history view.
         */
        void onShareClick(View v, int position);

        /**
         * Fired by the header's cache-clear view and by the button strip's version view.
         */
        void onVersionClick(View v, int position);
        /**
         * Fired by the senior-setting or package view, with the bean's package name.
         */
        void onPackageClick(View v, String packet, int position);

        /**
         * Fired by screenshot items.
         */
        void onTertiaryClick(int index, View theView, int subPosition);

        /**
         * Fired by app row items.
         */
        void onHorizontalItemClick(int index, View theView, int subPosition);

        /**
         * Fired by the header's evaluate view.
         */
        void onReviewClick(View v, int position);
        /**
         * Fired by the text row (type 3).
         */
        void onCommentClick(View v, int position);

        /**
         * Fired by comment rows, with the adapter position in both int arguments.
         */
        void onCommentItemClick(int index, View theView, int subPosition);

        /**
         * Fired by the score comment button and the evaluate rating view, always with a null view.
         */
        void onMoreClick(View v, int position);

        /**
         * Fired by the more-comments view.
         */
        void onVipClick(View v, int position);

        /**
         * Fired by the version switch row's current-version view.
         */
        void onCurrentVersionClick(View v, int position);
        /**
         * Fired by the version switch row's all-versions view.
         */
        void onAllVersionClick(View v, int position);

        /**
         * Fired by the header's vip buy button.
         */
        void onSeriesClick(View v, int position);

        /**
         * Fired by the header's vip detail button.
         */
        void onSpecClick(View v, int position);

        /**
         * Fired by related items.
         */
        void onRelatedItemClick(int index, View theView, int subPosition);

        /**
         * Fired by activity row items.
         */
        void onSecondaryClick(int index, View theView, int subPosition);

        /**
         * Fired by hot-film items, with the index inside that row rather than the adapter
         * position.
         */
        void onItemClick(int position, View view);

        /**
         * Fired by detail section items.
         */
        void onItemSubClick(int position, View view, int subPosition);
    }


    /**
     * Plain holder for the inflated hot-film row; binding goes through its item view.
     */
    private class HotFilmHolder extends RecyclerView.ViewHolder {

        HotFilmHolder(View itemView) {
            super(itemView);
        }
    }

}
