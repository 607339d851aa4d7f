package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens a link of a custom dialog, in the browser or in the SDK's web view.
 */
public interface CustomDialogCallback {
    void openBrowser(Activity activity, String url, boolean urlFromServer, boolean needEncodeLang);

    void openWebview(Activity activity, String url, boolean urlFromServer, boolean needEncodeLang, Bundle param);
}
