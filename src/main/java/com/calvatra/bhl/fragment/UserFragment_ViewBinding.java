/*
 * Connects UserFragment's view fields to the views of its inflated layout, and clears them again.
 * The constructor resolves each id against source in turn. unbind drops the fragment reference
 * first and then nulls each field, so a layout being torn down can no longer be reached through
 * the fragment. Every field set here needs a matching null in unbind, and every id must exist in
 * the layout that is passed in.
 */
package com.calvatra.bhl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.RoundImageView;
import com.calvatra.widget.scrollview.PullNestedScrollview;

public class UserFragment_ViewBinding implements Unbinder {
    private UserFragment target;

    /**
     * Must run on the main thread, as the annotation states, and source must be the root view that
     * contains every id below.
     */
    @UiThread
    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;

        // Each typed lookup fails immediately if the id is absent or the view is not of the stated
        // class, and the error text names the field.
        target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.user_pull, "field 'pullScrollView'", PullNestedScrollview.class);
        // findRequiredView performs no class check, so this field receives the view exactly as
        // found.
        target.layoutPull = Utils.findRequiredView(source, R.id.user_layout_pull, "field 'layoutPull'");
        target.pullIcon = Utils.findRequiredViewAsType(source, R.id.user_tv_pull_icon, "field 'pullIcon'", TextView.class);
        target.pullIcon2 = Utils.findRequiredViewAsType(source, R.id.user_tv_pull_icon_2, "field 'pullIcon2'", TextView.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.user_home_tv_setting, "field 'tvSetting'", TextView.class);
        target.floatButtonLayout = Utils.findRequiredViewAsType(source, R.id.float_button_layout, "field 'floatButtonLayout'", FloatButtonLayout.class);
        target.listViewFunction = Utils.findRequiredViewAsType(source, R.id.user_list_function, "field 'listViewFunction'", RecyclerView.class);
        // The view at this id is checked against RoundImageView, so a plain ImageView there would
        // fail the lookup.
        target.headImg = Utils.findRequiredViewAsType(source, R.id.user_head_img, "field 'headImg'", RoundImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'tvNickName'", TextView.class);
        target.tvIdAuth = Utils.findRequiredViewAsType(source, R.id.user_idAuth, "field 'tvIdAuth'", TextView.class);
        target.levelImg = Utils.findRequiredViewAsType(source, R.id.user_member_level, "field 'levelImg'", ImageView.class);
        target.tvGoLogin = Utils.findRequiredViewAsType(source, R.id.user_go_login, "field 'tvGoLogin'", TextView.class);
        target.tvLevelText = Utils.findRequiredViewAsType(source, R.id.user_member_level_text, "field 'tvLevelText'", TextView.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.user_head_layout, "field 'headLayout'", RelativeLayout.class);
        target.tvOld = Utils.findRequiredViewAsType(source, R.id.user_home_tv_old, "field 'tvOld'", TextView.class);
        // The policy and tool sections are also fetched without a class check, like the pull
        // layout above.
        target.policyLayout = Utils.findRequiredView(source, R.id.user_policy_layout, "field 'policyLayout'");
        target.toolLayout = Utils.findRequiredView(source, R.id.user_tool_layout, "field 'toolLayout'");
        target.tvPolicyAll = Utils.findRequiredViewAsType(source, R.id.user_policy_all, "field 'tvPolicyAll'", TextView.class);
        target.tvPolicyTitle = Utils.findRequiredViewAsType(source, R.id.user_policy_title, "field 'tvPolicyTitle'", TextView.class);
        // The ensure and lose text fields are looked up by the force and drop ids, and this
        // pairing is set only here.
        target.tvPolicyEnsure = Utils.findRequiredViewAsType(source, R.id.user_policy_force, "field 'tvPolicyEnsure'", TextView.class);
        target.tvPolicyLose = Utils.findRequiredViewAsType(source, R.id.user_policy_drop, "field 'tvPolicyLose'", TextView.class);
        target.tvPolicyAllText = Utils.findRequiredViewAsType(source, R.id.user_policy_all_text, "field 'tvPolicyAllText'", TextView.class);
        target.tvPolicyEnsureText = Utils.findRequiredViewAsType(source, R.id.user_policy_force_text, "field 'tvPolicyEnsureText'", TextView.class);
        target.tvPolicyLoseText = Utils.findRequiredViewAsType(source, R.id.user_policy_drop_text, "field 'tvPolicyLoseText'", TextView.class);
        target.tvYunBaoDan = Utils.findRequiredViewAsType(source, R.id.user_tv_yunbaodan, "field 'tvYunBaoDan'", TextView.class);
        target.policyAllLayout = Utils.findRequiredView(source, R.id.user_policy_all_layout, "field 'policyAllLayout'");
        // The field name policyEnsuerLayout must match its declaration in UserFragment exactly, as
        // must every field name assigned here.
        target.policyEnsuerLayout = Utils.findRequiredView(source, R.id.user_policy_force_layout, "field 'policyEnsuerLayout'");
        target.policyLoseLayout = Utils.findRequiredView(source, R.id.user_policy_lose_layout, "field 'policyLoseLayout'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.user_home_title, "field 'tvTitle'", TextView.class);
        target.tvFunctionTitle = Utils.findRequiredViewAsType(source, R.id.user_function_title, "field 'tvFunctionTitle'", TextView.class);
        target.customServiceLayout = Utils.findRequiredView(source, R.id.customer_service_layout, "field 'customServiceLayout'");
        target.tvCustomServiceTitle = Utils.findRequiredViewAsType(source, R.id.custom_service_title, "field 'tvCustomServiceTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read before it is cleared so its fields can still be reached, and clearing it
        // first makes a second unbind call throw instead of running again.
        UserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the old layout be released while the fragment itself stays
        // alive.
        target.pullScrollView = null;
        target.layoutPull = null;
        target.pullIcon = null;
        target.pullIcon2 = null;
        target.tvSetting = null;
        target.floatButtonLayout = null;
        target.listViewFunction = null;
        target.headImg = null;
        target.tvNickName = null;
        target.tvIdAuth = null;
        target.levelImg = null;
        target.tvGoLogin = null;
        target.tvLevelText = null;
        target.headLayout = null;
        target.tvOld = null;
        target.policyLayout = null;
        target.toolLayout = null;
        target.tvPolicyAll = null;
        target.tvPolicyTitle = null;
        target.tvPolicyEnsure = null;
        target.tvPolicyLose = null;
        target.tvPolicyAllText = null;
        target.tvPolicyEnsureText = null;
        target.tvPolicyLoseText = null;
        target.tvYunBaoDan = null;
        target.policyAllLayout = null;
        target.policyEnsuerLayout = null;
        target.policyLoseLayout = null;
        target.tvTitle = null;
        target.tvFunctionTitle = null;
        target.customServiceLayout = null;
        target.tvCustomServiceTitle = null;
    }
}
