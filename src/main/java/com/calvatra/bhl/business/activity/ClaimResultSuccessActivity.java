/*
 * Shows the claim-report success screen. It prints the report number passed in the launching
 * intent. It also requests banner settings through ClaimApi.getDetailAddress and, once they
 * arrive, draws a remote banner image and tip text. Fields are set in onCreate before that request
 * and before initPage(null), because the callback's updateBanner reads baseUrl, imageLoader and
 * imageOptions, and the click listeners read router, statsTracker and detailAddress. The continue
 * and back actions share one route choice between EditActivity and MainActivity, and neither calls
 * finish().
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 报案成功页面
 */
public class ClaimResultSuccessActivity extends BaseFragmentActivity {
    /**
     * Intent extra key for the report number, which initViews reads; being protected static,
     * launching code in the package can use the same constant.
     */
    protected static final String reportNoKey = "reportNo";

    //标题返回
    @BindView(R.id.claim_new_title_goback)
    RelativeLayout claimNewTitleGoback;
    //继续报案按钮
    @BindView(R.id.claim_new_result_continue_tv)
    TextView claimNewResultContinueTv;
    //报案提示tips
    @BindView(R.id.claim_new_result_tips_content)
    TextView claimNewResultTipsContentTv;
    //图片banner
    @BindView(R.id.claim_new_result_banner_img)
    ImageView claimNewResultBannerImg;

    @BindView(R.id.claim_result_tv_download)
    TextView tvDownload;
    @BindView(R.id.claim_result_tv_number)
    TextView tvClaimNo;
    private PageRouter router;

    /**
     * Banner and tip settings from getDetailAddress; null until onSuccess runs and still null if
     * the request fails, so updateBanner and the banner click both test it.
     */
    private DetailAddressDTO detailAddress;
    /**
     * Prefix taken from R.string.new_base_url and joined to the relative image path in
     * updateBanner; the click handlers read the resource again instead of this field.
     */
    private String baseUrl;
    private ImageLoader imageLoader;
    Context context;
    private DisplayImageOptions imageOptions;

    private InsuranceApi statsTracker;//统计用户行为接口
    private ClaimApi addressLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_new_result);
        ButterKnife.bind(this);
        context = this;
        imageLoader = ImageLoader.getInstance();
        baseUrl = getResources().getString(R.string.new_base_url);
        initImageOptions();
        router = new PageRouter(this);
        addressLoader = new ClaimApi(this);
        statsTracker = new InsuranceApi(this);//统计用户接口

        // The result comes back through the callback; onFail does nothing, so the banner and tip
        // keep what the layout defines.
        addressLoader.getDetailAddress(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleAddress((DetailAddressDTO) object);
            }

            public void handleAddress(DetailAddressDTO resultEntity) {
                detailAddress = resultEntity;
                updateBanner();
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });

        initPage(null);
    }

    private void onTouchDown() {
    }

    @Override
    public void initViews() {
        // A missing or blank extra leaves the number view with its layout text; otherwise reportNo
        // is substituted into the R.string.claim_result_number format.
        String reportNo = getIntent().getStringExtra(reportNoKey);
        if (!ValueUtils.isBlank(reportNo)) {
            tvClaimNo.setText(String.format(getString(R.string.claim_result_number), reportNo));
        }
    }

    @Override
    public void initData() {
        claimNewResultContinueTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //统计点击继续报案
                statsTracker.trackEvent("private_claim_success_carryon_report");
                // When myKey equals editKey the user goes to EditActivity; any other value opens
                // MainActivity with extra main_index 3. The back arrow below repeats this choice,
                // so both must change together.
                if (AppConstants.myKey.equals(AppConstants.editKey)){
                    startActivity(new Intent(ClaimResultSuccessActivity.this, EditActivity.class));
                }else {
                    Intent intent = new Intent(ClaimResultSuccessActivity.this, MainActivity.class);
                    intent.putExtra("main_index", 3);
                    startActivity(intent);
                }
            }
        });

        claimNewTitleGoback.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (AppConstants.myKey.equals(AppConstants.editKey)){
                    startActivity(new Intent(ClaimResultSuccessActivity.this, EditActivity.class));
                }else {
                    Intent intent = new Intent(ClaimResultSuccessActivity.this, MainActivity.class);
                    intent.putExtra("main_index", 3);
                    startActivity(intent);
                }
            }
        });

        claimNewResultBannerImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //打开对应的h5界面
                if(detailAddress!= null){
                    // The page address is new_base_url followed by the banner's nextPageUrl;
                    // before settings load nothing opens, but the tracking event below still
                    // fires.
                    router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, getResources().getString(R.string.new_base_url) + detailAddress.getClaim_result_success_banner().getNextPageUrl(), null, new String[0]);
                }
                //统计点击banner
                statsTracker.trackEvent("private_claim_success_banner","private_claim_success_banner_jdizj");
            }
        });

        // A plain OnClickListener rather than NoDoubleClickListener, so every tap records an event
        // and opens the application page again.
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看申请书
                statsTracker.trackEvent("private_claim_success_download_application");
                String url = getResources().getString(R.string.new_base_url)+"/h5/common/claim/claimApply.html";
                router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, url, null, new String[0]);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN calls onTouchDown; every event, including that one, still goes to
        // super, so normal touch delivery is unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    //图片更新
    private void updateBanner() {
        DetailAddressDTO address = detailAddress;
        if (address == null) {
            return;
        }

        // A visible flag of "1" hides the banner and returns at once, so in that case the tip text
        // is not replaced either.
        if ("1".equals(detailAddress.getClaim_result_success_banner().getVisible())) {
            claimNewResultBannerImg.setVisibility(View.GONE);
            return;
        }

        // The address is baseUrl plus the relative imgUrl: a base B and a path /p.png load
        // B/p.png. If loading fails, imageOptions shows the placeholder drawable.
        imageLoader.displayImage(baseUrl + detailAddress.getClaim_result_success_banner().getImgUrl(), claimNewResultBannerImg, imageOptions);

        if (detailAddress != null) {
            String title = detailAddress.getClaim_result_success_newTitle();
            if (!ValueUtils.isBlank(title)) {
                claimNewResultTipsContentTv.setText(title);
            }
        }
    }

    private void initImageOptions() {
        // EXACTLY_STRETCHED scales the bitmap to the view's size and ARGB_8888 keeps full colour.
        // The Handler is created here on the thread running onCreate, so display work is posted to
        // that thread.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnFail(getResources().getDrawable(R.mipmap.zhanwei_jingsuan))
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

    }
}
