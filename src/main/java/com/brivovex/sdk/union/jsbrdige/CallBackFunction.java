/*
 * Single-method callback through which a bridge handler's result string is handed back.
 */
package com.brivovex.sdk.union.jsbrdige;

/**
 * 回调结果
 */
public interface CallBackFunction {

    void onCallBack(String data);

}
