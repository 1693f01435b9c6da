// Stand-in for AndBase's AbTaskQueue: one shared queue whose single background thread takes the
// items in the order given, runs each listener's get(), then posts its update() to the main looper.
// An exception thrown by get() is logged and update() still runs.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbTaskQueue {
    private static AbTaskQueue instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbTaskQueue");
            t.setDaemon(true);
            return t;
        }
    });

    private AbTaskQueue() {
    }

    public static synchronized AbTaskQueue getInstance() {
        if (instance == null) {
            instance = new AbTaskQueue();
        }
        return instance;
    }

    public void execute(AbTaskItem item) {
        final AbTaskListener listener = item == null ? null : item.listener;
        if (listener == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.get();
                } catch (Throwable t) {
                    Log.w("AbTaskQueue", "get() failed", t);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.update();
                    }
                });
            }
        });
    }
}
