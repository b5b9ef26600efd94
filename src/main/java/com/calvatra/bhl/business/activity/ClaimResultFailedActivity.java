/*
 * Shows the screen for a failed claim result, with a way onward and an optional banner. onCreate
 * binds the annotated views first, then requests banner address data, whose success callback shows
 * the banner, and finally calls initPage. The continue text and the back button both lead to the
 * same destination, chosen by comparing two AppConstants keys. Tapping the banner opens the page
 * named in the address data and records a tracking event.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ClaimResultFailedActivity extends BaseFragmentActivity{
    /**
     * The activity itself, set in onCreate.
     */
    Context hostContext;
    @BindView(R.id.claim_new_title_goback)
    RelativeLayout claimNewTitleGoback;
    @BindView(R.id.claim_new_result_continue_tv)
    TextView claimNewResultContinueTv;
    @BindView(R.id.claim_new_result_banner_img)
    ImageView claimNewResultBannerImg;

    private PageRouter pageNavigator;
    private DetailAddressDTO addressInfo;
    private String baseUrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private InsuranceApi trackHelper;
    private ClaimApi dataRequester;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_result_failed);

        // Must follow setContentView, because the binding searches the window's decor view. The
        // banner callback below relies on claimNewResultBannerImg having been set here.
        ButterKnife.bind(this);
        hostContext = this;

        imageLoader = ImageLoader.getInstance();
        baseUrl = getResources().getString(R.string.new_base_url);
        initImageOptions();
        pageNavigator = new PageRouter(this);
        trackHelper = new InsuranceApi(this);
        dataRequester = new ClaimApi(this);
        // Only a success shows the banner. A failure leaves addressInfo null and the banner as
        // laid out, and banner taps then only record tracking.
        dataRequester.getDetailAddress(new ResultCallback<DetailAddressDTO>() {
            @Override
            public void onSuccess(DetailAddressDTO result) {
                addressInfo = result;
                showBanner();
            }

            @Override
            public void onFail(ErrorDTO err) {
            }
        });




        initPage(null);
    }

    /**
     * Views come from the Butterknife binding, so nothing is looked up here.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

        claimNewResultContinueTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // When myKey equals editKey, EditActivity is opened; otherwise MainActivity opens
                // with main_index 3. The back button below repeats this choice, so the two must be
                // changed together.
                if(AppConstants.myKey.equals(AppConstants.editKey)){
                    startActivity(new Intent(ClaimResultFailedActivity.this, EditActivity.class));
                }else{
                    Intent intent = new Intent(ClaimResultFailedActivity.this, MainActivity.class);
                    intent.putExtra("main_index", 3);
                    startActivity(intent);
                }

            }
        });

        claimNewTitleGoback.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(AppConstants.myKey.equals(AppConstants.editKey)){
                    startActivity(new Intent(ClaimResultFailedActivity.this, EditActivity.class));
                }else{
                    Intent intent = new Intent(ClaimResultFailedActivity.this, MainActivity.class);
                    intent.putExtra("main_index", 3);
                    startActivity(intent);
                }

            }
        });

        claimNewResultBannerImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (addressInfo != null) {
                    pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                            getResources().getString(R.string.new_base_url)
                                    + addressInfo.getClaim_result_fail_banner().getNextPageUrl(), null);
                }
                trackHelper.trackEvent("private_claim_fail_banner","private_claim_fail_banner_jdizj");
            }
        });


    }

    /**
     * 展示banner图
     */
    private void showBanner() {
        // A visible flag of exactly "1" hides the banner. Any other value, including null, loads
        // the image from baseUrl plus the returned path. Unlike the list screen, this does not
        // check for a blank path first.
        if (addressInfo == null)
            return;
        if ("1".equals(addressInfo.getClaim_result_fail_banner().getVisible())) {
            claimNewResultBannerImg.setVisibility(View.GONE);
            return;
        }
        imageLoader.displayImage(baseUrl + addressInfo.getClaim_result_fail_banner().getImgUrl(), claimNewResultBannerImg,
                displayOptions);
    }

    private void initImageOptions() {
        // Uses the same stretching, colour format and failure placeholder as the record list, but
        // without memory or disk caching.
        displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnFail(getResources().getDrawable(R.mipmap.zhanwei_jingsuan)).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
    }

    /**
     * Permission results are received and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
