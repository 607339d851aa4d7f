package com.lanrato.riversdk.core.floatwindow.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

/**
 * The float menu's work: fetching the function list, reporting, and acting on a menu tap.
 */
public interface FloatMenuPresenter {
    void getFunctionList(Context context, PurchaseCallback<FunctionInfo> callback);

    void report(Activity activity, String type, String desc, String event);

    void onMenuClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo);
}
