/*
 * Reports a fetch outcome: success with mode, code and result text, or failure.
 */
package com.talvefen.sdk.volley;

public interface FetchDataCallback {
    public void OnFetchDataSuccess(int mode,int retCode,String result);

    public void OnFetchDataFailed(int mode,Throwable thrown,String errorMsg);
}
