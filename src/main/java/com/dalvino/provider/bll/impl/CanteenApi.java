/*
 * Implements GoodsRepository over HTTP. Each method builds one request on the injected HttpClient2
 * against a CanteenPath endpoint, adds its single parameter, and executes it into a typed
 * response. It then subscribes on IoScheduler so the network work runs off the caller's thread.
 * Three of the four methods pass the result through the inherited bizResponseTransformer, and
 * fetchCanteenHeader also unwraps the data payload.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.url.path.CanteenPath;

import io.reactivex.Observable;

/**
 * 食堂接口
 */

public class CanteenApi extends BaseBiz implements GoodsRepository {

    /**
     * Every method dereferences this field, so it has to be injected before any call; the
     * constructor does that through getDaoProvider().inject.
     */
    HttpClient2 httpService;


    public CanteenApi() {
        getDaoProvider().inject(this);
    }


    /**
     * GET with userid; mapping through getData hands subscribers only the DataBean payload, not
     * the response wrapper.
     */
    @Override
    public Observable<CanteenHeaderResponse.DataBean> fetchCanteenHeader(String userid) {
        return httpService
                .buildRequest(CanteenPath.HEADER)
                .get()
                .addParameter("userid", userid)
                .execute(CanteenHeaderResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(CanteenHeaderResponse::getData);
    }

    /**
     * POST with userid; emits the whole UserResponse after bizResponseTransformer instead of
     * unwrapping its data.
     */
    @Override
    public Observable<UserResponse> fetchUser(String userid) {
        return httpService
                .buildRequest(CanteenPath.USER)
                .addParameter("userid", userid)
                .post()
                .execute(UserResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer());
    }


    /**
     * POST with existapp; like fetchUser, it keeps the full MissionResponse.
     */
    @Override
    public Observable<MissionResponse> fetchMissions(String existapp) {
        return httpService
                .buildRequest(CanteenPath.MISSIONS)
                .addParameter("existapp", existapp)
                .post()
                .execute(MissionResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer());
    }

    /**
     * POST with packname; unlike the other methods it does not compose bizResponseTransformer, so
     * the SubmitMissionResponse reaches subscribers straight from execute.
     */
    @Override
    public Observable<SubmitMissionResponse> submitMission(String packname) {
        return httpService
                .buildRequest(CanteenPath.SUBMIT)
                .addParameter("packname", packname)
                .post()
                .execute(SubmitMissionResponse.class)
                .subscribeOn(IoScheduler.get());
    }
}
