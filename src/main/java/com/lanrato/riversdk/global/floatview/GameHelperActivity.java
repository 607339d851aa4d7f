/*
 * Full-screen list of the floating menu's functions. On create it reports the open, wraps the
 * SWITCH callback so an account switch closes this screen, reads the menu data held by
 * FloatViewManager and builds a one-column list in portrait or a two-column grid in landscape;
 * each resume reads the data again. Item clicks go to a FloatMenuPresenterImpl, and the background
 * image comes from the data's URL.
 */
package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackHandler;
import com.lanrato.riversdk.core.floatwindow.presenter.FloatMenuPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.ui.WindowHelper;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.listener.OnItemClickListener;
import com.lanrato.riversdk.global.floatview.presenter.FloatMenuPresenterImpl;
import com.lanrato.riversdk.global.init2.ReportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏动态浮标的活动，展示浮标的功能
 */
public class GameHelperActivity extends BaseActivity implements OnItemClickListener<MenuFunctionInfo> {

    public static final String TAG = GameHelperActivity.class.getSimpleName();

    /**
     * Display list handed to the adapter; getData clears and refills this same object, so the
     * adapter is only notified, not replaced.
     */
    private List<MenuFunctionInfo> mList = new ArrayList<>();
    private GameHelperAdapter mAdapter;

    private RecyclerView rvFuntions;
    private ImageView ivBg;
    private ImageView btnClose;

    /**
     * Menu data taken from FloatViewManager by the last getData call; when null the list stays
     * empty and no background is loaded.
     */
    private FunctionInfo mFunctionInfo;

    private FloatMenuPresenter mPresenter;

    /**
     * Handler registered for SWITCH before this screen wrapped it; stays null when there was none.
     */
    private SDKCallbackHandler mSwitchHandler;
    /**
     * The wrapper this screen registered, compared in onDestroy to see whether it is still the
     * current SWITCH callback.
     */
    private SDKCallback mSwitchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置layout
        setContentView(ResourceUtils.getLayoutId(this,"g1_sdk_activity_game_helper"));
        WindowHelper.setupWindow(getWindow());
        ReportHelper.report(this,"1","打开浮层","open_window");

        // Must run before the user can act. It wraps the current SWITCH handler so that a switch
        // closes this screen first and then forwards the same result; onDestroy hands the handler
        // back. With no handler registered, nothing is wrapped.
        handleSwtichLoginAccount();

        // 获取数据
        getData();
        // 初始化界面显示
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次显示时刷新列表数据
        getData();
        // onResume also runs right after onCreate, so the data is read twice on first open;
        // mAdapter already exists because initView ran in onCreate.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the game registered another SWITCH handler meanwhile, the wrapped one comes back.
        if (SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH) == mSwitchCallback) {
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, (SDKCallback) mSwitchHandler);
        }
    }

    /**
     * 点击浮层列表功能事件回调
     *
     * @param view 点击的view
     * @param menuFunciotnInfo 点击的功能
     * @param position 点击的位置
     */
    @Override
    public void onItemClick(View view, MenuFunctionInfo menuFunciotnInfo, int position) {
        // Logs the clicked item as JSON, then gives the presenter both the whole FunctionInfo and
        // the item, leaving what the click does to the presenter.
        LogHelper.i(GameHelperActivity.TAG, "onClick MenuFunctionInfo = " + CommonUtils.toJson(menuFunciotnInfo));
        mPresenter.onMenuClick(this,mFunctionInfo, menuFunciotnInfo);
    }

    /**
     * 获取数据，管理数据更新操作
     */
    private void getData() {
        // Cleared first so repeated calls from onCreate and onResume do not duplicate items.
        // Example: three items where one has type "bind_award" leave two in the list.
        mList.clear();
        mFunctionInfo = FloatViewManager.getInstance().getFunctionInfo();
        if (mFunctionInfo != null) {
            List<MenuFunctionInfo> function_lists = mFunctionInfo.getFunction_lists();
            if (function_lists != null) {
                for (MenuFunctionInfo menuFunctionInfo : function_lists) {
                    // 跳过补绑礼包
                    // An item whose type is null is kept, because equals(null) is false.
                    if (!BIND_AWARD.equals(menuFunctionInfo.getFUNCTION_TYPE())) {
                        mList.add(menuFunctionInfo);
                    }
                }
            }
        }
    }

    /**
     * SDK配置切换登录账号按钮，点击切换登录账号按钮后，关闭悬浮框
     */
    private void handleSwtichLoginAccount() {
        // Reads the handler the game registered for SWITCH; with none, no wrapper is installed.
        final SDKCallbackHandler handler = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (handler != null) {
            SDKCallback callback = new SDKCallback() {
                @Override
                public void onResult(final int statusCode, final Map<String, String> resultMap) {
                    LogHelper.d(TAG, "handleSwtichLoginAccount GameHelperActivity finish");
                    // Finishing first closes this screen before the game's own handler runs with
                    // the same status code and result map.
                    GameHelperActivity.this.finish();
                    handler.onResult(statusCode,resultMap);
                }
            };
            mSwitchHandler = handler;
            mSwitchCallback = callback;
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH,callback);
        }
    }

    /**
     * 设置页面显示
     */
    private void initView() {
        // 获取背景
        ivBg = findViewById(ResourceUtils.getResourceId(this,"iv_bg"));
        // 关闭按钮
        btnClose = findViewById(ResourceUtils.getResourceId(this,"btn_close"));
        // RecycleView
        rvFuntions = findViewById(ResourceUtils.getResourceId(this,"rv_funtions"));

        mPresenter = new FloatMenuPresenterImpl();

        // Portrait gets a single-column list, landscape a two-column grid.
        if (DisPlayUtil.isScreenPortrait(this)) {
            rvFuntions.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rvFuntions.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // Needs mList already filled, which is why getData runs before initView in onCreate.
        mAdapter = new GameHelperAdapter(this, mList);
        rvFuntions.setAdapter(mAdapter);

        /**
         * 设置点击事件
         */

        // 关闭按钮
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the screen closes.
                RiverDataMonitor.getInstance().trackViewClick(this,v);
                GameHelperActivity.this.finish();
            }
        });

        // This activity is the item listener, so clicks arrive in onItemClick.
        mAdapter.setOnItemClickLisnter(this);

        // The background loads only when a non-empty URL is present; Glide gets the application
        // context rather than the activity.
        if (mFunctionInfo != null) {
            String sdk_bg_url = mFunctionInfo.getSdk_bg_url();
            if (!TextUtils.isEmpty(sdk_bg_url)) {
                Glide.with(getApplicationContext()).load(sdk_bg_url).into(ivBg);
            }
        }
    }

    /**
     * Function type that getData leaves out of the list.
     */
    public static final String BIND_AWARD = "bind_award";
    public static final String EXTRAT_FUNCTION_INFO = "EXTRAT_FUNCTION_INFO";
}
