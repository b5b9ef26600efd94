/*
 * Sets the five @BindView fields of EditActivity from a root view and clears them again on unbind.
 * Each field gets the result of Utils.b, which is called with the source view, the id, a field
 * description and the expected view class.
 */
package com.calvatra.bhl.activity.nat.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target) {
    // With no source view given, the window's decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.useListRv = Utils.findRequiredViewAsType(source, R.id.editactivity_use_rv, "field 'useListRv'", RecyclerView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.editactivity_list_container, "field 'listContainer'", LinearLayout.class);
    target.editLL = Utils.findRequiredViewAsType(source, R.id.edit_ll, "field 'editLL'", LinearLayout.class);
    target.tvDrag = Utils.findRequiredViewAsType(source, R.id.edit_tv_drag_tip, "field 'tvDrag'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.common_title_image, "field 'rightImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useListRv = null;
    target.listContainer = null;
    target.editLL = null;
    target.tvDrag = null;
    target.rightImage = null;
  }
}
