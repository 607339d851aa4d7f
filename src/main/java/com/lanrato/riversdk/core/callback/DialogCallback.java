/*
 * Confirm and cancel must be handled; handling never-show is optional.
 */
package com.lanrato.riversdk.core.callback;

public interface DialogCallback {
    void onConfirm();

    void onCancel();

    default void onNeverShow() {
    }
}
