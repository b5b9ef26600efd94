/*
 * Connects FindFragment's bound fields to views in the inflated layout and releases them again.
 * The constructor looks each view up by id in source and stores it on the target, failing if a
 * view is missing or of the wrong type; unbind nulls those fields.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // pullIcon and pullLayout are looked up as plain Views; the others are cast to their field
    // types.
    target.contentList = Utils.findRequiredViewAsType(source, R.id.find_content_list, "field 'contentList'", RecyclerView.class);
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.home_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.pullIcon = Utils.findRequiredView(source, R.id.home_tv_pull_icon, "field 'pullIcon'");
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.home_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    target.pullLayout = Utils.findRequiredView(source, R.id.home_layout_pull, "field 'pullLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentList = null;
    target.pullScrollView = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.pullLayout = null;
  }
}
