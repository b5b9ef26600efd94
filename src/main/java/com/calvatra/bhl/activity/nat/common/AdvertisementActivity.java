/*
 * Shows a splash image advertisement for a limited time and then opens MainActivity. When the
 * intent does not mark an update, the first entry of "welImgList_showing" in the cached
 * "welcome_data" JSON supplies an image path, which is joined to the configured image domain and
 * loaded. A five-second countdown starts before loading, so the main screen opens even if no image
 * arrives. A successful load shows the image and the skip button, restarts the countdown from that
 * moment and then preloads the images listed under "imgList_downing".
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//开屏图片广告
public class AdvertisementActivity extends Activity {
    /**
     * Set to null once cancelled; loadAdImage restarts only a live timer, and onDestroy cancels it
     * so its finish callback cannot fire after the activity is gone.
     */
    private CountDownTimer countDownTimer;
    private Button skipButton;
    private ImageView adImage;
    private DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    private InsuranceApi pageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_advertisement_acitvity);
        adImage = (ImageView)findViewById(R.id.advertisement_img);
        skipButton = (Button)findViewById(R.id.advertisement_skip);
        // Kept hidden until a load completes, so a failed or slow load shows nothing while the
        // countdown runs.
        adImage.setVisibility(View.GONE);
        pageHelper = new InsuranceApi(this);
        // When this extra is true, the cached welcome data is not read in this method.
        boolean adUpdate = getIntent().getBooleanExtra("advertise_update", false);
        advertiseVersion = getIntent().getStringExtra("advertise_version");
        imageLoader = ImageLoader.getInstance();
        initImageOptions();
        // Started before any image is chosen, so the screen always moves on after five seconds
        // unless a completed load restarts the timer.
        startCountDown();
        if(adUpdate) {
            onAdReady();
        } else {
            String oldData = PrefsUtil.getString(this,"hrinsurance_common","welcome_data",null);
            if(!ValueUtils.isBlank(oldData)) {
                try {
                    // Example: with {"welImgList_showing":[{"imgHref":"/a.png"}]} and a configured
                    // domain D, D + "/a.png" is loaded; a missing or empty list loads nothing.
                    JSONObject jo = new JSONObject(oldData);
                    JSONArray ja = jo.optJSONArray("welImgList_showing");
                    if(ja != null && ja.length() > 0){
                        JSONObject item = ja.optJSONObject(0);
                        String imageURL = AppConfigHelper.getConfigValue("domianImg",this);
                        loadAdImage(imageURL+item.optString("imgHref"));
                    }
                } catch (JSONException e) {
                    // Malformed cached JSON is only printed, and the countdown still leads to the
                    // main screen.
                    e.printStackTrace();
                }
            }
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping finishes this activity after starting the main screen, so the back key
                // does not return to the advertisement.
                startActivity(new Intent(AdvertisementActivity.this,MainActivity.class));
                AdvertisementActivity.this.finish();
            }
        });
    }

    private void initImageOptions() {
        // Memory and disk caching are both on, so images preloaded here can be served from cache
        // later; the Handler posts callbacks to the thread that builds the options, which is the
        // main thread.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    private void startCountDown() {
        // Runs for five seconds with a one-second tick; the ticks do nothing and only onFinish
        // acts.
        countDownTimer = new CountDownTimer(5*1000, 1*1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startActivity(new Intent(AdvertisementActivity.this,MainActivity.class));
                AdvertisementActivity.this.finish();
            }
        }.start();
    }

    private String advertiseVersion;
    private void onAdReady() {
    }

    //加载图片广告
    private void loadAdImage(String iamgeUrl) {
        imageLoader.getInstance().loadImage(iamgeUrl, displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                skipButton.setVisibility(View.VISIBLE);
                adImage.setVisibility(View.VISIBLE);
                adImage.setImageBitmap(loadedImage);
                // Replaces the running timer with a fresh five-second one, so an image ready after
                // 3 s keeps the screen up until about 8 s; if the timer was already cleared, none
                // is restarted.
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    startCountDown();
                }
                // Preloading starts only after the visible advertisement has loaded.
                preloadImages();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void preloadImages() {
        String cache = PrefsUtil.getString(this,"hrinsurance_common","welcome_data",null);
        if(!ValueUtils.isBlank(cache)) {
            try {
                JSONObject jo = new JSONObject(cache);
                String imgs = jo.optString("imgList_downing");
                // Example: "[u1,u2]" loses its first and last characters to become "u1,u2", which
                // splits into two loads; values shorter than two characters, or "[]", which strips
                // to empty, return early.
                if(ValueUtils.isBlank(imgs) || imgs.length() < 2) {
                    return;
                }
                imgs = imgs.substring(1,imgs.length()-1);
                if(ValueUtils.isBlank(imgs)) {
                    return;
                }
                String[] imageArray = imgs.split(",");
                if(imageArray != null) {
                    for(int i=0; i<imageArray.length; i++) {
                        String item = imageArray[i];
                        // Each item is loaded exactly as listed, without the domain prefix used
                        // for the displayed image.
                        imageLoader.loadImage(item, displayOptions, new SimpleImageLoadingListener());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from starting MainActivity after this screen has been
        // destroyed.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
