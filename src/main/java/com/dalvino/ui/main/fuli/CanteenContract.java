package com.dalvino.ui.main.fuli;

import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.ui.main.fuli.vm.CanteenVM;

import java.util.List;

/**
 * What CanteenPresenter hands to the canteen page: header, missions and user, each with an error
 * path whose message is null for network failures.
 */
public class CanteenContract {

    public interface IView extends com.wangjiegulu.a.a.d.a {
        void loadHeaderDataSuccess(CanteenHeaderResponse.DataBean data);

        void loadHeaderDataError(String msg);

        void showMissionList(List<CanteenVM> missions);

        void getMissionListError(String msg);

        void onUserInfoSuccess(UserResponse data);

        void onUserInfoError(String msg);
    }
}
