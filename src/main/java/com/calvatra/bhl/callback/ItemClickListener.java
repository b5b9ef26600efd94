/*
 * Listener receiving a View together with its integer position.
 */
package com.calvatra.bhl.callback;

import android.view.View;

/**
 * 视图与位置回调
 */
public interface ItemClickListener {
    public void onItemClick(View view, int position);
}
