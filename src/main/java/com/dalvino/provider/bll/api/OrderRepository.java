package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.DonatorListResponse;
import com.dalvino.provider.dal.net.http.response.WelfareResponse;
import io.reactivex.Observable;

/** The welfare page and its donators. */
public interface OrderRepository {
    Observable<WelfareResponse.DataBean> fetchWelfare(String userid);

    Observable<DonatorListResponse> fetchDonators(String pubid);
}
