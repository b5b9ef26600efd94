/*
 * Connects ProductTestFragment's annotated view fields to the views of an inflated layout, and
 * clears them again later. The constructor looks up each id in source and casts the view to the
 * field's type. unbind nulls every field, so the fragment holds no views once its layout is gone.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.widget.tab.CategoryTabStrip;

public class ProductTestFragment_ViewBinding implements Unbinder {
    private ProductTestFragment target;

    @UiThread
    public ProductTestFragment_ViewBinding(ProductTestFragment target, View source) {
        this.target = target;

        // A missing id, or a view of another class, makes the lookup fail at once with the quoted
        // field name in the message, instead of leaving the field null.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.product_test_viewpager, "field 'viewPager'", ViewPager.class);
        target.tvTabs = Utils.findRequiredViewAsType(source, R.id.product_tv_tabs, "field 'tvTabs'", RelativeLayout.class);
        target.tvStatusBar = Utils.findRequiredViewAsType(source, R.id.product_tv_status_bar, "field 'tvStatusBar'", TextView.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.category_strip, "field 'tab'", CategoryTabStrip.class);
        target.imageStaff = Utils.findRequiredViewAsType(source, R.id.product_image_staff, "field 'imageStaff'", ImageView.class);
        target.tvPop = Utils.findRequiredViewAsType(source, R.id.product_tv_pop, "field 'tvPop'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.product_tv_message, "field 'tvMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductTestFragment target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tvTabs = null;
        target.tvStatusBar = null;
        target.tab = null;
        target.imageStaff = null;
        target.tvPop = null;
        target.tvMessage = null;
    }
}
