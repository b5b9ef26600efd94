/*
 * A draggable floating button sits at the bottom-right of this FrameLayout, pushed partly past the
 * right edge, and two smaller buttons placed near it appear on tap. Each view's position is a base
 * left/top, read in onLayout, plus a drag offset, and applyOffsets moves each view to base plus
 * offset. Tapping the main button slides it fully into view and shows the other two. A Timer then
 * posts to a Handler to collapse them after 3 seconds, and taps restart that countdown while drags
 * stop it. Dragging moves all three together, and on release the horizontal offset snaps back to
 * zero while the vertical one stays.
 */
package com.calvatra.bhl.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可拖动的悬浮按钮容器，点击展开上下两个按钮，3秒无操作后自动收回
 */
public class FloatButtonLayout extends FrameLayout {
    public static final String TAG = "FloatButtonLayout";
    /**
     * Receives 0 when the upper extra button is tapped and 1 for the lower one; it is read through
     * getOnClickListener, so a null value makes those taps do nothing, not even restart the
     * collapse countdown.
     */
    public SingleCallback<Integer> onClickListener;

    private ImageView mFloatBtn;//浮动悬浮按钮

    private boolean isDragging;// 是否正在拖动
    private float touchDownX = 0;// 点击事件x坐标
    private float touchDownY = 0;// 点击事件y坐标
    private float lastTouchX = 0;//最后touch的x坐标
    private float lastTouchY = 0;//最后touch的y坐标
    /**
     * Set on ACTION_DOWN; only a touch that starts inside the main button can turn into a drag.
     */
    private boolean isTouchDownInFloatBtn = false;// 点击事件是否在拖动按钮范围内
    /**
     * Minimum finger travel in pixels, taken from the platform, before a touch inside the button
     * counts as a drag rather than a tap.
     */
    private int touchSlop;

    /**
     * Read once while the view is built, from the default display, so a later change in display
     * width does not update it.
     */
    private int screenWidth = getScreenWidth();//获得屏幕宽度
    /**
     * Both are recomputed at the end of every onLayout from the main button's on-screen x.
     */
    private float leftSideX = 0;//左右停留位置x坐标
    private float rightSideX = 0;//左右停留位置x坐标

    private int mFloatBtnLeft;//最终mFloatBtn Left
    /**
     * Offsets accumulated by dragging; applyOffsets always drives the real position to base plus
     * offset, and the left offsets are reset to zero on release.
     */
    private int mFloatBtnOffsetLeft;//最终Left的偏移量值
    private int mFloatBtnTop;//最终mFloatBtn Top
    private int mFloatBtnOffsetTop;//最终Top的偏移量值
    /**
     * Collapsed base left captured in onLayout, used to restore mFloatBtnLeft after expanding and
     * when a drag snaps back.
     */
    private int mFloatInitLeft;//最初始的Left
    /**
     * Pixel distance the collapsed main button is pushed right of its laid-out spot; expanding
     * subtracts it so the whole button shows, and collapsing adds it back.
     */
    private int rightMargin = 0;

    private ImageView topImage;
    private int topImageLeft;//最终topImage Left
    private int topImageOffsetLeft;//最终topImage Left的偏移量值
    private int topImageTop;//最终topImage Top
    private int topImageOffsetTop;//最终topImage Top的偏移量值
    private int topRightMargin = 0;

    private ImageView bottomImage;
    private int bottomImageLeft;//最终bottomImage Left
    private int bottomImageOffsetLeft;//最终bottomImage Left的偏移量值
    private int bottomImageTop;//最终bottomImage Top
    private int bottomImageOffsetTop;//最终bottomImage Top的偏移量值

    /**
     * True while collapsed; timeStart does nothing in this state, and onLayout uses it to pick the
     * collapsed or expanded base left.
     */
    private boolean isHide = true; //是否已经收回

    /**
     * When false, showing the extras skips the upper button; hiding always hides both.
     */
    private boolean topImageShow = true; //是上方是否展示 默认展示，如果现在状态不需要展示的话 改成false

