package com.lanrato.riversdk.global.floatview.listener;

import android.view.View;

/**
 * Told when an item of a list is tapped.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
