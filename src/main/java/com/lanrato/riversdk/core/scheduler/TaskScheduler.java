/*
 * One process-wide scheduler hands out a new, unshared TaskQueue on every call.
 */
package com.lanrato.riversdk.core.scheduler;

import com.lanrato.riversdk.core.task.TaskQueue;

public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public TaskQueue newTaskQueue() {
        return new TaskQueue();
    }
}
