/*
 * Finds the views a ProductFragmentContent needs inside its inflated layout and stores them in its
 * fields, then clears those fields on unbind. Binding runs on the UI thread after inflation, and
 * unbind is meant to run once when the view goes away.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class ProductFragmentContent_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks this binding as spent.
   */
  private ProductFragmentContent target;

  @UiThread
  public ProductFragmentContent_ViewBinding(ProductFragmentContent target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws an exception that names the quoted field, so layout
    // mistakes surface as soon as binding runs.
    target.productListView = Utils.findRequiredViewAsType(source, R.id.product_listview, "field 'productListView'", NoScrollListView.class);
    target.addListView = Utils.findRequiredViewAsType(source, R.id.product_list_add, "field 'addListView'", NoScrollListView.class);
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.product_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.pullLayout = Utils.findRequiredView(source, R.id.product_pull_layout, "field 'pullLayout'");
    target.pullIcon = Utils.findRequiredView(source, R.id.product_tv_pull_icon, "field 'pullIcon'");
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.product_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    target.tvBottomDiver = Utils.findRequiredViewAsType(source, R.id.common_top_white_tv, "field 'tvBottomDiver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFragmentContent target = this.target;
    // Calling unbind twice throws here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping its discarded views reachable.
    target.productListView = null;
    target.addListView = null;
    target.pullScrollView = null;
    target.pullLayout = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.tvBottomDiver = null;
  }
}
