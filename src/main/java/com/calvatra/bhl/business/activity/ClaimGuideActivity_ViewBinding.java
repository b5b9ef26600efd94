/*
 * Finds webviewLayout in the activity's view tree and stores it on ClaimGuideActivity, then clears
 * that field on unbind; ButterKnife.bind in onCreate creates it.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimGuideActivity_ViewBinding implements Unbinder {
  private ClaimGuideActivity target;

  @UiThread
  public ClaimGuideActivity_ViewBinding(ClaimGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimGuideActivity_ViewBinding(ClaimGuideActivity target, View source) {
    this.target = target;

    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.claim_guide_webviewlayout, "field 'webviewLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimGuideActivity target = this.target;
    // unbind works once: a second call throws because target is already null. Clearing the field
    // drops the view reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewLayout = null;
  }
}
