/*
 * Builds the screen's whole content by reflection from a View class named in the intent, or from
 * GlobalConstants.WEB_VIEW_CLASS when none is given. Any failure is logged and closes the screen.
 */
package com.lanrato.riversdk.core.webveiew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.config.GlobalConstants;

/**
 * The web screen: shows the content view whose class the intent names, which loads the intent's
 * url.
 */
public class SDKWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_VIEW_CLASS = "view_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String viewClass = getIntent().getStringExtra(EXTRA_VIEW_CLASS);
        try {
            // The class must produce a View and have a public constructor taking exactly one
            // Activity; otherwise the lookup, construction or cast throws and the catch finishes
            // the activity.
            setContentView((View) Class.forName(viewClass == null ? GlobalConstants.WEB_VIEW_CLASS : viewClass)
                    .getConstructor(Activity.class).newInstance(this));
        } catch (Exception e) {
            LogHelper.e("SDKWebActivity", "cannot create " + viewClass + ": " + e);
            finish();
        }
    }
}
