/*
 * Shows the last guide page, inflating guide_fragment_4 through BaseFragment.initViews2. The pass
 * button found in initViews forwards its clicks to the callback set through setCallback. With no
 * callback set, clicks do nothing.
 */
package com.calvatra.bhl.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.fragment.BaseFragment;

public class GuideFourthFragment extends BaseFragment {
    TextView passButton;
    
    private SingleCallback<View> callback;
    
    
    public GuideFourthFragment() {
    }
    
    
    @Override
    public void setListeners() {
        // passButton must already be set by initViews, which initViews2 calls before this method.
        passButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (getCallback() != null) {
                    // Hands the clicked view to the callback.
                    getCallback().onCallback(v);
                }
            }
        });
    }
    
    @Override
    public void initViews(View v) {
        // The cast assumes guide_pass_4 is a TextView in this layout.
        passButton = (TextView) v.findViewById(R.id.guide_pass_4);
        
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.guide_fragment_4, container, false);
        return initViews2(v);
    }
    
    public SingleCallback<View> getCallback() {
        return callback;
    }
    
    public void setCallback(SingleCallback<View> callback) {
        this.callback = callback;
    }
    
}
