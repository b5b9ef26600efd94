/*
 * Gives fragments one setup path. onCreateView hands off to createContentView, which subclasses
 * use to inflate a layout and pass it to initViews2. initViews2 binds annotated fields, then runs
 * initViews, then setListeners. onDestroyView releases the binding. Also offers a shared loading
 * dialog and text scaling from a saved multiplier.
 */
package com.calvatra.bhl.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvatra.bhl.R;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.LoadingView;

/**
 * 说明: base fragment 定义了统一的initViews和setListeners的规则  <br>
 */

public abstract class BaseFragment extends Fragment {
    
    /**
     * Stays null until initViews2 runs, so subclasses that skip it are handled by the null check
     * in onDestroyView.
     */
    Unbinder unbinder;
    
    protected LoadingView loadingView;
    
    /**
     * 设置listeners
     */
    public abstract void setListeners();
    
    /**
     * 初始化views
     */
    public abstract void initViews(View v);
    
    /**
     * Binding comes first so annotated fields exist before initViews. setListeners runs last
     * because listeners use views that initViews assigns. The same view is returned so
     * createContentView can return it directly.
     */
    protected View initViews2(View view) {
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        setListeners();
        return view;
    }
    
    /**
     * 创建FragmentView
     *
     * @return View
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds once per destroyed view; the unbinder from this view's initViews2 call is the
        // one released.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    
    
    public void showLoading() {
        // The instance is kept in loadingView so that hideLoading can dismiss it later.
        loadingView = LoadingView.getInstance(getActivity());
        loadingView.setAnimRes(R.drawable.loading);
        loadingView.show();
        loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it closes only the dialog; other keys
                // return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键关闭加载框
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    
    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingView != null) loadingView.dismiss();
    }
    
    /**
     * 按保存的字体倍数放大或还原文字大小
     */
    public void scaleTextViews(TextView[] tvs, String flag) {
        if (tvs != null && tvs.length > 0) {
            // The multiplier is stored as a whole number and defaults to 1, which leaves sizes
            // unchanged; example: scale 2 turns 30px into 60px on open, and close divides back to
            // 30px.
            float scale = PrefsUtil.getFloatWithLongDefault(getContext(), "hrinsurance_common", "old_size", 1L);
            for (int j = 0; j < tvs.length; j++) {
                TextView tv = tvs[j];
                if (tv != null) {
                    // Any flag other than the two keys leaves the text as is; opening twice
                    // compounds, so 30px becomes 120px.
                    if (AppConstants.oldOpenKey.equals(flag)) {
                        // getTextSize returns pixels, so setting in px avoids applying screen
                        // density a second time.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
                    } else if (AppConstants.oldCloseKey.equals(flag)) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() / scale);
                    }
                }
            }
        }
    }
}
