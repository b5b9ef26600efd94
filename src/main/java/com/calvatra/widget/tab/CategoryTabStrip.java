/*
 * Horizontally scrolling row of tabs for a ViewPager, one per page, titled with the adapter's
 * page titles. The current tab is drawn in the highlight colour with a line under it that follows
 * the pager while it scrolls, and is scrolled into the middle of the strip when possible. Tapping
 * a tab shows its page. Each page selection is reported to the page-select listener with the page
 * index. notifyDataSetChanged rebuilds the tabs after the adapter's pages change.
 */
package com.calvatra.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.widget.offset.OnOffsetChangedListener;

/**
 * 产品分类标签栏
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * This is the scroll view's only child. Tab i is child i and matches pager page i.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private OnOffsetChangedListener pageSelectListener;
    /**
     * currentPosition and currentOffset follow the pager's scrolling for the indicator.
     * selectedPosition, which picks the highlight colour, changes only on page selection or a
     * rebuild, so the indicator can sit between tabs while the colour stays put.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int selectedPosition = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private final int textColor;
    private final int highlightColor;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left, and offset runs from 0 up to 1 towards the next
            // page.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabColors();
            if (pageSelectListener != null) {
                pageSelectListener.onOffsetChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // Once scrolling stops, the strip centres on the settled page at offset 0.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tabs row to the strip's width when the tabs are narrower.
        // setWillNotDraw(false) is needed because the indicator is drawn in onDraw, which a
        // ViewGroup otherwise skips.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = DensityUtils.dpToPx(context, 2);
        tabPadding = DensityUtils.dpToPx(context, 12);
        textColor = ContextCompat.getColor(context, R.color.category_tab_text);
        highlightColor = ContextCompat.getColor(context, R.color.category_tab_highlight_text);
        indicatorPaint.setColor(highlightColor);
    }

    public void setViewPager(ViewPager pager) {
        // The listener is removed from the previous pager so that pager stops moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // pager must not be null. If it has no adapter yet, the strip stays empty until
        // notifyDataSetChanged is called again.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageSelectListner(OnOffsetChangedListener listener) {
        this.pageSelectListener = listener;
    }

    /**
     * 根据ViewPager的数据重建标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, which keeps tab indexes equal to page indexes.
            addTab(i, title == null ? "" : title);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentOffset = 0f;
        updateTabColors();
        // The scroll is posted because new tabs only have their positions after layout. Scrolling
        // now would read zero edges.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection goes through the pager, whose onPageSelected updates the colours and
                // the listener. Tapping the tab that is already current changes nothing.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? highlightColor : textColor);
        }
    }

    private void scrollToChild(int position, float offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        float[] span = tabSpan(position, offset);
        // The strip scrolls so the tab's centre meets its own centre. Example: a tab spanning 300
        // to 400 in a 360-wide strip gives 350 - 180 = 170. scrollTo clamps to the scroll range,
        // so the end tabs may stay off centre.
        scrollTo((int) ((span[0] + span[1]) / 2 - getWidth() / 2f), 0);
    }

    /**
     * Left and right edge of the tab at position, moved the fraction offset towards the next tab.
     */
    private float[] tabSpan(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 260, and the offset is 0.5. The span
        // becomes 50 to 180. For the last tab or an offset of 0, the tab's own edges are returned.
        if (offset > 0 && position + 1 < tabsContainer.getChildCount()) {
            View next = tabsContainer.getChildAt(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a rebuild with fewer pages, currentPosition may no longer name a tab, so nothing
        // is drawn.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        float[] span = tabSpan(currentPosition, currentOffset);
        int height = getHeight();
        // The indicator is inset by tabPadding on each side so it spans the text, and it is
        // indicatorHeight tall at the strip's bottom edge.
        canvas.drawRect(span[0] + tabPadding, height - indicatorHeight, span[1] - tabPadding, height, indicatorPaint);
    }
}
