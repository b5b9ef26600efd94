/*
 * Shows the second guide page by inflating guide_fragment_2 through BaseFragment.initViews2; its
 * setup hooks are empty.
 */
package com.calvatra.bhl.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.fragment.BaseFragment;

public class GuideSecondFragment extends BaseFragment {
    private SingleCallback<View> callback;
    public GuideSecondFragment() {
    }
    
    
    @Override
    public void setListeners() {
    }
    
    @Override
    public void initViews(View v) {
    
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View v = inflater.inflate(R.layout.guide_fragment_2, container, false);
        return initViews2(v);
    }
    
    public SingleCallback<View> getCallback() {
        return callback;
    }
    
    public void setCallback(SingleCallback<View> callback) {
        this.callback = callback;
    }
    
}
