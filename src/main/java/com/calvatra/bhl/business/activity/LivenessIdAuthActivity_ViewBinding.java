/*
 * ButterKnife binding for LivenessIdAuthActivity. The constructor looks up the ID input field and
 * the submit view, then routes submit clicks through a debouncing listener to onViewClicked.
 * unbind clears the field and the listener and may be called only once.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class LivenessIdAuthActivity_ViewBinding implements Unbinder {
  private LivenessIdAuthActivity target;

  private View submitView;

  @UiThread
  public LivenessIdAuthActivity_ViewBinding(LivenessIdAuthActivity target) {
    // The window's decor view is used as the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivenessIdAuthActivity_ViewBinding(final LivenessIdAuthActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is absent or has the wrong type, and the description
    // string names the missing binding in that error.
    target.etId = Utils.findRequiredViewAsType(source, R.id.id_others_tv_id, "field 'etId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_others_tv_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LivenessIdAuthActivity target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etId = null;

    // The listener is removed so the submit view no longer holds a reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
