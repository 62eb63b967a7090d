/*
 * Pairs the goods screen's view, which receives a loaded detail or an error message, with its
 * presenter.
 */
package com.dalvino.ui.goods;

import com.dalvino.provider.dal.net.http.response.GoodsResponse;

class GoodsContract {

    interface View extends com.wangjiegulu.a.a.d.a {
        void showDetail(GoodsResponse.DataBean data);

        void showError(String error);
    }

    interface Presenter extends com.wangjiegulu.a.a.b.a {
    }

}
