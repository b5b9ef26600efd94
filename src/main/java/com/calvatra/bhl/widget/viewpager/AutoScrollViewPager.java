/*
 * The banner ViewPager type that BannerPagerAdapter casts its container to (to remove a page).
 * No screen of the app shows one, so it adds nothing to ViewPager.
 */
package com.calvatra.bhl.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
