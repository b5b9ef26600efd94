/*
 * Connects ClaimHospitalActivity's view fields to the views in its layout and sets them back to
 * null on unbind. The one-argument constructor searches the window's decor view. Each lookup fails
 * when the id is missing or the view has the wrong type, and the error names the field.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.ObservableScrollView;
import com.calvatra.bhl.widget.listview.PullListView;
import com.google.android.flexbox.FlexboxLayout;

public class ClaimHospitalActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that is how a second unbind is detected.
   */
  private ClaimHospitalActivity target;

  @UiThread
  public ClaimHospitalActivity_ViewBinding(ClaimHospitalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimHospitalActivity_ViewBinding(ClaimHospitalActivity target, View source) {
    this.target = target;

    // Sets every field the activity marks with @BindView. layoutTip, commonTipsInclude and
    // flextBoxFatherLayout are fetched as plain View without a type check.
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.claim_hospital_flexbox, "field 'flexboxLayout'", FlexboxLayout.class);
    target.inputNameEt = Utils.findRequiredViewAsType(source, R.id.search_hospital_input_et, "field 'inputNameEt'", EditText.class);
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.claim_search_hospital_tv, "field 'searchTv'", TextView.class);
    target.layoutTip = Utils.findRequiredView(source, R.id.hospital_layout_tip, "field 'layoutTip'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.claim_hospital_lv, "field 'listView'", PullListView.class);
    target.noDataTipsTv = Utils.findRequiredViewAsType(source, R.id.common_tips_tv_content, "field 'noDataTipsTv'", TextView.class);
    target.commonTipsInclude = Utils.findRequiredView(source, R.id.claim_hospital_no_datas, "field 'commonTipsInclude'");
    target.flextBoxFatherLayout = Utils.findRequiredView(source, R.id.claim_hospital_layout_flexbox, "field 'flextBoxFatherLayout'");

    target.tvHistoryDelete = Utils.findRequiredViewAsType(source, R.id.hospital_history_delete, "field 'tvHistoryDelete'", TextView.class);
    target.tvHistoryNoData = Utils.findRequiredViewAsType(source, R.id.claim_hospital_tv_no_data, "field 'tvHistoryNoData'", TextView.class);

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.claim_hospital_flex_scroll, "field 'scrollView'", ObservableScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimHospitalActivity target = this.target;
    if (target == null) {
      // Unbinding twice throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is released first and then each view field is nulled, so the activity keeps no
    // references to the views afterwards.
    this.target = null;
    target.scrollView = null;
    target.flexboxLayout = null;
    target.inputNameEt = null;
    target.searchTv = null;
    target.layoutTip = null;
    target.listView = null;
    target.noDataTipsTv = null;
    target.commonTipsInclude = null;
    target.flextBoxFatherLayout = null;
    target.tvHistoryDelete = null;
    target.tvHistoryNoData = null;
  }
}
