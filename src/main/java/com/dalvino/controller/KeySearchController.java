package com.dalvino.controller;

import android.view.View;

/**
 * What the search page's result side does for the on-screen keyboard: search for the typed text,
 * and take the focus when it leaves the keyboard to the right or downwards.
 */
public interface KeySearchController {

    void Search(String content);

    void ToRight(boolean hasListViewData, View btn);

    void OnDirectionDown(View view);
}
