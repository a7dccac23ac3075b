/*
 * Runs queued request tasks one at a time, in submission order, on a single background thread.
 */
package com.qq.gdt.action.chain;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同一条 InterceptorChain 的请求按顺序在一个后台线程里执行
 */
public class Dispatcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    void enqueue(Runnable call) {
        executor.execute(call);
    }
}
