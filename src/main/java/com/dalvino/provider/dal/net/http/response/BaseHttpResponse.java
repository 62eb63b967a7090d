package com.dalvino.provider.dal.net.http.response;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

/**
 * The envelope of every answer of the store's newer API: a business code (0 is success) and a
 * message; the subclasses add their data. Filled by Gson by field name.
 */
public class BaseHttpResponse {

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
     * Whether the server did what was asked; with {@code negativeOnly}, only a negative code
     * counts as a failure.
     */
    public boolean isBizSucceed(boolean negativeOnly) {
        return negativeOnly ? code >= 0 : code == 0;
    }

    /** The failure as the exception the subscribers receive, with its code and message. */
    public RxCompatException toCompatException() {
        return new RxCompatException(code, message);
    }
}
