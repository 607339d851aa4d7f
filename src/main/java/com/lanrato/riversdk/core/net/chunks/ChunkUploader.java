package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;

/**
 * Uploads large data in chunks; it holds the application it uploads for.
 */
public class ChunkUploader {
    private static Context context;

    public static void init(Context context) {
        ChunkUploader.context = context.getApplicationContext();
    }
}
