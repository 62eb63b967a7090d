package com.dalvino.controllerlyer.manager;

import base.screen.FocusGridView;

import com.dalvino.controller.KeySearchController;
import com.dalvino.controller.SearchController;
import com.dalvino.controller.SearchInputController;

/**
 * Where the parts of the search page find each other: the keyboard and the result side each
 * register the controller the other calls.
 */
public class ControllerManager {

    private static KeySearchController keySearchController;
    private static SearchInputController searchInputController;
    private static SearchController searchController;
    private static FocusGridView.FocusOutListener gridviewFocusControl;

    public static KeySearchController getKeySearchController() {
        return keySearchController;
    }

    public static void setKeySearchController(KeySearchController controller) {
        keySearchController = controller;
    }

    public static SearchInputController getSearchInputController() {
        return searchInputController;
    }

    public static void setSearchInputController(SearchInputController controller) {
        searchInputController = controller;
    }

    public static SearchController getSearchController() {
        return searchController;
    }

    public static void setSearchController(SearchController controller) {
        searchController = controller;
    }

    public static FocusGridView.FocusOutListener getGridviewFocusControl() {
        return gridviewFocusControl;
    }

    public static void setGridviewFocusControl(FocusGridView.FocusOutListener control) {
        gridviewFocusControl = control;
    }
}
