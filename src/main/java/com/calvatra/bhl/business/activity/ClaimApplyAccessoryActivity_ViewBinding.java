/*
 * Connects seven views of ClaimApplyAccessoryActivity's layout to its fields, and clears them on
 * unbind. The one-argument constructor uses the window's decor view as the search root, so the
 * content view must be set first. Each lookup is required, so a missing id or a wrong view type
 * fails during binding.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimApplyAccessoryActivity_ViewBinding implements Unbinder {
  private ClaimApplyAccessoryActivity target;

  @UiThread
  public ClaimApplyAccessoryActivity_ViewBinding(ClaimApplyAccessoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimApplyAccessoryActivity_ViewBinding(ClaimApplyAccessoryActivity target, View source) {
    this.target = target;

    // The quoted field name serves only for the error message if the view is missing or of another
    // type.
    target.shouquanTv = Utils.findRequiredViewAsType(source, R.id.accessory_shouquanbook_tv, "field 'shouquanTv'", TextView.class);
    target.checkConfirmShouquanCb = Utils.findRequiredViewAsType(source, R.id.check_confirm_shouquan_cb, "field 'checkConfirmShouquanCb'", CheckBox.class);
    target.tvAreaTip = Utils.findRequiredViewAsType(source, R.id.accessory_tv_area_tip, "field 'tvAreaTip'", TextView.class);
    target.tvDateTip = Utils.findRequiredViewAsType(source, R.id.accessory_tv_date_tip, "field 'tvDateTip'", TextView.class);
    target.layoutAreaInput = Utils.findRequiredView(source, R.id.accessory_layout_area_input, "field 'layoutAreaInput'");
    target.layoutDesc = Utils.findRequiredView(source, R.id.accessory_layout_desc, "field 'layoutDesc'");
    target.layoutInfo = Utils.findRequiredView(source, R.id.accessory_layout_info, "field 'layoutInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimApplyAccessoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so a second unbind throws; the activity's fields are then nulled so
    // it no longer holds these views.
    this.target = null;

    target.shouquanTv = null;
    target.checkConfirmShouquanCb = null;
    target.tvAreaTip = null;
    target.tvDateTip = null;
    target.layoutAreaInput = null;
    target.layoutDesc = null;
    target.layoutInfo = null;
  }
}
