package com.qq.gdt.action.net.chain.interceptor;

import com.qq.gdt.action.chain.Request;

/**
 * 请求发出前依次经过的拦截器
 */
public interface Interceptor {
    /**
     * @return 交给下一个拦截器（最后交给 Engine）的请求
     */
    Request intercept(Request request);
}
