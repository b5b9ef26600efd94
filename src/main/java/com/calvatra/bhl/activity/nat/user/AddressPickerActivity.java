/*
 * Hosts an AddressPickerDialog for choosing province, city and district, fetching each level from
 * RegionRequest.getRegionInfo and returning the chosen names and codes as the activity result. The
 * "show" extra picks the mode: no_net shows a loading state, normal fetches provinces, and
 * reChoose preloads province and city labels to redisplay an earlier choice. Network callbacks
 * fill shared DTO and label lists, then post a code to handler, which pushes labels into the
 * picker. Choosing a province or city triggers the next level's request. Any dismissal finishes
 * the activity.
 */
package com.calvatra.bhl.activity.nat.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.d.a.address.picker.AddressPickerDialog;
import com.d.a.address.picker.CloseListener;
import com.d.a.address.picker.PickerCallback;
import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.RegionRequest;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.AddressDetailDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 省市区联动
 */
public class AddressPickerActivity extends Activity {

    /**
     * Values of the "show" extra checked in onCreate; a missing or unknown value matches no
     * branch, so no picker is shown.
     */
    public static final String VALUE_NORMAL = "normal";
    public static final String VALUE_NO_NET = "no_net";
    public static final String EXTRA_SHOW = "show";
    /**
     * These keys are used both to read the launching intent and to write the result intent, so the
     * caller gets back the same names it sent.
     */
    public static final String EXTRA_ADDRESS_LEVEL = "addressLevel";
    public static final String VALUE_RE_CHOOSE = "reChoose";
    public static final String EXTRA_IS_CLICK = "isClick";
    public static final String EXTRA_PROVINCE_CODE = "provinceCode";
    public static final String EXTRA_CITY_CODE = "cityCode";
    public static final String EXTRA_PROVINCE_PARENT_CODE = "provinceParentCode";
    public static final String EXTRA_CITY_PARENT_CODE = "cityParentCode";
    public static final String EXTRA_PROVINCE_NAME = "provinceName";
    public static final String EXTRA_CITY_NAME = "cityName";
    public static final String EXTRA_REQUEST_TYPE = "requestType";
    /**
     * Read from the intent, overwritten with the picked level on selection, and in reChoose mode
     * used, capped at the two preload requests, as the number of preload responses
     * dispatchResultIfReady waits for.
     */
    private int addressLevel;
    private String provinceName;
    private String cityName;
    private String requestType;
    private String provinceCode;
    private String cityCode;
    private AddressPickerDialog picker;
    /**
     * Created in initPicker; every region request in this class goes through it.
     */
    RegionRequest requester;
    private String provinceParentCode;
    private String cityParentCode;
    /**
     * Parsed rows of the latest response per level, kept in the same order as the labels given to
     * the picker, so the selection callbacks can index them by the picked position.
     */
    private ArrayList<AddressDetailDTO> provinces = new ArrayList<>();
    private ArrayList<AddressDetailDTO> cities = new ArrayList<>();
    private ArrayList<AddressDetailDTO> districts = new ArrayList<>();
    /**
     * Label list for the step-by-step flow: it is cleared before each city or district request,
     * refilled by the response, and then passed to the picker by handler.
     */
    private ArrayList<String> currentLabels = new ArrayList<>();
    /**
     * The reChoose preload keeps separate label lists, so the parallel province and city requests
     * never write into the same list.
     */
    private ArrayList<String> provinceLabels = new ArrayList<>();
    private ArrayList<String> cityLabels = new ArrayList<>();
    /**
     * Handler codes: the LABELS_LOADED and FAILED codes serve the reChoose preload, and the SHOW
     * codes and MSG_DISTRICTS_FAILED serve step-by-step selection.
     */
    private final int MSG_SHOW_PROVINCES = 100;
    private final int MSG_SHOW_CITIES = 101;
    private final int MSG_PROVINCE_LABELS_LOADED = 104;
    private final int MSG_CITY_LABELS_LOADED = 105;
    private final int MSG_PROVINCE_FAILED = 107;
    private final int MSG_CITY_FAILED = 108;
    private final int MSG_SHOW_DISTRICTS = 102;
    private final int MSG_DISTRICTS_FAILED = 103;
    /**
     * Response counters for the reChoose preload; onAddressSelected resets them to 0.
     */
    private int loadedCount = 0;
    private int failedCount = 0;
    /**
     * Set once provinces load in normal mode and returned in the result, so the caller can send it
     * back as isClick to just reopen the picker.
     */
    private boolean clicked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        // Must run first, because every branch below uses picker and requester.
        initPicker();
        String show = getIntent().getStringExtra(EXTRA_SHOW);
        addressLevel = getIntent().getIntExtra(EXTRA_ADDRESS_LEVEL, 0);
        clicked = getIntent().getBooleanExtra(EXTRA_IS_CLICK, false);
        provinceCode = getIntent().getStringExtra(EXTRA_PROVINCE_CODE);
        provinceParentCode = getIntent().getStringExtra(EXTRA_PROVINCE_PARENT_CODE);
        cityCode = getIntent().getStringExtra(EXTRA_CITY_CODE);
        cityParentCode = getIntent().getStringExtra(EXTRA_CITY_PARENT_CODE);
        provinceName = getIntent().getStringExtra(EXTRA_PROVINCE_NAME);
        cityName = getIntent().getStringExtra(EXTRA_CITY_NAME);
        requestType = getIntent().getStringExtra(EXTRA_REQUEST_TYPE);
        if (VALUE_NO_NET.equals(show)) {
            picker.show();
            picker.showLoading();
        } else if (VALUE_RE_CHOOSE.equals(show)) {
            // Both loads are asynchronous; their handler messages drive dispatchResultIfReady,
            // which restores the earlier selection once enough responses arrive.
            picker.showAtLevel(addressLevel);
            picker.showProgress();
            loadProvinces();
            loadCities();
            picker.hideProgress();
        } else if (VALUE_NORMAL.equals(show)) {
            // When isClick is set, the picker is shown without a province request.
            if (clicked) {
                picker.show();
            } else {
                loadProvincesAndShow();
            }
        }
    }

    private void initPicker() {
        requester = new RegionRequest(this);
        //计算picker字体size
        InsuranceApi tracker = new InsuranceApi(this);
        // The dimension is multiplied by x, so when the old-size switch is off the value given to
        // spToPx is 0.
        float x = tracker.isOldSwitch() ? tracker.getOldSize() : 0;
        picker = new AddressPickerDialog(this, CommonUtils.spToPx(this, (int) getResources().getDimension(R.dimen.y28) * x));
        picker.setMargin((int) getResources().getDimension(R.dimen.x40));
        picker.setCallback(new PickerCallback() {
            @Override
            public void onCreated() {
            }

            @Override
            public void onProvinceSelected(int index) {
                //省份的code作为查询城市的parentCode
                provinceParentCode = provinces.get(index).getCode();
                // Cleared before the request so that the city labels replace the province labels
                // held in the same list.
                currentLabels.clear();
                JSONObject paramCities = new JSONObject();
                try {
                    // City request; its parent is the chosen province's code. Unlike the province
                    // query it sends requestType and no "code".
                    paramCities.put("codeType", "city_new");
                    paramCities.put("codeLabel", "");
                    paramCities.put("parentCode", provinceParentCode);
                    paramCities.put("requestType", requestType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requester.getRegionInfo(paramCities, new ResultCallback() {
                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        // A failed city request only shows a toast; the picker stays on the
                        // province level.
                        CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                        picker.hideProgress();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseCities((String) result);

                    }

                    public void parseCities(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The "region" field holds a JSON array string; each entry becomes one
                            // DTO and one label at the same index, which keeps cities aligned with
                            // the picker rows.
                            JSONArray cityArray = new JSONArray(jsonObject.optString("region"));
                            LogUtils.debug(this, "sss===" + result);
                            LogUtils.debug(this, cityArray.length() + "");
                            cities.clear();
                            AddressDetailDTO city;
                            for (int i = 0; i < cityArray.length(); i++) {
                                JSONObject temp = cityArray.getJSONObject(i);
                                city = new AddressDetailDTO(temp.optString("code"), temp.optString("codeType"),
                                        temp.optString("codeLabel"), temp.optString("parentCode"));
                                currentLabels.add(temp.optString("codeLabel"));
                                cities.add(city);
                            }
                            // The list is handed to picker.setCities through handler rather than
                            // directly from the callback.
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SHOW_CITIES;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                            picker.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onCitySelected(int index) {
                // This local shadows the field, so the field keeps the value from the intent or
                // from an earlier onAddressSelected.
                String cityParentCode = cities.get(index).getCode();
                currentLabels.clear();
                JSONObject paramDistricts = new JSONObject();
                try {
                    // Unlike the city request, the district request also sends code "1".
                    paramDistricts.put("code", "1");
                    paramDistricts.put("codeType", "area_new");
                    paramDistricts.put("codeLabel", "");
                    paramDistricts.put("parentCode", cityParentCode);
                    paramDistricts.put("requestType", requestType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requester.getRegionInfo(paramDistricts, new ResultCallback() {
                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                        picker.hideProgress();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseDistricts((String) result);
                    }

                    public void parseDistricts(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray districtArray = new JSONArray(jsonObject.optString("region"));
                            districts.clear();
                            AddressDetailDTO address;
                            for (int i = 0; i < districtArray.length(); i++) {
                                JSONObject temp = districtArray.getJSONObject(i);
                                address = new AddressDetailDTO(temp.optString("code"), temp.optString("codeType"),
                                        temp.optString("codeLabel"), temp.optString("parentCode"));
                                currentLabels.add(temp.optString("codeLabel"));
                                districts.add(address);
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SHOW_DISTRICTS;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            // If the district response can't be parsed, selection ends at city
                            // level through finishWithoutDistrict, and no error is shown.
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_DISTRICTS_FAILED;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onDistrictSelected(int index) {

            }

            @Override
            public void onAddressSelected(int level, String province, String city, String district) {
                // Resets the preload counters so that a later preload starts counting from zero.
                loadedCount = 0;
                failedCount = 0;
                provinceName = province;
                cityName = city;
                // Codes are found by matching the displayed label, and the first match wins. If no
                // label matches, for example because provinces is empty after a reChoose failure,
                // the code from the intent is kept.
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinceName.equals(provinces.get(i).getCodeLabel())) {
                        provinceCode = provinces.get(i).getCode();
                        break;
                    }
                }
                for (int i = 0; i < cities.size(); i++) {
                    if (cityName.equals(cities.get(i).getCodeLabel())) {
                        // The city's parentCode is stored as cityParentCode; loadCities later
                        // sends it as parentCode, so that request fetches this city and its
                        // siblings.
                        cityParentCode = cities.get(i).getParentCode();
                        cityCode = cities.get(i).getCode();
                        break;
                    }
                }
                //拿到值之后返回界面上
                addressLevel = level;
                // The result carries both names and codes, plus clicked and the parent codes, so
                // the caller can relaunch in reChoose mode with the same extras.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PROVINCE_CODE, provinceCode);
                intent.putExtra(EXTRA_CITY_CODE, cityCode);
                intent.putExtra(EXTRA_PROVINCE_NAME, provinceName);
                intent.putExtra(EXTRA_CITY_NAME, cityName);
                intent.putExtra(EXTRA_CITY_PARENT_CODE, cityParentCode);
                intent.putExtra(EXTRA_ADDRESS_LEVEL, addressLevel);
                intent.putExtra(EXTRA_IS_CLICK, clicked);
                intent.putExtra(EXTRA_PROVINCE_PARENT_CODE, provinceParentCode);
                setResult(Activity.RESULT_OK, intent);
                // Dismissing here also fires the dismiss listener below, which finishes the
                // activity as well.
                if (picker != null) {
                    picker.dismiss();
                }
                finish();
            }
        });
        // Every dismissal finishes the activity, so it never outlives the dialog.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        picker.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                picker.dismiss();
                finish();
            }
        });
    }

    /**
     * Province request for reChoose. It uses the same parameters as loadProvincesAndShow, but
     * fills provinceLabels and reports both success and failure to handler so each response is
     * counted.
     */
    private void loadProvinces() {
        provinceLabels.clear();
        JSONObject paramProvinces = new JSONObject();
        try {
            paramProvinces.put("code", "1");
            paramProvinces.put("codeType", "province_new");
            paramProvinces.put("codeLabel", "");
            paramProvinces.put("parentCode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requester.getRegionInfo(paramProvinces, new ResultCallback() {
            @Override
            public void onFail(ErrorDTO errorDTO) {
                // A failure is posted too, so that loadedCount plus failedCount can still reach
                // addressLevel.
                Message msg = handler.obtainMessage();
                msg.what = MSG_PROVINCE_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object result) {
                parseProvinces((String) result);

            }

            public void parseProvinces(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray provinceArray = new JSONArray(jsonObject.optString("region"));

                    provinces.clear();
                    AddressDetailDTO province;
                    for (int i = 0; i < provinceArray.length(); i++) {
                        JSONObject temp = provinceArray.getJSONObject(i);
                        province = new AddressDetailDTO(temp.optString("code"), temp.optString("codeType"),
                                temp.optString("codeLabel"), temp.optString("parentCode"));
                        provinceLabels.add(temp.optString("codeLabel"));
                        provinces.add(province);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_PROVINCE_LABELS_LOADED;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_PROVINCE_FAILED;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Normal-mode entry point: shows the dialog with progress on the province tab, fills provinces
     * and currentLabels, and posts MSG_SHOW_PROVINCES.
     */
    private void loadProvincesAndShow() {
        picker.show();
        picker.showProgress();
        picker.selectProvinceTab();
        JSONObject paramProvinces = new JSONObject();
        try {
            paramProvinces.put("code", "1");
            paramProvinces.put("codeType", "province_new");
            paramProvinces.put("codeLabel", "");
            paramProvinces.put("parentCode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requester.getRegionInfo(paramProvinces, new ResultCallback() {
            @Override
            public void onFail(ErrorDTO errorDTO) {
                CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                picker.hideProgress();
            }

            @Override
            public void onSuccess(Object result) {
                parseProvincesAndShow((String) result);

            }

            public void parseProvincesAndShow(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray provinceArray = new JSONArray(jsonObject.optString("region"));
                    provinces.clear();
                    AddressDetailDTO province;
                    for (int i = 0; i < provinceArray.length(); i++) {
                        JSONObject temp = provinceArray.getJSONObject(i);
                        province = new AddressDetailDTO(temp.optString("code"), temp.optString("codeType"),
                                temp.optString("codeLabel"), temp.optString("parentCode"));
                        // currentLabels is not cleared here; it relies on the list being empty
                        // when the activity first loads provinces.
                        currentLabels.add(temp.optString("codeLabel"));
                        provinces.add(province);
                    }
                    picker.showContent();
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_PROVINCES;
                    handler.sendMessage(msg);
                    picker.hideProgress();
                    // Set only after a successful parse; the result returns it as isClick.
                    clicked = true;
                } catch (JSONException e) {
                    CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                    picker.hideProgress();
                }
            }
        });
    }

    /**
     * City request for reChoose. It asks for children of cityParentCode from the intent and fills
     * cities, so onAddressSelected can resolve city codes without a new selection.
     */
    private void loadCities() {
        cityLabels.clear();
        JSONObject paramCities = new JSONObject();
        try {
            paramCities.put("codeType", "city_new");
            paramCities.put("codeLabel", "");
            // cityParentCode comes from the intent; it holds the chosen city's parentCode from an
            // earlier result.
            paramCities.put("parentCode", cityParentCode);
            paramCities.put("requestType", requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requester.getRegionInfo(paramCities, new ResultCallback() {
            @Override
            public void onFail(ErrorDTO errorDTO) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_CITY_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object result) {
                parseCityLabels((String) result);

            }

            public void parseCityLabels(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray cityArray = new JSONArray(jsonObject.optString("region"));
                    LogUtils.debug(this, "sss===" + result);
                    LogUtils.debug(this, cityArray.length() + "");
                    cities.clear();
                    AddressDetailDTO city;
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject temp = cityArray.getJSONObject(i);
                        city = new AddressDetailDTO(temp.optString("code"), temp.optString("codeType"),
                                temp.optString("codeLabel"), temp.optString("parentCode"));
                        cityLabels.add(temp.optString("codeLabel"));
                        cities.add(city);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CITY_LABELS_LOADED;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_CITY_FAILED;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction, so it uses the main
     * looper and every picker update below runs on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROVINCES: {
                    picker.setProvinces(currentLabels);
                    break;
                }
                case MSG_SHOW_CITIES: {
                    picker.setCities(currentLabels);
                    break;
                }
                case MSG_SHOW_DISTRICTS: {
                    picker.setDistricts(currentLabels);
                    break;
                }
                // Drops the district step and hides the city tab instead of reporting an error.
                case MSG_DISTRICTS_FAILED: {
                    picker.finishWithoutDistrict();
                    picker.hideCityTab();
                    break;
                }
                // Each preload message updates its level's labels in the picker and then checks
                // whether every response has arrived.
                case MSG_PROVINCE_LABELS_LOADED: {
                    loadedCount++;
                    picker.updateProvinces(provinceLabels);
                    dispatchResultIfReady();
                    break;
                }
                case MSG_CITY_LABELS_LOADED: {
                    loadedCount++;
                    picker.updateCities(cityLabels);
                    dispatchResultIfReady();
                    break;
                }
                // Failures only raise failedCount; the toast waits until every response is in.
                case MSG_PROVINCE_FAILED: {
                    failedCount++;
                    dispatchResultIfReady();
                    break;
                }
                case MSG_CITY_FAILED: {
                    failedCount++;
                    dispatchResultIfReady();
                    break;
                }
            }
        }
    };

    // 所有请求都返回后，全部成功则回显选择，否则提示网络错误
    private void dispatchResultIfReady() {
        // Fires once the responses equal addressLevel, capped at the two preload requests. For
        // example, with addressLevel 2, a province success and a city failure give 1 + 1 = 2, and
        // failedCount 1 leads to the toast. Two successes give 2 + 0, which shows the selection.
        if (loadedCount + failedCount == Math.min(addressLevel, 2)) {
            if (failedCount == 0) {
                // The district name is passed as an empty string and the level is capped the same
                // way, because the preload only restores province and city.
                picker.showSelection(Math.min(addressLevel, 2), provinceName, cityName, "");
            } else {
                CommonUtils.showToast(AddressPickerActivity.this, getResources().getString(R.string.common_net_error));
                picker.hideProgress();
            }
        }
    }
}
