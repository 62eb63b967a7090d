package com.dalvino.view;

import base.screen.PopLayout;

/**
 * What a screen shown in a dialog (HomeWatcherScreen in HomeCatchDialog) asks of that dialog: move
 * the focus to a tag, the screen it shows, and hiding or closing it.
 */
public interface TabController {
    boolean selectTag(String tag);

    PopLayout getContentView();

    void hide();

    void dismiss();
}
