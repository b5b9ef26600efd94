/*
 * ViewPager that ignores finger swipes; pages change only through setCurrentItem.
 */
package com.calvatra.bhl.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager
 */
public class ViewTouchDisablePager extends ViewPager {

    public ViewTouchDisablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false means the pager never takes a gesture away from its child views, so taps and
     * scrolls inside a page still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * ViewPager's own drag handling is never called here, so a swipe cannot move the pager and
     * pages change only from code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
