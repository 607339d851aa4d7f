/*
 * Collects tasks and, on start, runs a snapshot of them in the order they were added on one new
 * background thread. A task marked for the main thread is posted to the main looper, and the
 * worker waits for it to finish before the next task. A runtime exception from a task is logged
 * and the queue moves on.
 */
package com.lanrato.riversdk.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs its tasks one after another, in the order they were added, on a thread of its own.
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";
    private final List<BaseTask> tasks = new ArrayList<>();

    public synchronized void addTask(BaseTask task) {
        tasks.add(task);
    }

    public void start() {
        final List<BaseTask> run;
        synchronized (this) {
            // The snapshot is taken and the list cleared under the lock, so tasks added after
            // start wait for the next start call.
            run = new ArrayList<>(tasks);
            tasks.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BaseTask task : run) {
                    runTask(task);
                }
            }
        }, TAG).start();
    }

    private void runTask(final BaseTask task) {
        LogHelper.d(TAG, "run " + task.getName());
        if (!task.isRunOnMainThread()) {
            Process.setThreadPriority(task.getThreadPriority());
            execute(task);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute(task);
                done.countDown();
            }
        });
        try {
            // Blocks the worker until the main thread has run the task, which keeps the order
            // strict; if interrupted, the flag is restored and the next task starts without
            // waiting.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(BaseTask task) {
        try {
            task.execute();
        } catch (RuntimeException e) {
            LogHelper.e(TAG, task.getName() + " failed: " + e);
        }
    }
}
