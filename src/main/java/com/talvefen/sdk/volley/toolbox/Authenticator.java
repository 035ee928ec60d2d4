package com.talvefen.sdk.volley.toolbox;

import com.talvefen.sdk.volley.AuthFailureError;

/**
 * A mechanism for an application to insert authentication headers to requests.
 */
public interface Authenticator {
    /**
     * @return The current auth token to be used for this request;
     * @throws AuthFailureError if authentication failed or was not
     *         successful
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates an auth token. If {@code authToken} is the most recent
     * auth token returned by {@link #getAuthToken()}, the authenticator
     * will need to return a new auth token from subsequent calls
     *
     * @param authToken The auth token to be invalidated
     */
    public void invalidateAuthToken(String authToken);
}
