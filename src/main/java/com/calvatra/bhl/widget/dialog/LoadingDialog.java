/*
 * Wraps a progress dialog that cannot be canceled, and keeps references to its bar and percent
 * label so later setProgress calls can update them. createLoadingDialog must run before
 * getProgress or setProgress.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatra.bhl.R;

import java.math.BigDecimal;

public class LoadingDialog {

    ProgressBar progressBar;
    TextView tvPercent;
    TextView tvShow;
    /**
     * Stored by createLoadingDialog as the bar's maximum and used as the divisor in setProgress.
     */
    private int length;

    public Dialog createLoadingDialog(Context context, int len) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog_view, null);
        length=len;
        progressBar = v.findViewById(R.id.dialog_progress);
        tvPercent = v.findViewById(R.id.dialog_percent);
        // 加载布局
        View dialogView = v.findViewById(R.id.dialog_view);
        progressBar.setMax(len);
        // The label starts at 5% whatever len is, until the first setProgress call.
        tvPercent.setText("5%");
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context,
                R.style.loading_dialog);
        // Neither Back nor an outside touch closes it, so the caller must dismiss the returned
        // dialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;

    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress, String content) {
        progressBar.setProgress(progress);
        // Rounds progress/length to two decimals half up, then scales it to a whole percent. For
        // example, 37 of 120 gives 0.3083, rounded to 0.31, times 100 is 31.00, shown as 31%. A
        // length of 0 makes divide throw ArithmeticException.
        tvPercent.setText(new BigDecimal(progress).divide(new BigDecimal(length), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(0).toString() + "%");
    }

}
