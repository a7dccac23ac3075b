/*
 * Callback that a page message is routed to by handler name, receiving its data and a reply
 * function.
 */
package com.brivovex.sdk.union.jsbrdige;

/**
 * 页面调用的原生处理函数
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
