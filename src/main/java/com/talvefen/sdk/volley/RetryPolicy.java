package com.talvefen.sdk.volley;

/**
 * 重试策略的request
 */
public interface RetryPolicy {

    /**
     * 返回当前超时(用于日志)。
     */
    public int getCurrentTimeout();

    /**
     * 返回当前的重试计数(用于日志)。
     */
    public int getCurrentRetryCount();

    /**
     * 判断请求重试
     *
     * @param error
     *            The error for the most recent attempt.
     */
    public void retry(VolleyError error) throws VolleyError;
}
