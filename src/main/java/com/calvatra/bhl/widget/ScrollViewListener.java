/*
 * Receives every scroll position change of an ObservableScrollView.
 */
package com.calvatra.bhl.widget;

/**
 * 滚动监听
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
