package com.dravevik.loggsdk.iapi;

/**
 * 回调接口, 对应不同的相应和错误码
 */
public interface LogCallBack<T> {

    /**
     * 异步响应成功
     *
     * @param response
     */
    void onSuccess(T response);

    /**
     * 异步响应错误
     *
     * @param code
     * @param ex
     */
    void onFailure(int code, String ex);
}
