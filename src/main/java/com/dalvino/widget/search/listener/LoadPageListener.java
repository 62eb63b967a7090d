package com.dalvino.widget.search.listener;

/**
 * Asked by the search results (widget.search.SearchLayout) for a page of one kind: 1 apps, 2
 * games, 3 films.
 */
public interface LoadPageListener {
    void loadPage(int page, int type);
}
