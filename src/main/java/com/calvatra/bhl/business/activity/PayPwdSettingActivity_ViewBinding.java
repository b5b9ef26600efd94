/*
 * Binds the views that PayPwdSettingActivity marks with @BindView. The constructor looks up each
 * id under the given root view and assigns it to the matching field, and unbind sets those fields
 * back to null.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class PayPwdSettingActivity_ViewBinding implements Unbinder {
  private PayPwdSettingActivity target;

  @UiThread
  public PayPwdSettingActivity_ViewBinding(PayPwdSettingActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayPwdSettingActivity_ViewBinding(PayPwdSettingActivity target, View source) {
    this.target = target;

    // The description string passed with each id names the field in the exception thrown when the
    // view is missing or has the wrong type.
    target.payPwdSettingConfitmTv = Utils.findRequiredViewAsType(source, R.id.pay_pwd_setting_confitm_tv, "field 'payPwdSettingConfitmTv'", TextView.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.pay_pwd_setting_new_et, "field 'newPass'", EditText.class);
    target.newPassAgain = Utils.findRequiredViewAsType(source, R.id.pay_pwd_setting_confirm_et, "field 'newPassAgain'", EditText.class);
    target.payFinish = Utils.findRequiredView(source, R.id.pay_dialog_finish, "field 'payFinish'");
    target.payLayout = Utils.findRequiredView(source, R.id.pay_number_layout, "field 'payLayout'");
    target.payDeleteLayout = Utils.findRequiredView(source, R.id.pay_keyboard_del, "field 'payDeleteLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPwdSettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payPwdSettingConfitmTv = null;
    target.newPass = null;
    target.newPassAgain = null;
    target.payFinish = null;
    target.payLayout = null;
    target.payDeleteLayout = null;
  }
}
