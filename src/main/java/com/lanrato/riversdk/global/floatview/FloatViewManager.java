/*
 * Keeps one process-wide floating menu and drives it from the host activity's resume, pause and
 * destroy. Menu data (FunctionInfo) comes from the stored SDK config in init, from the network in
 * fetchFunctionInfo, or from setFunctionInfo, and each show must pass canShowFloatView, which
 * needs the show switch on, no request in progress and a non-empty function list. The
 * GlobalFloatView is created lazily on the UI thread and reused until destroy. While the
 * LanguageConfig language is empty nothing happens, and the first resume or show only initializes,
 * so the view appears on the following call.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.floatwindow.FloatViewBase;
import com.lanrato.riversdk.core.floatwindow.FloatViewLauncher;
import com.lanrato.riversdk.core.floatwindow.download.FileDownloader;
import com.lanrato.riversdk.core.floatwindow.presenter.FloatMenuPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.floatview.presenter.FloatMenuPresenterImpl;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 悬浮窗内管理器,单例模式
 *
 */
public class FloatViewManager extends FloatViewBase {
    public static final String TAG = "FloatViewManager";

    // UI组件
    private GlobalFloatView floatView;

    /**
     * Menu data that decides visibility and fills the view; replaced by init, setFunctionInfo and
     * a successful fetchFunctionInfo, and cleared by destroy.
     */
    private FunctionInfo functionInfo;

    /**
     * Master switch, overwritten in init from the "RiverSDK.ShowFloatView" config key (default
     * true) and by setShowEnabled.
     */
    private AtomicBoolean showEnabled = new AtomicBoolean(true);
    /**
     * While true, canShowFloatView refuses to show; it is changed only from outside through
     * setRequesting.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set on the first resume or show and cleared by destroy, which makes the next resume or show
     * run init again instead of showing.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Makes the "show_window" report go out once; destroy does not reset it, so it is sent at most
     * once per manager instance.
     */
    private boolean hasReportedShow;
    private boolean permissionPending = false;
    private FloatViewLauncher floatViewLauncher;

