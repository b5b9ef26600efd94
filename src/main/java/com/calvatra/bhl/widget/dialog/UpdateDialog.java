/*
 * Shows an update prompt with a formatted version line, release notes, an update button and an
 * optional cancel area. The whole layout is set once during construction. The public
 * setContentView overloads do nothing, so callers cannot replace the layout and can only attach
 * button listeners afterwards.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.NoDoubleClickListener;

/**
 * 有更新时的提示
 */
public class UpdateDialog extends Dialog {
    private TextView positiveButton;
    private TextView tvVersion, tvContent;
    private RelativeLayout rlCancel;

    public UpdateDialog(Context context,String version,String content,int cancelVisibility) {
        super(context, R.style.InsuranceTipDialog);

        // Calls the private method named UpdateDialog, not a constructor, to inflate and bind the
        // layout.
        UpdateDialog(version,content,cancelVisibility);
    }

    private void UpdateDialog(String version,String content,int cancelVisibility) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_layout, null);
        positiveButton = (TextView) layout.findViewById(R.id.positive_update_button);
        rlCancel=(RelativeLayout) layout.findViewById(R.id.dialog_update_cancel);
        tvVersion=(TextView) layout.findViewById(R.id.dialog_update_version);
        tvContent=(TextView) layout.findViewById(R.id.dialog_update_content);

        tvVersion.setText(String.format(getContext().getResources().getString(R.string.dialog_app_update_find),version));
        tvContent.setText(content);
        // Takes a View visibility constant; for example, View.GONE hides the cancel area.
        rlCancel.setVisibility(cancelVisibility);
        rlCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });

        // Goes to super directly because this class's own setContentView overrides ignore their
        // arguments.
        super.setContentView(layout);
    }

    /**
     * No listener is set on the update button until this is called, so tapping it does nothing
     * before then.
     */
    public void setOnPositiveListener(NoDoubleClickListener onPositiveListener){
        positiveButton.setOnClickListener(onPositiveListener);
    }
    /**
     * Replaces the default dismiss listener on the cancel area, so the given listener must close
     * the dialog itself if needed.
     */
    public void setOnNagetiveListenr(NoDoubleClickListener onNagetiveListener){
        rlCancel.setOnClickListener(onNagetiveListener);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        //不允许
    }

    @Override
    public void setContentView(int layoutResID) {
        //不允许
    }

    @Override
    public void setContentView(View view) {
        //不允许
    }

}
