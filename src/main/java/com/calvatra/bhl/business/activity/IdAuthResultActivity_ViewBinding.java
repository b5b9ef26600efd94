/*
 * ButterKnife binding for IdAuthResultActivity that fills only claimResultPhoneTv from the source
 * view and throws if that id is absent or not a TextView. unbind clears the field and throws if
 * called a second time. The activity's other views come from findViewById instead.
 */
package com.calvatra.bhl.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;

public class IdAuthResultActivity_ViewBinding implements Unbinder {
    private IdAuthResultActivity target;

    @UiThread
    public IdAuthResultActivity_ViewBinding(IdAuthResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdAuthResultActivity_ViewBinding(IdAuthResultActivity target, View source) {
        this.target = target;

        target.claimResultPhoneTv = Utils.findRequiredViewAsType(source, R.id.claim_result_phone, "field 'claimResultPhoneTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        IdAuthResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.claimResultPhoneTv = null;
    }
}
