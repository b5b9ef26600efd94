/*
 * Finds the layout's webviewLayout container by id and assigns it to the activity's field,
 * checking its type; unbind clears that field and releases the activity.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class ClaimGuideFirstActivity_ViewBinding implements Unbinder {
  private ClaimGuideFirstActivity target;

  @UiThread
  public ClaimGuideFirstActivity_ViewBinding(ClaimGuideFirstActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClaimGuideFirstActivity_ViewBinding(ClaimGuideFirstActivity target, View source) {
    this.target = target;

    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.claim_guide_first_webviewlayout, "field 'webviewLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClaimGuideFirstActivity target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewLayout = null;
  }
}