    /**
     * Shared presenter used both to fetch the function list and to send the show report.
     */
    private static FloatMenuPresenter functionApi = new FloatMenuPresenterImpl();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FloatViewManager sInstance;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static FloatViewManager getInstance() {
        if (FloatViewManager.sInstance == null) {
            synchronized (FloatViewManager.class) {
                if (FloatViewManager.sInstance == null) {
                    FloatViewManager.sInstance = new FloatViewManager();
                }
            }
        }
        return FloatViewManager.sInstance;
    }
    
    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    /**
     * @param functionInfo 设置浮窗信息（礼包、常用功能数据）
     */
    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfo = functionInfo;
    }

    /**
     * Called from the host activity's onResume. Example: language set and not yet initialized, so
     * the flag is set and init loads config and stored data with no view shown; the next resume
     * goes to showFloatView with forceShow false.
     */
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "onResume");

        if (TextUtils.isEmpty(LanguageConfig.getInstance().getLanguage())) {
            return;
        }

        if (!this.isInitialized()) {
            initialized.set(true);
            this.init(activity.getApplicationContext());
        } else {
            this.showFloatView(activity, false);
        }
    }

    /**
     * Only hides the view and keeps it, so the next resume can reuse it.
     */
    public void onPause(Activity activity) {
        hide(activity);
    }

    public boolean isInitialized() {
        return initialized != null && initialized.get();
    }

    public boolean isFloatViewEnabled() {
        return showEnabled != null && showEnabled.get();
    }

    // ---------------------------------------------------------------------------------
    // Protected/private method
    private FloatViewManager() {
    }

    /**
     * Builds the view once and only when menu data exists; the tracking event fires on that
     * creation, not on every show.
     */
    private void createFloatView(Activity activity) {
        if (!TimeUtils.isActivityAlive(activity)) {
            return;
        }
        if (floatView == null && functionInfo != null) {
            floatView = new GlobalFloatView(activity, functionInfo);
            // 统计
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "floatview", "");
        }
    }
    
    /**
     * Marks a permission flow as pending, then shows the explanation dialog.
     */
    private void requestPermission(final Activity activity) {
        permissionPending = true;
        showPermissionDialog(activity);
    }

    private void showPermissionDialog(final Activity activity) {
        // Cancel and confirm both clear the pending flag; only confirm goes on to request the
        // system permission through the launcher created in init, so init must have run first.
        // "Never show" saves the choice in GlobalSdkConfig.
        GlobalApplyPermissionDialog permissionDialog = new GlobalApplyPermissionDialog(activity, new DialogCallback() {
            @Override
            public void onCancel() {
                permissionPending = false;
            }

            @Override
            public void onConfirm() {
                permissionPending = false;
                floatViewLauncher.applyPermission(activity);
            }
            
            @Override
            public void onNeverShow() {
                GlobalSdkConfig.getInstance().setNeverShowFloatPermission(activity.getApplicationContext(), true);
            }
        });
        permissionDialog.show();
    }

    // -------------------------------------------------------------------------------------
    // 实例方法区

    @Override
    public void init(Context context) {
        // Creates the launcher the permission dialog needs, reads the show switch and replaces
        // functionInfo with the copy stored in GlobalSdkConfig. It sets the initialized flag
        // itself, so a direct call to init also counts as initialized.
        LogHelper.i(TAG, "init");
        floatViewLauncher = new FloatViewLauncher(context.getApplicationContext());
        this.setShowEnabled(SdkDataManager.getInstance().getConfig().getBoolData("RiverSDK.ShowFloatView",true));
        functionInfo = GlobalSdkConfig.getInstance().getFunctionInfo(context.getApplicationContext());

        // 标记初始化
        this.initialized.set(true);
    }

    /**
     * On success the result replaces functionInfo and show is called, which displays the view only
     * if the manager is already initialized and the checks pass. Errors and failures are only
     * logged and leave the current data as it was.
     */
    public void fetchFunctionInfo(final Activity activity) {
        if (functionApi != null) {
            functionApi.getFunctionList(activity.getApplicationContext(), new PurchaseCallback<FunctionInfo>() {
                @Override
                public void onError(int errorCode, String error) {
                    LogHelper.e(TAG,"getFunctionList onError msg = " + error);
                }
                @Override
                public void onFailure(int statusCode, String msg) {
                    LogHelper.w(TAG,"getFunctionList onFailure statusCode = " + statusCode + " msg = " + msg);
                }
                @Override
                public void onSuccess(int statusCode, FunctionInfo result) {
                    FloatViewManager.this.functionInfo = result;
                    FloatViewManager.this.show(activity);
                }
            });
        }
    }
    
    public boolean isRequesting() {
        return requesting != null && requesting.get();
    }

    public void setRequesting(boolean isRequesting) {
        if (requesting != null) {
            requesting.set(isRequesting);
        }
    }


    /**
     * 显示悬浮窗
     *
     * @param activity Activity
     * @param forceShow 是否强制显示
     */
    private void showFloatView(final Activity activity, final boolean forceShow) {
        boolean isShow = this.canShowFloatView();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);
        // The visibility check runs on the calling thread; view creation and show are posted to
        // the UI thread because view work must happen there.
        if (isShow && TimeUtils.isActivityAlive(activity)) {

            // 切换到主线程执行
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // createFloatView does nothing once the view exists, so repeated shows reuse
                    // one view and only refresh its data.
                    FloatViewManager.this.createFloatView(activity);
                    // 设置悬浮窗的信息
                    floatView.setFunctionInfo(functionInfo);
                    // 显示悬浮框
                    floatView.show();
                    floatView.setShowing(true);

                    if (!hasReportedShow) {
                        functionApi.report(activity,"1","显示浮层","show_window");
                        hasReportedShow = true;
                    }
                }
            });
        }
    }

    @Override
    public void show(Activity activity) {
        // Same gate as onResume but shows with forceShow true; it is also what runs after a
        // successful fetch or a finished download.
        LogHelper.i(TAG, "show");
        // 语言未获取前不显示
        if (TextUtils.isEmpty(LanguageConfig.getInstance().getLanguage())) {
            return;
        }

        if (!this.isInitialized()) {
            initialized.set(true);
            this.init(activity.getApplicationContext());
        } else {
            this.showFloatView(activity, true);
        }
    }

    @Override
    public void hide(Activity activity) {
        LogHelper.i(TAG, "hide");
        // Skips when no view was ever created or the activity is no longer alive; the hide itself
        // runs on the UI thread.
        if (floatView != null && TimeUtils.isActivityAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatView.hide();
                    floatView.setShowing(false);
                }
            });
        }
    }

    /**
     * 下载浮层并进行显示
     *
     * @param activity Activity
     * @param shouldShow true 显示 false 不显示操作
     */
    public void downloadThenShow(final Activity activity, final boolean shouldShow) {
        // Does nothing without menu data. The completion callback shows the menu whenever
        // shouldShow is true, whether or not the download succeeded; the success flag is only
        // logged.
        if (functionInfo != null) {
            FileDownloader.getInstance().download(activity.getApplicationContext(), functionInfo, new FileDownloader.DownloadListener() {
                @Override
                public void onFinished() {
                    LogHelper.e(TAG,"download onFinished!");
                    LogHelper.e(TAG,"download mSuccessFlag=" + FileDownloader.getInstance().isSuccess());

                    if (shouldShow) {
                        FloatViewManager.this.show(activity);
                    }

                }
            });
        }
    }

    /**
     *
     * @param shouldShow true 显示 false 不显示
     */
    public void setShowEnabled(boolean shouldShow) {
        if (showEnabled != null) {
            showEnabled.set(shouldShow);
        }
    }

    /**
     * 是否应该显示浮层
     *
     * @return true 显示 falsed 不显示
     */
    private boolean canShowFloatView() {
        // Checks run in order: master switch, request in progress, then data. Example: sdk_state
        // "1" with two items gives true; sdk_state "0", or a null or empty list, gives false; a
        // null sdk_state passes because "0".equals(null) is false.
        boolean result = false;

        if (!this.isFloatViewEnabled()) {
            return false;
        }

        // 正在请求数据时不显示
        if (this.isRequesting()) {
            return false;
        }

        if (functionInfo != null && !"0".equals(functionInfo.getSdk_state())) {
            if (functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() != 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 销毁浮层
     *
     */
    @Override
    public void destroy() {
        // Hides and tears down the view before dropping references, then clears the inherited
        // host, the view and the data, so a later show builds a new view from freshly loaded data.
        LogHelper.i(TAG, "destroy");

        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destory();
        }

        host = null;
        floatView = null;
        functionInfo = null;

        // 初始化标志需要恢复
        initialized.set(false);
    }
}
