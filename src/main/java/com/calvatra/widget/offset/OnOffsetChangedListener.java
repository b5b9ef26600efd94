/*
 * Callback that receives a single integer vertical offset whenever it changes.
 */
package com.calvatra.widget.offset;

/**
 * 偏移量变化回调
 */
public interface OnOffsetChangedListener<T> {
    void onOffsetChanged(int verticalOffset);
}
