/*
 * Connects eleven view fields of BHLBindCardActivity to views found by id in a given view tree,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that tree.
 */
package com.calvatra.bhl.activity.nat.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.KeyListenEditText;

public class BHLBindCardActivity_ViewBinding implements Unbinder {
  private BHLBindCardActivity target;

  @UiThread
  public BHLBindCardActivity_ViewBinding(BHLBindCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BHLBindCardActivity_ViewBinding(BHLBindCardActivity target, View source) {
    this.target = target;

    // Each field is filled by Utils.b from the same source view, which is passed its R.id, a label
    // naming the field and the field's expected class.
    target.tvOcr = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_ocr, "field 'tvOcr'", TextView.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.bind_card_et_code, "field 'codeEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.bind_card_et_phone, "field 'phoneEt'", EditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.bind_card_et_name, "field 'nameEt'", EditText.class);
    target.explainBtn = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_explain, "field 'explainBtn'", TextView.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_code, "field 'getCodeTv'", TextView.class);
    target.bindBtn = Utils.findRequiredViewAsType(source, R.id.bind_card_bt_bind, "field 'bindBtn'", TextView.class);
    target.cardDetailView = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_card, "field 'cardDetailView'", TextView.class);
    target.cardNameView = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_name, "field 'cardNameView'", TextView.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.bind_card_et_number, "field 'etNumber'", KeyListenEditText.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.bind_card_tv_place, "field 'tvPlace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BHLBindCardActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field keeps the activity from holding references to the views after unbinding.
    target.tvOcr = null;
    target.codeEt = null;
    target.phoneEt = null;
    target.nameEt = null;
    target.explainBtn = null;
    target.getCodeTv = null;
    target.bindBtn = null;
    target.cardDetailView = null;
    target.cardNameView = null;
    target.etNumber = null;
    target.tvPlace = null;
  }
}
