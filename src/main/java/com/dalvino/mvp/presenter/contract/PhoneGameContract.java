package com.dalvino.mvp.presenter.contract;

/** What the phone-games screen asks of its presenter. */
public interface PhoneGameContract {
    void loadMenu();

    void loadContent(int cur, int per, String field, String order);

    void release();
}
