package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.text.TextUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.flagment.ChannelFlagment;
import com.dalvino.helper.CanteenMissionManager;
import com.dalvino.helper.UserManager;
import com.dalvino.provider.bll.impl.CanteenApi;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dalvino.view.BaseCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * The canteen (福利社) tab of the home screen: its header (the user's sign-in area and points) above
 * the point missions of the store (install an app, get points) as cards. The sign-in area is a focus
 * tile of the page; OK on it opens the header's sign-in or sign-out dialog. The presenter is set by
 * Dagger when the page is injected, otherwise made here.
 */
public class CanteenFlagment extends ChannelFlagment implements CanteenContract.IView {
    private static final int CARD_W = 310;
    private static final int CARD_H = 440;
    private static final int HEADER_H = 220;

    CanteenPresenter presenter;
    /** Set once the user's information came back, i.e. a user is logged in. */
    public boolean isUserLogin;
    private final List<CanteenMissionItemView> items = new ArrayList<>();
    private CanteenHeaderView header;
    private BaseCanvasView loginTile;

    public CanteenFlagment(Context context) {
        super(context);
    }

    @Override
    protected void request(ResultCallback<JingPingHomeMainBean> callback) {
    }

    @Override
    protected String getNavName() {
        return "福利社";
    }

    @Override
    public void initViews() {
        header = new CanteenHeaderView(getContext());
        addView(header, LayoutUtils.createLayoutParams(0, 0, 1920, HEADER_H, false));
        super.initViews();
    }

    @Override
    protected void load() {
        try {
            if (presenter == null) {
                presenter = new CanteenPresenter(this);
                presenter.canteenService = new CanteenApi();
            }
            // the header first; the presenter asks for the missions when it has come
            presenter.loadHeader(String.valueOf(UserManager.create().getUserId()));
        } catch (RuntimeException e) {
            getMissionListError(e.getMessage());
        }
    }

    @Override
    public void loadHeaderDataSuccess(CanteenHeaderResponse.DataBean data) {
        header.setHeaderViewData(data);
    }

    @Override
    public void loadHeaderDataError(String msg) {
        header.setHeaderViewData(null);
    }

    @Override
    public void showMissionList(List<CanteenVM> missions) {
        for (CanteenMissionItemView item : items) {
            removeView(item);
        }
        items.clear();
        tiles.clear();
        contentWidth = 0;
        addLoginTile();
        for (CanteenVM mission : missions) {
            int x = 90 + items.size() * (CARD_W + 30);
            CanteenMissionItemView item = new CanteenMissionItemView(getContext(), mission);
            item.missionView.setTag(FOCUS_TAG_PREFIX + (FIRST_NUM + tiles.size()));
            item.missionView.setPos(new int[]{x, HEADER_H, CARD_W, 382});
            items.add(item);
            tiles.add(item.missionView);
            addView(item, LayoutUtils.createLayoutParams(x, HEADER_H, CARD_W, CARD_H, false));
            contentWidth = x + CARD_W + 90;
        }
        header.setRecommendAppListData(false);
        loaded = true;
        fv.bringToFront();
        requestLayout();
    }

    @Override
    public void getMissionListError(String msg) {
        if (items.isEmpty()) {
            addLoginTile();
            header.refreshHeader(false);
            showError();
        }
    }

    /** The header's sign-in area as the page's first focus tile (right below the tabs). */
    private void addLoginTile() {
        removeView(loginTile);
        tiles.remove(loginTile);
        loginTile = new BaseCanvasView(getContext());
        addEntry(loginTile, 125, 0, 600, 200);
    }

    @Override
    protected void onTileClick(BaseCanvasView tile) {
        if (tile == loginTile) {
            header.onLoginClick();
        } else {
            super.onTileClick(tile);
        }
    }

    @Override
    public void onUserInfoSuccess(UserResponse data) {
        isUserLogin = true;
    }

    @Override
    public void onUserInfoError(String msg) {
        isUserLogin = false;
    }

    /** Shows the missions the manager holds now (after a mission changed elsewhere). */
    public void addObserver(Context context) {
        List<CanteenVM> missions = CanteenMissionManager.getInstance().getCanteenList();
        if (missions != null && !missions.isEmpty()) {
            showMissionList(new ArrayList<>(missions));
        }
    }

    public void onResume() {
        load();
    }

    public void onDestory() {
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
    }

    /** The title of the focused mission scrolls; the others stand still. */
    public void setMarquee(String tag) {
        for (CanteenMissionItemView item : items) {
            item.titleView.setSelected(!TextUtils.isEmpty(tag) && tag.equals(item.missionView.getTag()));
        }
    }
}
