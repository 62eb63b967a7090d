package com.dalvino.provider.dal.net.http.response;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import java.io.Serializable;

/**
 * What every answer of the store's market server carries: a code (0 when the request was done)
 * and a message. Filled by Gson from the keys "code" and "message".
 */
public class BaseHttpResponse implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Whether the server did what was asked (code 0). With strict, an answer that also lacks its
     * data counts as not done; subclasses with data say so through hasData.
     */
    public boolean isBizSucceed(boolean strict) {
        return code == 0 && (!strict || hasData());
    }

    protected boolean hasData() {
        return true;
    }

    /** The refusal as the error the subscribers get. */
    public RxCompatException toCompatException() {
        return new RxCompatException(code, message);
    }
}
