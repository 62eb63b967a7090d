package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import io.reactivex.Observable;

/** The discover page's rows of one type. */
public interface DiscoverPresenterProvider {
    Observable<DiscoverResponse.DataBean> fetchDiscover(String type);
}
