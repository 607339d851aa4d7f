package com.lanrato.riversdk.global.resource;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.core.callback.DialogCallback;

/**
 * Makes the native privacy dialog. A game may register its own under
 * AdapterProvider.PRIVACY_DIALOG_PATH.
 */
public interface PrivayDialogProvider {
    Dialog createDialog(Activity activity, DialogCallback callback);

    /**
     * Whether a disagree leads to the dialog that offers to leave the game.
     */
    boolean shouldShowRefuseDialog();
}
