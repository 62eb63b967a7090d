package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import io.reactivex.Observable;

/** The canteen page: its header, the user's points, the missions and the report of a finished one. */
public interface GoodsRepository {
    Observable<CanteenHeaderResponse.DataBean> fetchCanteenHeader(String userid);

    Observable<UserResponse> fetchUser(String userid);

    Observable<MissionResponse> fetchMissions(String existapp);

    Observable<SubmitMissionResponse> submitMission(String packname);
}
