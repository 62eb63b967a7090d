package com.dalvino.provider.support.bridge.compat.subscriber;

import java.io.IOException;

/**
 * The error a subscriber receives: the store's business code and message from a response, or a
 * failure of the request itself (isNetwork true when the server could not be reached).
 */
public class RxCompatException extends RuntimeException {

    /** The code of an error that did not come from a response of the store. */
    public static final int CODE_UNKNOWN = Integer.MIN_VALUE;

    private final int code;
    private final boolean network;

    public RxCompatException(int code, String message) {
        super(message);
        this.code = code;
        this.network = false;
    }

    public RxCompatException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = CODE_UNKNOWN;
        this.network = cause instanceof IOException;
    }

    /** The error itself when it is one already, else it wrapped. */
    public static RxCompatException from(Throwable e) {
        return e instanceof RxCompatException ? (RxCompatException) e : new RxCompatException(e);
    }

    public int getCode() {
        return code;
    }

    public boolean isNetwork() {
        return network;
    }
}
