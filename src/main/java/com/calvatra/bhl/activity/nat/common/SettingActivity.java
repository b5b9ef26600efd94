/*
 * Builds the settings screen as a ListView of CommonListDTO rows and handles taps by row position
 * and toggle changes by button tag. initViews creates stateManager and cacheFiles. Then
 * loadSettingItems measures the cache folders, builds the rows and creates settingAdapter and
 * pageNavigator, which the listeners registered in initData depend on. Row taps rate the app, open
 * the WeChat notice page, clear caches, open policy pages, show the about page or start logout.
 * Two toggles control automatic updates on mobile data and the care display mode. onActivityResult
 * passes a logout result back to the caller and handles a few other request codes.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.adapter.SettingListAdapter;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CacheUtils;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.ZipHelper;
import com.calvatra.bhl.util.update.UpdateManager;
import com.calvatra.bhl.widget.NoDoubleItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描          述：设置页
 */
public class SettingActivity extends BaseFragmentActivity {

    /**
     * This code and MESSAGE_REQUEST_CODE lead to the same MessageBoardActivity launch in
     * onActivityResult.
     */
    private static final int MESSAGE_BOARD_REQUEST_CODE = 30;
    private static final int MESSAGE_REQUEST_CODE = 3;
    private IconApi iconJumper;
    /**
     * Cache folders collected by calculateCacheSize and deleted by the clear-cache row. Each call
     * to calculateCacheSize appends five entries.
     */
    private List<File> cacheFiles;
    private SettingListAdapter settingAdapter;
    private ListView listView;
    private PageRouter pageNavigator;
    private InsuranceApi stateManager;
    private ToggleButton toggleButton;


    @Override
    public void initViews() {
        // Created before loadSettingItems, which reads the care switch through it.
        stateManager = new InsuranceApi(this);
        iconJumper = new IconApi(this,loadingView);
        listView = (ListView) findViewById(R.id.setting_listview);
        // Must exist before loadSettingItems, whose call to calculateCacheSize adds the cache
        // folders to it.
        cacheFiles = new ArrayList<File>();
        loadSettingItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initPage(BHLPageCodeEnum.APP_SETTING.getValue());
        setupBackButton();
        setTitleText(getResources().getString(R.string.self_home_setting));
    }



