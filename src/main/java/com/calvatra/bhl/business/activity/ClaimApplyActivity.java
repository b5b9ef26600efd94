/*
 * Collects the incident part of a claim application: claim type (illness or accident), date,
 * province/city/district, place, hospital and description. It checks the date against the first
 * risk's coverage period, then either passes the ClaimCont on to ClaimBankInfoActivity or, when a
 * ClaimDraft is enabled, saves and closes. Region lists come from RegionRequest as JSON whose
 * "region" array is parsed into AddressDetailDTO lists. Network callbacks post message codes to
 * messageHandler, which updates AddressPickerDialog. Form values round-trip through the ClaimDraft
 * singleton, written by saveClaimInfo and read back by fillFromCache with matching setter and
 * getter pairs.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.addapp.pickers.b.c;
import cn.addapp.pickers.common.LineConfig;

import com.d.a.address.picker.AddressPickerDialog;
import com.d.a.address.picker.PickerCallback;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.RegionRequest;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.business.dto.RiskListDTO;
import com.calvatra.bhl.dto.AddressDetailDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.NetworkUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.Validator;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔申请——出险说明界面
 */
public class ClaimApplyActivity extends BaseFragmentActivity implements DataListener {
    /**
     * Views found in initViews. provinceText holds the joined "province city district" text, while
     * cityText and areaText are only written to and restored from the draft.
     */
    private TextView provinceText;
    private TextView cityText;
    private TextView areaText;
    private EditText placeEdit;
    private TextView typeText;
    private TextView dateText;
    private TextView occurrenceNameText;
    private TextView hospitalText;
    private EditText descEdit;
    private TextView nextButton;
    private RelativeLayout typeLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout hospitalLayout;
    private RelativeLayout provinceLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout areaLayout;

    /**
     * Region picker shared by the step-by-step flow and the restore flow. onEvent sets it to null
     * when a "finish" event arrives.
     */
    private AddressPickerDialog addressPicker;

    private ClaimApi claimApi;
    private FaceApi regionHelper;
    private Context appContext;

    /**
     * Codes of the confirmed selection, resolved by label in onAddressSelected or restored from
     * ClaimCont or the draft. areaCode becomes "" when no district was chosen.
     */
    private String provinceCode;
    private String cityCode;
    private String areaCode;

    /**
     * Labels for the step-by-step picker flow. Each level refills it, and the MSG_PROVINCE_LIST,
     * MSG_CITY_LIST and MSG_DISTRICT_LIST cases hand it to the picker, so it holds whichever level
     * was fetched last.
     */
    private ArrayList<String> regionLabels = new ArrayList<>();
    /**
     * Parsed region records in response order. Their positions must match the picker's row
     * indexes, because onProvinceSelected and onCitySelected turn a tapped index into a code with
     * get(index).
     */
    private ArrayList<AddressDetailDTO> provinces = new ArrayList<>();
    private ArrayList<AddressDetailDTO> cities = new ArrayList<>();
    private ArrayList<AddressDetailDTO> districts = new ArrayList<>();
    /**
     * Label lists for the restore flow. They are kept apart from regionLabels because that flow
     * fires up to three requests at once, and each must fill its own list.
     */
    private ArrayList<String> provinceLabels  = new ArrayList<>();
    private ArrayList<String> cityLabels  = new ArrayList<>();
    private ArrayList<String> districtLabels  = new ArrayList<>();

    /**
     * Count the finished restore-flow responses; checkAddressReady compares their sum with
     * addressLevel. onAddressSelected and each start of the restore flow zero them.
     */
    private int loadedCount = 0;
    private int failedCount = 0;
    /**
     * Message codes for messageHandler: 100 to 103 drive the step-by-step picker, and 104 to 109
     * report restore-flow successes and failures per level.
     */
    private final int MSG_PROVINCE_LIST = 100;
    private final int MSG_CITY_LIST = 101;
    private final int MSG_DISTRICT_LIST = 102;
    private final int MSG_REGION_ERROR = 103;

    private final int MSG_PROVINCE_LOADED = 104;
    private final int MSG_CITY_LOADED = 105;
    private final int MSG_DISTRICT_LOADED = 106;

    private final int MSG_PROVINCE_FAILED = 107;
    private final int MSG_CITY_FAILED = 108;
    private final int MSG_DISTRICT_FAILED = 109;


    /**
     * Names of the confirmed selection. onCreate sets them to "", and the picker or the draft
     * later overwrites them. They are passed back to the picker by showSelection.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    /**
     * Code of the province most recently tapped in the picker, sent as parentCode for that
     * province's city request.
     */
    private String selectedProvinceCode;
    /**
     * cityParentCode is the province code of the chosen city, and districtParentCode is the city
     * code of the chosen district. loadCities and loadDistricts send them as parentCode to refetch
     * the sibling lists of a stored selection.
     */
    private String cityParentCode;
    private String districtParentCode;

    /**
     * Set to true only after loadProvincesAndShow has parsed the province list; later clicks then
     * reopen the picker without a new request.
     */
    private boolean regionsReady = false;
    /**
     * Depth of the confirmed selection as the picker reports it; 0 until something is chosen. The
     * restore flow fires three requests when it is 3 and two otherwise, and checkAddressReady
     * waits for exactly this many responses.
     */
    private int addressLevel;

