package com.dalvino.provider.dal.net.http.response;

import com.dalvino.provider.dal.db.model.User;

/**
 * The answer carrying the signed-in user. Filled by Gson by field name.
 */
public class UserResponse extends BaseHttpResponse {

    private User data;

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