    @Override
    public void initData() {
        // item点击
        listView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which loadSettingItems adds rows: 0 rate, 1
                // mobile-data update, 2 care mode, 3 WeChat, 4 clear cache, 5 to 7 policy pages, 8
                // about, 9 logout. Rows 1 and 2 are driven by their toggles, so a tap on them
                // falls to default.
                switch (position) {
                    // 给应用评分
                    case 0:
                        stateManager.trackEvent("private_system_info_score");
                        stateManager.showAppStoreDialog((Dialog)null,(Context) SettingActivity.this);
                        break;
                    // 微信通知开关
                    case 3:
                        // Routes through the icon jumper as a page that requires login, using the
                        // WeChat message page code.
                        IconInfoDTO dto = new IconInfoDTO();
                        dto.setIsLogin("1");
                        dto.setPageCode(BHLPageCodeEnum.WECHAT_MESSAGE.getName());
                        iconJumper.onIconClick(dto);
                        break;
                    // 清除缓存
                    case 4:
                        stateManager.trackEvent("private_system_clean");
                        // File deletion and the disk caches are cleared off the main thread, while
                        // Glide's memory cache is cleared below on the main thread, as Glide
                        // requires for each of these calls.
                        new Thread(new Runnable(){
                            public void run(){
                                // cacheFiles holds the folders recorded when the page was built,
                                // and deleteFile is called with false on each path.
                                if (!ValueUtils.isListEmpty(cacheFiles)) {
                                    for (int i = 0; i < cacheFiles.size(); i++) {
                                        CacheUtils.deleteFile(cacheFiles.get(i).getAbsolutePath(),false);
                                    }
                                }
                                //清除Universal-image-loader磁盘缓存
                                ImageLoader.getInstance().clearDiskCache();
                                //清除Universal-image-loader内存缓存
                                ImageLoader.getInstance().clearMemoryCache();
                                //清除Glide磁盘缓存
                                Glide.get(SettingActivity.this).clearDiskCache();
                            }
                        }).start();
                        //清除Glide内存缓存
                        Glide.get(SettingActivity.this).clearMemory();

                        // The toast and the 0.0M label appear at once, before the background
                        // thread has finished deleting.
                        CommonUtils.showToastCenter(SettingActivity.this, "清理成功!");
                        for (int i = 0; i < settingAdapter.getList().size(); i++) {
                            ((CommonListDTO) settingAdapter.getList().get(i)).setOldMode(stateManager.isOldSwitch() ? AppConstants.oldOpenKey : AppConstants.oldNormalKey);
                        }
                        ((CommonListDTO) settingAdapter.getList().get(4)).setRightValue("0.0M");
                        // Redraws the list so row 4 shows the 0.0M label set just above.
                        settingAdapter.notifyDataSetChanged();
                        break;
                    // 隐私政策
                    case 5:
                        // Each policy page opens as a primary page whose URL is the new_base_url
                        // string plus a fixed path.
                        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                                getResources().getString(R.string.new_base_url) + "/h5/common/privatePolicy.html", null, new String[0]);
                        break;
                    //已收集个人信息清单
                    case 6:
                        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                                getResources().getString(R.string.new_base_url) + "/staticImg/yinsi/info.html", null, new String[0]);
                        break;
                    //第三方共享个人信息清单
                    case 7:
                        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                                getResources().getString(R.string.new_base_url) + "/staticImg/yinsi/shareInfo.html", null, new String[0]);
                        break;
                    // 关于页
                    case 8:
                        stateManager.trackEvent("private_system_info_about");
                        Intent intent2 = new Intent(SettingActivity.this, AboutActivity.class);
                        startActivity(intent2);
                        break;
                    // 退出登录
                    case 9:
                        stateManager.trackEvent("system_logout");
                        Intent intent3 = new Intent(SettingActivity.this, LogOutActivity.class);
                        // Request code 1 is matched in onActivityResult, which forwards the logout
                        // result to this activity's caller.
                        startActivityForResult(intent3, 1);
                        break;
                    default:
                        break;
                }
            }
        });

        // 改变toggle监听
        settingAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag must be an Integer naming the toggle: 1 for automatic update on mobile
                // data and 2 for care mode. Other values are ignored.
                int btnKey = (Integer) buttonView.getTag();
                switch (btnKey) {
                    case 1:
                        stateManager.trackEvent("private_system_update4g");
                        // Stored in the same preference that loadSettingItems reads back to set
                        // the toggle's initial state.
                        PrefsUtil.putBoolean(SettingActivity.this, "hrinsurance_common", "upload_apk_mobile", isChecked);
                        ((CommonListDTO) settingAdapter.getList().get(1)).setRightTbValue(isChecked);
                        if (isChecked) {
                            // Acts only on mobile data without Wi-Fi. Switching on starts the
                            // pending update if stateManager reports one, and switching off
                            // cancels a running download. On Wi-Fi the toggle only changes the
                            // stored preference.
                            if (!CommonUtils.isWifiConnected(SettingActivity.this) && CommonUtils.isMobileNetwork(SettingActivity.this)) {
                                //需要更新的app实体
                                AppUploadDTO needUpdateApp = stateManager.getNeedUpdateApp();
                                if (needUpdateApp != null) {
                                    // Marks the update as started from inside the app before
                                    // handing it to UpdateManager.
                                    needUpdateApp.setWhereFrom("fromInner");
                                    UpdateManager.getInstance(SettingActivity.this).startUpdate(needUpdateApp);
                                }
                            }
                        } else {
                            if (!CommonUtils.isWifiConnected(SettingActivity.this) && CommonUtils.isMobileNetwork(SettingActivity.this)) {
                                UpdateManager.getInstance(SettingActivity.this).cancelRunningDownload();
                            }
                        }
                        break;
                    case 2:
                        // The boolean switch is stored first in either direction. Enabling also
                        // sets the 1.25 text size, stores the care key, opens the care home page
                        // and closes settings, while disabling only restyles the list and title.
                        stateManager.setOldSwitch(isChecked);
                        if(isChecked){
                            stateManager.setOldSize(1.25F);
                            settingAdapter.setOldMode(AppConstants.oldOpenKey);
                            TextView title = (TextView) findViewById(R.id.common_title_value);
                            adjustTextSizes(new TextView[]{title}, AppConstants.oldOpenKey);
                            stateManager.setOldSwitchNew(AppConstants.oldOpenKey);
                            openMallPage();
                            finish();
                        }
                        else{
                            settingAdapter.setOldMode(AppConstants.oldCloseKey);
                            TextView title = (TextView) findViewById(R.id.common_title_value);
                            adjustTextSizes(new TextView[]{title}, AppConstants.oldCloseKey);
                        }
                        break;
                }
            }
        });
    }

    private void openMallPage(){
        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                getResources().getString(R.string.new_base_url) + "/mall/myOld?isZoom=1", null, new String[0]);
    }


    /**
     * 加载页面listView数据
     */
    private void loadSettingItems() {
        // Measured first because the clear-cache row shows this value, and the call also fills
        // cacheFiles.
        String cacheMemory = calculateCacheSize();
        List<CommonListDTO> list = new ArrayList<CommonListDTO>();

        // 给应用评分
        CommonListDTO vo1;
        // 4G下载auto
        CommonListDTO vo2;
        //老版应用
        CommonListDTO vo5;
        //微信推送开关
        CommonListDTO vo7;
        // 清除缓存
        CommonListDTO vo3;
        // 隐私政策
        CommonListDTO vo4;
        //已收集的个人信息清单
        CommonListDTO vo8;
        //第三方共享个人信息清单
        CommonListDTO vo9;
        // 关于
        CommonListDTO vo6;

        boolean onlyWifiUpload = PrefsUtil.getBoolean(this, "hrinsurance_common", "upload_apk_mobile", false);
        // Read once here. Every row gets oldOpenKey or oldNormalKey from it, and the care toggle
        // starts in this state.
        boolean isOldMode = stateManager.isOldSwitch();
        String itemValue = "给应用评分";
        int leftImg = -1;
        String rightValue = "";
        int rightIconId = 0;
        // A rightTbVisible of 1 marks a row with a toggle, and only the mobile-data update and
        // care rows set it.
        int rightTbVisible = 0;
        boolean rightTbValue = false;
        vo1 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo1);

        itemValue = "4G自动升级";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 1;
        rightTbValue = onlyWifiUpload;
        vo2 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo2);

        itemValue = "关怀版";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 1;
        rightTbValue = isOldMode;
        vo5 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo5);

        itemValue = "微信通知开关";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo7 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo7);

        itemValue = "清除缓存";
        leftImg = -1;
        // The only row with a right-hand value, which is the cache size from calculateCacheSize.
        rightValue = cacheMemory;
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo3 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo3);

        itemValue = "个人信息保护政策";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo4 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo4);

        itemValue = "已收集个人信息清单";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo8 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo8);

        itemValue = "第三方共享个人信息清单";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo9 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo9);


        itemValue = "关于";
        leftImg = -1;
        rightValue = "";
        rightIconId = 0;
        rightTbVisible = 0;
        rightTbValue = false;
        vo6 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "");
        list.add(vo6);

        // The logout row is appended only when a user token is present, so without a token the
        // list has nine rows, positions 0 to 8.
        if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(this))) {
            itemValue = "";
            leftImg = -1;
            rightValue = "";
            // Unlike the other rows it has empty item text. It uses rightIconId 1 and shows its
            // label through the last argument, which createListItem stores with setMidText.
            rightIconId = 1;
            rightTbVisible = 0;
            rightTbValue = false;
            vo6 = createListItem(leftImg, itemValue, rightValue, rightIconId, rightTbVisible, rightTbValue, isOldMode ? AppConstants.oldOpenKey : AppConstants.oldNormalKey, "退出当前账号");
            list.add(vo6);
        }

        // The adapter and pageNavigator are created here, so initData's listeners need initViews
        // to have run first.
        settingAdapter = new SettingListAdapter(SettingActivity.this, list);
        pageNavigator = new PageRouter(this);
        listView.setAdapter(settingAdapter);
        // Enlarges the title when care mode is on, matching the rows built with oldOpenKey.
        if(isOldMode){
            TextView title = (TextView) findViewById(R.id.common_title_value);
            adjustTextSizes(new TextView[]{title}, AppConstants.oldOpenKey);
        }
    }

    /**
     * Copies its arguments into a new row, one setter each, and the last parameter is stored with
     * setMidText.
     */
    private CommonListDTO createListItem(int leftImg, String itemValue, String rightValue, int rightIconId, int rightTbVisible, boolean rightTbValue, String oldMode, String midIconId){
        CommonListDTO vo = new CommonListDTO();
        vo.setIconResouceId(leftImg);
        vo.setItemValue(itemValue);
        vo.setRightValue(rightValue);
        vo.setRightIconId(rightIconId);
        vo.setRightTbVisible(rightTbVisible);
        vo.setRightTbValue(rightTbValue);
        vo.setOldMode(oldMode);
        vo.setMidText(midIconId);
        return vo;
    }



    // 接收回调
    protected   void   onActivityResult( final   int  requestCode,  final   int  resultCode,
                                        final  Intent data) {
        super .onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and any other result code leaves this page open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 点击退出登录界面后返回的结果码
                case 1:
                    // Results 11 and 10 are copied into a new intent and returned to this page's
                    // caller with RESULT_OK. Any RESULT_OK reply from the logout page closes
                    // settings.
                    int loc_result = data.getIntExtra("login_result", -1);
                    if (loc_result == 11) {
                        Intent result = new Intent();
                        result.putExtra("login_result",loc_result);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                    else if (loc_result == 10) {
                        Intent result = new Intent();
                        result.putExtra("login_result",loc_result);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                    finish();
                    break;
                // Both message request codes log the same event and open MessageBoardActivity.
                case MESSAGE_BOARD_REQUEST_CODE:
                case MESSAGE_REQUEST_CODE:
                    stateManager.trackEvent("private_system_info_message");
                    Intent intent = new Intent(SettingActivity.this, MessageBoardActivity.class);
                    startActivity(intent);
                    break;
                case 33371:
                    // Resumes the icon service flow (gesture check first) through the icon jumper.
                    iconJumper.checkClaimService();
                    break;
            }
        }
    }


    /**
     * 打开应用市场详情页
     * @param packageName 包名
     * @param installpackageName 应用市场包名
     */
    public void openMarket(String packageName, String installpackageName) {
        try {
            // An empty package name does nothing. An empty store package leaves the choice of
            // market to the system.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if(!TextUtils.isEmpty(installpackageName)){
                goToMarket.setPackage(installpackageName); // 跳转到指定应用市场
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, such as no app handling market links, is only printed.
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算缓存大小
     * @return cacheMemory
     */
    private String calculateCacheSize(){
        // Five folders are sized: the image folder on external storage, the two ZipHelper folders,
        // Glide's photo cache and the bhl folder under the external media directory.
        File imageDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ImageUtils.imageDir);
        File cacheDirFile = new File(ZipHelper.CACHE_DIR);
        File databaseDirFile = new File(ZipHelper.DATABASE_DIR);
        File glideCacheDirFile = Glide.getPhotoCacheDir(SettingActivity.this);
        File bhlDirFile = new File(FileUtils.getExternalMediaDir(this).getAbsolutePath() + "/bhl");

        // Each folder is recorded whether or not it exists yet, so the clear-cache row can delete
        // it later.
        cacheFiles.add(imageDirFile);
        cacheFiles.add(cacheDirFile);
        cacheFiles.add(databaseDirFile);
        cacheFiles.add(glideCacheDirFile);
        cacheFiles.add(bhlDirFile);

        String cacheMemory = "0.0M";
        // Sizes from each existing folder are summed as BigDecimal, and a missing folder adds
        // nothing.
        BigDecimal cacheSize = new BigDecimal(0);
        try{
            if(imageDirFile.exists()){
                //计算已缓存图片
                long imageSize = CacheUtils.getFolderSize(imageDirFile);
                cacheSize = cacheSize.add(new BigDecimal(imageSize));
            }

            if(cacheDirFile.exists()){
                //计算缓存数据
                long cacheSizeTemp = CacheUtils.getFolderSize(cacheDirFile);
                cacheSize = cacheSize.add(new BigDecimal(cacheSizeTemp));
            }

            if(databaseDirFile.exists()){
                //计算已缓存数据
                long databaseSize = CacheUtils.getFolderSize(databaseDirFile);
                cacheSize = cacheSize.add(new BigDecimal(databaseSize));
            }

            if (glideCacheDirFile.exists()) {
                //计算已缓存数据
                long databaseSize = CacheUtils.getFolderSize(glideCacheDirFile);
                cacheSize = cacheSize.add(new BigDecimal(databaseSize));
            }

            if (bhlDirFile.exists()) {
                //计算已缓存数据
                long bhlSize = CacheUtils.getFolderSize(bhlDirFile);
                cacheSize = cacheSize.add(new BigDecimal(bhlSize));
            }

            // Totals below 100*1024 = 102400 bytes keep the 0.0M label. For example, 50,000 bytes
            // shows 0.0M, while 2,000,000 bytes is passed to formatSize as 2000000.0.
            if (cacheSize.compareTo(new BigDecimal(100*1024)) >= 0) {
                cacheMemory = CacheUtils.formatSize(cacheSize.doubleValue());
            }
        }catch(Exception e){
            // Any failure while sizing returns 0.0M, since cacheMemory is replaced only in the
            // last step.
            e.printStackTrace();
        }

        return cacheMemory;
    }
}
