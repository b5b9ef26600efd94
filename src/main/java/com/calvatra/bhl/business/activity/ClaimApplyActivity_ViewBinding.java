/*
 * Connects four views of ClaimApplyActivity's layout to its fields and releases them on unbind.
 * The one-argument constructor searches from the window's decor view, so the layout must already
 * be set. Every lookup is required and fails on a missing id or a wrong type.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimApplyActivity_ViewBinding implements Unbinder {
  private ClaimApplyActivity target;

  @UiThread
  public ClaimApplyActivity_ViewBinding(ClaimApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimApplyActivity_ViewBinding(ClaimApplyActivity target, View source) {
    this.target = target;

    target.tvDateTip = Utils.findRequiredViewAsType(source, R.id.apply_tv_date_tip, "field 'tvDateTip'", TextView.class);
    target.tvAreaTip = Utils.findRequiredViewAsType(source, R.id.apply_tv_area_tip, "field 'tvAreaTip'", TextView.class);
    target.layoutInputPlace = Utils.findRequiredView(source, R.id.apply_layout_place, "field 'layoutInputPlace'");
    target.layoutDesc = Utils.findRequiredView(source, R.id.apply_layout_desc, "field 'layoutDesc'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimApplyActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDateTip = null;
    target.tvAreaTip = null;
    target.layoutInputPlace = null;
    target.layoutDesc = null;
  }
}
