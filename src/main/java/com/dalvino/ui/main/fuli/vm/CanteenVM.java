package com.dalvino.ui.main.fuli.vm;

import com.dalvino.provider.dal.net.http.response.MissionResponse;

/**
 * One canteen mission as the page shows it: the mission from the server and whether it is done.
 */
public class CanteenVM {
    private final MissionResponse.DataBean model;
    private boolean missionFinished;

    public CanteenVM(MissionResponse.DataBean model, boolean missionFinished) {
        this.model = model;
        this.missionFinished = missionFinished;
    }

    public MissionResponse.DataBean getModel() {
        return model;
    }

    public boolean isMissionFinished() {
        return missionFinished;
    }

    public void setMissionFinished(boolean missionFinished) {
        this.missionFinished = missionFinished;
    }
}
