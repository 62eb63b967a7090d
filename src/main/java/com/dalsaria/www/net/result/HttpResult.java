package com.dalsaria.www.net.result;

/**
 * The outcome of one request an HttpTask makes: the HTTP status (or -1 when no answer came), the
 * parsed data (null when the body did not parse) and, for a failure, a message.
 */
public class HttpResult<T> {
    public static final int OK = 200;
    public static final int NO_ANSWER = -1;

    private final int code;
    private final T data;
    private final String message;

    public HttpResult(int code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The same status as getCode. */
    public int getResultCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /** A 200 answer whose body parsed. */
    public boolean isSuccess() {
        return code == OK && data != null;
    }
}
