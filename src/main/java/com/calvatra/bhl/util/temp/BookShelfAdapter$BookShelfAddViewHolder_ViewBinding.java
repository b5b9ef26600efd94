/*
 * Generated ButterKnife binder that finds the icon and name views in a BookShelfAddViewHolder's
 * item view and sets those fields back to null on unbind.
 */
package com.calvatra.bhl.util.temp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class BookShelfAdapter$BookShelfAddViewHolder_ViewBinding implements Unbinder {
  private BookShelfAdapter.BookShelfAddViewHolder target;

  @UiThread
  public BookShelfAdapter$BookShelfAddViewHolder_ViewBinding(BookShelfAdapter.BookShelfAddViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfAdapter.BookShelfAddViewHolder target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvBookName = null;
  }
}
