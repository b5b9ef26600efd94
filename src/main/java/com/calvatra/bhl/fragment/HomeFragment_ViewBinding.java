/*
 * Fills HomeFragment's eleven view fields from its layout ids and nulls them on unbind. Every
 * lookup is required, so a layout missing any of these ids, or holding one of the wrong type,
 * fails when the binding is built.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.home_content_layout, "field 'contentLayout'", LinearLayout.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.home_image_message, "field 'messageView'", ImageView.class);
    // messageView and oldView must be ImageViews in the layout, since they are cast on lookup.
    target.oldView = Utils.findRequiredViewAsType(source, R.id.home_image_old, "field 'oldView'", ImageView.class);
    // The pull views use the same home_ ids as FindFragment's binding, so both layouts define
    // them.
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.home_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.pullIcon = Utils.findRequiredView(source, R.id.home_tv_pull_icon, "field 'pullIcon'");
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.home_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    target.pullLayout = Utils.findRequiredView(source, R.id.home_layout_pull, "field 'pullLayout'");
    target.tvMessageDot = Utils.findRequiredViewAsType(source, R.id.home_tv_message_dot, "field 'tvMessageDot'", TextView.class);
    target.tvHello = Utils.findRequiredViewAsType(source, R.id.home_tv_hello, "field 'tvHello'", TextView.class);
    target.tvHello2 = Utils.findRequiredViewAsType(source, R.id.home_tv_hello2, "field 'tvHello2'", TextView.class);
    // Cast to FloatButtonLayout, a custom widget, so the view with this id must be that class.
    target.floatButtonLayout = Utils.findRequiredViewAsType(source, R.id.float_button_home_layout, "field 'floatButtonLayout'", FloatButtonLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Throws on a second unbind, since the reference below is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.messageView = null;
    target.oldView = null;
    target.pullScrollView = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.pullLayout = null;
    target.tvMessageDot = null;
    target.tvHello = null;
    target.tvHello2 = null;
    target.floatButtonLayout = null;
  }
}