    /**
     * Rows for place and description, bound by ButterKnife. switchClaimType shows them only for
     * accident claims.
     */
    @BindView(R.id.apply_layout_desc)
    View layoutDesc;
    @BindView(R.id.apply_layout_place)
    View layoutInputPlace;

    /**
     * Captions above the date and area rows, whose text switchClaimType changes per claim type.
     */
    @BindView(R.id.apply_tv_date_tip)
    TextView tvDateTip;

    @BindView(R.id.apply_tv_area_tip)
    TextView tvAreaTip;

    /**
     * Used only for trackEvent calls at clicks, page resume and dialog choices.
     */
    private InsuranceApi statsHelper;

    CommonBottomDialog bottomDialog;
    CommonBottomDialog.Builder bottomDialogBuilder;
    /**
     * All region lookups go through this RegionRequest, which is created in onCreate.
     */
    RegionRequest regionService;

    /**
     * Today's date, recorded in initViews. The month is shifted to 1-based because Calendar.MONTH
     * is 0-based, so Calendar's 0 for January is stored as 1. showDatePicker reads these values.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;

    /**
     * Dialogs built lazily on first use and reused afterwards, so their text and listeners are
     * fixed at creation.
     */
    CommonDialog alertDialog;
    CommonDialog.Builder alertDialogBuilder;

    private CommonDialog exitDialog;
    private CommonDialog.Builder exitDialogBuilder;

    /**
     * Request code for ClaimHospitalActivity, matched in onActivityResult.
     */
    private static final int REQUEST_HOSPITAL = 99;
    /**
     * 出险类型：疾病
     */
    private static final int ILLNESS_TYPE = 1;
    /**
     * 出险类型：意外
     */
    private static final int ACCIDENT_TYPE = 2;

    /**
     * Claim being built. It comes from the draft when one is enabled, otherwise from the
     * "claim_cont_dto" extra. When it is null, the next button stops after validation and neither
     * saves nor navigates.
     */
    private ClaimCont claimCont;

