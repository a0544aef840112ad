package com.dalvelix.tmshero;

/**
 * What the screens observe of a server call: its status and, with SUCCESS, the answer (null when
 * the call failed or is still loading).
 */
public final class APIResponse<T> {
    private final ResponseStatus status;
    private final T data;

    public APIResponse(ResponseStatus status, T data) {
        this.status = status;
        this.data = data;
    }

    public final ResponseStatus getStatus() {
        return status;
    }

    public final T getData() {
        return data;
    }

    /** Screens switch on the ordinal: 0 answer, 1 no connection, 2 loading. */
    public enum ResponseStatus {
        /**
         * Screens switch on ordinals, so reordering these constants changes what every screen
         * shows.
         */
        SUCCESS, ERROR, LOADING;

        /** SUCCESS under the name some screens use. */
        public static final ResponseStatus RESPONSE = SUCCESS;
    }

    /** The statuses under the name some screens use. */
    public interface Status {
        /**
         * These are the same enum instances, so either name compares equal.
         */
        ResponseStatus SUCCESS = ResponseStatus.SUCCESS, ERROR = ResponseStatus.ERROR, LOADING = ResponseStatus.LOADING;
    }
}
