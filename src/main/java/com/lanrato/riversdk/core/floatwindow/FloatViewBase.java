package com.lanrato.riversdk.core.floatwindow;

import android.app.Activity;
import android.content.Context;

/**
 * The float view's life: init once, show and hide over an activity, destroy.
 */
public abstract class FloatViewBase {
    /**
     * The activity the view is laid over.
     */
    protected Activity host;

    public abstract void init(Context context);

    public abstract void show(Activity activity);

    public abstract void hide(Activity activity);

    public abstract void destroy();
}
