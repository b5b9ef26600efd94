/*
 * Shows a title and details text in a full-width popup that closes itself when touched outside or
 * when its content loses focus. initView() inflates the layout, sets size, behavior and a
 * transparent background, then fills the two text views from the title and details fields. Only
 * the two Context-based constructors call initView(), so setContent() needs one of them.
 */
package com.calvatra.bhl.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvatra.bhl.R;

public class PermissionTipsWindow extends PopupWindow {
    private View view;
    private String title;
    private String details;
    public PermissionTipsWindow(Context context, String title, String details) {
        super(context);
        this.title = title;
        this.details = details;
        initView(context);
    }

    public PermissionTipsWindow(Context context) {
        super(context);
        // title and details are still null here, so the text views show no text until
        // setContent(String, String) is called.
        initView(context);
    }

    public PermissionTipsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionTipsWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PermissionTipsWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.window_permission_tips, null);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 30 margin is not scaled by screen density.
        linearParams.setMargins(30,30,30,30);
        view.setLayoutParams(linearParams);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContent();
        // Being focusable and outside-touchable together lets a touch outside the popup dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.PopListStyle);
        // ColorDrawable(0) is fully transparent, so the popup shows only the inflated layout.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Stores both strings and rewrites the views at once, so it can change the text while the
     * popup is showing.
     */
    public void setContent(String title, String details) {
        this.title = title;
        this.details = details;
        setContent();
    }

    public void setContent(){
        TextView titleView = view.findViewById(R.id.title);
        TextView detailsView = view.findViewById(R.id.details);
        titleView.setText(title);
        detailsView.setText(details);
    }


}