    /**
     * Sets the layout and bindings, resets the address state to empty defaults, and creates the
     * picker and region service before registering the picker callbacks. The picker's margin is
     * the x40 dimension.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_apply_activity);
        // Binding must happen before switchClaimType runs, since it touches layoutDesc,
        // layoutInputPlace, tvDateTip and tvAreaTip.
        ButterKnife.bind(this);
        addressLevel = 0;
        provinceName = "";
        cityName = "";
        districtName = "";
        cityParentCode = "";
        districtParentCode = "";
        initPage(null);
        setTitleText(getResources().getString(R.string.claim_apply_title));
        // showExitDialog builds its dialog with this context.
        appContext = this;

        addressPicker = new AddressPickerDialog(this, 0.0F);
        addressPicker.setMargin((int) getResources().getDimension(R.dimen.x40));
        regionService = new RegionRequest(this);
        //增加事件监听
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);

        addressPicker.setCallback(new PickerCallback() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onProvinceSelected(int provinceCodeSelected) {
                // Maps the tapped row to its province record, which requires provinces to be in
                // the same order as the labels the picker shows.
                selectedProvinceCode = provinces.get(provinceCodeSelected).getCode();

                // Cleared before the request so the list MSG_CITY_LIST hands to the picker
                // contains only this province's cities.
                regionLabels.clear();
                //请求每个省下对应的市一级
                JSONObject bodyJson = new JSONObject();
                try {
                    // Request body: codeType selects the level, and parentCode selects which
                    // province's cities come back.
                    bodyJson.put("code", "1");
                    bodyJson.put("codeType", "city_new");
                    bodyJson.put("codeLabel", "");
                    bodyJson.put("parentCode", selectedProvinceCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                regionService.getRegionInfo(bodyJson, new ResultCallback() {
                    @Override
                    public void onSuccess(Object Obj) {
                        parseCities((String)Obj);
                    }
                    // Fills cities and regionLabels in parallel from the "region" array, then
                    // posts MSG_CITY_LIST so the picker update runs through messageHandler. A
                    // JSONException here shows the error toast and stops the picker's progress
                    // indicator.
                    public void parseCities(String result) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(result);
                            JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                            LogUtils.log(this,"sss==="+result);
                            LogUtils.log(this,""+jsonArray.length());
                            cities.clear();
                            for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                                JSONObject jsonRegion = null;
                                jsonRegion = jsonArray.getJSONObject(countnum);
                                AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                        jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                                regionLabels.add(jsonRegion.optString("codeLabel"));
                                cities.add(addressDTO);
                            }
                            Message msg = messageHandler.obtainMessage();
                            msg.what = MSG_CITY_LIST;
                            messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                            addressPicker.hideProgress();
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        // On a network failure, shows the error toast and stops the picker's
                        // progress indicator; the lists stay as they were.
                        CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                        addressPicker.hideProgress();
                    }
                });
            }

            @Override
            public void onCitySelected(int cityCodeSelected) {
                // Same pattern one level down: the chosen city's code becomes parentCode of an
                // "area_new" request.
                String cityCodeSelt = cities.get(cityCodeSelected).getCode();

                regionLabels.clear();
                //请求每个市下对应的区一级
                JSONObject bodyJson = new JSONObject();
                try {
                    bodyJson.put("code", "1");
                    bodyJson.put("codeType", "area_new");
                    bodyJson.put("codeLabel", "");
                    bodyJson.put("parentCode", cityCodeSelt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                regionService.getRegionInfo(bodyJson, new ResultCallback() {
                    @Override
                    public void onSuccess(Object Obj) {
                        parseDistricts((String)Obj);
                    }
                    // Unlike the city parse, a JSONException here posts MSG_REGION_ERROR, which
                    // makes the picker finish without a district level.
                    public void parseDistricts(String result) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(result);
                            JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                            districts.clear();
                            for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                                JSONObject jsonRegion = null;
                                jsonRegion = jsonArray.getJSONObject(countnum);
                                AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                        jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                                regionLabels.add(jsonRegion.optString("codeLabel"));
                                districts.add(addressDTO);
                            }
                            Message msg = messageHandler.obtainMessage();
                            msg.what = MSG_DISTRICT_LIST;
                            messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = MSG_REGION_ERROR;
                            messageHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                        addressPicker.hideProgress();
                    }
                });
            }

            // Choosing a district needs no further request; onAddressSelected reports the final
            // choice.
            @Override
            public void onDistrictSelected(int districtCodeSelected) {
            }

            @Override
            public void onAddressSelected(int level, String province, String city, String district) {
                // Zeroed so the next restore flow counts its responses from zero.
                loadedCount = 0;
                failedCount = 0;
                provinceName = province;
                cityName = city;
                districtName = district;
                for (int index = 0; index < provinces.size(); index++) {
                    if (provinceName.equals(provinces.get(index).getCodeLabel())) {
                        provinceCode = provinces.get(index).getCode();
                        break;
                    }
                }
                for (int index = 0; index < cities.size(); index++) {
                    if (cityName.equals(cities.get(index).getCodeLabel())) {
                        cityParentCode = cities.get(index).getParentCode();
                        cityCode = cities.get(index).getCode();
                        break;
                    }
                }
                // An empty district name means a two-level selection, so the district codes are
                // cleared instead of keeping an earlier district's values.
                if (!districtName.equals("")) {
                    for (int index = 0; index < districts.size(); index++) {
                        if (districtName.equals(districts.get(index).getCodeLabel())) {
                            districtParentCode = districts.get(index).getParentCode();
                            areaCode = districts.get(index).getCode();
                            break;
                        }
                    }
                } else {
                    districtParentCode = "";
                    areaCode = "";
                }
                addressLevel = level;
                // The province click handler treats non-empty text here as a stored selection to
                // restore, and validateInput only checks it for blank.
                provinceText.setText(province + " " + city + " " + district);
            }
        });
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        // Looks up the views, fills the reporter name from preferences (default "") and records
        // today's date. It then sets the starting claim type and address state from the draft when
        // one is enabled, otherwise from the intent's ClaimCont.
        claimApi = new ClaimApi(this);

        occurrenceNameText = (TextView) findViewById(R.id.apply_tv_chuxianren_date);
        provinceText = (TextView) findViewById(R.id.apply_tv_province);
        cityText = (TextView) findViewById(R.id.apply_tv_city);
        areaText = (TextView) findViewById(R.id.apply_tv_area);
        dateText = (TextView) findViewById(R.id.apply_tv_date);
        typeText = (TextView) findViewById(R.id.apply_tv_type);
        placeEdit = (EditText) findViewById(R.id.apply_tv_place);
        hospitalText = (TextView) findViewById(R.id.apply_tv_hospital);
        descEdit = (EditText) findViewById(R.id.apply_et_desc);
        nextButton = (TextView) findViewById(R.id.apply_tv_next);
        typeLayout = (RelativeLayout) findViewById(R.id.apply_layout_type);
        dateLayout = (RelativeLayout) findViewById(R.id.apply_layout_date);
        hospitalLayout = (RelativeLayout) findViewById(R.id.apply_layout_hospital);
        provinceLayout = (RelativeLayout) findViewById(R.id.apply_layout_province);
        cityLayout = (RelativeLayout) findViewById(R.id.apply_layout_city);
        areaLayout = (RelativeLayout) findViewById(R.id.apply_layout_area);

        statsHelper = new InsuranceApi(this);
        regionHelper = new FaceApi(this);
        occurrenceNameText.setText(PrefsUtil.getString(this, "hrinsurance_user",
                "user_real_name", ""));

        Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH) + 1;
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        // Draft branch: restores the address codes, names and level from the saved ClaimCont.
        // inputClaimType "2" maps to illness and any other value to accident, matching the codes
        // switchClaimType writes.
        if (ClaimDraft.getInstance().isEnabled()) {
            claimCont = ClaimDraft.getInstance().getClaimContext();
            provinceCode = claimCont.getProvinceCode();
            cityCode = claimCont.getCityCode();
            areaCode = claimCont.getAreaCode();
            cityParentCode = claimCont.getCityParentCode();
            districtParentCode = claimCont.getDistrictParentCode();
            addressLevel = claimCont.getAddressLevel();
            provinceName = claimCont.getProvinceName();
            cityName = claimCont.getCityName();
            districtName = claimCont.getDistrictName();
            if (claimCont.getInputClaimType().equals("2")) {
                switchClaimType(ILLNESS_TYPE);
            } else {
                switchClaimType(ACCIDENT_TYPE);
            }
        } else {
            // New application: the claim is marked "2" (illness) to agree with the default type
            // set just below.
            claimCont = (ClaimCont) getIntent().getSerializableExtra("claim_cont_dto");
            if (claimCont != null) {
                claimCont.setInputClaimType("2");
            }
            //默认疾病
            typeText.setText("疾病");
            switchClaimType(ILLNESS_TYPE);
        }
        // Always starts at today's date; fillFromCache later replaces it with the draft's date
        // when a draft is enabled.
        dateText.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        ((RelativeLayout) findViewById(R.id.common_title_goback)).setOnClickListener(new View.OnClickListener() {
            // initData wires the click listeners and finally fills the form from the draft. The
            // title back button asks for confirmation instead of leaving at once.
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypePicker();
            }
        });
        hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the hospital list tagged with where_from "apply"; onActivityResult
                // receives the choice under REQUEST_HOSPITAL.
                statsHelper.trackEvent("private_claim_group_apply_hospital");
                Intent intent = new Intent(ClaimApplyActivity.this, ClaimHospitalActivity.class);
                intent.putExtra("where_from", "apply");
                startActivityForResult(intent, REQUEST_HOSPITAL);
            }
        });
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the picker opens in its loading state with an error toast and no
                // request is sent.
                if (!NetworkUtils.isNetworkAvailable(ClaimApplyActivity.this)) {
                    addressPicker.show();
                    addressPicker.showLoading();
                    CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                } else if (!provinceText.getText().toString().trim().isEmpty()) {//如果选择了地区,就直接回显上次的地区
                    addressPicker.showAtLevel(addressLevel);
                    addressPicker.showProgress();
                    loadedCount = 0;
                    failedCount = 0;
                    loadProvinces();
                    loadCities();
                    if(addressLevel == 3) {
                        loadDistricts();
                    }
                    addressPicker.hideProgress();
                } else if (!regionsReady) {
                    loadProvincesAndShow();
                } else {
                    // Provinces already loaded: reopen the picker with its existing state.
                    addressPicker.show();
                }
            }
        });
        /**
         * 跳转到下一个界面：银行信息界面
         */
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            /**
             * 验证合法性
             *
             * @param view
             */
            @Override
            public void onNoDoubleClick(View view) {
                statsHelper.trackEvent("private_claim_reprot_group_apply_next");

                // validateInput shows its own toast for each failure. After it passes, the date is
                // checked again here against the first risk's range before anything is saved.
                if (validateInput()) {
                    if (claimCont != null) {
                        String newClaimDate = dateText.getText().toString();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date newDate = dateFormat.parse(newClaimDate);
                            long cvalidate = ((RiskListDTO) claimCont.getRiskLst().get(0)).getCvaliDate();
                            // Inclusive bounds on millisecond values: the parsed date is local
                            // midnight, so a date exactly at getCvaliDate passes, while one past
                            // getEndDate shows the toast below.
                            if (newDate.getTime() >= ((RiskListDTO) claimCont.getRiskLst().get(0)).getCvaliDate() && newDate.getTime() <= ((RiskListDTO) claimCont.getRiskLst().get(0)).getEndDate()) {
                                if (claimCont != null) {
                                    // Copies the address, place, description and date into
                                    // claimCont so that saveClaimInfo stores the complete claim in
                                    // the draft.
                                    claimCont.setCityParentCode(cityParentCode);
                                    claimCont.setDistrictParentCode(districtParentCode);
                                    claimCont.setProvinceCode(provinceCode);

                                    claimCont.setCityCode(cityCode);
                                    //区code
                                    claimCont.setAreaCode(areaCode);
                                    claimCont.setAddressLevel(addressLevel);
                                    //省
                                    claimCont.setProvinceName(provinceName);
                                    //市
                                    claimCont.setCityName(cityName);
                                    //地区
                                    claimCont.setDistrictName(districtName);
                                    claimCont.setInputClaimPlace(placeEdit.getText().toString());
                                    claimCont.setInputClaimDesc(descEdit.getText().toString());
                                    claimCont.setInputClaimDate(dateText.getText().toString());

                                }
                                saveClaimInfo(false);
                                // When editing an existing draft, the page only saves and closes;
                                // otherwise it continues to the bank info page carrying claimCont.
                                if (ClaimDraft.getInstance().isEnabled()) {
                                    if (addressPicker != null) {
                                        addressPicker.dismiss();
                                    }
                                    finish();
                                } else {
                                    Intent intent = new Intent(ClaimApplyActivity.this, ClaimBankInfoActivity.class);
                                    intent.putExtra("claim_cont_dto", claimCont);
                                    intent.putExtra("where_from", "from_major");
                                    startActivity(intent);
                                }
                            } else {
                                CommonUtils.showToast(ClaimApplyActivity.this, "您所选择的出险时间不在申请保单的期限内，请重新选择。");
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        // Runs last, so draft values override the defaults initViews set, such as today's date.
        fillFromCache();
    }


    /**
     * Restore-flow province fetch with parentCode "0" for the top level. Success fills provinces
     * and provinceLabels and posts MSG_PROVINCE_LOADED, and a network or parse failure posts
     * MSG_PROVINCE_FAILED.
     */
    private void loadProvinces() {
        provinceLabels.clear();
        //请求省一级
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("code", "1");
            bodyJson.put("codeType", "province_new");
            bodyJson.put("codeLabel", "");
            bodyJson.put("parentCode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        regionService.getRegionInfo(bodyJson, new ResultCallback() {
            @Override
            public void onSuccess(Object Obj) {
                parseProvinces((String)Obj);
            }
            public void parseProvinces(String result) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                    provinces.clear();
                    for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                        JSONObject jsonRegion = null;
                        jsonRegion = jsonArray.getJSONObject(countnum);
                        AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                        provinceLabels.add(jsonRegion.optString("codeLabel"));
                        provinces.add(addressDTO);
                    }
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_PROVINCE_LOADED;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_PROVINCE_FAILED;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                Message msg = messageHandler .obtainMessage();
                msg.what = MSG_PROVINCE_FAILED;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Restore-flow city fetch. It uses cityParentCode, the province of the stored city, so the
     * whole sibling list is refetched and the picker can show the stored city among its
     * neighbours. It reports MSG_CITY_LOADED or MSG_CITY_FAILED.
     */
    private void loadCities() {
        cityLabels.clear();
        //请求每个省下对应的市一级
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("code", "1");
            bodyJson.put("codeType", "city_new");
            bodyJson.put("codeLabel", "");
            bodyJson.put("parentCode", cityParentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        regionService.getRegionInfo(bodyJson, new ResultCallback() {
            @Override
            public void onSuccess(Object Obj) {
                parseCities((String)Obj);
            }
            public void parseCities(String result) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                    LogUtils.log(this,"sss==="+result);
                    LogUtils.log(this,""+jsonArray.length());
                    cities.clear();
                    for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                        JSONObject jsonRegion = null;
                        jsonRegion = jsonArray.getJSONObject(countnum);
                        AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                        cityLabels.add(jsonRegion.optString("codeLabel"));
                        cities.add(addressDTO);
                    }
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_CITY_LOADED;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_CITY_FAILED;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                Message msg = messageHandler .obtainMessage();
                msg.what = MSG_CITY_FAILED;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Restore-flow district fetch under districtParentCode, the city of the stored district. It
     * reports MSG_DISTRICT_LOADED or MSG_DISTRICT_FAILED, and is called only when addressLevel is
     * 3.
     */
    private void loadDistricts() {
        districtLabels.clear();
        //请求每个市下对应的区一级
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("code", "1");
            bodyJson.put("codeType", "area_new");
            bodyJson.put("codeLabel", "");
            bodyJson.put("parentCode", districtParentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        regionService.getRegionInfo(bodyJson, new ResultCallback() {
            @Override
            public void onSuccess(Object Obj) {
                parseDistricts((String)Obj);
            }
            public void parseDistricts(String result) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                    districts.clear();
                    for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                        JSONObject jsonRegion = null;
                        jsonRegion = jsonArray.getJSONObject(countnum);
                        AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                        districtLabels.add(jsonRegion.optString("codeLabel"));
                        districts.add(addressDTO);
                    }
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_DISTRICT_LOADED;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_DISTRICT_FAILED;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                Message msg = messageHandler .obtainMessage();
                msg.what = MSG_DISTRICT_FAILED;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 显示地区选择器并加载省一级数据。
     */
    private void loadProvincesAndShow() {
        // Shows the picker with progress first, so the user sees loading while the request runs.
        addressPicker.show();
        addressPicker.showProgress();
        addressPicker.showContent();
        //请求省一级
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("code", "1");
            bodyJson.put("codeType", "province_new");
            bodyJson.put("codeLabel", "");
            bodyJson.put("parentCode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, fills provinces and regionLabels, finishes the picker's loading, posts
        // MSG_PROVINCE_LIST and sets regionsReady. A parse or network failure shows a toast and
        // hides progress but leaves regionsReady false, so the next click tries again.
        regionService.getRegionInfo(bodyJson, new ResultCallback() {
            @Override
            public void onSuccess(Object Obj) {
                parseProvinces((String)Obj);
            }
            public void parseProvinces(String result) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    JSONArray jsonArray = new JSONArray(jsonObj.optString("region"));
                    provinces.clear();
                    for (int countnum = 0; countnum < jsonArray.length(); countnum++) {
                        JSONObject jsonRegion = null;
                        jsonRegion = jsonArray.getJSONObject(countnum);
                        AddressDetailDTO addressDTO = new AddressDetailDTO(jsonRegion.optString("code"), jsonRegion.optString("codeType"),
                                jsonRegion.optString("codeLabel"), jsonRegion.optString("parentCode"));
                        // Province labels go into regionLabels, the same list the city and
                        // district steps clear and refill.
                        regionLabels.add(jsonRegion.optString("codeLabel"));
                        provinces.add(addressDTO);

                    }
                    addressPicker.showContent();
                    Message msg = messageHandler .obtainMessage();
                    msg.what = MSG_PROVINCE_LIST;
                    messageHandler.sendMessage(msg);
                    addressPicker.hideProgress();
                    regionsReady = true;
                } catch (JSONException e) {
                    CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                    addressPicker.hideProgress();
                }
            }
            @Override
            public void onFail(ErrorDTO errorDTO) {
                CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                addressPicker.hideProgress();
            }
        });
    }

    /**
     * The exit dialog is created once and reused. The left listener abandons the application: it
     * sends "exit_claim" when editing a draft, resets the draft, closes the dialog and picker, and
     * finishes. The right listener only closes the dialog.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialogBuilder = new CommonDialog.Builder(appContext);
            exitDialog = exitDialogBuilder.create();
            exitDialogBuilder.initTwoButtonTitle("温馨提示", "继续返回上一步将放弃本次理赔申请", "取消", "放弃");
            exitDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (ClaimDraft.getInstance().isEnabled()) {
                        EventDispatcher.getInstance().onValueChanged("exit_claim", null);
                    }
                    statsHelper.trackEvent("private_claim_report_group_apply_quit");
                    ClaimDraft.getInstance().reset();
                    exitDialog.dismiss();
                    // The picker is dismissed before finish so its window does not outlive the
                    // activity.
                    if (addressPicker != null) {
                        addressPicker.dismiss();
                    }
                    finish();
                }
            });
            exitDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    statsHelper.trackEvent("private_claim_report_group_apply_cancel");
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog and consumes the event; other keys are passed on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 填充资料
     */
    private void fillFromCache() {
        // Reads back what saveClaimInfo wrote, each getter paired with the setter of the same
        // name. For example, getPayeeName returns the provinceCode saved by setPayeeName. Without
        // an enabled draft, it returns immediately.
        if (!ClaimDraft.getInstance().isEnabled()) {
            return;
        }

        provinceCode = ClaimDraft.getInstance().getPayeeName();
        cityCode = ClaimDraft.getInstance().getPayeeAccount();
        areaCode = ClaimDraft.getInstance().getBankName();
        placeEdit.setText(ClaimDraft.getInstance().getBankBranch());
        descEdit.setText(ClaimDraft.getInstance().getBankProvince());
        dateText.setText(ClaimDraft.getInstance().getBankCity());
        typeText.setText(ClaimDraft.getInstance().getAccountType());
        hospitalText.setText(ClaimDraft.getInstance().getAccountNo());
        provinceText.setText(ClaimDraft.getInstance().getAccountHolder());
        cityText.setText(ClaimDraft.getInstance().getIdType());
        areaText.setText(ClaimDraft.getInstance().getIdNo());

    }

    /**
     * A Handler built without a Looper argument, so it runs on the Looper of the thread that
     * creates the activity. Network callbacks post here instead of touching the picker directly.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PROVINCE_LIST:
                    addressPicker.setProvinces(regionLabels);
                    break;
                case MSG_CITY_LIST:
                    addressPicker.setCities(regionLabels);
                    break;
                case MSG_DISTRICT_LIST:
                    addressPicker.setDistricts(regionLabels);
                    break;
                case MSG_REGION_ERROR:
                    addressPicker.finishWithoutDistrict();
                    addressPicker.hideCityTab();
                    break;
                // Restore-flow cases: each success passes its level's labels to the picker and
                // each failure counts one error. Every case then calls checkAddressReady, which
                // acts only when all expected responses are in.
                case MSG_PROVINCE_LOADED:
                    loadedCount++;
                    addressPicker.updateProvinces(provinceLabels);
                    checkAddressReady();
                    break;
                case MSG_CITY_LOADED:
                    loadedCount++;
                    addressPicker.updateCities(cityLabels);
                    checkAddressReady();
                    break;
                case MSG_DISTRICT_LOADED:
                    loadedCount++;
                    addressPicker.updateDistricts(districtLabels);
                    checkAddressReady();
                    break;
                case MSG_PROVINCE_FAILED:
                    failedCount++;
                    checkAddressReady();
                    break;
                case MSG_CITY_FAILED:
                    failedCount++;
                    checkAddressReady();
                    break;
                case MSG_DISTRICT_FAILED:
                    failedCount++;
                    checkAddressReady();
                    break;
                // Posted by showTypePicker when the accident type is picked. It fetches a
                // DetailAddressDTO and shows its getClaim_tip2 text in a one-button dialog. The
                // dialog is built on the first non-null result and reused afterwards, and failures
                // are ignored.
                case 261:
                    claimApi.getDetailAddress(new ResultCallback() {
                        @Override
                        public void onSuccess(Object ResultDTO) {
                            showAddressTip((DetailAddressDTO) ResultDTO);
                        }

                        @Override
                        public void onFail(ErrorDTO errorDTO) {

                        }
                        public void showAddressTip(DetailAddressDTO detailAddress) {
                            if (detailAddress != null) {
                                String clainTip = detailAddress.getClaim_tip2();
                                if (alertDialog == null) {
                                    alertDialogBuilder = new CommonDialog.Builder(ClaimApplyActivity.this);
                                    alertDialog = alertDialogBuilder.create();
                                    alertDialogBuilder.initOneButtonTitle("温馨提示", clainTip, "我知道了");
                                    alertDialogBuilder.setMidButtonClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                }
                                alertDialog.show();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Waits until loadedCount plus failedCount equals addressLevel. For example, at level 3, if
     * province and city load but district fails, 2 + 1 = 3 gives a toast and hidden progress; if
     * all three load, showSelection restores the stored names. At level 2 no district request is
     * made, so two responses complete it.
     */
    private void checkAddressReady() {
        if (loadedCount + failedCount == addressLevel) {
            if(failedCount == 0) {
                addressPicker.showSelection(addressLevel, provinceName, cityName, districtName);
            } else {
                CommonUtils.showToast(ClaimApplyActivity.this, getResources().getString(R.string.common_net_error));
                addressPicker.hideProgress();
            }
        }
    }

    private void saveClaimInfo(boolean back) {
        // Stores claimCont and the form values in the draft's slots. Each setter here must stay
        // paired with the getter fillFromCache uses, or restored fields will land in the wrong
        // views.
        ClaimDraft.getInstance().setClaimContext(claimCont);
        ClaimDraft.getInstance().setPayeeName(provinceCode);
        ClaimDraft.getInstance().setPayeeAccount(cityCode);
        ClaimDraft.getInstance().setBankName(areaCode);
        ClaimDraft.getInstance().setBankBranch(placeEdit.getText().toString());
        ClaimDraft.getInstance().setBankProvince(descEdit.getText().toString());
        ClaimDraft.getInstance().setBankCity(dateText.getText().toString());
        ClaimDraft.getInstance().setAccountType(typeText.getText().toString());
        ClaimDraft.getInstance().setAccountNo(hospitalText.getText().toString());

        ClaimDraft.getInstance().setAccountHolder(provinceText.getText().toString());
        ClaimDraft.getInstance().setIdType(cityText.getText().toString());
        ClaimDraft.getInstance().setIdNo(areaText.getText().toString());
    }


    private boolean validateInput() {
        // inPeriod stays true when claimCont is null or the date fails to parse. Otherwise it
        // turns false when the date lies before getCvaliDate or after getEndDate of the first
        // risk.
        boolean inPeriod = true;
        if (claimCont != null) {
            String newClaimDate = dateText.getText().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date newDate = dateFormat.parse(newClaimDate);
                long cvalidate = ((RiskListDTO) claimCont.getRiskLst().get(0)).getCvaliDate();
                if (newDate.getTime() < ((RiskListDTO) claimCont.getRiskLst().get(0)).getCvaliDate() || newDate.getTime() > ((RiskListDTO) claimCont.getRiskLst().get(0)).getEndDate()) {
                    inPeriod = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Accident rules: in period, region chosen, trimmed place non-empty and free of special
        // separators, hospital chosen, and description free of special separators (it may be
        // empty).
        if ("意外".equals(typeText.getText().toString())) {
            if (!inPeriod) {
                CommonUtils.showToast(this, "您所选择的出险时间不在保单的保障期间内，请重新选择。");
                return false;
            }
            if (ValueUtils.isBlank(provinceText.getText().toString())) {
                CommonUtils.showToast(this, "请选择省市区");
                return false;
            }
            String place = placeEdit.getText().toString().trim();
            if (place.length() < 1) {
                CommonUtils.showToast(this, "请输入出险地点");
                return false;
            } else if (Validator.containsSpecialSeparator(place)) {
                CommonUtils.showToast(this, "录入的出险地点中存在特殊字符");
                return false;
            }
            if (hospitalText.getText().toString().length() < 1) {
                CommonUtils.showToast(this, "请选择就诊医院");
                return false;
            }
            String desc = descEdit.getText().toString().trim();
            if (Validator.containsSpecialSeparator(desc)) {
                CommonUtils.showToast(this, "录入的事故描述中存在特殊字符");
                return false;
            }
        } else if ("疾病".equals(typeText.getText().toString())) {
            if (!inPeriod) {
                CommonUtils.showToast(this, "您所选择的就诊时间不在保单的保障期间内，请重新选择。");
                return false;
            }
            if (ValueUtils.isBlank(provinceText.getText().toString())) {
                CommonUtils.showToast(this, "请选择省市区");
                return false;
            }
            if (hospitalText.getText().toString().length() < 1) {
                CommonUtils.showToast(this, "请选择就诊医院");
                return false;
            }
        }
        return true;
    }


    private void showDatePicker() {
        // The bounds passed to the picker come from today's date, one of them with the year
        // reduced by three. The height is 260 dp converted to pixels.
        cn.addapp.pickers.d.c datePicker = new cn.addapp.pickers.d.c(this);
        datePicker.l(false);
        datePicker.m(true);
        datePicker.i(10);
        datePicker.a(pickerYear - 3, pickerMonth, pickerDay);
        datePicker.b(pickerYear, pickerMonth, pickerDay);
        datePicker.c(pickerYear, pickerMonth, pickerDay);
        datePicker.n(true);
        datePicker.d(DensityUtils.dpToPx(this, 260.0F));
        // Joins the three picked strings with hyphens; the next button and validateInput parse the
        // result with the pattern yyyy-MM-dd.
        datePicker.a(new cn.addapp.pickers.d.c.d() {
            @Override
            public void a(String year, String month, String day) {
                dateText.setText(year + "-" + month + "-" + day);
            }
        });
        datePicker.f();
    }

    private void showTypePicker() {
        // Row 0 is "疾病" and row 1 is "意外", so the index maps straight to ILLNESS_TYPE or
        // ACCIDENT_TYPE below.
        final String[] type = new String[]{"疾病", "意外"};
        cn.addapp.pickers.d.g<String> typePicker = new cn.addapp.pickers.d.g<>(this, type);
        typePicker.l(false);
        typePicker.g(CommonUtils.getColorCompat(this, R.color.white));
        typePicker.h(40);
        typePicker.e(CommonUtils.getColorCompat(this, R.color.common_dividing_line_color));
        typePicker.f(1);
        typePicker.c("请选择出险类型");
        typePicker.o(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        typePicker.s(15);
        typePicker.m(CommonUtils.getColorCompat(this, R.color.about_content));
        typePicker.q(13);
        typePicker.n(CommonUtils.getColorCompat(this, R.color.standard_main_color));
        typePicker.r(13);
        typePicker.z(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        typePicker.y(CommonUtils.getColorCompat(this, R.color.standard_text_black_alpha_76));
        typePicker.x(15);
        typePicker.m(false);
        LineConfig lineConfig = new LineConfig();
        lineConfig.a(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));// 线颜色
        typePicker.A(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));
        typePicker.w(CommonUtils.getScreenWidth(this));
        typePicker.t(CommonUtils.getColorCompat(this, R.color.white));
        typePicker.d(DensityUtils.dpToPx(this, 260.0F));
        // Switches the form to the picked type. Picking the accident row also posts message 261,
        // which fetches and shows the tip dialog.
        typePicker.a(new c<String>() {
            @Override
            public void a(int index, String item) {
                switchClaimType((index == 0) ? ILLNESS_TYPE : ACCIDENT_TYPE);
                if (type[index].equals("意外")) {
                    ClaimApplyActivity.this.messageHandler.sendEmptyMessage(261);
                }
            }
        });
        typePicker.c(true);
        typePicker.f();
    }


    /**
     * Handles only RESULT_OK with non-null data. For REQUEST_HOSPITAL it shows the returned
     * hospital_name and stores the name and hospital_code in claimCont when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    /**
                     * 返回医院列表选择返回的值，并且赋值到申请页面
                     */
                    case REQUEST_HOSPITAL:
                        String hospitalName = data.getStringExtra("hospital_name");
                        String hospitalCode = data.getStringExtra("hospital_code");
                        hospitalText.setText(hospitalName);
                        if (claimCont != null) {
                            claimCont.setInputHospitalName(hospitalName);
                            claimCont.setInputHospitalCode(hospitalCode);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 切换理赔类型，疾病或意外
     *
     * @param claimType
     */
    private void switchClaimType(int claimType) {
        // Accident writes inputClaimType "1" and shows the place and description rows. Illness
        // writes "2" and hides them, though hidden rows keep their text, and the next button still
        // copies it into claimCont. Any other value changes nothing.
        if (claimType == ACCIDENT_TYPE) {
            typeText.setText("意外");
            tvDateTip.setText(getResources().getString(R.string.apply_date));
            tvAreaTip.setText(getResources().getString(R.string.apply_place));
            if (claimCont != null) {
                claimCont.setInputClaimType("1");
            }
            layoutInputPlace.setVisibility(View.VISIBLE);
            layoutDesc.setVisibility(View.VISIBLE);
        } else if (claimType == ILLNESS_TYPE) {
            typeText.setText("疾病");
            tvDateTip.setText(getResources().getString(R.string.claim_date_treat));
            tvAreaTip.setText(getResources().getString(R.string.apply_sick_place));
            if (claimCont != null) {
                claimCont.setInputClaimType("2");
            }
            layoutInputPlace.setVisibility(View.GONE);
            layoutDesc.setVisibility(View.GONE);
        }
    }

    /**
     * On "finish", the picker is dismissed only if it is showing and its host activity is neither
     * finishing nor destroyed, so no dismiss is attempted on a window whose activity is gone. If
     * the dialog's base context is not an Activity, it is dismissed directly. The picker is then
     * set to null and the page finishes.
     */
    @Override
    public void onEvent(String type, Object data) {
        if (type.equals("finish")) {
            if (addressPicker != null) {
                if (addressPicker.isShowing()) {
                    Context context = ((ContextWrapper) addressPicker.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            addressPicker.dismiss();
                        }
                    } else {
                        addressPicker.dismiss();
                    }
                }
                addressPicker = null;
            }
            finish();
        }
    }

    /**
     * Sends the page-view event on every resume; the null check covers a resume before initViews
     * has created statsHelper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (statsHelper != null) {
            statsHelper.trackEvent("private_claim_report_group_apply_page");
        }
    }
}
