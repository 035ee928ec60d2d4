/*
 * A NetworkError subtype with no state of its own, built bare or around a Throwable.
 */
package com.talvefen.sdk.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
