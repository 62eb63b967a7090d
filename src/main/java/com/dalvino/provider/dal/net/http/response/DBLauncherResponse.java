package com.dalvino.provider.dal.net.http.response;

/**
 * The answer of the launcher recommendation request (dbzm_rec): the Ability to hand to the
 * launchers. Filled by Gson by field name.
 */
public class DBLauncherResponse extends BaseHttpResponse {
    private Ability data;

    public Ability getData() {
        return data;
    }
}
