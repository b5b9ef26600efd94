/*
 * Finds every view the user home fragment uses in its inflated layout by resource id and stores
 * each one in a matching field on that fragment, then clears all those fields again on unbind. The
 * constructor does all lookups up front against the given source view. The binding keeps the
 * fragment in its target field between the two calls. The Unbinder contract is one unbind per
 * binding.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.RoundImageView;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class UserHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; a null value marks the binding as already
   * cleared, which unbind checks to reject a second call.
   */
  private UserHomeFragment target;

  @UiThread
  public UserHomeFragment_ViewBinding(UserHomeFragment target, View source) {
    // Kept so that unbind can later reach the same fragment and null exactly the fields assigned
    // below.
    this.target = target;

    // Plain View lookup with no type check; the quoted text only appears in the failure message
    // when the id is missing from source.
    target.noticeLayout = Utils.findRequiredView(source, R.id.notice_layout, "field 'noticeLayout'");
    // Typed lookups also check the found view against the given class, so a layout change that
    // swaps the widget type fails here, not at a later cast.
    target.tvService = Utils.findRequiredViewAsType(source, R.id.user_home_tv_service, "field 'tvService'", TextView.class);
    target.noticeCloseBtn = Utils.findRequiredViewAsType(source, R.id.notice_close, "field 'noticeCloseBtn'", TextView.class);
    target.authView = Utils.findRequiredViewAsType(source, R.id.user_auth, "field 'authView'", TextView.class);
    target.ivMyHead = Utils.findRequiredViewAsType(source, R.id.my_head, "field 'ivMyHead'", RoundImageView.class);
    target.rlMyOrder = Utils.findRequiredViewAsType(source, R.id.my_order, "field 'rlMyOrder'", RelativeLayout.class);
    target.rlMyInsurance =
        Utils.findRequiredViewAsType(source, R.id.my_insurance, "field 'rlMyInsurance'", RelativeLayout.class);
    target.pullScrollView =
        Utils.findRequiredViewAsType(source, R.id.user_pull, "field 'pullScrollView'", PullNestedScrollview.class);
    target.layoutPull = Utils.findRequiredView(source, R.id.user_layout_pull, "field 'layoutPull'");
    target.pullIcon = Utils.findRequiredViewAsType(source, R.id.user_tv_pull_icon, "field 'pullIcon'", TextView.class);
    target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.user_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
    target.userHomeTipBig1Tv =
        Utils.findRequiredViewAsType(source, R.id.user_home_tip_big_1, "field 'userHomeTipBig1Tv'", TextView.class);
    target.userHomeTipBig2Tv =
        Utils.findRequiredViewAsType(source, R.id.user_home_tip_big_2, "field 'userHomeTipBig2Tv'", TextView.class);
    target.tvFunctionTitle =
        Utils.findRequiredViewAsType(source, R.id.user_home_function_title, "field 'tvFunctionTitle'", TextView.class);
    target.userHomeTipSmall1Tv =
        Utils.findRequiredViewAsType(source, R.id.user_home_tip_small_1, "field 'userHomeTipSmall1Tv'", TextView.class);
    target.userHomeTipSmall2Tv =
        Utils.findRequiredViewAsType(source, R.id.user_home_tip_small_2, "field 'userHomeTipSmall2Tv'", TextView.class);
    target.claimListView =
        Utils.findRequiredViewAsType(source, R.id.user_home_claim_list, "field 'claimListView'", NoScrollListView.class);
    // The escaped quotes yield the same text as plain single quotes; it is only used for error
    // reporting.
    target.claimListMoreLayout = Utils.findRequiredView(source, R.id.user_home_rl_claim_list, "field \'claimListMoreLayout\'");
    target.claimListFatherLayout = Utils.findRequiredView(source, R.id.user_home_father_claim_list, "field \'claimListFatherLayout\'");
    target.floatButtonLayout = Utils.findRequiredViewAsType(source, R.id.float_button_layout, "field 'floatButtonLayout'", FloatButtonLayout.class);
    target.layoutFather =
        Utils.findRequiredViewAsType(source, R.id.user_home_father_guarantee_view, "field 'layoutFather'", LinearLayout.class);
    target.headLayout =
        Utils.findRequiredViewAsType(source, R.id.user_home_head_layout, "field 'headLayout'", RelativeLayout.class);
    target.userInfoLayout =
        Utils.findRequiredViewAsType(source, R.id.user_home_info, "field 'userInfoLayout'", LinearLayout.class);
    target.nickNameView = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'nickNameView'", TextView.class);
    target.vipLayout =
        Utils.findRequiredViewAsType(source, R.id.user_home_vip_layout, "field 'vipLayout'", RelativeLayout.class);
    target.vipFatherLayout = Utils.findRequiredViewAsType(source, R.id.user_home_vip_father, "field 'vipFatherLayout'", RelativeLayout.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.user_home_level, "field 'tvVipLevel'", TextView.class);
    target.tvOld = Utils.findRequiredViewAsType(source, R.id.user_home_tv_old, "field 'tvOld'", TextView.class);
    target.tvAddAll =
        Utils.findRequiredViewAsType(source, R.id.user_home_add_claim_all, "field 'tvAddAll'", TextView.class);
    // Every id above must exist in source; if one is missing the constructor stops partway,
    // leaving the fields before it already set.
    target.listViewFunction = Utils.findRequiredViewAsType(source, R.id.user_home_list_function, "field 'listViewFunction'", RecyclerView.class);
  }

  /**
   * CallSuper requires any override to call this method so the fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserHomeFragment target = this.target;
    // A second unbind on the same binding always throws here, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first marks it as used; the local copy is what the
    // following lines null out.
    this.target = null;

    // Nulling drops the fragment's references to the old view tree, so those views can be
    // collected while the fragment instance itself lives on.
    target.noticeLayout = null;
    target.tvService = null;
    target.noticeCloseBtn = null;
    target.authView = null;
    target.ivMyHead = null;
    target.rlMyOrder = null;
    target.rlMyInsurance = null;
    target.pullScrollView = null;
    target.layoutPull = null;
    target.pullIcon = null;
    target.pullIcon2 = null;
    target.userHomeTipBig1Tv = null;
    target.userHomeTipBig2Tv = null;
    target.tvFunctionTitle = null;
    target.userHomeTipSmall1Tv = null;
    target.userHomeTipSmall2Tv = null;
    target.claimListView = null;
    target.claimListMoreLayout = null;
    target.claimListFatherLayout = null;
    target.floatButtonLayout = null;
    target.layoutFather = null;
    target.headLayout = null;
    target.userInfoLayout = null;
    target.nickNameView = null;
    target.vipLayout = null;
    target.vipFatherLayout = null;
    target.tvVipLevel = null;
    target.tvOld = null;
    target.tvAddAll = null;
    target.listViewFunction = null;
  }
}
