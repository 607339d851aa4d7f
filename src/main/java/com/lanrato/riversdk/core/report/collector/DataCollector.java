package com.lanrato.riversdk.core.report.collector;

import android.content.Context;

/**
 * Collects the data that the SDK's reports carry; it holds the application it reads from.
 */
public class DataCollector {
    private static final DataCollector INSTANCE = new DataCollector();
    private Context context;

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
