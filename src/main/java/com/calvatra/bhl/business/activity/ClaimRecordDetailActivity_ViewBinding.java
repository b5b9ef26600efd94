/*
 * Looks up the views of a ClaimRecordDetailActivity, stores them in the activity's fields, and
 * clears those fields again on unbind. A binding is made either from the activity alone, which
 * searches its window's decor view, or from an explicit root view. Every lookup is required, so
 * the layout must contain each id before the binding is constructed. The binding keeps the
 * activity as its target between construction and unbind, and unbind may run only once per
 * binding.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimRecordDetailActivity_ViewBinding implements Unbinder{
  /**
   * Activity whose fields are filled. It is set in the constructor and nulled by unbind, which
   * checks for null to detect a repeated call.
   */
  private ClaimRecordDetailActivity target;

  /**
   * Uses the decor view of the activity's window as the search root, so the content view must
   * already be set when this runs. Otherwise the first required lookup fails.
   */
  @UiThread
  public ClaimRecordDetailActivity_ViewBinding(ClaimRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns every field in declaration order from the views under source. The quoted string is the
   * description Butterknife puts in its error when an id is missing or the view has another type.
   */
  @UiThread
  public ClaimRecordDetailActivity_ViewBinding(ClaimRecordDetailActivity target, View source) {
    this.target = target;

    // A missing id throws at that line. Fields assigned on earlier lines stay set and later ones
    // are left untouched. For example, if claim_detail_pay_for_rl were absent, the first three
    // fields would be filled and the rest would stay as they were.
    target.claimDetailNameRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_name_rl, "field 'claimDetailNameRl'", RelativeLayout.class);
    target.claimDetailTreatDateRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_treat_date_rl, "field 'claimDetailTreatDateRl'", RelativeLayout.class);
    target.claimDetailCaseStatusRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_case_status_rl, "field 'claimDetailCaseStatusRl'", RelativeLayout.class);
    target.claimDetailPayForRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_pay_for_rl, "field 'claimDetailPayForRl'", RelativeLayout.class);
    target.realPayListView = Utils.findRequiredViewAsType(source, R.id.claim_detail_listview, "field 'realPayListView'", ListView.class);
    target.layoutPayout = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_layout_payout, "field 'layoutPayout'", LinearLayout.class);
    // Fetched without a type argument, so the field receives the view for this id as a plain View.
    // The same holds for layoutFailedReason, infoLayout and layoutButton.
    target.layoutFailedApp = Utils.findRequiredView(source, R.id.claim_detail_layout_failed_app, "field 'layoutFailedApp'");
    target.tvFailedAccount = Utils.findRequiredViewAsType(source, R.id.detail_tv_failed_account, "field 'tvFailedAccount'", TextView.class);
    target.tvModifyAccount = Utils.findRequiredViewAsType(source, R.id.detail_tv_failed_account_modify, "field 'tvModifyAccount'", TextView.class);
    target.tvModify = Utils.findRequiredViewAsType(source, R.id.detail_tv_failed_modify, "field 'tvModify'", TextView.class);
    target.tvFailedReason = Utils.findRequiredViewAsType(source, R.id.detail_tv_failed_reason, "field 'tvFailedReason'", TextView.class);
    target.layoutFailedReason = Utils.findRequiredView(source, R.id.claim_detail_layout_reason, "field 'layoutFailedReason'");
    target.layoutModifyAccount = Utils.findRequiredViewAsType(source, R.id.detail_layout_modify, "field 'layoutModifyAccount'", RelativeLayout.class);
    target.layoutTakeTime = Utils.findRequiredViewAsType(source, R.id.claim_detail_total_time_rl, "field 'layoutTakeTime'", RelativeLayout.class);
    target.tvTakeTime = Utils.findRequiredViewAsType(source, R.id.claim_detail_tv_total_time, "field 'tvTakeTime'", TextView.class);
    target.claimDetailCaseNubRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_case_nub_rl, "field 'claimDetailCaseNubRl'", RelativeLayout.class);
    target.claimDetailAcceptDataRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_accept_data_rl, "field 'claimDetailAcceptDataRl'", RelativeLayout.class);
    target.claimDetailFailReasonRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_fail_reason_rl, "field 'claimDetailFailReasonRl'", RelativeLayout.class);
    target.rptMode = Utils.findRequiredViewAsType(source, R.id.claim_detail_rpt_mode_tv, "field 'rptMode'", TextView.class);
    target.rptRl = Utils.findRequiredViewAsType(source, R.id.claim_detail_rpt_mode_rl, "field 'rptRl'", RelativeLayout.class);
    target.claimDetailFailReasonRlTv = Utils.findRequiredViewAsType(source, R.id.claim_detail_fail_reason_rl_tv, "field 'claimDetailFailReasonRlTv'", TextView.class);
    target.claimDetailOverReasonTv = Utils.findRequiredViewAsType(source, R.id.claim_detail_over_reason_tv, "field 'claimDetailOverReasonTv'", TextView.class);
    target.bootomTipsTv = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_bottom_tips_tv, "field 'bootomTipsTv'", TextView.class);
    target.topTipsTv = Utils.findRequiredViewAsType(source, R.id.common_top_tips_tv, "field 'topTipsTv'", TextView.class);
    target.tvApplyDownload = Utils.findRequiredViewAsType(source, R.id.claim_apply_download_tv, "field 'tvApplyDownload'", TextView.class);
    target.claimRecordDetailFlowFl = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_flow_fl, "field 'claimRecordDetailFlowFl'", FrameLayout.class);
    target.claimRecordDetailDownApplyLy = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_down_apply_ly, "field 'claimRecordDetailDownApplyLy'", LinearLayout.class);
    target.claimRecordDetailDownNotifyLy = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_down_notify_ly, "field 'claimRecordDetailDownNotifyLy'", LinearLayout.class);
    target.claimProcessLl = Utils.findRequiredViewAsType(source, R.id.claim_process_ll, "field 'claimProcessLl'", LinearLayout.class);
    target.infoLayout = Utils.findRequiredView(source, R.id.claim_record_detail_info_layout, "field 'infoLayout'");
    target.imageDetailLayout = Utils.findRequiredViewAsType(source, R.id.claim_record_detail_image_detail_ly, "field 'imageDetailLayout'", LinearLayout.class);
    target.tvImageDetail = Utils.findRequiredViewAsType(source, R.id.claim_image_detail_tv, "field 'tvImageDetail'", TextView.class);
    target.tvReupload = Utils.findRequiredViewAsType(source, R.id.claim_detail_tv_re_upload, "field 'tvReupload'", TextView.class);
    target.layoutButton = Utils.findRequiredView(source, R.id.claim_detail_layout_button, "field 'layoutButton'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.claim_detail_tv_date, "field 'tvDate'", TextView.class);
  }

  /**
   * Clears the 35 fields assigned by the constructor and detaches this binding from the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClaimRecordDetailActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any later unbind is rejected by the guard above.
    this.target = null;

    // This list must match the constructor's assignments one for one. A field assigned there but
    // not reset here keeps its view after unbind.
    target.claimDetailNameRl = null;
    target.claimDetailTreatDateRl = null;
    target.claimDetailCaseStatusRl = null;
    target.claimDetailPayForRl = null;
    target.realPayListView = null;
    target.layoutPayout = null;
    target.layoutFailedApp = null;
    target.tvFailedAccount = null;
    target.tvModifyAccount = null;
    target.tvModify = null;
    target.tvFailedReason = null;
    target.layoutFailedReason = null;
    target.layoutModifyAccount = null;
    target.layoutTakeTime = null;
    target.tvTakeTime = null;
    target.claimDetailCaseNubRl = null;
    target.claimDetailAcceptDataRl = null;
    target.claimDetailFailReasonRl = null;
    target.rptMode = null;
    target.rptRl = null;
    target.claimDetailFailReasonRlTv = null;
    target.claimDetailOverReasonTv = null;
    target.bootomTipsTv = null;
    target.topTipsTv = null;
    target.tvApplyDownload = null;
    target.claimRecordDetailFlowFl = null;
    target.claimRecordDetailDownApplyLy = null;
    target.claimRecordDetailDownNotifyLy = null;
    target.claimProcessLl = null;
    target.infoLayout = null;
    target.imageDetailLayout = null;
    target.tvImageDetail = null;
    target.tvReupload = null;
    target.layoutButton = null;
    target.tvDate = null;
  }
}
