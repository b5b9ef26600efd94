/*
 * Shows three onboarding pages in a ViewPager and then hands off to MainActivity. When the guide
 * is built, the current version code is stored under "app_guide" in preferences, and the
 * navigation extras it received are kept in fields. The third page's callback triggers
 * openMainActivity, which forwards those extras unchanged and finishes this activity.
 */
package com.calvatra.bhl.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.adapter.FragmentListAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.fragment.guide.GuideFirstFragment;
import com.calvatra.bhl.fragment.guide.GuideSecondFragment;
import com.calvatra.bhl.fragment.guide.GuideThirdFragment;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

//引导页面
public class GuidePageActivity extends BaseFragmentActivity{
    private ViewPager viewPager;
    private GuideFirstFragment firstFragment;
    private GuideSecondFragment secondFragment;
    private GuideThirdFragment thirdFragment;
    private List<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;
    /**
     * Defaults to 0 when the extra is missing and is passed on to MainActivity as it is.
     */
    private int mainIndex;
    private String intentValue,pageCode,businessData;
    private int scrollState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        initPage(null);
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager)findViewById(R.id.guide_viewpager);
        initFragments();
        try {
            // Written when the guide is built, before the user reaches the last page, so the
            // stored value exists even if the user leaves early.
            PrefsUtil.putInt(this,"hrinsurance_common","app_guide", CommonUtils.getVersionCode(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // Without an intent, the string fields stay null and mainIndex stays 0, and those values
        // are forwarded as they are.
        if(intent != null) {
            mainIndex = intent.getIntExtra("main_index",0);
            intentValue = intent.getStringExtra("intent_value");
            pageCode = intent.getStringExtra("page_code");
            businessData = intent.getStringExtra("jump_businessData");
        }
    }

    @Override
    public void initData() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        // Relies on initFragments, called from initViews, having already created thirdFragment;
        // otherwise this line would throw.
        thirdFragment.setCallback(new SingleCallback() {
            @Override
            public void onCallback(Object data) {
                // The callback data is cast to View but not otherwise used, so any callback from
                // the third page opens the main screen.
                handleCallback((View)data);
            }

            private void handleCallback(View v) {
                openMainActivity();
            }
        });
    }

    private void openMainActivity() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("main_index",mainIndex);
        intent.putExtra("intent_value",intentValue);
        intent.putExtra("page_code",pageCode);
        intent.putExtra("jump_businessData",businessData);
        startActivity(intent);
        // Finishing here removes the guide from the back stack, so pressing back in MainActivity
        // does not return to it.
        finish();
    }

    /**
     * The list order sets the page order: first, second, then third.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        firstFragment = new GuideFirstFragment();
        secondFragment = new GuideSecondFragment();
        thirdFragment = new GuideThirdFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
    }
}
