/*
 * A title-less dialog that puts the user name into the welcome string. show() schedules dismiss()
 * on the main thread, and the dismiss listener set in the constructor then calls
 * OnFinishedListener, so the listener runs once the timer closes the dialog.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Greets the user who has just logged in, closes itself after a short while and then tells its
 * listener.
 */
public class WelcomeDialog extends Dialog {
    /**
     * The dialog stays up for 2000 ms, counted from show().
     */
    private static final long SHOW_MILLIS = 2000;

    public interface OnFinishedListener {
        void onFinished();
    }

    public WelcomeDialog(Activity activity, String userName, final OnFinishedListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "g1_sdk_dialog_welcome"));
        TextView text = findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        text.setText(String.format(ResourceUtils.getString(activity, "g1_sdk_welcome_text"), userName));
        // The back key and outside taps cannot close it, so the timer does.
        setCancelable(false);
        // listener must not be null, because every dismiss calls it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onFinished();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The main looper is used so that dismiss() runs on the UI thread whatever thread called
        // show().
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
