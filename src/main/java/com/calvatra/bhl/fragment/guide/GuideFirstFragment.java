/*
 * Shows the first guide page by inflating guide_fragment_1 through BaseFragment.initViews2, with
 * no view lookups or listeners of its own.
 */
package com.calvatra.bhl.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.fragment.BaseFragment;

public class GuideFirstFragment extends BaseFragment {
    
    TextView tipView;
    private SingleCallback<View> callback;
    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public GuideFirstFragment() {
    }
    
    
    @Override
    public void setListeners() {
    }
    
    @Override
    public void initViews(View v) {
    
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.guide_fragment_1, container, false);
        return initViews2(v);
    }
    
    public SingleCallback<View> getCallback() {
        return callback;
    }
    
    public void setCallback(SingleCallback<View> callback) {
        this.callback = callback;
    }
    
}
