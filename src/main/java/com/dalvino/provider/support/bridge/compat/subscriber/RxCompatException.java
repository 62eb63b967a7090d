package com.dalvino.provider.support.bridge.compat.subscriber;

import java.io.IOException;

/**
 * The error a subscriber of the store's market requests gets: the server's code and message for a
 * refused request, or the cause for a failed one (isNetwork for an I/O failure).
 */
public class RxCompatException extends RuntimeException {
    /** The code of a failure that came from no server answer. */
    public static final int CODE_LOCAL = -100;

    private final int code;

    public RxCompatException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RxCompatException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = CODE_LOCAL;
    }

    public int getCode() {
        return code;
    }

    /** Whether the request failed on the network rather than being refused by the server. */
    public boolean isNetwork() {
        return getCause() instanceof IOException;
    }

    /** The throwable as a RxCompatException, wrapping it when it is another kind. */
    public static RxCompatException of(Throwable e) {
        return e instanceof RxCompatException ? (RxCompatException) e : new RxCompatException(e);
    }
}
