/*
 * Builds its content view by reflection from the class named in the intent, or from
 * GlobalConstants.LOGIN_VIEW_CLASS when the extra is absent; that class must be a View with a
 * public constructor taking an Activity.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.config.GlobalConstants;

/**
 * The login screen: shows the content view whose class the intent names, and hands it the back key.
 */
public class SDKLoginActivity extends Activity {
    public static final String EXTRA_VIEW_CLASS = "view_class";
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String viewClass = getIntent().getStringExtra(EXTRA_VIEW_CLASS);
        try {
            contentView = (View) Class.forName(viewClass == null ? GlobalConstants.LOGIN_VIEW_CLASS : viewClass)
                    .getConstructor(Activity.class).newInstance(this);
            setContentView(contentView);
        } catch (Exception e) {
            LogHelper.e("SDKLoginActivity", "cannot create " + viewClass + ": " + e);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Calls the view's public no-argument onBackPressed when it has one; if the lookup or
            // call throws, including when contentView is null, the default back action runs.
            contentView.getClass().getMethod("onBackPressed").invoke(contentView);
        } catch (Exception e) {
            super.onBackPressed();
        }
    }
}
