/*
 * Finds the views a HomeTestFragment needs inside its inflated layout and stores them in the
 * fragment's fields, then clears those fields on unbind. The constructor runs on the UI thread
 * once the layout exists, and unbind is meant to be called a single time when the view is torn
 * down.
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
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class HomeTestFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; once it is null, the binding is spent.
   */
  private HomeTestFragment target;

  @UiThread
  public HomeTestFragment_ViewBinding(HomeTestFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // another type, so a broken layout fails at bind time.
    target.layoutFather = Utils.findRequiredViewAsType(source, R.id.home_layout_father, "field 'layoutFather'", LinearLayout.class);
    target.tvStatusBar = Utils.findRequiredViewAsType(source, R.id.home_tv_status_bar, "field 'tvStatusBar'", TextView.class);
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.home_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.pullIcon = Utils.findRequiredView(source, R.id.home_tv_pull_icon, "field 'pullIcon'");
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.home_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    target.pullLayout = Utils.findRequiredView(source, R.id.home_layout_pull, "field 'pullLayout'");
    target.invitedImg = Utils.findRequiredViewAsType(source, R.id.home_invited_img, "field 'invitedImg'", ImageView.class);
    target.topWhiteTv = Utils.findRequiredViewAsType(source, R.id.common_top_white_tv, "field 'topWhiteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTestFragment target = this.target;
    // A second unbind throws here because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field stops the fragment from keeping its old view hierarchy reachable.
    target.layoutFather = null;
    target.tvStatusBar = null;
    target.pullScrollView = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.pullLayout = null;
    target.invitedImg = null;
    target.topWhiteTv = null;
  }
}
