package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;

/** The market client for channel requests, filled by ChannelApiInjector. */
public class ChannelApi extends BaseBiz {
    HttpClient2 httpClient;
}
