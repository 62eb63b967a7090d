package com.dalvino.mvp.presenter.ipresenter;

/** What the phone-games screen asks of its presenter. */
public interface PhoneGamesPresenter {
    void loadMenu();

    void loadContent(int page, int category, String sort, String keyword);

    void release();
}
