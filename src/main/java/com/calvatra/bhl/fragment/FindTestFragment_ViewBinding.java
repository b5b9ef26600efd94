/*
 * Assigns FindTestFragment's fifteen view fields from the ids in its layout and clears them on
 * unbind. Each lookup runs on the UI thread against the given source view and fails if the id is
 * absent, so the layout must contain every one of these ids; unbind drops the target reference
 * first so a repeat call is refused.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.ObservableScrollView;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class FindTestFragment_ViewBinding implements Unbinder {
  private FindTestFragment target;

  @UiThread
  public FindTestFragment_ViewBinding(FindTestFragment target, View source) {
    this.target = target;

    // Bound as ObservableScrollView, so the view with this id must be of that type for the cast to
    // succeed.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.find_scroll, "field 'scrollView'", ObservableScrollView.class);
    target.findTitleBarRl = Utils.findRequiredViewAsType(source, R.id.find_title_bar_rl, "field 'findTitleBarRl'", RelativeLayout.class);
    target.findTitleBarStatusRl = Utils.findRequiredViewAsType(source, R.id.find_title_bar_status_rl, "field 'findTitleBarStatusRl'", RelativeLayout.class);
    target.toumingBarRl = Utils.findRequiredViewAsType(source, R.id.find_title_bar_message_rl, "field 'toumingBarRl'", RelativeLayout.class);
    // titleBarBlackView, toumingView, layoutPull and topDiver are kept as plain Views and need no
    // cast.
    target.titleBarBlackView = Utils.findRequiredView(source, R.id.find_title_bar_status_view, "field 'titleBarBlackView'");
    target.toumingView = Utils.findRequiredView(source, R.id.find_title_bar_message_status_view, "field 'toumingView'");
    target.redMessageTv = Utils.findRequiredViewAsType(source, R.id.find_message_tv, "field 'redMessageTv'", TextView.class);
    target.titleBarBiaotiTv = Utils.findRequiredViewAsType(source, R.id.find_title_bar_biaoti_tv, "field 'titleBarBiaotiTv'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.find_message, "field 'tvMessage'", TextView.class);
    target.layoutFather = Utils.findRequiredViewAsType(source, R.id.find_layout_father, "field 'layoutFather'", LinearLayout.class);
    // The pull view, layout and icons use find_ ids here, not the home_ ids used by FindFragment's
    // binding.
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.find_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.layoutPull = Utils.findRequiredView(source, R.id.find_layout_pull, "field 'layoutPull'");
    target.pullIcon = Utils.findRequiredViewAsType(source, R.id.find_tv_pull_icon, "field 'pullIcon'", TextView.class);
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.find_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    // topDiver comes from common_top_white_tv, an id without the find_ prefix, so the layout must
    // include it as well.
    target.topDiver = Utils.findRequiredView(source, R.id.common_top_white_tv, "field 'topDiver'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second call stops at the exception above.
    this.target = null;

    target.scrollView = null;
    target.findTitleBarRl = null;
    target.findTitleBarStatusRl = null;
    target.toumingBarRl = null;
    target.titleBarBlackView = null;
    target.toumingView = null;
    target.redMessageTv = null;
    target.titleBarBiaotiTv = null;
    target.tvMessage = null;
    target.layoutFather = null;
    target.pullScrollView = null;
    target.layoutPull = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.topDiver = null;
  }
}
