/*
 * Connects the seven TextView fields of ClaimFlowActivity to their views in the layout, and
 * disconnects them again. The constructors look up each view by id under a root view and assign it
 * into the activity's fields. unbind clears those fields and the stored activity, and it can
 * succeed only once.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimFlowActivity_ViewBinding implements Unbinder {
  private ClaimFlowActivity target;

  @UiThread
  public ClaimFlowActivity_ViewBinding(ClaimFlowActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimFlowActivity_ViewBinding(ClaimFlowActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error thrown when the id is missing or the view is
    // not a TextView.
    target.claimFlowTips1Tv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_tip1, "field 'claimFlowTips1Tv'", TextView.class);
    target.claimFlowTips2Tv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_tip2, "field 'claimFlowTips2Tv'", TextView.class);
    target.claimFlowTips3Tv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_tip3, "field 'claimFlowTips3Tv'", TextView.class);
    target.claimFlowTips4Tv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_tip4, "field 'claimFlowTips4Tv'", TextView.class);
    target.claimFlowTips5Tv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_tip5, "field 'claimFlowTips5Tv'", TextView.class);
    target.claimFlowReportAllTv = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_other, "field 'claimFlowReportAllTv'", TextView.class);
    target.claimFlowReportOne = Utils.findRequiredViewAsType(source, R.id.claim_flow_report_one, "field 'claimFlowReportOne'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimFlowActivity target = this.target;
    // A second unbind call fails here because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity once
    // unbind returns.
    this.target = null;

    target.claimFlowTips1Tv = null;
    target.claimFlowTips2Tv = null;
    target.claimFlowTips3Tv = null;
    target.claimFlowTips4Tv = null;
    target.claimFlowTips5Tv = null;
    target.claimFlowReportAllTv = null;
    target.claimFlowReportOne = null;
  }
}
