/*
 * Collects the claim details for a dependent insured person and stores them on the ClaimCont and
 * in ClaimSession. The details are which dependent, the claim type, the incident date, the
 * hospital and a province/city/district, plus a place and description for accidents. The claim
 * comes from ClaimSession when it is enabled, otherwise from the launching intent; initViews
 * restores state and initData wires the listeners and fetches the dependent list. Region lists are
 * fetched one level at a time through RegionRequest, and every callback posts a numbered Message
 * to messageHandler, which is the only place that hands label lists to the AddressPickerDialog.
 * The next button validates, checks the date against the first risk's validity window and saves,
 * then either finishes or opens ClaimBankInfoActivity; leaving goes through a confirmation dialog
 * that resets ClaimSession.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.addapp.pickers.b.c;
import cn.addapp.pickers.common.LineConfig;

import com.alibaba.fastjson.JSON;
import com.d.a.address.picker.AddressPickerDialog;
import com.d.a.address.picker.PickerCallback;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.RegionRequest;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.AccessoryInfoDTO;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.dto.AddressDetailDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.NetworkUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.Validator;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.CommonListRadioDialog;
import com.calvatra.bhl.widget.dialog.ShouquanBookDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔：申请的投保人-附属被保险人录入
 */
public class ClaimApplyAccessoryActivity extends BaseFragmentActivity implements DataListener {
    /**
     * Single picker dialog used by both region paths: the interactive tab-by-tab selection and the
     * reload of an address already chosen.
     */
    private AddressPickerDialog addressPicker;
    /**
     * Request code for the hospital list screen; onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int hospitalRequestCode = 99;
    /**
     * Arguments for setClaimType: illnessType shows the label 疾病 and stores input type "2",
     * accidentType shows 意外 and stores "1".
     */
    private static final int illnessType = 1;
    private static final int accidentType = 2;
    /**
     * Parent code of the chosen city as returned by the region service; loadCities sends it as
     * parentCode to rebuild the city list when the picker is reopened.
     */
    private String cityParentCode;
    /**
     * Parent code of the chosen district, sent by loadDistricts; set to "" when the address has no
     * district.
     */
    private String districtParentCode;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Number of address levels picked, as reported by onAddressSelected, and 0 before any pick. It
     * is also the number of region responses refreshAddressPicker waits for: 2 means provinces and
     * cities, 3 adds districts.
     */
    private int currentLevel;
    /**
     * Today's date captured in initViews; the month is 1-based because Calendar.MONTH counts from
     * 0 and one is added.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private ClaimApi detailApi;
    RegionRequest addressApi;
    /**
     * Filled asynchronously by loadAccessories and null until a non-blank response arrives, so
     * tapping the name row before then does nothing.
     */
    private List<AccessoryInfoDTO> accessoryList;
    /**
     * The "cvalidate" string from the dependent-list response, shown as the start time for
     * whichever dependent is picked.
     */
    private String policyStartDate;
    private AccessoryInfoDTO selectedAccessory;
    private InsuranceApi statTracker;
    private Context activityContext;
    private FaceApi insuranceApi;

    /**
     * Region data parsed from the bundled citydistrict.json by loadRegionJson; left null if the
     * asset is blank or does not parse.
     */
    private JSONArray provinceArray;
    private JSONArray cityArray;
    private JSONArray districtArray;
    private JSONObject cityObject;
    private JSONObject districtObject;

    private CommonListRadioDialog accessoryRadioDialog;
    private CommonListRadioDialog provinceRadioDialog;
    private CommonListRadioDialog cityRadioDialog;
    private CommonDialog.Builder exitDialogBuilder;
    private CommonDialog exitDialog;
    CommonDialog alertDialog;
    CommonDialog.Builder alertDialogBuilder;
    CommonBottomDialog bottomDialog;
    CommonBottomDialog.Builder bottomDialogBuilder;

    private RelativeLayout provinceLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout areaLayout;
    private TextView provinceText;
    private TextView cityText;
    private TextView areaText;
    private TextView nameText;
    private TextView sexText;
    private TextView ageText;
    private TextView idTypeText;
    private TextView idText;
    private TextView relationText;
    private TextView startTimeText;
    private TextView typeText;
    private TextView dateText;
    private TextView hospitalText;
    private EditText placeEdit;
    private EditText descEdit;
    private RelativeLayout applyNameLayout;
    private RelativeLayout typeLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout hospitalLayout;
    private TextView nextText;

    private ClaimCont claimCont;

    /**
     * Full region records per level. onAddressSelected maps the chosen labels back to codes by
     * searching these lists, and the tab callbacks index into them by position.
     */
    private ArrayList<AddressDetailDTO> provinceDtos = new ArrayList<AddressDetailDTO>();
    private ArrayList<AddressDetailDTO> cityDtos = new ArrayList<AddressDetailDTO>();
    private ArrayList<AddressDetailDTO> districtDtos = new ArrayList<AddressDetailDTO>();
    /**
     * Scratch label list for the interactive picker, holding whichever level was fetched last. The
     * handler cases for provinces, cities and districts all pass this same list to the picker, and
     * the province and city tab callbacks clear it before refilling it.
     */
    private ArrayList<String> provinceLabels = new ArrayList<String>();
    /**
     * Separate label lists for the reload path, so restoring a saved address never touches
     * provinceLabels.
     */
    private ArrayList<String> provinceNames = new ArrayList<String>();
    private ArrayList<String> cityNames = new ArrayList<String>();
    private ArrayList<String> districtNames = new ArrayList<String>();

    /**
     * Tally of region responses in the reload path, compared against currentLevel by
     * refreshAddressPicker; both are set back to zero in onAddressSelected.
     */
    private int successCount = 0;
    private int failCount = 0;

    /**
     * Handler message codes. The loaders set msg.what with the literal numbers 100 to 109, so the
     * literals and these constants must stay in step.
     */
    private final int MSG_SHOW_PROVINCES = 100;
    private final int MSG_SHOW_CITIES = 101;
    private final int MSG_SHOW_DISTRICTS = 102;
    private final int MSG_LOAD_DONE = 103;
    private final int MSG_PROVINCE_FETCHED = 104;
    private final int MSG_CITY_FETCHED = 105;
    private final int MSG_DISTRICT_FETCHED = 106;
    private final int MSG_PROVINCE_FAILED = 107;
    private final int MSG_CITY_FAILED = 108;
    private final int MSG_DISTRICT_FAILED = 109;

