/*
 * Shows the third guide page and sizes its image button to the screen width. The view passes to
 * BaseFragment.initViews2, where initViews finds and resizes inAppImage before setListeners wires
 * its click. A click goes to the callback, if one is set.
 */
package com.calvatra.bhl.fragment.guide;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.fragment.BaseFragment;

public class GuideThirdFragment extends BaseFragment {
    ImageView inAppImage;
    
    private SingleCallback<View> callback;
    
    
    public GuideThirdFragment() {
    }
    
    
    @Override
    public void setListeners() {
        // Relies on initViews having already assigned inAppImage, which the order in initViews2
        // ensures.
        inAppImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (getCallback() != null) {
                    // Passes the clicked view itself to the callback.
                    getCallback().onCallback(v);
                }
            }
        });
    }
    
    @Override
    public void initViews(View v) {
        inAppImage = (ImageView) v.findViewById(R.id.guide_in_app_tv);
        // Uses the full display width in pixels, not the container width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inAppImage.getLayoutParams();
        // 按设计稿 750 宽度等比缩放按钮
        lp.width = width * 242 / 750;
        // Height keeps the button's 242:74 ratio; example at 1080px wide: width 1080*242/750 = 348
        // (integer division), height 348*74/242 = 106.
        lp.height = lp.width * 74 / 242;
        inAppImage.setLayoutParams(lp);
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.guide_fragment_3, container, false);
        return initViews2(v);
    }
    
    public SingleCallback<View> getCallback() {
        return callback;
    }
    
    public void setCallback(SingleCallback<View> callback) {
        this.callback = callback;
    }
    
}
