/*
 * Lays out a header just above the top edge and a NestedScrollView below it, and lets the user
 * pull the whole layout down to reveal the header once the content is scrolled to its top.
 * onInterceptTouchEvent takes over a downward drag, onTouchEvent scrolls this layout to a negative
 * scrollY, and the release decides between starting a refresh and springing back. All settle
 * animations share one Scroller that computeScroll advances frame by frame.
 */
package com.calvatra.widget.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullNestedScrollview extends RelativeLayout {
    private ViewGroup headerView;
    private NestedScrollView contentView;
    private int headerHeight = 0;
    /**
     * Y of the previous touch event, shared by interception and touch handling to measure move
     * deltas.
     */
    private int lastY;
    private int touchSlop;
    private int marginTop;//header上预留间隔距离

    private Scroller scroller;

    private RefreshState refreshState = RefreshState.REST;
    private OnRefreshListener onRefreshListener;

    // 上下滑动监听控件
    private OnScrollListener onScrollListener;


    public PullNestedScrollview(Context context) {
        super(context);
        initScroller(context);
    }

    public PullNestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public PullNestedScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    private void initScroller(Context context){
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();//最小能被识别为滑动事件的距离
        // The decelerating interpolator eases the settle and spring-back animations started by
        // animateScrollBy.
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getTopPosition();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        // The first child is cast to the header ViewGroup and the second to the NestedScrollView,
        // so the child order must match.
        if(childCount > 2){
            throw new RuntimeException("子孩子只能有两个");
        }

        headerView = (ViewGroup) getChildAt(0);
        contentView = (NestedScrollView) getChildAt(1);
    }

    /**
     * 事件拦截
     * @param ev 事件
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A negative scrollY means the header is being pulled, so every event stays with this
        // layout to keep the drag going.
        if (getScrollY() < 0){//头部已经拖出视野,不要再交给子类处理
            return true;
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                int ry = (int) ev.getY();
                lastY = ry;
                break;
            case MotionEvent.ACTION_MOVE:
                int diff =  (int) ev.getY() - lastY;
                // Takes the gesture only when the content is at its top and the finger has moved
                // down more than the touch slop since the down event.
                if(getTopPosition() && diff > touchSlop){
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    return true;
                }
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 滚动处理函数
     * @param ev 滚动事件
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                int ry = (int) ev.getY();
                lastY = ry;
                break;
            // 手指移动时，对比y轴坐标，使header和内容一起移动
            case MotionEvent.ACTION_MOVE:
                int diff = (int) (ev.getY() - lastY);
                // Drags only while the content is at its top and the pull is no deeper than the
                // header height; lastY still updates every move, so a drag paused at the limit
                // resumes without a jump.
                if(getTopPosition() && getScrollY() <= 0 && -getScrollY() <= getBottomViewHeight()){
                    if (getOnScrollListener() != null) {
                        getOnScrollListener().onScroll(-getScrollY());
                    }
                    // Halving and negating the finger delta adds resistance: a 40 px downward move
                    // scrolls by -20.
                    dragScroll((int) (-diff * 0.5));
                }
                lastY = (int)ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                // During a refresh, a pull deeper than half the header settles at -(headerHeight/2
                // + marginTop): header 200, marginTop 10 and scrollY -150 give a scroll by 40 to
                // -110.
                if(refreshState == RefreshState.ON_REFRESH && scrollY < 0 && Math.abs(scrollY) > (headerHeight / 2)){
                    animateScrollBy(-getScrollY() - headerHeight / 2 - marginTop);
                } else if (refreshState == RefreshState.ON_REFRESH && scrollY < 0 && Math.abs(scrollY) < (headerHeight / 2)){
                    break;
                } else if (scrollY < 0 && Math.abs(scrollY) < (headerHeight / 2)){
                    finishRefreshing();
                } else if (scrollY < 0 && Math.abs(scrollY) > (headerHeight / 2) && refreshState != RefreshState.ON_REFRESH){
                    // Without a listener the state stays REST, yet the header still settles at the
                    // refresh position.
                    if (onRefreshListener != null){
                        refreshState = RefreshState.ON_REFRESH;
                        onRefreshListener.onRefresh();
                    }
                    animateScrollBy(-getScrollY() - headerHeight / 2 - marginTop);
                }
                break;
            default:break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void finishRefreshing(){
        animateScrollBy(-getScrollY());
        if (onRefreshListener != null){
            onRefreshListener.onRefreshFinished();
        }
    }

    private void animateScrollBy(int y){
        // Animates from the current scrollY by y pixels over 340 ms; a positive y moves back
        // toward zero.
        scroller.startScroll(0, getScrollY(), 0, y, 340);
        postInvalidate();
    }

    /**
     * 实现下滑动作的函数
     * @param y 滑动的距离
     */
    private void dragScroll(int y){
        // Applies the step only if scrollY stays at or below zero; otherwise it snaps to zero, so
        // the content never scrolls upward through this layout.
        if (getScrollY() <= 0 && (getScrollY() + y) <= 0){
            scrollBy(0, y);
        } else {
            scrollTo(0, 0);
        }
    }

    /**
     * 子view是否在顶部
     * @return
     */
    private boolean getTopPosition(){
        return contentView.getScrollY() <= 0;
    }

    /**
     * 视图布局函数
     * @param changed 有没有变化
     * @param l 视图的left位置
     * @param t 视图的top位置
     * @param r 视图的right位置
     * @param b 视图的bottom位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        headerHeight = getBottomViewHeight();
        // The cached height drives the touch thresholds, and the header ends at the top edge,
        // hidden until scrollY turns negative.
        headerView.layout(0, -headerHeight, r - l, 0);

        contentView.layout(0, 0, r - l, b - t);
    }

    private int getBottomViewHeight(){
        return headerView.getMeasuredHeight();
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * 刷新完成后调用
     */
    public void refreshComplete(){
        // Resetting to REST first lets a later deep pull start a new refresh.
        refreshState = RefreshState.REST;
        finishRefreshing();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener{
        public void onScroll(int scrollValue);
    }
    public interface OnRefreshListener{
        void onRefresh();
        void onRefreshFinished();
    }

    enum RefreshState{
        REST, ON_REFRESH
    }

}
