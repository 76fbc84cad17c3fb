package com.solsabex.framework.service.action;

import android.os.Handler;
import android.os.HandlerThread;

import com.solsabex.framework.service.BaseService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread: post/postDelayed queue it on one background thread, in order;
 * execute runs it on a pool, side by side with other work.
 */
public class IOHandlerService implements BaseService {

    private final HandlerThread thread;
    private final Handler handler;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public IOHandlerService(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void releaseAll() {
        handler.removeCallbacksAndMessages(null);
        thread.quit();
        executor.shutdown();
    }
}
