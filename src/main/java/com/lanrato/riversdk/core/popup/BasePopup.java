package com.lanrato.riversdk.core.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

/**
 * A popup page: shown in the web screen from an activity, or loaded into a shared view.
 */
public abstract class BasePopup {

    public abstract void showPopup(Activity activity, PopupConfig popupConfig);

    public abstract void showPopup(Context context, PopupConfig popupConfig);

    protected void showView(Activity activity, Intent intent, String url) {
        LogHelper.d("BasePopup", "showView " + url);
        WebViewUtil.startWebActivity(activity, intent);
    }
}
