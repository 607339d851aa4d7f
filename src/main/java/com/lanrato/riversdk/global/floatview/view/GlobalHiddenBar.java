/*
 * Wraps an inflated hidden-bar layout in a FrameLayout so callers can measure it and turn its
 * content area's background on or off. The constructor inflates the layout and keeps a reference
 * to the content view. The width and background methods act on that content view, while the height
 * comes from this whole frame. Both size getters return real values only after a measure pass.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * <p>创建描述：隐藏框</p>
 */
public class GlobalHiddenBar extends FrameLayout {

    private View mHiddenArea;

    public GlobalHiddenBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        @SuppressLint("InflateParams")
        View root = View.inflate(context, ResourceUtils.getLayoutId(context, "g1_sdk_floatview_hidden_bar"), null);
        mHiddenArea = root.findViewById(ResourceUtils.getResourceId(context, "rl_content"));
        addView(root);
    }

    public int getHiddenAreaHeight(){
        return getMeasuredHeight();
    }

    public int getHiddenAreaWidth(){
        // Returns 0 when the rl_content view was not found in the inflated layout.
        return mHiddenArea != null ? mHiddenArea.getMeasuredWidth() : 0;
    }

    public View getHideView() {
        return mHiddenArea;
    }

    /**
     * 隐藏背景
     */
    public void hideBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示背景
     */
    public void showBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hidden_area_bg"));
        }
    }

}
