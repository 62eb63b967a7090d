package com.dalvino.controller;

import android.app.Activity;

/**
 * Back on the search page: deletes from the keyboard's input, or leaves the page.
 */
public interface SearchController {

    void To_delete_search(boolean gone, Activity activity);
}
