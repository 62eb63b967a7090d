package com.dalvino.ui.main.discover;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import base.main.MainActivity;
import base.nview.FocusDrawView;

import com.dalvino.activity.ActivityLauncher;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.flagment.CardGridLayout;
import com.dalvino.provider.bll.impl.DiscoverApi;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dalvino.ui.main.StateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical home page fed with the discover data of its tab: each list of the answer is a title
 * line and rows of three app cards. Cards are tagged "ft-" plus the tab id times 100 plus their
 * index; focus moves to the nearest card in the pressed direction and, past the top row, to the
 * tab strip. The presenter is set by Dagger when the page is injected, otherwise made here.
 */
public abstract class WelfareFlagment extends CardGridLayout<DiscoverTypeThreeTwoView> implements WelfareContract.WelfareView {
    private static final int LEFT = 90;
    private static final int CARD_W = 560;
    private static final int CARD_H = 200;
    private static final int GAP = 30;
    private static final int TITLE_H = 70;

    public DiscoverPresenter presenter;
    private final List<TextView> titles = new ArrayList<>();
    private TextView errorView;
    private StateListener scrollShadeListener;
    private boolean loaded;
    private int contentHeight;

    public WelfareFlagment(Context context) {
        super(context);
    }

    @Override
    public void initFirstTag(int tabId) {
        this.tabId = tabId;
        fv = new FocusDrawView(getContext());
        fv.setIFocusView(canvas -> drawFocus(canvas));
        addView(fv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        request();
    }

    protected void request() {
        try {
            if (presenter == null) {
                presenter = new DiscoverPresenter(this);
                presenter.discoverPresenterProvider = new DiscoverApi();
            }
            presenter.requestWelfare(String.valueOf(tabId));
        } catch (RuntimeException e) {
            onRequestWelfareError(e.getMessage());
        }
    }

    @Override
    public void onRequestWelfareSuccess(DiscoverResponse.DataBean model) {
        if (model == null || model.getList() == null || model.getList().isEmpty()) {
            onRequestWelfareError(null);
            return;
        }
        removeView(errorView);
        errorView = null;
        for (DiscoverTypeThreeTwoView card : cards) {
            removeView(card);
        }
        for (TextView title : titles) {
            removeView(title);
        }
        cards.clear();
        titles.clear();
        int y = 0;
        for (DiscoverResponse.DataBean.ListBean list : model.getList()) {
            if (list.getItems() == null || list.getItems().isEmpty()) {
                continue;
            }
            TextView title = new TextView(getContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(ScaleUtils.scaleText(32));
            title.setText(list.getTitle());
            titles.add(title);
            addView(title, LayoutUtils.createLayoutParams(LEFT, y, 1200, TITLE_H, false));
            y += TITLE_H;
            List<DiscoverResponse.DataBean.ListBean.ItemsBean> items = list.getItems();
            for (int i = 0; i < items.size(); i++) {
                int x = LEFT + (i % 3) * (CARD_W + GAP);
                int top = y + (i / 3) * (CARD_H + GAP);
                DiscoverTypeThreeTwoView card = new DiscoverTypeThreeTwoView(getContext());
                card.setTag(FOCUS_TAG_PREFIX + (tabId * 100 + cards.size()));
                card.setPos(new int[]{x, top, CARD_W, CARD_H});
                card.setData(items.get(i));
                cards.add(card);
                addView(card, LayoutUtils.createLayoutParams(x, top, CARD_W, CARD_H, false));
            }
            y += ((items.size() + 2) / 3) * (CARD_H + GAP);
        }
        contentHeight = y;
        loaded = true;
        fv.bringToFront();
        requestLayout();
    }

    @Override
    public void onRequestWelfareError(String msg) {
        if (loaded || errorView != null) {
            return;
        }
        errorView = new TextView(getContext());
        errorView.setTextColor(Color.WHITE);
        errorView.setTextSize(ScaleUtils.scaleText(36));
        errorView.setText(NO_RECOMMEND_DATA[AppConfig.language][0]);
        addView(errorView, LayoutUtils.createLayoutParams(LEFT, 40, 1200, 80, false));
    }

    public void setScrollShadeStatuListener(StateListener listener) {
        this.scrollShadeListener = listener;
    }

    /** Loads again when the page has no data yet. */
    public void onResume(int from) {
        if (!loaded && tabId >= 0) {
            request();
        }
    }

    /** Back inside the page: to the top and focus to the tab strip. */
    public void back() {
        reset(tabId);
        setUpFocusTab();
        notifyShade();
    }

    /** Refreshes the installed tag of the cards showing that package. */
    public void appInstalled(String packageName, boolean installed) {
        for (DiscoverTypeThreeTwoView card : cards) {
            DiscoverResponse.DataBean.ListBean.ItemsBean bean = card.getDataBean();
            if (bean != null && bean.getInfo() != null && packageName.equals(bean.getInfo().getPackname())) {
                card.setTag(installed);
            }
        }
    }

    @Override
    protected void focus(DiscoverTypeThreeTwoView card) {
        int[] p = card.getPos();
        int top = ScaleUtils.scaleY(p[1] - TITLE_H);
        int bottom = ScaleUtils.scaleY(p[1] + p[3] + GAP);
        int height = ScaleUtils.getScreenHeight() - ScaleUtils.scaleY(195);
        if (bottom - ox > height) {
            scrollY(bottom - height - ox);
        } else if (top < ox) {
            scrollY(Math.max(0, top) - ox);
        }
        MainActivity.getInstance().setFocus((String) card.getTag());
        notifyShade();
    }

    private void notifyShade() {
        if (scrollShadeListener != null) {
            post(() -> scrollShadeListener.onStateChanged(ox > 0));
        }
    }

    @Override
    public void ok() {
        DiscoverTypeThreeTwoView card = current();
        if (card != null && card.getDataBean() != null && card.getDataBean().getInfo() != null) {
            ActivityLauncher.forwardDetail(card.getDataBean().getInfo().getAppid(), "discover");
        }
    }

    @Override
    public void toEnd(boolean toRight) {
        if (cards.isEmpty()) {
            setUpFocusTab();
            return;
        }
        toEndOpe(toRight, (String) cards.get(0).getTag(), (String) cards.get(Math.min(2, cards.size() - 1)).getTag());
    }

    @Override
    public int getMw() {
        return ScaleUtils.scaleX(LEFT * 2 + 3 * CARD_W + 2 * GAP);
    }

    @Override
    public int getMh() {
        return ScaleUtils.scaleY(contentHeight);
    }
}
