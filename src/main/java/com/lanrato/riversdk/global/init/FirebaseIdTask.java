/*
 * Initialization step that calls FirebaseInitializer.init with the context and a completion
 * runnable. That runnable queues a new FirebaseIdTask on a fresh TaskQueue and starts it, so this
 * step runs again each time the initializer invokes the runnable.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.firebase.FirebaseInitializer;
import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.core.task.TaskQueue;

import java.lang.ref.WeakReference;

public class FirebaseIdTask extends BaseTask {
    public static final String TASK_NAME = "FirebaseIdTask";
    /**
     * Held weakly: get() returns null once the context has been collected, and execute passes that
     * null on unchanged.
     */
    private WeakReference<Context> contextRef;

    public FirebaseIdTask(Context context) {
        super(TASK_NAME);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void execute() {
        final Context context = contextRef.get();
        FirebaseInitializer.init(context, new Runnable() {
            @Override
            public void run() {
                TaskQueue taskRunner = TaskScheduler.getInstance().newTaskQueue();
                taskRunner.addTask(new FirebaseIdTask(context));
                taskRunner.start();
            }
        });
    }
}
