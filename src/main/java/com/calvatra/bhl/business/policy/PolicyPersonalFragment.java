/*
 * Shows the personal policies in a list, or an empty state, and routes taps to native pages
 * through PageRouter. showPolicies caches the list and, once the fragment is added, switches
 * between the list layout and the empty view. initViews replays the cached list because the data
 * may arrive before the views exist. Both report buttons open the same report page, and tapping a
 * list item opens the policy detail page with the policy's number and type.
 */
package com.calvatra.bhl.business.policy;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.PersonalListAdapter;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.fragment.BaseFragment;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.bhl.widget.listview.SpaceItemDecoration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布局中包含两种情况，一种是空的，一种是列表
 */
public class PolicyPersonalFragment extends BaseFragment {
    private RecyclerView list;
    private TextView recognizeeText;
    private TextView reportButton;
    private TextView reportBottomButton;
    private View emptyView;
    private View listLayout;
    private TextView tipsText;
    private PermissionTipsDialog permissionDialog;
    private CommonDialog commonDialog;
    /**
     * Kept so initViews can render data given to showPolicies before the view was created.
     */
    private List<ClaimCont> policies;//将要加载的保单list

    private PageRouter navigator;
    private InsuranceApi tracker;
    private PersonalListAdapter adapter;

    @Override
    public void initViews(View view) {
        list = (RecyclerView) view.findViewById(R.id.policy_personal_list);
        recognizeeText = (TextView) view.findViewById(R.id.policy_personal_tv_recognizee);
        reportButton = (TextView) view.findViewById(R.id.policy_personal_tv_report);
        emptyView = (View) view.findViewById(R.id.policy_group_layout_nodata);
        tipsText = (TextView) view.findViewById(R.id.common_tips_tv_content);
        reportBottomButton = (TextView) view.findViewById(R.id.policy_personal_tv_report_bottom);
        listLayout = (View) view.findViewById(R.id.policy_personal_layout_list);//列表

        adapter = new PersonalListAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));//默认的就是竖向显示
        list.addItemDecoration(new SpaceItemDecoration(20, 0));//每个条目之间间隔
        list.setAdapter(adapter);

        navigator = new PageRouter(getContext());
        tracker = new InsuranceApi(getContext());

        tipsText.setText(getResources().getString(R.string.policy_no_data_tip_person));
        // Replays data received before the views existed; null or empty shows the empty state.
        showPolicies(policies);
    }

    @Override
    public void setListeners() {//设置监听
        // The top and bottom report buttons track the same event and open the same page;
        // showPolicies decides which of them is visible.
        reportButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("policy_claims_report");
                navigator.openPage(BHLPageCodeEnum.PERSON_REPORT.getName(), null, null, null, new String[0]);
            }
        });
        reportBottomButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("policy_claims_report");
                navigator.openPage(BHLPageCodeEnum.PERSON_REPORT.getName(), null, null, null, new String[0]);
            }
        });
        adapter.setClickListener(new SingleCallback<ClaimCont>() {
            @Override
            public void onCallback(ClaimCont data) {
                openDetail(data);
            }

            // Only the policy number and type are sent, under the keys exactly as spelled here,
            // since JSON keys are case-sensitive. A JSONException is only logged, and the detail
            // page still opens with whatever keys were set.
            private void openDetail(ClaimCont cont) {
                // 保单明细
                JSONObject json = new JSONObject();
                try {

                    json.put("policyNo", cont.getPolicyNum());
                    json.put("PolicyType", cont.getPolicyType());//个险保单类型
                } catch (JSONException e) {
                e.printStackTrace();
                }
                navigator.openPage(BHLPageCodeEnum.PERSON_DETAIL.getName(), json, null, null, new String[0]);
            }
        });
    }

    private void showPermissionDialog() {
        PermissionTipsDialog.Builder builder = new PermissionTipsDialog.Builder(getActivity(),
                getResources().getString(R.string.phone_permission));
        if (permissionDialog == null) {
            permissionDialog = builder.setPositiveButton(new DialogInterface.OnClickListener() {//打开系统设置
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }

        permissionDialog.show();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {//本页面布局
        return initViews2(inflater.inflate(R.layout.policy_personal_fragment, container, false));
    }


    /**
     * 显示所有
     */
    public void showPolicies(List<ClaimCont> claims) {
        // Stored before the isAdded check so that a call made before attachment is kept for
        // initViews.
        policies = claims;
        if (!isAdded()) {
            return;
        }
        if (!ValueUtils.isListEmpty(claims)) {
            // The recognizee label puts the saved real name into a format string and uses an empty
            // name if none is stored.
            recognizeeText.setText(String.format(getResources().getString(R.string.policy_personal_recognizee), PrefsUtil.getString(getContext(), "hrinsurance_user",
                    "user_real_name", "")));
            adapter.setClaims(claims);
            adapter.notifyDataSetChanged();

            // With data, the list layout and the top report button show, while the empty view and
            // the bottom button are hidden.
            listLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            reportBottomButton.setVisibility(View.GONE);//处于无数据状态时显示的报案按钮
            reportButton.setVisibility(View.VISIBLE);//处于有数据时显示的报案按钮
        } else {
            // With no data, the empty view and the bottom button show and the list is hidden, but
            // reportButton also stays visible, so both buttons appear in this state; the adapter
            // keeps its earlier rows.
            emptyView.setVisibility(View.VISIBLE);
            reportBottomButton.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            reportButton.setVisibility(View.VISIBLE);
        }
    }
}
