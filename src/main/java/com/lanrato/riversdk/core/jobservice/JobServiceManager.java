package com.lanrato.riversdk.core.jobservice;

import android.content.Context;

/**
 * Schedules the SDK's background jobs; it holds the application they run in.
 */
public class JobServiceManager {
    private static final JobServiceManager INSTANCE = new JobServiceManager();
    private Context context;

    public static JobServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
