package com.lanrato.riversdk.core.task;

import android.os.Process;

/**
 * One step of work that a TaskQueue runs.
 */
public abstract class BaseTask {
    private final String name;
    private final int priority;
    private final boolean runOnMainThread;
    private int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    public BaseTask(String name) {
        this(name, 0, false);
    }

    /**
     * @param priority        the task's rank, kept for the log
     * @param runOnMainThread whether the queue runs the task on the main thread
     */
    public BaseTask(String name, int priority, boolean runOnMainThread) {
        this.name = name;
        this.priority = priority;
        this.runOnMainThread = runOnMainThread;
    }

    public abstract void execute();

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public String getName() {
        return name + "#" + priority;
    }
}
