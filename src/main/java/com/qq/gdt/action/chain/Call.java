/*
 * Binds one Request to the engine and interceptor chain that will send it. enqueue applies the
 * interceptors and then hands the request to the engine.
 */
package com.qq.gdt.action.chain;

import com.qq.gdt.action.net.chain.interceptor.Interceptor;

public class Call {

    public interface Callback {
        void onResponse(String body);

        void onFailure(Exception e);
    }

    private final Engine engine;
    private final Request request;
    private final InterceptorChain chain;

    Call(Engine engine, Request request, InterceptorChain chain) {
        this.engine = engine;
        this.request = request;
        this.chain = chain;
    }

    /**
     * 先按添加顺序经过拦截器，再由 Engine 在 Dispatcher 的线程里发出；结果在该线程回调
     */
    public void enqueue(Callback callback) {
        Request current = request;
        for (Interceptor interceptor : chain.getInterceptors()) {
            // Each interceptor gets the previous one's output, so later interceptors see earlier
            // rewrites. All of them run on the caller's thread, before the request is queued.
            current = interceptor.intercept(current);
        }
        engine.enqueue(current, callback);
    }
}
