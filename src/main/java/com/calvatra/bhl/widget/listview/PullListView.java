/*
 * ListView that loads more rows at its end. It carries two header views (mHeaderView, a free
 * container at the top, and mXViewPager, a banner area that hide() collapses) and one footer
 * (mFooterView). When the last row comes into view while load-more is on and the footer is in its
 * normal state, or when the footer is tapped in its normal or failed state, the footer switches to
 * loading and onLoadMore is called. stopLoadMore turns load-more off; restartLoadMore turns it back
 * on and puts the footer's content back if it was removed. Row positions reported to item
 * listeners count the two headers.
 */
package com.calvatra.bhl.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatra.bhl.util.DensityUtils;

/**
 * 上拉加载更多的ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public LinearLayout mHeaderView;
    public HeaderPager mXViewPager;
    public FooterView mFooterView;

    private IXListViewListener listViewListener;
    private boolean pullLoadEnable = false;
    private boolean loadMoreOn = true;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        addHeaderView(mHeaderView, null, false);
        mXViewPager = new HeaderPager(context);
        addHeaderView(mXViewPager, null, false);
        mFooterView = new FooterView(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFooterView.getState() == FooterView.STATE_NORMAL
                        || mFooterView.getState() == FooterView.STATE_ERROR) {
                    startLoadMore();
                }
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        if (enable) {
            if (getFooterViewsCount() == 0) {
                addFooterView(mFooterView, null, false);
            }
        } else if (getFooterViewsCount() > 0) {
            removeFooterView(mFooterView);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    /**
     * 没有更多数据时停止加载
     */
    public void stopLoadMore() {
        loadMoreOn = false;
    }

    /**
     * 重新开启加载更多
     */
    public void restartLoadMore() {
        loadMoreOn = true;
        mFooterView.restore();
        mFooterView.normal();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || !loadMoreOn || mFooterView.getChildCount() == 0) {
            return;
        }
        mFooterView.loading();
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mFooterView.getState() == FooterView.STATE_NORMAL) {
            startLoadMore();
        }
    }

    /**
     * 列表刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 列表顶部的轮播区域
     */
    public static class HeaderPager extends FrameLayout {

        public HeaderPager(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public void hide() {
            setVisibility(GONE);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * 列表底部的加载提示
     */
    public static class FooterView extends LinearLayout {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_LOADING = 2;
        public static final int STATE_ERROR = 5;

        private final ProgressBar progressBar;
        private final TextView hintView;
        private int state = STATE_NORMAL;

        public FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = DensityUtils.dpToPx(context, 12);
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            hintView = new TextView(context);
            hintView.setTextColor(0xFF999999);
            hintView.setPadding(padding / 2, 0, 0, 0);
            restore();
            normal();
        }

        /**
         * Puts the progress bar and hint back after removeAllViews.
         */
        void restore() {
            if (progressBar.getParent() == null) {
                addView(progressBar);
            }
            if (hintView.getParent() == null) {
                addView(hintView);
            }
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
            if (state == STATE_LOADING) {
                progressBar.setVisibility(VISIBLE);
                hintView.setText("正在加载...");
            } else if (state == STATE_ERROR) {
                progressBar.setVisibility(GONE);
                hintView.setText("加载失败，点击重试");
            } else {
                progressBar.setVisibility(GONE);
                hintView.setText("查看更多");
            }
        }

        public void loading() {
            setState(STATE_LOADING);
        }

        public void normal() {
            setState(STATE_NORMAL);
        }
    }
}
