/*
 * Lists group insurance contracts and starts claim reporting from them. The adapter callbacks
 * registered in setListeners choose between the main-insured flow and the minor-accessory flow by
 * filling exactly one of mainClaim or accessoryClaim. checkLiveness then either goes straight on
 * when a recent face check exists or launches the liveness screen and waits for its result.
 * onActivityResult finishes that round trip and calls startClaimApply, which opens the apply
 * screen that matches whichever field is set. showClaims may be called before the view exists, so
 * the list is cached and replayed from initViews.
 */
package com.calvatra.bhl.business.policy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.activity.ClaimApplyAccessoryActivity;
import com.calvatra.bhl.business.activity.ClaimApplyActivity;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.business.adapter.ClaimGroupAdapter;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.dto.RiskListDTO;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.fragment.BaseFragment;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.bhl.widget.listview.SpaceItemDecoration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyGroupFragment extends BaseFragment {

    /**
     * These request codes tell the liveness screen's result apart from the failure screen's result
     * in onActivityResult.
     */
    private static final int REQUEST_LIVENESS = 100;
    private static final int REQUEST_LIVENESS_FAIL = 101;

    private RecyclerView groupList;
    private View emptyView;
    private TextView tipsText;
    private CommonDialog commonDialog;
    private PermissionTipsDialog permissionDialog;
    /**
     * After a report tap only one of these two is non-null: each listener clears the other field,
     * and startClaimApply picks the screen from whichever one is set.
     */
    private ClaimCont mainClaim;
    private ClaimCont accessoryClaim;

    private ClaimGroupAdapter adapter;
    /**
     * Holds the last list handed to showClaims, so initViews can render it if the data arrived
     * before the fragment was added.
     */
    private List<ClaimCont> claimList;
    private PageRouter navigator;
    private InsuranceApi tracker;
    private ClaimApi showHelper;

    @Override
    public void initViews(View view) {
        groupList = (RecyclerView) view.findViewById(R.id.policy_list_group_list);
        emptyView = (View) view.findViewById(R.id.policy_group_layout_nodata);
        tipsText = (TextView) view.findViewById(R.id.common_tips_tv_content);

        // The helpers are built from the hosting activity, so initViews must run after the
        // fragment is attached.
        adapter = new ClaimGroupAdapter(getActivity());
        tracker = new InsuranceApi(getActivity());
        showHelper = new ClaimApi(getActivity());
        navigator = new PageRouter(getActivity());

        LinearLayoutManager mManager = new LinearLayoutManager(getContext());
        mManager.setOrientation(LinearLayout.VERTICAL);
        groupList.setLayoutManager(mManager);
        groupList.addItemDecoration(new SpaceItemDecoration(20, 0));
        groupList.setAdapter(adapter);
        tipsText.setText(getResources().getString(R.string.policy_no_data_tip));
        // Replays any list received before the views existed; a null or empty list shows the
        // no-data view instead.
        showClaims(claimList);
    }

    @Override
    public void setListeners() {
        adapter.setReportListener(new SingleCallback<ClaimCont>() {  //完整理赔申请
            @Override
            public void onCallback(ClaimCont data) {
                reportClaim(data);
            }

            /**
             * 报案,检查是否需要人脸识别
             */
            private void reportClaim(ClaimCont claim) {
                // A null claim is ignored without any message.
                if (claim != null) {
                    tracker.trackEvent("private_claim_report");
                    claim.setInputRelation("00");

                    // The shared draft and session singletons are cleared before the hang-up
                    // check, so even a rejected tap discards earlier in-progress claim data.
                    ClaimDraft.getInstance().reset();//重置全局dto
                    ClaimSession.getInstance().reset();//重置全局dto
                    // A hang-up type of "2" stops reporting with a toast and leaves mainClaim and
                    // accessoryClaim as they were before the tap.
                    if ("2".equals(claim.getHangUpType())) {//判断保单状态
                        CommonUtils.showToast(getContext(), "保单正在受理其他保单服务，请稍后提交理赔报案。");
                        return;
                    }
                    mainClaim = claim;
                    accessoryClaim = null;//提交数据时判断走的哪个流程
                    checkLiveness();
                }
            }

        });
        // In the minor-accessory flow the minor flag is checked first, then the hang-up type, then
        // the relation, before the claim is selected.
        adapter.setAccessoryListener(new SingleCallback<ClaimCont>() {
                                         @Override
                                         public void onCallback(ClaimCont data) {
                                             reportNonageClaim(data);
                                         }

                                         private void reportNonageClaim(ClaimCont claim) {
                                             // 附属
                                             if (claim == null) {
                                                 return;
                                             }
                                             ClaimDraft.getInstance().reset();//重置全局dto
                                             ClaimSession.getInstance().reset();//重置全局dto

                                             // A flag other than "0" or "1", including null, does
                                             // nothing beyond the resets above; calling equals on
                                             // the literal keeps a null flag from throwing.
                                             String flag = claim.getMinorInsuredFlag();
                                             if ("0".equals(flag)) {
                                                 CommonUtils.showToast(getActivity(), "您的保单没有未成年附属被保险人");
                                                 tracker.trackEvent("private_claim_report_nonage");
                                             } else if ("1".equals(flag)) {
                                                 tracker.trackEvent("private_claim_report_nonage");
                                                 // This is the same hang-up rule as the main flow,
                                                 // applied only after the minor flag passes.
                                                 if ("2".equals(claim.getHangUpType())) {
                                                     CommonUtils.showToast(getContext(), "保单正在受理其他保单服务，请稍后提交理赔报案。");
                                                 } else {
                                                     // Only a claim whose relation to the main insured is
                                                     // "00" may continue; any other value gets a toast
                                                     // and leaves the selection fields untouched.
                                                     if ("00".equals(claim.getRelationToMainInsured())) {
                                                         accessoryClaim = claim;
                                                         mainClaim = null;//提交数据时判断走的哪个流程
                                                         checkLiveness();
                                                     } else {
                                                         CommonUtils.showToast(getActivity(), "附属被保险人只能为自己报案");
                                                     }
                                                 }
                                             }
                                         }
                                     }
        );
        // Opens the group detail H5 page; unlike the report flows it needs no face check and
        // changes no shared state.
        adapter.setItemListener(new SingleCallback<ClaimCont>() {  //保单详情页面
                                        @Override
                                        public void onCallback(ClaimCont data) {
                                            showClaimDetails(data);
                                        }

                                        private void showClaimDetails(ClaimCont claim) {
                                            // 统计数据

                                            tracker.trackEvent("private_claim_report_details");
                                            // The tap is tracked before this check, so it is
                                            // counted even when an empty risk list makes the
                                            // method return without opening anything.
                                            if (ValueUtils.isListEmpty(claim.getRiskLst())) {
                                                return;
                                            }

                                            // Builds the parameters for the detail page: the
                                            // contract fields come from the claim, while the start
                                            // date, end date and period come from the first risk
                                            // only.
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("fromAPP", "1");
                                                json.put("contNo", claim.getContNo());
                                                json.put("contType", claim.getContType());
                                                json.put("contState", claim.getContState());
                                                json.put("finalEnd", claim.getFinalEnd());
                                                //取第1个险种的数据
                                                json.put("cvalidate", ((RiskListDTO) claim.getRiskLst().get(0)).getCvaliDateStr());
                                                json.put("endDate", ((RiskListDTO) claim.getRiskLst().get(0)).getEndDateStr());
                                                json.put("riskPeriod", ((RiskListDTO) claim.getRiskLst().get(0)).getRiskPeriod());

                                            } catch (JSONException e) {
                                                // A JSONException is only logged, and navigation
                                                // still goes ahead with whatever keys were put
                                                // before it.
                                                e.printStackTrace();
                                            }

                                            // The page address is the configured base URL plus a
                                            // fixed path ending in '?'; the JSON parameters go to
                                            // openPage as a separate argument.
                                            String url = getResources().getString(R.string.new_base_url) + "/h5/financial/purchase/groupDetail.html?";
                                            navigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), json, url, null, new String[0]);
                                        }
                                    }
        );

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return initViews2(inflater.inflate(R.layout.policy_group_fragment, container, false));
    }


    /**
     * 显示团险
     */
    public void showClaims(List<ClaimCont> claims) {
        // The list is stored before the isAdded check so that a call made before attachment is not
        // lost; initViews calls back here once the views exist.
        claimList = claims;
        if (!isAdded()) {
            return;
        }
        // Null and empty lists both take the else branch, which shows the empty view and does not
        // touch the adapter.
        if (!ValueUtils.isListEmpty(claims)) {
            adapter.setClaims(claims);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showInfo(String str1, String url, String str2) {
        showHelper.reportFaceFailure(str1, url, str2);
    }

    /**
     * 检查是否需要人脸识别
     */
    private void checkLiveness() {
        // Both times are cut to whole seconds before subtracting and compared with 1800 seconds.
        // For example, a check saved 1799 s ago skips the face check, while one saved 1800 s ago
        // relaunches it. The static livenessVerified flag must also be true, and a missing stored
        // time defaults to 0, which always falls outside the window.
        long lastActivityTime = PrefsUtil.getLong(getContext(), "hrinsurance_user",
                "call_detection_time", 0L);
        // 30分钟内已通过人脸识别则直接报案
        if (AppConstants.livenessVerified && (System.currentTimeMillis() / 1000L - lastActivityTime / 1000L) < 1800L) {
            startClaimApply();
        } else {
            Intent startIntent = new Intent(getActivity(), LivenessPrepareActivity.class);
            startIntent.putExtra("where_from", "claim_online");
            // The chosen claim stays in the fields until onActivityResult resumes the flow under
            // REQUEST_LIVENESS.
            startActivityForResult(startIntent, REQUEST_LIVENESS);
        }
    }

    /**
     * 开始报案
     */
    private void startClaimApply() {  //需要进入的界面
        // When both fields are null, nothing is opened.
        if (mainClaim != null) {
            Intent intent = new Intent(getContext(), ClaimApplyActivity.class);
            intent.putExtra("claim_cont_dto", mainClaim);
            startActivity(intent);
        } else if (accessoryClaim != null) {
            Intent intent = new Intent(getContext(), ClaimApplyAccessoryActivity.class);
            intent.putExtra("claim_cont_dto", accessoryClaim);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LIVENESS) {//人脸识别界面
            // A cancelled screen or a missing intent ends the flow without a message, and the
            // choice fields stay set until the next tap.
            if (data != null && resultCode == Activity.RESULT_OK) {
                String livenessResult = data.getStringExtra("result");
                // Result "0" sends the user to the failure screen, whose own result comes back
                // under REQUEST_LIVENESS_FAIL; any value other than "0" or "1" is ignored.
                if ("0".equals(livenessResult)) {//识别未通过
                    Intent startIntent = new Intent(getActivity(), LIvenessFailActivity.class);
                    startIntent.putExtra("where_fail", AppConstants.sceneOnlineClaim);
                    startActivityForResult(startIntent, REQUEST_LIVENESS_FAIL);
                } else if ("1".equals(livenessResult)) {//识别通过
                    // Setting the static flag and saving the current time together open the
                    // 30-minute window that checkLiveness tests.
                    AppConstants.livenessVerified = true;
                    PrefsUtil.putLong(getContext(), "hrinsurance_user",
                            "call_detection_time", System.currentTimeMillis());
                    startClaimApply();
                }
            }
        } else if (requestCode == REQUEST_LIVENESS_FAIL) {//识别失败页面返回
            // Only the timestamp is refreshed here, so skipping the next face check still depends
            // on livenessVerified having been set by an earlier success.
            if (resultCode == Activity.RESULT_OK) {
                //更新人脸识别的时间
                PrefsUtil.putLong(getContext(), "hrinsurance_user",
                        "call_detection_time", System.currentTimeMillis());
                startClaimApply();
            }
        }
    }
}
