/*
 * Declares the callbacks a welfare view receives: the loaded DiscoverResponse data on success, or
 * an error message.
 */
package com.dalvino.ui.main.discover;

import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

/**
 * 福利相关contract
 *
 */

public class WelfareContract {

    public interface WelfareView extends com.wangjiegulu.a.a.d.a {
        void onRequestWelfareSuccess(DiscoverResponse.DataBean model);
        void onRequestWelfareError(String msg);
    }
}
