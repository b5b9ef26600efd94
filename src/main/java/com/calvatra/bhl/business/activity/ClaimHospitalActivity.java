/*
 * Lets the user search hospitals by keyword, shows the results in a paged pull-to-load list, and
 * keeps a tappable history of past keywords. A search can start from the search button, a history
 * tag or the list's load-more callback. Each of these calls queryHospitals, whose callback passes
 * the parsed rows to showHospitalList, which appends them and advances pageIndex. lastKeyword and
 * pageIndex are shared by these paths: a new keyword clears the adapter and resets pageIndex to 1,
 * while load-more reuses lastKeyword and the next page. Tapping a result returns its
 * name and code only when the launching intent carried a where_from extra.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.adapter.ClaimHospitalAdapter;
import com.calvatra.bhl.business.dto.HospitalDataDTO;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleItemClickListener;
import com.calvatra.bhl.widget.ObservableScrollView;
import com.calvatra.bhl.widget.ScrollViewListener;
import com.calvatra.bhl.widget.listview.PullListView;
import com.google.android.flexbox.FlexboxLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院搜索界面
 */
public class ClaimHospitalActivity extends BaseFragmentActivity {

    /**
     * Handles the server hospital search and the locally stored keyword history, which it can
     * read, save and clear.
     */
    private ClaimApi hospitalRepo;

    // 逻辑提示工具
    private FaceApi logger;
    // 展示配置服务
    private InsuranceApi displayConfig;

    /**
     * Set to this activity in initViews so that anonymous callbacks can reach a Context.
     */
    private Context context;

    // 关键字
    @BindView(R.id.search_hospital_input_et)
    EditText inputNameEt;
    // 搜索
    @BindView(R.id.claim_search_hospital_tv)
    TextView searchTv;

    /**
     * Message line inside the no-data panel, filled when a search returns an empty list.
     */
    @BindView(R.id.common_tips_tv_content)
    TextView noDataTipsTv;
    /**
     * No-data panel shown in place of results when a query returns no hospitals; it is hidden
     * again when results arrive or the input is cleared.
     */
    @BindView(R.id.claim_hospital_no_datas)
    View commonTipsInclude;
    // 包裹区域
    @BindView(R.id.claim_hospital_layout_flexbox)
    View flextBoxFatherLayout;
    // 历史标签
    @BindView(R.id.claim_hospital_flexbox)
    FlexboxLayout flexboxLayout;
    // 历史标签删除
    @BindView(R.id.hospital_history_delete)
    TextView tvHistoryDelete;
    // 无历史标签时显示
    @BindView(R.id.claim_hospital_tv_no_data)
    TextView tvHistoryNoData;
    // 历史标签上面的提示标语
    @BindView(R.id.hospital_layout_tip)
    View layoutTip;
    // 医院列表
    @BindView(R.id.claim_hospital_lv)
    PullListView listView;
    // 滚动View
    @BindView(R.id.claim_hospital_flex_scroll)
    ObservableScrollView scrollView;

    /**
     * Its list is set to null on every reset, and showHospitalList treats an empty adapter list as
     * the first page of a new search.
     */
    private ClaimHospitalAdapter adapter;

    // 历史搜索关键词
    private List<String> historyKeywords;

    // 上次输入的关键字
    private String lastKeyword = "";

    // Raised on every reset so that replies to earlier searches are ignored.
    private int searchSeq;

    /**
     * Next page to request, starting at 1. It is reset to 1 on each new keyword and increased only
     * after a non-empty page is shown, so a failed or empty request is retried at the same page.
     */
    private int pageIndex = 1;

    // 医院数据列表
    private List<HospitalDataDTO> hospitalList;

    // 列表跳转标识
    private String fromSource;

    /**
     * Looked up on the first hideKeyboard call and reused after that.
     */
    private InputMethodManager inputMethodManager;

