package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.util.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.url.path.CanteenPath;

import io.reactivex.q;

/**
 * 食堂接口
 */

public class CanteenApi extends BaseBiz implements GoodsRepository {

    /**
     * Package-private so CanteenApiMembersInjector can set it from the constructor.
     */
    HttpClient2 httpService;


    public CanteenApi() {
        // Runs in the constructor, so every fetch method sees an injected httpService.
        getDaoProvider().inject(this);
    }


    /**
     * Callers get the header DataBean from getData(), applied after bizResponseTransformer().
     */
    @Override
    public q<CanteenHeaderResponse.DataBean> fetchCanteenHeader(String userid) {
        return httpService
                .buildRequest(CanteenPath.HEADER)
                .get()
                .addParameter("userid", userid)
                .execute(CanteenHeaderResponse.class)
                .b(IoScheduler.get())
                .a(bizResponseTransformer())
                .b(CanteenHeaderResponse::getData);
    }

    /**
     * fetchUser and fetchMissions return the whole response after bizResponseTransformer(), not
     * its getData().
     */
    @Override
    public q<UserResponse> fetchUser(String userid) {
        return httpService
                .buildRequest(CanteenPath.USER)
                .addParameter("userid", userid)
                .post()
                .execute(UserResponse.class)
                .b(IoScheduler.get())
                .a(bizResponseTransformer());
    }


    @Override
    public q<MissionResponse> fetchMissions(String existapp) {
        return httpService
                .buildRequest(CanteenPath.MISSIONS)
                .addParameter("existapp", existapp)
                .post()
                .execute(MissionResponse.class)
                .b(IoScheduler.get())
                .a(bizResponseTransformer());
    }

    /**
     * Unlike the other calls here, no bizResponseTransformer() step is applied to
     * SubmitMissionResponse.
     */
    @Override
    public q<SubmitMissionResponse> submitMission(String packname) {
        return httpService
                .buildRequest(CanteenPath.SUBMIT)
                .addParameter("packname", packname)
                .post()
                .execute(SubmitMissionResponse.class)
                .b(IoScheduler.get());
    }
}
