/*
 * Moves event reporting off the caller's thread onto one static single-thread executor. Events are
 * turned into requests in the order they were dispatched.
 */
package com.qq.gdt.action.event;

import com.qq.gdt.action.ActionEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把行为按顺序交给 EventSender，不占主线程
 */
public class EventDispatcher {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void dispatch(final ActionEvent event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // send only builds and queues the HTTP call; the network work then runs on the
                // Dispatcher's thread.
                EventSender.send(event);
            }
        });
    }
}
