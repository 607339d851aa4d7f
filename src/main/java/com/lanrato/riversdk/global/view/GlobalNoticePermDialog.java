/*
 * Subclass of NoticePermissionDialog that only passes the activity and builder to the base
 * constructor.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;

import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;

/**
 * The global edition's notification permission dialog.
 */
public class GlobalNoticePermDialog extends NoticePermissionDialog {

    /**
     * All behaviour comes from the base class and the builder.
     */
    public GlobalNoticePermDialog(Activity activity, NoticePermissionDialog.Builder builder) {
        super(activity, builder);
    }
}
