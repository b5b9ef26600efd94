/*
 * The loading dialog shared by an activity and its fragments: a small transparent dialog showing
 * one frame animation (setAnimRes), played while it is shown. getInstance keeps one dialog per
 * activity: an activity context other than the current owner gets a new dialog, while a
 * non-activity context (for example the application) gets the current one, so a caller without
 * an activity can still dismiss what is showing.
 */
package com.calvatra.bhl.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvatra.bhl.R;

/**
 * 加载动画
 */
public class LoadingView extends Dialog {

    private static LoadingView instance;

    private final Context ownerContext;
    private ImageView animView;

    private LoadingView(Context context) {
        super(context, R.style.loading_dialog);
        this.ownerContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        animView = (ImageView) view.findViewById(R.id.loading_view_image);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public static synchronized LoadingView getInstance(Context context) {
        if (instance == null
                || (context instanceof Activity && instance.ownerContext != context)) {
            instance = new LoadingView(context);
        }
        return instance;
    }

    /**
     * Drops the shared dialog when the activity that owns it is destroyed (called by
     * InsuranceApplication), so the dialog does not keep that activity.
     */
    public static synchronized void releaseFor(Activity activity) {
        if (instance != null && instance.ownerContext == activity) {
            instance = null;
        }
    }

    /**
     * Sets the frame animation drawable shown in the middle of the dialog.
     */
    public void setAnimRes(int animRes) {
        animView.setImageResource(animRes);
    }

    @Override
    public void show() {
        super.show();
        Drawable drawable = animView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void dismiss() {
        Drawable drawable = animView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        super.dismiss();
    }
}