    /**
     * A fresh Timer is created on every timeStart because a cancelled one cannot be scheduled
     * again.
     */
    private Timer timer;
    private TimerTask timerTask;

    private int width; // view的宽度

    public FloatButtonLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the three ImageViews in code, all anchored bottom-right by gravity and told apart
     * vertically only by their bottom margins, and leaves the two extras hidden so the layout
     * starts collapsed.
     */
    private void init(Context context) {
        float ds = getResources().getDimension(R.dimen.x120);
        int btnSize = (int) ds;

        float other = getResources().getDimension(R.dimen.x100);
        int otherSize = (int) other;

        //悬浮按钮
        mFloatBtn = new ImageView(context);
        mFloatBtn.setImageResource(R.mipmap.float_service);
        mFloatBtn.setBackgroundColor(Color.parseColor("#00000000"));

        mFloatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsed case: the base left drops by rightMargin from where the button is now.
                // For example, left 1000 and rightMargin 60 give base 940, so applyOffsets slides
                // the button 60 px left into full view.
                if (isHide) {
                    mFloatBtnLeft = mFloatBtn.getLeft() - rightMargin;
                    applyOffsets();
                    isHide = false;
                    if(isTopImageShow()){
                        topImage.setVisibility(VISIBLE);
                    }
                    bottomImage.setVisibility(VISIBLE);
                    timeStart();
                    // Restores the collapsed base without calling applyOffsets, so the button
                    // keeps its expanded spot until the next applyOffsets call.
                    mFloatBtnLeft = mFloatInitLeft;//拿回去
                } else {
                    // Already expanded: a tap toggles the extras while the main button stays in
                    // place, and either way the 3-second countdown restarts.
                    if (bottomImage.getVisibility() == GONE) {
                        bottomImage.setVisibility(VISIBLE);
                        if(isTopImageShow()){
                            topImage.setVisibility(VISIBLE);
                        }
                    } else {
                        topImage.setVisibility(GONE);
                        bottomImage.setVisibility(GONE);
                    }
                    timeStart();
                }
            }
        });

        android.widget.FrameLayout.LayoutParams ivParams = new android.widget.FrameLayout.LayoutParams(
                btnSize, btnSize);
        // END|BOTTOM with a zero right margin puts the button's right edge on the layout's right
        // edge; only bottomMargin sets how high it sits.
        ivParams.gravity = Gravity.END | Gravity.BOTTOM;
        ivParams.bottomMargin = (int) getResources().getDimension(R.dimen.x130);
        ivParams.rightMargin = dp2px(context, 0);

        // This is not a layout margin: onLayout adds it to the laid-out left to push the collapsed
        // button right.
        rightMargin = (int) getResources().getDimension(R.dimen.x60);//滑动到右边最终留的空间
        addView(mFloatBtn, ivParams);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 上部按钮
        topImage = new ImageView(context);
        topImage.setImageResource(R.mipmap.float_service_top);

        android.widget.FrameLayout.LayoutParams ivParams2 = new android.widget.FrameLayout.LayoutParams(
                otherSize, otherSize);
        ivParams2.gravity = Gravity.END | Gravity.BOTTOM;
        ivParams2.bottomMargin = (int) getResources().getDimension(R.dimen.x205);
        ivParams2.rightMargin = dp2px(context, 0);
        // Stored negative and added in onLayout to both extras' left, which moves them left of
        // their laid-out spot.
        topRightMargin = (int) -getResources().getDimension(R.dimen.x110);//滑动到右边最终留的空间
        addView(topImage, ivParams2);

        topImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored entirely, and the collapse countdown is
                // not restarted.
                if (getOnClickListener() != null) {
                    timeStart();
                    getOnClickListener().onCallback(0);
                }
            }
        });

        //其他按钮
        bottomImage = new ImageView(context);
        bottomImage.setImageResource(R.mipmap.float_service_bottom);

        android.widget.FrameLayout.LayoutParams ivParams3 = new android.widget.FrameLayout.LayoutParams(
                otherSize, otherSize);
        ivParams3.gravity = Gravity.END | Gravity.BOTTOM;
        ivParams3.bottomMargin = (int) getResources().getDimension(R.dimen.x80);
        ivParams3.rightMargin = dp2px(context, 0);
        topRightMargin = (int) -getResources().getDimension(R.dimen.x110);//滑动到右边最终留的空间
        addView(bottomImage, ivParams3);

        bottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnClickListener() != null) {
                    timeStart();
                    getOnClickListener().onCallback(1);
                }
            }
        });

        // Starting hidden matches isHide being true; it also lets touch handling run, since that
        // handling is skipped while bottomImage is visible.
        topImage.setVisibility(GONE);
        bottomImage.setVisibility(GONE);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, int dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values, e.g.
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        double px = dpValue * scale;
        return (int) (px + 0.5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout places every child at its gravity position, which drops any earlier
        // offset shifts, so the bases are read fresh here and applyOffsets puts the views back
        // where the offsets say.
        super.onLayout(changed, left, top, right, bottom);

        int top2 = mFloatBtn.getTop();
        mFloatBtnTop = mFloatBtn.getTop();
        // The collapsed base is the laid-out left pushed right by rightMargin; when expanded, the
        // unshifted laid-out left is the base instead.
        mFloatBtnLeft = mFloatBtn.getLeft() + rightMargin;
        mFloatInitLeft = mFloatBtnLeft;
        if (!isHide) {
            mFloatBtnLeft = mFloatBtn.getLeft();
        }

        topImageTop = topImage.getTop();
        topImageLeft = topImage.getLeft() + topRightMargin;

        bottomImageTop = bottomImage.getTop();
        bottomImageLeft = bottomImage.getLeft() + topRightMargin;

        // This must run after the bases above are read, or the views would stay at their raw
        // gravity spots until the next drag or tap.
        applyOffsets();

        // rightSideX takes the button's screen x after offsets are applied, and leftSideX is the
        // screen width minus that value.
        int[] location1 = new int[2];
        mFloatBtn.getLocationOnScreen(location1);//获取在屏幕上的绝对坐标
        rightSideX = location1[0];
        leftSideX = screenWidth - rightSideX;
    }

    /**
     * Moves each view by the gap between its wanted position (base plus offset) and where it is
     * now, so repeated calls do not add up. For example, base left 900, offset 40 and current left
     * 920 give a shift of 40 - 20 = 20, which reaches 940.
     */
    public void applyOffsets() {
        ViewCompat.offsetTopAndBottom(mFloatBtn, mFloatBtnOffsetTop - (mFloatBtn.getTop() - mFloatBtnTop));
        ViewCompat.offsetLeftAndRight(mFloatBtn, mFloatBtnOffsetLeft - (mFloatBtn.getLeft() - mFloatBtnLeft));

        ViewCompat.offsetTopAndBottom(topImage, topImageOffsetTop - (topImage.getTop() - topImageTop));
        ViewCompat.offsetLeftAndRight(topImage, topImageOffsetLeft - (topImage.getLeft() - topImageLeft));

        ViewCompat.offsetTopAndBottom(bottomImage, bottomImageOffsetTop - (bottomImage.getTop() - bottomImageTop));
        ViewCompat.offsetLeftAndRight(bottomImage, bottomImageOffsetLeft - (bottomImage.getLeft() - bottomImageLeft));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While expanded, the layout never steals touches, so taps reach the three ImageViews'
        // click listeners.
        if (bottomImage.getVisibility() == VISIBLE) {
            //展开状态下不拦截事件
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates are in this layout's space, the same space as the button's
                // getLeft and getTop, so no conversion is needed.
                isTouchDownInFloatBtn = isDownInFloatBtn(x, y);
                lastTouchX = x;
                touchDownX = x;
                lastTouchY = y;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point. For example, tx 6 and ty 8 give 10,
                // which becomes a drag only if touchSlop is below 10.
                if (!isDragging && isTouchDownInFloatBtn) {
                    int tx = (int) (x - touchDownX);
                    int ty = (int) (y - touchDownY);
                    // 计算当前触摸的总偏移量超过touchSlop时就设置为拖动状态
                    if (Math.sqrt(tx * tx + ty * ty) > touchSlop)
                        isDragging = true;
                }

                // Moves use the change since the previous event, not since the down point, so the
                // button follows the finger step by step.
                if (isDragging) {
                    // 获取当前移动时手指位置相对上一时刻的偏移量
                    int dx = (int) (x - lastTouchX);
                    int dy = (int) (y - lastTouchY);

                    int l = mFloatBtn.getLeft();
                    int t = mFloatBtn.getTop();
                    int w = mFloatBtn.getWidth();
                    int scrollViewWidth = getWidth();
                    int h = mFloatBtn.getHeight();
                    int scrollViewHeight = getHeight();
                    // Clamps the step so the main button stays inside this layout. For example,
                    // with left 950, width 120 and layout width 1080, a dx of 80 would end at
                    // 1150, so dx becomes 1080 - 120 - 950 = 10.
                    if (l + dx < 0) {
                        // 如果x轴偏移量小于0，则让它保持在不越出左边框
                        dx = -l;
                    } else if (l + dx + w> scrollViewWidth) {
                        // 如果x轴偏移量大于0，则让它保持在不越出右边框
                        dx = scrollViewWidth - w - l;
                    }
                    // The same clamp vertically keeps the button between the layout's top and
                    // bottom.
                    if (t + dy < 0) {
                        dy = -t;
                    } else if (t + dy + h > scrollViewHeight) {
                        dy = scrollViewHeight - h - t;
                    }

                    // 对当前偏移量进行缓存
                    mFloatBtnOffsetLeft += dx;
                    mFloatBtnOffsetTop += dy;

                    topImageOffsetTop += dy;
                    topImageOffsetLeft += dx;

                    bottomImageOffsetTop += dy;
                    bottomImageOffsetLeft += dx;

                    // Dragging stops the collapse countdown, and release does not restart it.
                    cancelTime();

                    applyOffsets();
                }

                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isTouchDownInFloatBtn = false;
                // Release or cancel ends the drag and snaps every horizontal offset back to zero.
                moveToScreenSide(x);
                break;
        }

        // Returning true once a drag starts takes the rest of the gesture from the child
        // ImageView, so its click does not fire and later events arrive in onTouchEvent.
        return isDragging;
    }


    /**
     * 松手后将浮动按钮水平方向归位到初始位置
     *
     * @param x 松手时的x坐标
     */
    private void moveToScreenSide(float x) {
        Log.i(TAG, "x : " + x + " , 目标位置超过屏幕一半");
        // The target is always offset 0, so only the vertical part of a drag survives a release.
        setLeftAndRightOffset(0);
    }

    private void setLeftAndRightOffset(int offset) {
        // If the button was not moved sideways nothing changes, so the expanded state and the
        // countdown are left as they were.
        if (mFloatBtnOffsetLeft != offset) {

            mFloatBtnOffsetLeft = offset;

            topImageOffsetLeft = offset;

            bottomImageOffsetLeft = offset;

            // Any sideways drag also collapses the button: the base goes back to the collapsed
            // value, isHide is set and the countdown stops, while the extras' visibility is left
            // untouched here.
            mFloatBtnLeft = mFloatInitLeft;
            applyOffsets();
            isHide = true;
            cancelTime();
        }
    }

    /**
     * Uses the button's current bounds, offsets included; the strict comparisons mean a touch
     * exactly on an edge counts as outside.
     */
    private boolean isDownInFloatBtn(float x, float y) {
        return mFloatBtn.getLeft() < x && mFloatBtn.getRight() > x && mFloatBtn.getTop() < y
                && mFloatBtn.getBottom() > y;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same rule as interception: while the extras are shown, this layout ignores touches of
        // its own.
        if (bottomImage.getVisibility() == VISIBLE) {
            //展开状态下不处理事件
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchDownInFloatBtn = isDownInFloatBtn(x, y);
                lastTouchX = x;
                touchDownX = x;
                lastTouchY = y;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && isTouchDownInFloatBtn) {
                    int tx = (int) (x - touchDownX);
                    int ty = (int) (y - touchDownY);
                    // 计算当前触摸的总偏移量超过touchSlop时就设置为拖动状态
                    if (Math.sqrt(tx * tx + ty * ty) > touchSlop)
                        isDragging = true;
                }

                if (isDragging) {
                    // 获取当前移动时手指位置相对上一时刻的偏移量
                    int dx = (int) (x - lastTouchX);
                    int dy = (int) (y - lastTouchY);
                    int l = mFloatBtn.getLeft();
                    int t = mFloatBtn.getTop();
                    int w = mFloatBtn.getWidth();
                    int scrollViewWidth = getWidth();
                    int h = mFloatBtn.getHeight();
                    int scrollViewHeight = getHeight();
                    if (l + dx < 0) {
                        // 如果x轴偏移量小于0，则让它保持在不越出左边框
                        dx = -l;
                    } else if (l + dx + w > scrollViewWidth) {
                        // 如果x轴偏移量大于0，则让它保持在不越出右边框
                        dx = scrollViewWidth - w - l;
                    }
                    if (t + dy < 0) {
                        dy = -t;
                    } else if (t + dy + h > scrollViewHeight) {
                        dy = scrollViewHeight - h - t;
                    }

                    // 对当前偏移量进行缓存
                    mFloatBtnOffsetLeft += dx;
                    mFloatBtnOffsetTop += dy;
                    topImageOffsetTop += dy;
                    topImageOffsetLeft += dx;
                    bottomImageOffsetTop += dy;
                    bottomImageOffsetLeft += dx;

                    cancelTime();

                    applyOffsets();
                }

                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isTouchDownInFloatBtn = false;
                moveToScreenSide(x);
                break;
        }

        // Once dragging, the event is consumed; otherwise FrameLayout's default handling decides
        // whether the gesture keeps coming here.
        return isDragging || super.onTouchEvent(ev);
    }

    private int getScreenWidth() {
        // Asks the window service for the default display, giving the full display width in pixels
        // rather than this view's width.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        return width;
    }

    public SingleCallback<Integer> getOnClickListener() {
        return onClickListener;
    }

    public void setMyClickListener(SingleCallback<Integer> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only runs while expanded; each call cancels any running countdown first, so a tap pushes the
     * collapse back to 3 seconds after the latest tap.
     */
    private void timeStart() {
        if (!isHide) {
            cancelTime();
            //开始新的计时器
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = this;
                    // Timer callbacks run on the Timer's own thread, so the collapse is handed to
                    // the Handler instead of touching views here.
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            // Fires first after 3000 ms and then every 3000 ms, but the handler cancels the timer
            // on its first message, so the collapse happens once.
            timer.schedule(timerTask, 3000, 3000);
        }

    }

    private void cancelTime() {
        if (timer != null) {
            timer.cancel();// 将定时器cancel掉后再次调用schedule会出错
            timer = null;
        }

        if (timerTask != null) {
            timerTask = null;
        }
        //清除消息队列当中的所有
        if(handler != null){
            // Drops a collapse message already queued by the timer thread but not yet handled, so
            // a late message cannot collapse a button that was just restarted or dragged.
            handler.removeMessages(0);
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores a message from a countdown that has since been cancelled or replaced.
            if (msg.obj != timerTask) {
                return;
            }
            // Pushes the base back right by rightMargin from the current left, e.g. left 940 and
            // margin 60 give 1000, which undoes the expand shift.
            mFloatBtnLeft = mFloatBtn.getLeft() + rightMargin;
            applyOffsets();
            topImage.setVisibility(GONE);
            bottomImage.setVisibility(GONE);
            isHide = true;
            cancelTime();    //停止计时器
        }
    };

    /**
     * Read each time the extras are shown, so a change takes effect on the next expand or toggle.
     */
    public boolean isTopImageShow() {
        return topImageShow;
    }

    public void setTopImageShow(boolean topImageShow) {
        this.topImageShow = topImageShow;
    }
}
