/*
 * Holds a Dispatcher and an ordered interceptor list, both taken from its Builder. newCall wraps
 * each Request in a Call with its own Engine, while every call shares the one dispatcher. The
 * Builder adds interceptors in the order they arrive and drops nulls with a warning.
 */
package com.qq.gdt.action.chain;

import com.qq.gdt.action.net.chain.interceptor.Interceptor;
import com.qq.gdt.action.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChain {

    private final Dispatcher dispatcher;


    private List<Interceptor> interceptors = new ArrayList();

    InterceptorChain(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.interceptors = ListUtil.copyOf(builder.interceptors);
    }
    public Call newCall(Request request) {
        // Each call gets a fresh Engine, and all of them are built over the single dispatcher the
        // Builder created.
        return new Call(new Engine(this.dispatcher), request, this);
    }
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }
    /**
     * Returns a new, empty Request.Builder that is not tied to this chain's interceptors.
     */
    public Request.Builder newBuilder() {
        return new Request.Builder();
    }

 public static class Builder {
        private final Dispatcher dispatcher = new Dispatcher();
        private final List<Interceptor> interceptors = new ArrayList();
        public Builder() {
        }
        public Builder addInterceptor(Interceptor interceptor) {
            // A null interceptor is logged and skipped instead of throwing, so this path never
            // adds null.
            if (interceptor == null) {
                Logger.warn("interceptor == null");
                return this;
            }
            this.interceptors.add(interceptor);
            return this;
        }
        public InterceptorChain build() {
            return new InterceptorChain(this);
        }
 }

}
