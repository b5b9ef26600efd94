/*
 * Fills the three @BindView fields of ClaimResultFailedActivity from its view hierarchy and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so the
 * layout must be set first, and each id is required. unbind works only once: a second call throws
 * IllegalStateException because target is already null.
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

public class ClaimResultFailedActivity_ViewBinding implements Unbinder {
  private ClaimResultFailedActivity target;

  @UiThread
  public ClaimResultFailedActivity_ViewBinding(ClaimResultFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimResultFailedActivity_ViewBinding(ClaimResultFailedActivity target, View source) {
    this.target = target;

    target.claimNewTitleGoback = Utils.findRequiredViewAsType(source, R.id.claim_new_title_goback, "field 'claimNewTitleGoback'", RelativeLayout.class);
    target.claimNewResultContinueTv = Utils.findRequiredViewAsType(source, R.id.claim_new_result_continue_tv, "field 'claimNewResultContinueTv'", TextView.class);
    // If this view is missing or has another type, the lookup throws, and the two fields above
    // stay assigned.
    target.claimNewResultBannerImg = Utils.findRequiredViewAsType(source, R.id.claim_new_result_banner_img, "field 'claimNewResultBannerImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimResultFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.claimNewTitleGoback = null;
    target.claimNewResultContinueTv = null;
    target.claimNewResultBannerImg = null;
  }
}
