package com.dalvino.mvp.presenter.contract;

import com.dalvino.mvp.base.view.BaseView;

/** A presenter of the rank lists: bound to its view by create, dropped by detach. */
public interface BasePresenter {
    void create(BaseView view);

    void detach();

    void loadRanks();

    void updateRank(String id, String rank);
}
