package com.lanrato.riversdk.core.firebase.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Asks the player to allow notifications, with the texts and callback of its builder. The
 * builder is read when the dialog first shows, so its callback may be set after creation.
 */
public class NoticePermissionDialog extends BaseDialog {
    private final Builder builder;

    public static class Builder {
        public String title;
        public String content;
        public String confirmText;
        public Drawable confirmBackground;
        public DialogCallback callback;
    }

    public NoticePermissionDialog(Activity activity, Builder builder) {
        super(activity);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("g1_sdk_dialog_notice_permission", "", "g1_sdk_notice_permission_dialog_cancel", builder.callback);
        this.<TextView>findView("tv_title").setText(builder.title);
        this.<TextView>findView("tv_message").setText(builder.content);
        Button confirm = findView("btn_confirm");
        confirm.setText(builder.confirmText);
        confirm.setBackground(builder.confirmBackground);
    }
}
