package com.google.android.gms.common.api;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 * The result is ready when made; it goes to the callback set on it.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
