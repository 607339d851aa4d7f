/*
 * Collects the background URL and then each function's icon URL from a FunctionInfo on the
 * caller's thread, then saves every non-empty one on a TaskExecutor thread into the cache's
 * "float" dir and records whether all of them saved. The one shared instance holds only the
 * success flag, so each finished download overwrites the result of the one before it. A caller
 * reads isSuccess from its listener's onFinished to learn the outcome.
 */
package com.lanrato.riversdk.core.floatwindow.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the float menu's files (its background and the functions' icons) into the cache
 * dir on a background thread, then tells the listener on the main thread.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final FileDownloader INSTANCE = new FileDownloader();
    /**
     * Volatile so that the value written on the worker thread is seen on the main thread; it stays
     * false until the first download finishes.
     */
    private volatile boolean mSuccessFlag;

    public interface DownloadListener {
        void onFinished();
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public boolean isSuccess() {
        return mSuccessFlag;
    }

    public void download(Context context, FunctionInfo functionInfo, final DownloadListener listener) {
        final File dir = new File(context.getCacheDir(), "float");
        final List<String> urls = new ArrayList<>();
        // The background URL is added even when it is null; null and empty URLs are skipped in the
        // worker loop, not here.
        urls.add(functionInfo.getSdk_bg_url());
        if (functionInfo.getFunction_lists() != null) {
            for (MenuFunctionInfo item : functionInfo.getFunction_lists()) {
                urls.add(item.getFUNCTION_ICON());
            }
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                // If the dir cannot be made, each save fails when it opens its FileOutputStream,
                // so the result becomes false.
                dir.mkdirs();
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        // The non-short-circuit &= keeps saving the rest after a failure, so three
                        // URLs where only the second fails give true & false & true = false.
                        // Naming the file by the signed URL maps the same URL to the same file,
                        // which a later download overwrites.
                        success &= save(url, new File(dir, SignUtils.sign(url)));
                    }
                }
                // Written before the post, so isSuccess already holds this run's result when
                // onFinished runs.
                mSuccessFlag = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        });
    }

    /**
     * Copies the stream in 4096-byte blocks until read returns -1; any exception, including a
     * malformed URL, is logged and gives false.
     */
    private boolean save(String url, File file) {
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "download " + url + " failed: " + e);
            return false;
        }
    }
}