    // 判断输入框的点击事件 只有第一次点击才隐藏提示标签区域
    private boolean firstInputClick = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.claim_hospital_activity);
        // Fills the @BindView fields, which stay null until this runs, so it must come before
        // initPage and anything else that touches the views.
        ButterKnife.bind(this);
        initPage(null);
        setupBackButton();
        setTitleText(getResources().getString(R.string.designated_hospital));
    }

    @Override
    public void initViews() {
        logger = new FaceApi(this);
        this.hospitalRepo = new ClaimApi(this);
        this.displayConfig = new InsuranceApi(this);
        context = this;
        hospitalList = new ArrayList<>();
        // Text scale for the adapter rows: the configured size when isOldSwitch is on, otherwise
        // 1.0.
        adapter = new ClaimHospitalAdapter(this, null, displayConfig.isOldSwitch() ? displayConfig.getOldSize() : 1.0F);

        listView.setPullLoadEnable(true);
        // Load-more is enabled, but the header is emptied and the pager hidden, so the footer is
        // the list's only loading indicator.
        listView.mHeaderView.removeAllViews();
        listView.mFooterView.loading();
        listView.mXViewPager.hide();

        listView.setAdapter(adapter);

        // Non-blank only when the caller expects a hospital to be picked; the item click returns a
        // result only in that case.
        fromSource = getIntent().getStringExtra("where_from");

        // Enlarges the text at startup only when isOldSwitch is on; see queryNearbyHospitals.
        queryNearbyHospitals();

        loadHistoryTags();

    }

    /**
     * 查询医院
     */
    private void queryHospitals(String keyword, final int page) {
        // A blank keyword never reaches the server; the user gets a centered toast instead.
        if (ValueUtils.isBlank(keyword)) {
            CommonUtils.showToastCenter(this,getString(R.string.key_word_tips));
        } else {
            // Request body: CurrentPage is the 1-based page number and queryParam[name] is the
            // URL-encoded keyword.
            JSONObject params = new JSONObject();
            try {
                params.put("CurrentPage", page);
                params.put("queryParam[name]", URLEncoder.encode(keyword));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final int seq = searchSeq;
            hospitalRepo.searchHospital(params, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (seq != searchSeq) {
                        return;
                    }
                    // The success result is cast to String and parsed as the JSON response body.
                    parseHospitalResult((String) result);
                }

                public void parseHospitalResult(String result) {
                    // A blank body counts as a failure and gets the same handling as onFail: a
                    // toast, a report, and footer state 5.
                    if (ValueUtils.isBlank(result)) {
                        CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                        logger.reportUploadFail("理赔查询医院返回数据JSON串失败");
                        listView.mFooterView.setState(5);
                    } else {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int total = resultJson.optInt("total");
                            // total is compared with the requested page, so it works as a page
                            // count. For example, total 3 with page 4 is rejected, while total 0
                            // skips the check and dataList is parsed anyway.
                            if (total < page && total != 0) {
                                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                                logger.reportUploadFail("理赔查询医院返回数据JSON串失败");
                                listView.mFooterView.setState(5);
                                return;
                            }
                            listView.mFooterView.loading();
                            String dataList = resultJson.optString("dataList");
                            // fastjson maps the dataList array to HospitalDataDTO objects;
                            // isListEmpty then chooses between showing the rows and showing the
                            // no-data panel.
                            List<HospitalDataDTO> hospitals = JSON.parseArray(dataList, HospitalDataDTO.class);
                            if (!ValueUtils.isListEmpty(hospitals)) {
                                showHospitalList(hospitals, listView, layoutTip);
                                commonTipsInclude.setVisibility(View.GONE);
                            } else {
                                // An empty page shows the no-data panel even during load-more, and
                                // pageIndex stays where it was.
                                layoutTip.setVisibility(View.GONE);
                                commonTipsInclude.setVisibility(View.VISIBLE);
                                noDataTipsTv.setText("医院查询失败，请输入有效医院名称再次查询。");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is handled like a failed request.
                            e.printStackTrace();
                            CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                            logger.reportUploadFail("理赔查询医院返回数据JSON串失败");
                            listView.mFooterView.setState(5);
                        }
                    }
                }

                @Override
                public void onFail(ErrorDTO errorDTO) {
                    if (seq != searchSeq) {
                        return;
                    }
                    listView.mFooterView.setState(5);
                    CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                    logger.reportUploadFail("理赔查询医院返回数据JSON串失败");
                }
            });
        }

    }

    /**
     * Hides the soft keyboard from the focused view. It does nothing when no view has focus or
     * when the focused view has no window token.
     */
    private void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示隐藏结果列表
     */
    private void showHospitalList(List<HospitalDataDTO> hospitals, PullListView listView, View layoutTips) {
        // Appends one page of results. After the footer is reset, a page counts as the first one
        // when the adapter list is empty, in which case the adapter is given the page directly. A
        // page with fewer than 20 rows is treated as the last: 20 rows keep load-more on, while 7
        // rows remove the footer and stop it.
        listView.mFooterView.normal();
        if (ValueUtils.isListEmpty(hospitals)) {
            if (1 == pageIndex) {
                listView.setVisibility(View.VISIBLE);
                layoutTips.setVisibility(View.GONE);
            } else {
                listView.mFooterView.removeAllViews();
                listView.stopLoadMore();
            }

        } else {
            listView.setVisibility(View.VISIBLE);
            layoutTips.setVisibility(View.GONE);
            if (ValueUtils.isListEmpty(adapter.getList())) {
                adapter.setList(hospitals);
                // hospitalList mirrors the rows shown and is what item clicks index into.
                this.hospitalList.clear();
                this.hospitalList.addAll(hospitals);
                adapter.notifyDataSetChanged();
                // 重置尾标识
                listView.restartLoadMore();
                // restartLoadMore turns loading back on for the new search, but a first page
                // shorter than 20 rows means there are no more pages, so loading is stopped again.
                if (hospitals.size() < 20) {
                    listView.mFooterView.removeAllViews();
                    listView.stopLoadMore();
                }
            } else {
                if (hospitals.size() < 20) {
                    listView.mFooterView.removeAllViews();
                    listView.stopLoadMore();
                } else {
                    // 重置尾标识
                    listView.restartLoadMore();
                }
                // Later pages are added through adapter.getList(), after the first-page list given
                // to setList.
                adapter.getList().addAll(hospitals);
                this.hospitalList.addAll(hospitals);
                adapter.notifyDataSetChanged();
            }
            // Increased only after rows were shown, so the next load-more asks for the following
            // page.
            pageIndex++;
        }

    }

    @Override
    public void initData() {
        // 搜索按钮
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputNameEt.getText().toString();
                if (!ValueUtils.isBlank(input)) {
                    // Every non-blank search is saved to history and the tags are rebuilt, even
                    // when the keyword repeats.
                    hospitalRepo.saveHospitalHistory(input, historyKeywords);
                    refreshHistoryTags();
                    // Repeating the last keyword stops here while results are shown, so pressing
                    // search twice does not duplicate rows.
                    if (!lastKeyword.equals(input) || ValueUtils.isListEmpty(adapter.getList())) {
                        // 搜索框内容修改则重置数据
                        searchSeq++;
                        adapter.setList(null);
                        adapter.notifyDataSetChanged();
                        lastKeyword = input;
                        // Going back to page 1 together with the cleared adapter makes
                        // showHospitalList treat the reply as a first page.
                        pageIndex = 1;
                        // 搜索结果列表
                        listView.setVisibility(View.VISIBLE);
                        // 提示区域
                        layoutTip.setVisibility(View.GONE);
                        // 修改颜色
                        inputNameEt.setTextColor(CommonUtils.getColorCompat(ClaimHospitalActivity.this, R.color.gray_cccccc));
                        queryHospitals(inputNameEt.getText().toString(), pageIndex);
                    }
                } else {
                    CommonUtils.showToastCenter(ClaimHospitalActivity.this,"请输入关键字");
                }
                // Runs on every press, whether the input was blank or not.
                hideKeyboard();
            }
        });

        inputNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = inputNameEt.getText().toString();
                // Only a fully blank input resets state; changing the text to something else keeps
                // the old results until search is pressed.
                if (ValueUtils.isBlank(input)) {
                    // 将内容全部清空
                    searchSeq++;
                    lastKeyword = "";
                    adapter.setList(null);
                    adapter.notifyDataSetChanged();
                    // Shows the history tag area again, which starting a search had hidden.
                    flextBoxFatherLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    commonTipsInclude.setVisibility(View.GONE);
                }
            }
        });

        // 搜索框点击
        inputNameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 变为正常的颜色
                inputNameEt.setTextColor(CommonUtils.getColorCompat(ClaimHospitalActivity.this, R.color.standard_text_black_no_alpha));

                if (firstInputClick) {
                    // 将提示内容缩回
                    layoutTip.setVisibility(View.GONE);
                    flextBoxFatherLayout.setVisibility(View.VISIBLE);
                    firstInputClick = false;
                }
            }
        });

        // 添加上拉加载更多的XListView
        listView.setXListViewListener(
                new PullListView.IXListViewListener() {
                    // 刷新
                    @Override
                    public void onRefresh() {
                    }

                    // 加载更多
                    @Override
                    public void onLoadMore() {
                        // Asks for pageIndex, which showHospitalList has already moved past the
                        // last page shown, and uses lastKeyword rather than the current
                        // input text.
                        listView.mFooterView.loading();
                        queryHospitals(lastKeyword, pageIndex);
                    }
                }
        );
        // 列表item点击事件
        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing unless the caller set where_from.
                if (!ValueUtils.isBlank(fromSource)) {
                    Intent intent = new Intent();
                    // The list position is shifted by two before indexing hospitalList, so
                    // position 2 maps to the first hospital.
                    intent.putExtra("hospital_name", hospitalList.get(position - 2).getHospitalName());
                    intent.putExtra("hospital_code", hospitalList.get(position - 2).getHospitalCode());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        tvHistoryDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history, then the tag views and the in-memory list, so all
                // three stay in step.
                hospitalRepo.clearHospitalHistory();
                if (flexboxLayout != null && flexboxLayout.getChildCount() > 0) {
                    flexboxLayout.removeAllViews();
                }
                if (!ValueUtils.isListEmpty(historyKeywords)) {
                    historyKeywords.clear();
                }
                tvHistoryDelete.setVisibility(View.GONE);
                tvHistoryNoData.setVisibility(View.VISIBLE);
            }
        });

        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Any scroll of the outer scroll view dismisses the keyboard.
                hideKeyboard();
            }
        });
    }

    /**
     * 加载历史标签
     */
    private void loadHistoryTags() {
        // Re-reads history from storage each time. Tags are only ever appended to flexboxLayout,
        // so callers must clear it first to avoid duplicates.
        historyKeywords = this.hospitalRepo.getHospitalHistory();
        if (ValueUtils.isListEmpty(historyKeywords)) {
            tvHistoryDelete.setVisibility(View.GONE);
            tvHistoryNoData.setVisibility(View.VISIBLE);
        } else {
            tvHistoryDelete.setVisibility(View.VISIBLE);
            tvHistoryNoData.setVisibility(View.GONE);
            for (final String keyword : historyKeywords) {
                TextView textView = new TextView(this);
                // Each tag is a single-line pill, 30dp tall, with a 15dp top margin and a 10dp
                // left margin, and its text is cut off with an ellipsis at the end.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this, 30.0F));
                layoutParams.topMargin = DensityUtils.dpToPx(this, 15.0F);
                layoutParams.leftMargin = DensityUtils.dpToPx(this, 10.0F);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DensityUtils.dpToPx(this, 12.0F), 0, DensityUtils.dpToPx(this, 12.0F), 0);
                textView.setBackgroundResource(R.drawable.round_corner_f4f4f4_25);
                textView.setTextColor(CommonUtils.getColorCompat(context, R.color.dialog_content_text_color));
                // Uses the larger text dimension when isOldSwitch is on.
                if (displayConfig.isOldSwitch()) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x32));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x26));
                }
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(keyword);
                flexboxLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tag always runs a fresh page-1 search, unlike the search
                        // button, which skips a repeated keyword.
                        inputNameEt.setText(keyword);
                        // Saving and refreshing rebuilds every tag view, including the one that
                        // was just tapped.
                        hospitalRepo.saveHospitalHistory(keyword, historyKeywords);
                        refreshHistoryTags();
                        // 清空所有数据
                        adapter.setList(null);
                        adapter.notifyDataSetChanged();
                        searchSeq++;
                        lastKeyword = keyword;
                        pageIndex = 1;
                        // 搜索结果列表
                        listView.setVisibility(View.VISIBLE);
                        // 设置光标到最后面
                        inputNameEt.setSelection(keyword.length());
                        // 隐藏软键盘
                        hideKeyboard();
                        // 修改输入框文字颜色
                        inputNameEt.setTextColor(CommonUtils.getColorCompat(ClaimHospitalActivity.this, R.color.gray_cccccc));
                        // Searches with the captured keyword directly rather than reading the
                        // input field.
                        queryHospitals(keyword, pageIndex);
                    }
                });
            }
        }
    }

    /**
     * 重新加载历史检索关键字
     */
    private void refreshHistoryTags() {
        // Removes the old tags before loadHistoryTags appends new ones. The tag area is then
        // hidden because this runs when a search starts.
        if (flexboxLayout != null && flexboxLayout.getChildCount() > 0) {
            flexboxLayout.removeAllViews();
        }
        loadHistoryTags();
        flextBoxFatherLayout.setVisibility(View.GONE);
    }

    private void queryNearbyHospitals() {
        // Only when isOldSwitch is on, every TextView from CommonUtils.getAllTextViews is enlarged
        // through adjustTextSizeList with AppConstants.oldOpenKey.
        if (this.displayConfig.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }
}
