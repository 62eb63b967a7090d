package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.WelfareDonateResponse;
import io.reactivex.Observable;

/** A donation on the welfare page. */
public interface CanteenRepository {
    Observable<WelfareDonateResponse.DataBean> donate(String pubid, String itemid, String itemval);
}
