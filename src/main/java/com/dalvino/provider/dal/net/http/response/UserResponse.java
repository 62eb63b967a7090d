package com.dalvino.provider.dal.net.http.response;

import java.io.Serializable;
import java.util.List;
import com.dalvino.provider.dal.db.model.User;

/** An answer of the store's market server, filled by Gson from the JSON keys of the same names. */
public class UserResponse extends BaseHttpResponse implements Serializable {
    public User data;

    public User getData() {
        return data;
    }
}