    /**
     * Set after the first successful province fetch, so later opens with no address chosen show
     * the picker as it is instead of fetching again.
     */
    private boolean regionLoaded = false;

    /**
     * Block with the dependent's details, made visible once a dependent is picked or restored.
     */
    @BindView(R.id.accessory_layout_info)
    View layoutInfo;
    @BindView(R.id.accessory_layout_desc)
    View layoutDesc;
    /**
     * Place input and description block, shown only for accident claims by setClaimType.
     */
    @BindView(R.id.accessory_layout_area_input)
    View layoutAreaInput;
    @BindView(R.id.accessory_tv_area_tip)
    TextView tvAreaTip;
    @BindView(R.id.accessory_tv_date_tip)
    TextView tvDateTip;

    /**
     * Must be checked for validateInput to pass for either claim type; fillClaimInfo ticks it when
     * state is restored from the session.
     */
    @BindView(R.id.check_confirm_shouquan_cb)
    CheckBox checkConfirmShouquanCb;
    @BindView(R.id.accessory_shouquanbook_tv)
    TextView shouquanTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind runs before initPage, so the @BindView fields are already set for any
        // view code that initPage leads to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_apply_accessory_activity);
        ButterKnife.bind(this);

        // Address state starts as empty strings rather than null, so the equals calls in
        // onAddressSelected and the parentCode values sent by the loaders have a value. initViews
        // overwrites these from ClaimSession when it is enabled.
        currentLevel = 0;
        provinceName = "";
        cityName = "";
        districtName = "";
        cityParentCode = "";
        districtParentCode = "";

        initPage(null);
        setTitleText(getResources().getString(R.string.claim_apply_title));
        // Used as the context for the exit and tip dialog builders, which are only created on
        // later user actions.
        activityContext=this;
        // The picker is created after initPage, and the listeners set up in initData reach it only
        // when clicked, by which time this line has run.
        addressPicker=new AddressPickerDialog(this,0.0F);
        addressPicker.setMargin((int) getResources().getDimension(R.dimen.x40));
        // Client for every region request made by the picker callbacks and the load methods below.
        addressApi=new RegionRequest(this);
        // Hands this activity, a DataListener, to the EventDispatcher singleton; onEvent reacts to
        // a "finish" event by closing the screen.
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
        // Connects the picker's tab taps to region requests; results reach the picker only through
        // messageHandler.
        addressPicker.setCallback(new PickerCallback() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onProvinceSelected(int index) {
                // The tapped index is used directly on provinceDtos, so that list must be in the
                // same order as the labels the picker is showing.
                selectedProvinceCode=provinceDtos.get(index).getCode();
                // The shared label list is emptied before the city response refills it, so the
                // city tab does not show province labels.
                provinceLabels.clear();
                // Every region request has this shape: a fixed code "1", a codeType naming the
                // level, an empty label, and the parent's code as parentCode.
                JSONObject city=new JSONObject();
                try {
                    city.put("code","1");
                    city.put("codeType","city_new");
                    city.put("codeLabel","");
                    city.put("parentCode",selectedProvinceCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addressApi.getRegionInfo(city, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        String res = (String) obj;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(res);
                            // The "region" value is read as a string and parsed again. A missing
                            // key gives an empty string, which throws JSONException and is reported
                            // the same way as a failed request.
                            JSONArray province = new JSONArray(jsonObject.optString("region"));
                            LogUtils.debug(this,"sss==="+res);
                            LogUtils.debug(this,""+province.length());
                            // cityDtos is replaced wholesale, so onCitySelected and
                            // onAddressSelected see exactly the cities behind the labels just
                            // shown.
                            cityDtos.clear();
                            for(int i=0;i<province.length();i++){
                                JSONObject temp=province.getJSONObject(i);
                                AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                                provinceLabels.add(temp.optString("codeLabel"));
                                cityDtos.add(addressDetailDTO);
                            }
                            // 101 is MSG_SHOW_CITIES; the handler passes provinceLabels, now
                            // holding city labels, to the picker's city tab.
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 101;
                            messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                            addressPicker.hideProgress();
                        }

                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        // On a network failure the user gets a toast and the spinner stops; the
                        // picker stays on the province tab.
                        CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                        addressPicker.hideProgress();
                    }
                });
            }

            @Override
            public void onCitySelected(int index) {
                // City code at the tapped position; it becomes the parentCode of the district
                // request.
                String selectedCode=cityDtos.get(index).getCode();
                provinceLabels.clear();
                JSONObject district=new JSONObject();
                try {
                    district.put("code","1");
                    district.put("codeType","area_new");
                    district.put("codeLabel","");
                    district.put("parentCode",selectedCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addressApi.getRegionInfo(district, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        String res = (String) obj;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(res);
                            JSONArray province = new JSONArray(jsonObject.optString("region"));
                            // Replacing districtDtos keeps it matched to the district labels the
                            // picker will show.
                            districtDtos.clear();
                            for(int i=0;i<province.length();i++){
                                JSONObject temp=province.getJSONObject(i);
                                AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                                provinceLabels.add(temp.optString("codeLabel"));
                                districtDtos.add(addressDetailDTO);
                            }
                            Message msg = messageHandler.obtainMessage();
                            // 102 is MSG_SHOW_DISTRICTS, which hands the refilled label list to
                            // the district tab.
                            msg.what = 102;
                            messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            // A district response that does not parse sends 103 (MSG_LOAD_DONE).
                            // The handler then finishes the picker at city level and hides the
                            // city tab, so the address is saved with two levels.
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 103;
                            messageHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                        addressPicker.hideProgress();
                    }
                });
            }

            @Override
            public void onDistrictSelected(int index) {

            }

