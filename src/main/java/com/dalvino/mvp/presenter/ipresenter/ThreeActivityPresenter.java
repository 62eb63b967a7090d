package com.dalvino.mvp.presenter.ipresenter;

/** What a third-level list screen asks of its presenter. */
public interface ThreeActivityPresenter {
    void loadList(int page, String type, int classify);

    void loadAdv();

    void release();
}
