package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;

import io.reactivex.Observable;

/** The purchase history that the history screen's presenter is given (through its own module). */
public interface HistoryRepository {
    /** The user's orders, paid or not, with the pay page an unpaid one is paid on. */
    Observable<PurchaseHistoryResponse.DataBean> fetchHistory();
}
