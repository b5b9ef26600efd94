/*
 * Shows the policies a claim can be reported against on two pages, group and personal, switched by
 * tapping two tab layouts above a ViewPager. The policy lists arrive as JSON strings in the intent
 * extras POLICY_DATA_EXTRA and SINGLE_POLICY_DATA_EXTRA. loadPolicyData parses each one, filters
 * it and hands it to the matching fragment. Opening the screen resets the ClaimDraft and
 * ClaimSession singletons. Tab clicks, the help button and each resume record tracking events
 * through InsuranceApi.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.adapter.FragmentListAdapter;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.policy.PolicyGroupFragment;
import com.calvatra.bhl.business.policy.PolicyPersonalFragment;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.viewpager.ViewTouchDisablePager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔保单列表，分团体和个人两个标签页
 */

public class PolicyListActivity extends BaseFragmentActivity {

    /**
     * Intent extra keys, each holding a JSON array of ClaimCont. SINGLE_POLICY_DATA_EXTRA feeds
     * the personal page and POLICY_DATA_EXTRA feeds the group page.
     */
    public static final String SINGLE_POLICY_DATA_EXTRA = "single_policy_data";
    public static final String POLICY_DATA_EXTRA = "policy_data";

    private RelativeLayout groupLayout;
    private RelativeLayout personalLayout;
    private ViewTouchDisablePager policyViewPager;

    private TextView groupBarView;
    private TextView groupValueView;
    private TextView personalBarView;
    private TextView personalValueView;

    private FragmentListAdapter pagerAdapter;
    private PolicyGroupFragment groupFragment;
    private PolicyPersonalFragment personalFragment;

