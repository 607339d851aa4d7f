/*
 * A draggable float button added on top of the activity's content frame. A tap starts
 * GameHelperActivity. A drag starts once the finger moves past the touch slop; it adds a
 * GlobalHiddenBar at the bottom of the content frame and moves the button with the finger. On
 * release, a drop with the button's centre on the bar's hidden area hides the button, and the bar
 * is removed when the gesture ends or is cancelled. The bar field is also the gesture state: while
 * it is non-null, the current touch is treated as a drag.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;

/**
 * The float button laid over the activity's content. A tap opens the game helper screen. While
 * it is dragged the hidden bar shows at the bottom; dropping the button on the bar hides it.
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView", "ClickableViewAccessibility"})
public class GlobalFloatView extends ImageView {
    private final Activity activity;
    private FunctionInfo functionInfo;
    private GlobalHiddenBar hiddenBar;
    // Only written here, through setShowing and by a drop on the bar.
    private boolean showing;
    // Raw screen coordinates of the last touch event, so that a move is measured even while the
    // view itself shifts.
    private float lastX;
    private float lastY;

    public GlobalFloatView(final Activity activity, FunctionInfo functionInfo) {
        super(activity);
        this.activity = activity;
        this.functionInfo = functionInfo;
        setImageResource(ResourceUtils.getDrawableId(activity, "g1_sdk_floatview_icon"));
        // A 48dp square pinned to the top start of the content frame, 96dp from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.TOP | Gravity.START);
        params.topMargin = dp(96);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, GameHelperActivity.class));
            }
        });
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfo = functionInfo;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void show() {
        // The view is added only once; later calls only make it visible again.
        if (getParent() == null) {
            content().addView(this);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE keeps the view attached, so show() does not need to add it again.
        setVisibility(GONE);
    }

    // The bar goes first, so a drag cut short by teardown leaves no bar behind.
    public void destory() {
        removeHiddenBar();
        content().removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Deltas are taken before the switch; on ACTION_DOWN they refer to the previous gesture
        // and are not used.
        float dx = event.getRawX() - lastX;
        float dy = event.getRawY() - lastY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger has moved past the touch slop.
                if (hiddenBar == null && Math.hypot(dx, dy) < ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    break;
                }
                // The first move past the slop creates the bar, which turns this gesture into a
                // drag for ACTION_UP.
                if (hiddenBar == null) {
                    hiddenBar = new GlobalHiddenBar(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    params.bottomMargin = dp(24);
                    content().addView(hiddenBar, params);
                    hiddenBar.showBackground();
                    // The bar was added after the button, so the button is brought to the front to
                    // stay drawn above it.
                    bringToFront();
                }
                // The button follows the finger by the raw delta: if lastX is 100 and the raw X is
                // 112, the button moves 12px right.
                setX(getX() + dx);
                setY(getY() + dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // No bar means the finger never passed the slop, so the gesture is a tap;
                // performClick runs the listener that opens the helper screen.
                if (hiddenBar == null) {
                    performClick();
                } else if (isOverHiddenBar()) {
                    hide();
                    setShowing(false);
                }
                // Reached on every release, so each drag gets a fresh bar.
                removeHiddenBar();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeHiddenBar();
                break;
        }
        // Every event is consumed, which keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Whether the button's centre lies on the bar.
     */
    private boolean isOverHiddenBar() {
        // Both views sit in the same content frame, so the button's centre is offset by the bar's
        // left and top. For example, with getX 200, width 132 and bar left 180, x is 200 + 66 -
        // 180 = 86.
        float x = getX() + getWidth() / 2f - hiddenBar.getLeft();
        float y = getY() + getHeight() / 2f - hiddenBar.getTop();
        return x >= 0 && x <= hiddenBar.getHiddenAreaWidth() && y >= 0 && y <= hiddenBar.getHiddenAreaHeight();
    }

    private void removeHiddenBar() {
        content().removeView(hiddenBar);
        // Clearing the field ends the drag state for the next gesture.
        hiddenBar = null;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private int dp(int value) {
        // Scales by screen density and truncates: 48dp at density 2.75 gives 132px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
