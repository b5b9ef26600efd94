/*
 * Generated ButterKnife binder for BookShelfViewHolder. Its constructor fills the holder's six
 * view fields from the item view by id, and unbind sets them back to null so the holder no longer
 * references those views. ButterKnife.bind creates it from the holder's constructor.
 */
package com.calvatra.bhl.util.temp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class BookShelfAdapter$BookShelfViewHolder_ViewBinding implements Unbinder {
  private BookShelfAdapter.BookShelfViewHolder target;

  @UiThread
  public BookShelfAdapter$BookShelfViewHolder_ViewBinding(BookShelfAdapter.BookShelfViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the inflated layout lacks the id
    // or holds a different view type there.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.fatherView = Utils.findRequiredViewAsType(source, R.id.iv_book_rl, "field 'fatherView'", RelativeLayout.class);
    target.layoutAdd = Utils.findRequiredViewAsType(source, R.id.edit_layout_add, "field 'layoutAdd'", RelativeLayout.class);
    target.layoutDelete = Utils.findRequiredViewAsType(source, R.id.edit_layout_delete, "field 'layoutDelete'", RelativeLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_content_layout, "field 'itemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfAdapter.BookShelfViewHolder target = this.target;
    // Unbind works only once; after target is cleared, a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvBookName = null;
    target.fatherView = null;
    target.layoutAdd = null;
    target.layoutDelete = null;
    target.itemLayout = null;
  }
}