            @Override
            public void onAddressSelected(int selectedLevel, String provinceLabel, String cityLabel, String districtLabel) {
                // Counters reset here so the next reload round counts its responses from zero.
                successCount=0;
                failCount=0;
                provinceName=provinceLabel;
                cityName=cityLabel;
                districtName=districtLabel;
                // Label-to-code lookup: the first DTO whose codeLabel equals the chosen label
                // wins. If none matches, the code keeps its previous value.
                for(int i=0;i<provinceDtos.size();i++){
                    if(provinceName.equals(provinceDtos.get(i).getCodeLabel())){
                        provinceCode=provinceDtos.get(i).getCode();
                        break;
                    }
                }
                for(int i=0;i<cityDtos.size();i++){
                    if(cityName.equals(cityDtos.get(i).getCodeLabel())){
                        // The city's parentCode is kept so a later reload can fetch the same city
                        // list through loadCities.
                        cityParentCode=cityDtos.get(i).getParentCode();
                        cityCode=cityDtos.get(i).getCode();
                        break;
                    }
                }
                // An empty district label means a two-level address. The district codes are
                // cleared so codes from an earlier three-level pick are not saved with it.
                if(!districtName.equals("")){
                    for(int i=0;i<districtDtos.size();i++){
                        if(districtName.equals(districtDtos.get(i).getCodeLabel())){
                            districtParentCode=districtDtos.get(i).getParentCode();
                            areaCode=districtDtos.get(i).getCode();
                            break;
                        }
                    }
                }else{
                    districtParentCode="";
                    areaCode="";
                }
                // Saved so reopening the picker restores the same depth and refreshAddressPicker
                // knows how many responses to expect.
                currentLevel=selectedLevel;
                // Labels are joined with spaces, so a two-level address ends with a trailing
                // space, for example "A B ". validateInput only checks that this text is not
                // blank.
                provinceText.setText(provinceLabel+" "+cityLabel+" "+districtLabel);

            }
        });
    }

    @Override
    public void initViews() {
        // These views are looked up by id alongside the ButterKnife-bound fields above.
        provinceLayout = (RelativeLayout) findViewById(R.id.accessory_layout_province);
        cityLayout = (RelativeLayout) findViewById(R.id.accessory_layout_city);
        areaLayout = (RelativeLayout) findViewById(R.id.accessory_layout_area);
        provinceText = (TextView) findViewById(R.id.accessory_tv_province);
        cityText = (TextView) findViewById(R.id.accessory_tv_city);
        areaText = (TextView) findViewById(R.id.accessory_tv_area);
        nameText = (TextView) findViewById(R.id.accessory_tv_name);
        sexText = (TextView) findViewById(R.id.accessory_tv_sex);
        ageText = (TextView) findViewById(R.id.accessory_tv_age);
        idTypeText = (TextView) findViewById(R.id.accessory_tv_id_type);
        idText = (TextView) findViewById(R.id.accessory_tv_id);
        relationText = (TextView) findViewById(R.id.accessory_tv_relationship);
        startTimeText = (TextView) findViewById(R.id.accessory_tv_starttime);
        typeText = (TextView) findViewById(R.id.accessory_tv_type);
        dateText = (TextView) findViewById(R.id.accessory_tv_date);
        hospitalText = (TextView) findViewById(R.id.accessory_tv_hospital);
        placeEdit = (EditText) findViewById(R.id.accessory_et_place);
        descEdit = (EditText) findViewById(R.id.accessory_et_desc);
        nextText = (TextView) findViewById(R.id.accessory_tv_next);
        applyNameLayout = (RelativeLayout) findViewById(R.id.apply_accessory_layout_name);
        typeLayout = (RelativeLayout) findViewById(R.id.accessory_layout_type);
        dateLayout = (RelativeLayout) findViewById(R.id.accessory_layout_date);
        hospitalLayout = (RelativeLayout) findViewById(R.id.accessory_layout_hospital);
        // API helpers created here; loadAccessories, the next button and the tracking calls in
        // initData and onResume all depend on them.
        detailApi = new ClaimApi(this);
        statTracker = new InsuranceApi(this);
        insuranceApi = new FaceApi(this);

        // Session mode: the claim and the whole address state come from the session's claim
        // context. Input type "2" restores illness; any other value restores accident.
        if (ClaimSession.getInstance().isEnabled()) {
            claimCont = ClaimSession.getInstance().getClaimContext();
            provinceCode = claimCont.getProvinceCode();
            cityCode = claimCont.getCityCode();
            areaCode = claimCont.getAreaCode();
            cityParentCode = claimCont.getCityParentCode();
            districtParentCode = claimCont.getDistrictParentCode();
            currentLevel = claimCont.getAddressLevel();
            provinceName = claimCont.getProvinceName();
            cityName = claimCont.getCityName();
            districtName = claimCont.getDistrictName();
            if (claimCont.getInputClaimType().equals("2")) {
                setClaimType(illnessType);
            } else {
                setClaimType(accidentType);
            }
        } else {
            // Fresh entry: the claim comes from the "claim_cont_dto" extra and defaults to the
            // illness type, stored as "2".
            claimCont = (ClaimCont) getIntent().getSerializableExtra("claim_cont_dto");
            if (claimCont != null) {
                claimCont.setInputClaimType("2");
            }
            typeText.setText("疾病");
            setClaimType(illnessType);
        }

        // Today's date is captured once; the date picker's range and its default selection are
        // built from these three values.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The default incident date is today, formatted as yyyy-MM-dd, the same pattern that
        // validateInput and the next button parse.
        dateText.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));

        // Loads the bundled region JSON into provinceArray, cityObject and districtObject.
        loadRegionJson();
    }

    @Override
    public void initData() {
        ((RelativeLayout) this.findViewById(R.id.common_title_goback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        checkConfirmShouquanCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // NoDoubleClickListener keeps rapid taps from opening the authorization letter dialog
        // twice; both opening and acknowledging are tracked.
        shouquanTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                statTracker.trackEvent("private_claim_right_power_btn");
                new ShouquanBookDialog.Builder(ClaimApplyAccessoryActivity.this)
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                statTracker.trackEvent("private_claim_right_power_btn_know");
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        // The dependent list is requested as soon as the screen is wired, so it is usually ready
        // before the name row is tapped.
        loadAccessories();

        applyNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names are collected in list order, so the picker's index maps straight back to
                // accessoryList in showAccessoryPicker.
                if (!ValueUtils.isListEmpty(accessoryList)) {
                    List<String> nameList = new ArrayList<String>();
                    for (int i = 0; i < accessoryList.size(); i++) {
                        nameList.add(accessoryList.get(i).getName());
                    }
                    showAccessoryPicker(nameList);
                }
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClaimTypePicker();
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hospital is picked on a separate screen; "where_from" tells it the caller,
                // and the result comes back in onActivityResult.
                Intent intent = new Intent(ClaimApplyAccessoryActivity.this, ClaimHospitalActivity.class);
                intent.putExtra("where_from", "apply");
                startActivityForResult(intent, hospitalRequestCode);
            }
        });

        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: offline, an address already chosen, or nothing chosen yet.
                if(!NetworkUtils.isNetworkAvailable(ClaimApplyAccessoryActivity.this)){
                    // Offline: the picker is opened in its loading state and a network-error toast
                    // explains why it stays empty.
                    addressPicker.show();
                    addressPicker.showLoading();
                    CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                }else if(!provinceText.getText().toString().trim().isEmpty()){
                    // An address already exists, so the picker reopens at the saved depth and each
                    // level is refetched from its saved parent code. refreshAddressPicker restores
                    // the selection once currentLevel responses have arrived. The spinner is
                    // hidden right after the requests are sent, not when they return.
                    successCount=0;
                    failCount=0;
                    addressPicker.showAtLevel(currentLevel);
                    addressPicker.showProgress();
                    loadProvinces();
                    loadCities();
                    // Districts are refetched only for a three-level address; with currentLevel 2,
                    // the province and city responses complete the round.
                    if(currentLevel==3){
                        loadDistricts();
                    }
                    addressPicker.hideProgress();
                }else{
                    // Nothing chosen: after one successful province fetch the picker is shown as
                    // it is; otherwise the first-time fetch runs.
                    if (regionLoaded) {
                        addressPicker.show();
                        return;
                    }
                    loadProvincesAndShow();
                }
            }
        });

        nextText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                statTracker.trackEvent("private_claim_report_nonage_apply_next");

                // validateInput already rejects dates outside the window; this repeats the check
                // with its own message. With claimCont null the button does nothing, even when
                // validation passes.
                if (validateInput() && claimCont != null) {
                    String startDate = dateText.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {

                        // The picked date parses to midnight local time and is compared in
                        // milliseconds with the first risk's cvaliDate and endDate, both bounds
                        // inclusive. A ParseException leaves the screen unchanged.
                        Date startData=sdf.parse(startDate);
                        if (startData.getTime() >= claimCont.getRiskLst().get(0).getCvaliDate()
                                && startData.getTime() <= claimCont.getRiskLst().get(0).getEndDate()) {
                            if (claimCont != null) {
                                // Form values and address state are copied into claimCont first,
                                // so both the session save and the next screen carry them.
                                claimCont.setInputClaimDesc(descEdit.getText().toString());
                                claimCont.setInputClaimPlace(placeEdit.getText().toString());
                                claimCont.setInputClaimDate(dateText.getText().toString());
                                claimCont.setCityParentCode(cityParentCode);
                                claimCont.setDistrictParentCode(districtParentCode);
                                claimCont.setProvinceCode(provinceCode);
                                claimCont.setCityCode(cityCode);
                                claimCont.setAreaCode(areaCode);
                                claimCont.setAddressLevel(currentLevel);
                                claimCont.setProvinceName(provinceName);
                                claimCont.setCityName(cityName);
                                claimCont.setDistrictName(districtName);
                            }

                            // Writes the claim and every displayed value into ClaimSession.
                            saveClaim(false);

                            // In session mode the screen closes back to its caller. Otherwise the
                            // bank-info step starts with the claim, the chosen dependent and the
                            // ID type label as displayed.
                            if (ClaimSession.getInstance().isEnabled()) {
                                if(addressPicker!=null)
                                    addressPicker.dismiss();
                                ClaimApplyAccessoryActivity.this.finish();
                            } else {
                                // ------银行信息录入流程-------
                                Intent intent = new Intent(ClaimApplyAccessoryActivity.this, ClaimBankInfoActivity.class);
                                intent.putExtra("claim_cont_dto", claimCont);
                                intent.putExtra("claim_accessory_dto", selectedAccessory);
                                intent.putExtra("where_from", "from_accessory");
                                intent.putExtra("claim_accessory_id_type", idTypeText.getText().toString());
                                ClaimApplyAccessoryActivity.this.startActivity(intent);
                            }
                        } else {
                            CommonUtils.showToast(ClaimApplyAccessoryActivity.this, "您所选择的出险时间不在申请保单的期限内，请重新选择。");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        fillClaimInfo();
    }

    /**
     * Reload path, top level: it requests the provinces with parentCode "0" and fills provinceDtos
     * and provinceNames. It posts 104 on success, and 107 on failure or when the response does not
     * parse.
     */
    private void loadProvinces(){
        provinceNames.clear();
        JSONObject province=new JSONObject();
        try {
            province.put("code","1");
            province.put("codeType","province_new");
            province.put("codeLabel","");
            province.put("parentCode","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addressApi.getRegionInfo(province, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray province = new JSONArray(jsonObject.optString("region"));
                    provinceDtos.clear();
                    for(int i=0;i<province.length();i++){
                        JSONObject temp=province.getJSONObject(i);

                        AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                        provinceNames.add(temp.optString("codeLabel"));
                        provinceDtos.add(addressDetailDTO);
                    }
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 104;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 107;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 107;
                messageHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Reload path, city level: it requests the cities under cityParentCode and posts 105 on
     * success, or 108 on failure or when the response does not parse.
     */
    private void loadCities(){
        cityNames.clear();
        JSONObject city=new JSONObject();
        try {
            city.put("code","1");
            city.put("codeType","city_new");
            city.put("codeLabel","");
            city.put("parentCode",cityParentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            addressApi.getRegionInfo(city, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String res = (String) obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(res);
                        JSONArray province = new JSONArray(jsonObject.optString("region"));
                        // Logs the raw response and the number of entries, using the callback
                        // object as the tag.
                        LogUtils.debug(this,"sss==="+res);
                        LogUtils.debug(this,""+province.length());
                        cityDtos.clear();
                        for(int i=0;i<province.length();i++){
                            JSONObject temp=province.getJSONObject(i);
                            AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                            cityNames.add(temp.optString("codeLabel"));
                            cityDtos.add(addressDetailDTO);
                        }
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 105;
                        messageHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 108;
                        messageHandler.sendMessage(msg);
                    }

                }

                @Override
                public void onFail(ErrorDTO error) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 108;
                    messageHandler.sendMessage(msg);
                }
            });
    }
    /**
     * Reload path, district level: it requests the districts under districtParentCode and posts
     * 106 on success, or 109 on failure or when the response does not parse.
     */
    private void loadDistricts(){
        districtNames.clear();
        JSONObject district=new JSONObject();
        try {
            district.put("code","1");
            district.put("codeType","area_new");
            district.put("codeLabel","");
            district.put("parentCode",districtParentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addressApi.getRegionInfo(district, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray province = new JSONArray(jsonObject.optString("region"));
                    districtDtos.clear();
                    for(int i=0;i<province.length();i++){
                        JSONObject temp=province.getJSONObject(i);
                        AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                        districtNames.add(temp.optString("codeLabel"));
                        districtDtos.add(addressDetailDTO);
                    }
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 106;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 109;
                    messageHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 109;
                messageHandler.sendMessage(msg);
            }
        });
    }
    /**
     * First-time path: opens the picker on the province tab with a spinner and fetches the
     * provinces. The labels are appended to provinceLabels, which is not cleared here.
     */
    private void loadProvincesAndShow(){
        addressPicker.show();
        addressPicker.showProgress();
        addressPicker.selectProvinceTab();
        JSONObject province=new JSONObject();
        try {
            province.put("code","1");
            province.put("codeType","province_new");
            province.put("codeLabel","");
            province.put("parentCode","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addressApi.getRegionInfo(province, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray province = new JSONArray(jsonObject.optString("region"));
                    LogUtils.debug(this,"sss==="+res);
                    LogUtils.debug(this,""+province.length());
                    provinceDtos.clear();
                    for(int i=0;i<province.length();i++){
                        JSONObject temp=province.getJSONObject(i);

                        AddressDetailDTO addressDetailDTO=new AddressDetailDTO(temp.optString("code"),temp.optString("codeType"),temp.optString("codeLabel"),temp.optString("parentCode"));
                        provinceLabels.add(temp.optString("codeLabel"));
                        provinceDtos.add(addressDetailDTO);
                    }
                    // The picker shows its content first; the labels reach it when the handler
                    // processes message 100 (MSG_SHOW_PROVINCES) on a later pass of the main loop.
                    addressPicker.showContent();
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 100;
                    messageHandler.sendMessage(msg);
                    addressPicker.hideProgress();
                    // Only a parsed success sets this flag; a failure leaves it false, so the next
                    // open retries the fetch.
                    regionLoaded = true;

                } catch (JSONException e) {
                    // A response that does not parse is reported as a network error, the same as a
                    // failed request.
                    CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                    addressPicker.hideProgress();
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                addressPicker.hideProgress();
            }
        });
    }

    private void showExitDialog() {
        // The dialog and its builder are created on first use and reused afterwards, so the
        // listeners are attached only once.
        if (exitDialog == null) {
            exitDialogBuilder = new CommonDialog.Builder(activityContext);
            exitDialog = exitDialogBuilder.create();
            exitDialogBuilder.initTwoButtonTitle("温馨提示",
                    "继续返回上一步将放弃本次理赔申请",
                    "取消",
                    "放弃");

            // The left-button listener abandons the claim: it signals other screens, resets the
            // session, tracks the quit and closes the picker and this screen.
            exitDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // "exit_claim" is sent only in session mode; the session is reset in both
                    // modes.
                    if (ClaimSession.getInstance().isEnabled()) {
                        EventDispatcher.getInstance().onValueChanged("exit_claim", null);
                    }
                    ClaimSession.getInstance().reset();
                    statTracker.trackEvent("private_claim_report_nonage_apply_quit");
                    exitDialog.dismiss();
                    if(addressPicker!=null)
                        addressPicker.dismiss();
                    finish();
                }
            });

            // The right-button listener only tracks the event and closes the dialog, keeping the
            // user on this screen.
            exitDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    statTracker.trackEvent("private_claim_report_nonage_apply_cancel");
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Session mode only: copies ClaimSession values into the address codes and the form views,
     * each getter feeding the view on its own line.
     */
    private void fillClaimInfo() {
        if (!ClaimSession.getInstance().isEnabled()) {
            return;
        }

        provinceCode = ClaimSession.getInstance().getPayeeName();
        cityCode = ClaimSession.getInstance().getPayeeAccount();
        areaCode = ClaimSession.getInstance().getBankName();
        placeEdit.setText(ClaimSession.getInstance().getBankBranch());
        descEdit.setText(ClaimSession.getInstance().getBankProvince());
        dateText.setText(ClaimSession.getInstance().getBankCity());
        typeText.setText(ClaimSession.getInstance().getAccountType());
        hospitalText.setText(ClaimSession.getInstance().getAccountNo());
        provinceText.setText(ClaimSession.getInstance().getAccountHolder());
        cityText.setText(ClaimSession.getInstance().getIdType());
        areaText.setText(ClaimSession.getInstance().getIdNo());
        String name = ClaimSession.getInstance().getPhone();
        // The name and the details block are shown only for a non-blank value, so a session
        // without a dependent keeps the block in its layout state.
        if (!ValueUtils.isBlank(name)) {
            nameText.setText(name);
            layoutInfo.setVisibility(View.VISIBLE);
        }

        sexText.setText(ClaimSession.getInstance().getEmail());
        ageText.setText(ClaimSession.getInstance().getAddress());
        idTypeText.setText(ClaimSession.getInstance().getPostCode());
        idText.setText(ClaimSession.getInstance().getRemark());
        relationText.setText(ClaimSession.getInstance().getStatus());
        startTimeText.setText(ClaimSession.getInstance().getNote());

        // The authorization box is ticked on restore, so validation does not stop on it again.
        checkConfirmShouquanCb.setChecked(true);

        // Restoring the dependent object keeps the next screen's "claim_accessory_dto" extra
        // filled even though the picker was not used.
        selectedAccessory = ClaimSession.getInstance().getAccessoryInfo();
    }

    /**
     * Writes the claim context, the three address codes, every displayed text and the chosen
     * dependent into ClaimSession setters in a fixed order.
     */
    private void saveClaim(boolean shouldReset) {
        ClaimSession.getInstance().setClaimContext(claimCont);
        ClaimSession.getInstance().setPayeeName(provinceCode);
        ClaimSession.getInstance().setPayeeAccount(cityCode);
        ClaimSession.getInstance().setBankName(areaCode);
        ClaimSession.getInstance().setBankBranch(placeEdit.getText().toString());
        ClaimSession.getInstance().setBankProvince(descEdit.getText().toString());
        ClaimSession.getInstance().setBankCity(dateText.getText().toString());
        ClaimSession.getInstance().setAccountType(typeText.getText().toString());
        ClaimSession.getInstance().setAccountNo(hospitalText.getText().toString());
        ClaimSession.getInstance().setAccountHolder(provinceText.getText().toString());
        ClaimSession.getInstance().setIdType(cityText.getText().toString());
        ClaimSession.getInstance().setIdNo(areaText.getText().toString());
        ClaimSession.getInstance().setPhone(nameText.getText().toString());
        ClaimSession.getInstance().setEmail(sexText.getText().toString());
        ClaimSession.getInstance().setAddress(ageText.getText().toString());
        ClaimSession.getInstance().setPostCode(idTypeText.getText().toString());
        ClaimSession.getInstance().setRemark(idText.getText().toString());
        ClaimSession.getInstance().setStatus(relationText.getText().toString());
        ClaimSession.getInstance().setNote(startTimeText.getText().toString());
        ClaimSession.getInstance().setAccessoryInfo(selectedAccessory);
    }

    /**
     * Switches the form between claim types: the label, the date and area tip strings, the
     * visibility of the place and description inputs, and claimCont's input type. An unknown type
     * changes nothing.
     */
    private void setClaimType(int type) {
        if (type == accidentType) {
            typeText.setText("意外");
            tvDateTip.setText(getResources().getString(R.string.apply_date));
            tvAreaTip.setText(getResources().getString(R.string.apply_place));
            if (claimCont != null) {
                claimCont.setInputClaimType("1");
            }
            // Accident claims show the place and description inputs, which validateInput then
            // checks.
            layoutAreaInput.setVisibility(View.VISIBLE);
            layoutDesc.setVisibility(View.VISIBLE);
        } else if (type == illnessType) {
            typeText.setText("疾病");
            tvDateTip.setText(getResources().getString(R.string.claim_date_treat));
            tvAreaTip.setText(getResources().getString(R.string.apply_sick_place));
            // Illness claims hide the place and description inputs, and validateInput does not
            // check them.
            layoutAreaInput.setVisibility(View.GONE);
            layoutDesc.setVisibility(View.GONE);
            if (claimCont != null) {
                claimCont.setInputClaimType("2");
            }
        }
    }

    private void showClaimTypePicker() {
        // The order of the options matters: the callback maps index 0 to illnessType and any other
        // index to accidentType.
        final String[] options = {
                "疾病",
                "意外"
        };
        cn.addapp.pickers.d.g<String> picker = new cn.addapp.pickers.d.g<>(this, options);
        picker.l(false);
        picker.g(CommonUtils.getColorCompat(this, R.color.white));
        picker.h(40);
        picker.e(CommonUtils.getColorCompat(this, R.color.common_dividing_line_color));
        picker.f(1);
        picker.c("请选择出险类型");
        picker.o(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        picker.s(15);
        picker.m(CommonUtils.getColorCompat(this, R.color.about_content));
        picker.q(13);
        picker.n(CommonUtils.getColorCompat(this, R.color.standard_main_color));
        picker.r(13);
        picker.x(15);
        picker.z(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        picker.y(CommonUtils.getColorCompat(this, R.color.standard_text_black_alpha_76));
        picker.m(false);
        picker.d(DensityUtils.dpToPx(this, 260f));
        LineConfig config = new LineConfig();
        config.a(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));    // 线颜色
        picker.A(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));
        picker.w(CommonUtils.getScreenWidth(this));
        picker.t(CommonUtils.getColorCompat(this, R.color.white));

        picker.a(new c<String>() {
            @Override
            public void a(int index, String item) {
                // Index 0 is 疾病, so choosing it sets illness; index 1 sets accident.
                setClaimType((index == 0) ? illnessType : accidentType);

                // Choosing accident also posts 0x105, which fetches the claim tip and shows it in
                // a dialog; this code does not overlap the decimal codes 100 to 109.
                if(options[index].equals("意外")) {
                    messageHandler.sendEmptyMessage(0x105);
                }
            }
        });
        picker.c(true);
        picker.f();
    }

    /**
     * 选择出险时间
     */
    private void showDatePicker() {
        // The range and default are built from the date captured in initViews: the first call gets
        // the year minus three with today's month and day, and the next two get today.
        cn.addapp.pickers.d.c picker = new cn.addapp.pickers.d.c(this);
        picker.l(false);
        picker.m(true);
        picker.i(10);
        picker.a(currentYear - 3, currentMonth, currentDay);
        picker.b(currentYear, currentMonth, currentDay);
        picker.c(currentYear, currentMonth, currentDay);
        picker.n(true);
        picker.a(new cn.addapp.pickers.d.c.d() {
            @Override
            public void a(String year, String month, String day) {
                // The year, month and day strings are joined with hyphens; the result must parse
                // as yyyy-MM-dd for the range checks.
                dateText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.f();
    }

    /**
     * 用户输入合法性检查
     */
    private boolean validateInput() {
        boolean isInRange = false;// 出险时间是否在保单保障期间内，不在则不能进入下一步
        // Without claimCont there is no window to check, so the date counts as in range.
        if (claimCont != null) {
            String startDate = dateText.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startData = sdf.parse(startDate);
                // Inclusive millisecond comparison against the first entry of getRiskLst only; any
                // later risks are not consulted.
                if (startData.getTime() >= claimCont.getRiskLst().get(0).getCvaliDate()
                        && startData.getTime() <= claimCont.getRiskLst().get(0).getEndDate()) {
                    isInRange = true;
                } else {
                    isInRange = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A date that does not parse counts as in range here; the next button's own parse
                // then fails and stops without a message.
                isInRange = true;
            }
        } else {
            isInRange = true;
        }


        // Checks run in a fixed order and the first failure shows its toast and returns false.
        // Accident claims additionally require a place and reject special separators in the place
        // and the description.
        if ("意外".equals(typeText.getText().toString())) {
            if (!isInRange) {
                CommonUtils.showToast(this, "您所选择的出险时间不在保单的保障期间内，请重新选择。");
                return false;
            }
            if (nameText.getText().toString().length() < 1) {
                CommonUtils.showToast(this, "请选择附属被保险人");
                return false;
            }
            // isBlank is used because the joined address text can contain only spaces.
            if (ValueUtils.isBlank(provinceText.getText().toString())) {
                CommonUtils.showToast(this, "请选择省市区");
                return false;
            }

            String place = placeEdit.getText().toString().trim();
            if (place.length() < 1) {
                CommonUtils.showToast(this, "请输入出险地点");
                return false;
            }
            if (Validator.containsSpecialSeparator(place)) {
                CommonUtils.showToast(this, "录入的出险地点中存在特殊字符");
                return false;
            }
            if (hospitalText.getText().toString().length() < 1) {
                CommonUtils.showToast(this, "请选择就诊医院");
                return false;
            }
            if (Validator.containsSpecialSeparator(descEdit.getText().toString().trim())) {
                CommonUtils.showToast(this, "录入的事故描述中存在特殊字符");
                return false;
            }
            if (!checkConfirmShouquanCb.isChecked()) {
                CommonUtils.showToast(this, "请阅读并同意《授权承诺书》");
                return false;
            }
        } else if ("疾病".equals(typeText.getText().toString())) {
            // Illness claims use the same checks minus the place and description, with wording
            // about the treatment date.
            if (!isInRange) {
                CommonUtils.showToast(this, "您所选择的就诊时间不在保单的保障期间内，请重新选择。");
                return false;
            }
            if (nameText.getText().toString().length() < 1) {
                CommonUtils.showToast(this, "请选择附属被保险人");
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
            if (!checkConfirmShouquanCb.isChecked()) {
                CommonUtils.showToast(this, "请阅读并同意《授权承诺书》");
                return false;
            }
        }
        // A type label matching neither option passes without any checks.
        return true;
    }

    /**
     * 加载附属被保险人列表
     */
    private void loadAccessories() {
        // Relies on claimCont having been set in initViews; the three keys identify the policy and
        // the main insured person.
        JSONObject fieldJson = new JSONObject();
        try {
            fieldJson.put("grpContNo", claimCont.getGrpContNo());
            fieldJson.put("contNo", claimCont.getContNo());
            fieldJson.put("insuredNo", claimCont.getInsuredNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        detailApi.getAccessoryPeople(fieldJson, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                String res = (String) obj;
                if (!ValueUtils.isBlank(res)) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // fastjson maps the "insuredList" array onto AccessoryInfoDTO. A blank
                        // response or a failure leaves accessoryList null, so the name row stays
                        // inert.
                        accessoryList = JSON.parseArray(jsonObject.optString("insuredList"), AccessoryInfoDTO.class);
                        policyStartDate = jsonObject.optString("cvalidate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void showAccessoryPicker(List<String> accessoryOptions) {
        // The option list is in accessoryList order, so the chosen index selects the matching
        // dependent.
        cn.addapp.pickers.d.g<String> picker = new cn.addapp.pickers.d.g<>(this, accessoryOptions);
        picker.l(false);
        picker.g(CommonUtils.getColorCompat(this, R.color.white));
        picker.h(40);
        picker.e(CommonUtils.getColorCompat(this, R.color.common_dividing_line_color));
        picker.f(1);
        picker.c("请选择附属被保险人");
        picker.o(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        picker.s(15);
        picker.m(CommonUtils.getColorCompat(this, R.color.about_content));
        picker.q(13);
        picker.n(CommonUtils.getColorCompat(this, R.color.standard_main_color));
        picker.r(13);
        picker.x(15);
        picker.z(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        picker.y(CommonUtils.getColorCompat(this, R.color.standard_text_black_alpha_76));
        picker.m(false);
        picker.d(DensityUtils.dpToPx(this, 260f));
        LineConfig config = new LineConfig();
        config.a(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));    // 线颜色
        picker.A(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));
        picker.w(CommonUtils.getScreenWidth(this));
        picker.t(CommonUtils.getColorCompat(this, R.color.white));

        picker.a(new c<String>() {
            @Override
            public void a(int index, String item) {
                // Picking a dependent reveals the details block and fills every field from that
                // dependent.
                layoutInfo.setVisibility(View.VISIBLE);
                selectedAccessory = accessoryList.get(index);
                int sex = selectedAccessory.getSex();
                // Sex code 0 shows 男, 1 shows 女, and any other value shows 不详.
                sexText.setText(sex == 0 ? "男" : (sex == 1 ? "女" : "不详"));
                ageText.setText(selectedAccessory.getAge());
                String idType = selectedAccessory.getIDType();// 附属证件类型
                // An ID type code outside the listed ones leaves the previous text in place.
                if ("0".equals(idType)) {
                    // 居民身份证
                    idTypeText.setText("居民身份证");
                } else if ("1".equals(idType)) {
                    // 外国公民护照
                    idTypeText.setText("外国公民护照");
                } else if ("2".equals(idType)) {
                    // 中国人民解放军军人身份证件
                    idTypeText.setText("中国人民解放军军人身份证件");
                } else if ("4".equals(idType)) {
                    // 户口簿
                    idTypeText.setText("户口簿");
                } else if ("7".equals(idType)) {
                    // 出生证
                    idTypeText.setText("出生证");
                } else if ("C".equals(idType)) {
                    // 临时居民身份证
                    idTypeText.setText("临时居民身份证");
                } else if ("A".equals(idType)) {
                    // 其他
                    idTypeText.setText("其他");
                } else if ("B".equals(idType)) {
                    // 港澳居民来往内地通行证
                    idTypeText.setText("港澳居民来往内地通行证");
                } else if ("D".equals(idType)) {
                    // 中国人民武装警察身份证件
                    idTypeText.setText("中国人民武装警察身份证件");
                } else if ("E".equals(idType)) {
                    // 台湾居民来往大陆通行证
                    idTypeText.setText("台湾居民来往大陆通行证");
                } else if ("F".equals(idType)) {
                    // 机构组织代码
                    idTypeText.setText("机构组织代码");
                } else if ("G".equals(idType)) {
                    // 统一社会信用代码
                    idTypeText.setText("统一社会信用代码");
                }
                String relation = selectedAccessory.getRelation();// 与被保险人关系
                // The relation label is shown only when non-blank; a blank label leaves the
                // previous text, while the raw relation code is always stored.
                if (!ValueUtils.isBlank(selectedAccessory.getReLationLabel())) {
                    relationText.setText(selectedAccessory.getReLationLabel());
                }
                // Every dependent shows the same start date, taken from the policy-level
                // "cvalidate".
                startTimeText.setText(policyStartDate);// 保险期间起期
                idText.setText(selectedAccessory.getiDNOStr());
                nameText.setText(selectedAccessory.getName());

                // The relation code, not its label, is stored on claimCont for the submission.
                claimCont.setInputRelation(relation);
            }
        });
        picker.c(true);
        picker.f();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == hospitalRequestCode) {
                String hospitalName = data.getStringExtra("hospital_name");
                String hospitalCode = data.getStringExtra("hospital_code");

                // The hospital name is displayed and, with its code, stored on claimCont;
                // validateInput only checks that the displayed name is non-empty.
                hospitalText.setText(hospitalName);

                if (claimCont != null) {
                    claimCont.setInputHospitalName(hospitalName);
                    claimCont.setInputHospitalCode(hospitalCode);
                }
            }
        }
    }

    /**
     * 加载地区json文件
     */
    private void loadRegionJson() {
        // A missing or blank asset skips parsing and leaves all three region fields null.
        String cityDistJSON = CommonUtils.readAssetFile(this, "citydistrict.json");
        if (!ValueUtils.isBlank(cityDistJSON)) {
            try {
                JSONObject json = new JSONObject(cityDistJSON);
                provinceArray = json.optJSONArray("province");
                cityObject = json.optJSONObject("city");
                districtObject = json.optJSONObject("district");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(String msgType, Object msg) {
        if (msgType.equals("finish")) {
            if(addressPicker!=null)
            addressPicker.dismiss();
            ClaimApplyAccessoryActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // statTracker is created in initViews, and the null check covers a resume before that has
        // run.
        if (statTracker != null) {
            statTracker.trackEvent("private_claim_report_nonage_apply_page");
        }
    }

    /**
     * Province code from the last province tap; it is the parentCode of the city request.
     */
    private String selectedProvinceCode;

    /**
     * Created while the activity is constructed on the main thread, so every posted message,
     * including those sent from network callbacks, is applied to the picker on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Interactive path: the three cases pass the same provinceLabels list to the tab
                // being filled.
                case MSG_SHOW_PROVINCES:
                    addressPicker.setProvinces(provinceLabels);
                    break;

                case MSG_SHOW_CITIES:
                    addressPicker.setCities(provinceLabels);
                    break;

                case MSG_SHOW_DISTRICTS:
                    addressPicker.setDistricts(provinceLabels);
                    break;

                // Sent when the district response does not parse; the picker completes at city
                // level and the city tab is hidden.
                case MSG_LOAD_DONE:
                    addressPicker.finishWithoutDistrict();
                    addressPicker.hideCityTab();
                    break;

                // Reload path: each success updates that level's list, counts toward the round,
                // and may trigger the restore.
                case MSG_PROVINCE_FETCHED:
                    successCount++;
                    addressPicker.updateProvinces(provinceNames);
                    refreshAddressPicker();
                    break;

                case MSG_CITY_FETCHED:
                    successCount++;
                    addressPicker.updateCities(cityNames);
                    refreshAddressPicker();
                    break;

                case MSG_DISTRICT_FETCHED:
                    successCount++;
                    addressPicker.updateDistricts(districtNames);
                    refreshAddressPicker();
                    break;

                // Reload failures only count toward the round, so the round can still finish and
                // report the error.
                case MSG_PROVINCE_FAILED:
                    failCount++;
                    refreshAddressPicker();
                    break;

                case MSG_CITY_FAILED:
                    failCount++;
                    refreshAddressPicker();
                    break;

                case MSG_DISTRICT_FAILED:
                    failCount++;
                    refreshAddressPicker();
                    break;

                // Posted after accident is chosen; fetches the claim tip and shows it. A failure
                // is ignored, so no tip appears.
                case 0x105:
                    // 选择意外类型后显示理赔提示
                    detailApi.getDetailAddress(new ResultCallback(){
                        @Override
                        public void onSuccess(Object obj){
                            showClaimTip((DetailAddressDTO)obj);
                        }
                        @Override
                        public void onFail(ErrorDTO error){

                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Acts once the responses in a round add up to currentLevel. With currentLevel 3 and results
     * success, success, fail, 2 plus 1 makes 3 and failCount is 1, so a toast is shown. With
     * currentLevel 2 and two successes, 2 plus 0 makes 2 and the saved labels are selected.
     */
    private void refreshAddressPicker() {
        if (successCount+failCount == currentLevel) {
            if (failCount == 0) {
                addressPicker.showSelection(currentLevel, provinceName, cityName, districtName);
            } else {
                CommonUtils.showToast(ClaimApplyAccessoryActivity.this, getResources().getString(R.string.common_net_error));
                addressPicker.hideProgress();
            }
        }
    }

    private void showClaimTip(DetailAddressDTO addressDTO) {
        // A null tip object shows nothing.
        if (addressDTO != null) {
            String claim_tip2 = addressDTO.getClaim_tip2();
            alertDialogBuilder = new CommonDialog.Builder(activityContext);
            // The dialog is built only on the first call, so later calls show the tip text from
            // the first response even though a new builder is made each time.
            if (alertDialog == null) {
                alertDialogBuilder = new CommonDialog.Builder(ClaimApplyAccessoryActivity.this);
                alertDialog = alertDialogBuilder.create();
                alertDialogBuilder.initOneButtonTitle("温馨提示", claim_tip2, "我知道了");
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

}
