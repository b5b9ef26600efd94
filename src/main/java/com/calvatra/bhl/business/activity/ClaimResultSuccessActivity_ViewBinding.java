/*
 * ButterKnife binding for ClaimResultSuccessActivity. The constructor looks up six views by id in
 * a source view and assigns them to the activity's package-visible fields, and unbind clears them.
 * ButterKnife.bind in onCreate runs after setContentView because the lookups need the inflated
 * layout. Each lookup throws if its id is missing or the view has another type.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimResultSuccessActivity_ViewBinding implements Unbinder {
  private ClaimResultSuccessActivity target;

  @UiThread
  public ClaimResultSuccessActivity_ViewBinding(ClaimResultSuccessActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimResultSuccessActivity_ViewBinding(ClaimResultSuccessActivity target, View source) {
    this.target = target;

    target.claimNewTitleGoback = Utils.findRequiredViewAsType(source, R.id.claim_new_title_goback, "field 'claimNewTitleGoback'", RelativeLayout.class);
    target.claimNewResultContinueTv = Utils.findRequiredViewAsType(source, R.id.claim_new_result_continue_tv, "field 'claimNewResultContinueTv'", TextView.class);
    target.claimNewResultTipsContentTv = Utils.findRequiredViewAsType(source, R.id.claim_new_result_tips_content, "field 'claimNewResultTipsContentTv'", TextView.class);
    target.claimNewResultBannerImg = Utils.findRequiredViewAsType(source, R.id.claim_new_result_banner_img, "field 'claimNewResultBannerImg'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.claim_result_tv_download, "field 'tvDownload'", TextView.class);
    target.tvClaimNo = Utils.findRequiredViewAsType(source, R.id.claim_result_tv_number, "field 'tvClaimNo'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ClaimResultSuccessActivity target = this.target;
    // A second unbind throws. target is cleared first and then each field, so the activity holds
    // no view references afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.claimNewTitleGoback = null;
    target.claimNewResultContinueTv = null;
    target.claimNewResultTipsContentTv = null;
    target.claimNewResultBannerImg = null;
    target.tvDownload = null;
    target.tvClaimNo = null;
  }
}
