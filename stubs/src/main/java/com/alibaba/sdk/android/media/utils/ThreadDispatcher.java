package com.alibaba.sdk.android.media.utils;

import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for a helper of the Alibaba media SDK (not available): a background thread that runs
 * the tasks put on a queue, one after another. It is a daemon so it never keeps the process alive.
 */
public class ThreadDispatcher extends Thread {

    private final BlockingQueue<Runnable> queue;

    public ThreadDispatcher(BlockingQueue<Runnable> queue) {
        super("MediaLogDispatcher");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