    private ClaimApi dataHelper;
    private InsuranceApi pageTracker;
    private PageRouter pageJumper;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_list_activity);
        /** 界面初始化 */
        initPage(null);

        setTitleText(getResources().getString(R.string.policy_title));
        setupBackButton();
        setupQaButton();

        //清空草稿缓存
        ClaimDraft.getInstance().reset();
        // Both singletons are reset each time this screen is created.
        ClaimSession.getInstance().reset();
    }

    private void setupQaButton() {
        ImageView imageView = (ImageView) findViewById(R.id.common_titile_right_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.mipmap.bank_support_right_icon);
        // pageJumper and pageTracker are read only on tap, so they only need to be assigned by
        // then. The help page opens with from = "noticeApply". A JSONException skips both the jump
        // and the tracking event.
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JSONObject param = new JSONObject();
                try {
                    param.put("from", "noticeApply");
                    pageJumper.openPage(BHLPageCodeEnum.JUMP_TO_QA.getName(), param, null, null);
                    pageTracker.trackEvent("private_claim_report_list_qa");
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void initViews() {
        groupLayout = (RelativeLayout) findViewById(R.id.policy_list_group_layout);
        personalLayout = (RelativeLayout) findViewById(R.id.policy_list_personal_layout);
        groupBarView = (TextView) findViewById(R.id.policy_list_group_bar);
        groupValueView = (TextView) findViewById(R.id.policy_list_group_value);
        personalBarView = (TextView) findViewById(R.id.policy_list_personal_bar);
        personalValueView = (TextView) findViewById(R.id.policy_list_personal_value);
        policyViewPager = (ViewTouchDisablePager) findViewById(R.id.policy_list_viewpager);
        pageTracker = new InsuranceApi(this);

        // The adapter must exist before setupFragments, which gives it the two fragments and
        // attaches it to the pager.
        pagerAdapter = new FragmentListAdapter(PolicyListActivity.this.getSupportFragmentManager());

        setupFragments();

        dataHelper = new ClaimApi(this);
        context = PolicyListActivity.this;
        pageJumper = new PageRouter(PolicyListActivity.this);

        // Group starts highlighted to match page 0, which setupFragments sets. Unlike selectTab,
        // this initial highlight sends no tracking event.
        groupValueView.setTextColor(CommonUtils.getColorCompat(PolicyListActivity.this, R.color.standard_btn_org_up));

    }

    @Override
    public void initData() {
        //取页面的数据
        loadPolicyData();
        //页面事件
        //个人点击事件
        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styling and paging are done separately: selectTab only restyles and tracks, and
                // setCurrentItem with false switches pages without a scroll animation.
                selectTab(1);
                pageTracker.trackEvent("policy_claims");
                policyViewPager.setCurrentItem(1, false);
            }
        });
        //团体点击事件
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                policyViewPager.setCurrentItem(0, false);
            }
        });

        policyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void selectTab(int tabId) {
        // 0 selects group and any other value selects personal. The chosen tab's label turns
        // standard_btn_org_up and its bar shows. The other label turns black and its bar goes
        // INVISIBLE, so it keeps its layout space.
        if (tabId == 0) {
            groupValueView.setTextColor(CommonUtils.getColorCompat(PolicyListActivity.this, R.color.standard_btn_org_up));
            groupBarView.setVisibility(View.VISIBLE);
            personalValueView.setTextColor(CommonUtils.getColorCompat(PolicyListActivity.this, R.color.black));
            personalBarView.setVisibility(View.INVISIBLE);

            pageTracker.trackEvent("private_claim_reprot_group");
        } else {
            groupValueView.setTextColor(CommonUtils.getColorCompat(PolicyListActivity.this, R.color.black));
            groupBarView.setVisibility(View.INVISIBLE);
            personalValueView.setTextColor(CommonUtils.getColorCompat(PolicyListActivity.this, R.color.standard_btn_org_up));
            personalBarView.setVisibility(View.VISIBLE);

            pageTracker.trackEvent("private_claim_report_personal_dlg");
        }
    }

    private void setupFragments() {
        // The list order fixes the page indices: group is 0 and personal is 1. selectTab, the tab
        // clicks and onRequestPermissionsResult all depend on this.
        groupFragment = new PolicyGroupFragment();
        personalFragment = new PolicyPersonalFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(groupFragment);
        fragments.add(personalFragment);

        pagerAdapter.setFragments(fragments);
        policyViewPager.setAdapter(pagerAdapter);
        policyViewPager.setCurrentItem(0, false);
    }

    private void loadPolicyData() {
        // 保单列表
        String extra = getIntent().getStringExtra(POLICY_DATA_EXTRA);
        String singleExtra = getIntent().getStringExtra(SINGLE_POLICY_DATA_EXTRA);

        // The group page takes only entries whose contType is "2"; for example, entries with
        // contType "2", "1", "2" yield two. A blank extra passes null to showClaims. A non-blank
        // extra that parses to an empty list calls nothing, so the fragment stays as it was.
        if (!ValueUtils.isBlank(extra)) {
            List<ClaimCont> cons = JSON.parseArray(extra, ClaimCont.class);

            if (!ValueUtils.isListEmpty(cons)) {
                List<ClaimCont> groupFiltered = new ArrayList<>();
                for (int i = 0; i < cons.size(); i++) {
                    if ("2".equals(cons.get(i).getContType())) {
                        groupFiltered.add(cons.get(i));
                    }
                }

                groupFragment.showClaims(groupFiltered);
            }
        } else {
            // The cast gives null the static type List<ClaimCont> for this call.
            groupFragment.showClaims((List<ClaimCont>) null);
        }

        LogUtils.log(PolicyListActivity.this, "singleExtra===" + singleExtra);
        // The personal page filters on a different field, policyType, and keeps entries equal to
        // "1". Blank and empty input behave as for the group list.
        if (!ValueUtils.isBlank(singleExtra)) {
            List<ClaimCont> singleCUons = JSON.parseArray(singleExtra, ClaimCont.class);
            if (!ValueUtils.isListEmpty(singleCUons)) {

                List<ClaimCont> singleFiltered = new ArrayList<>();
                for (int i = 0; i < singleCUons.size(); i++) {
                    if ("1".equals(singleCUons.get(i).getPolicyType())) {
                        singleFiltered.add(singleCUons.get(i));
                    }
                }
                personalFragment.showPolicies(singleFiltered);
            }
        } else {
            personalFragment.showPolicies((List<ClaimCont>) null);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early when the fragment manager reports no fragment list. Otherwise the result
        // goes only to the fragment on the current page: group for index 0, personal for any other
        // index.
        if (getSupportFragmentManager().getFragments() == null) return;
        if (policyViewPager.getCurrentItem() == 0) {
            groupFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            personalFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips tracking while pageTracker is still unassigned. Otherwise every resume, including
        // the first, records a page event.
        if (pageTracker != null) {
            pageTracker.trackEvent("private_claim_report_page");
        }

    }
}
