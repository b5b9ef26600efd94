/*
 * Part of the stand-in for the addapp AndroidPicker fork: the frame its pickers share (the
 * library's ConfirmPopup). It shows a Dialog at the bottom of the screen with a top bar of
 * cancel button, title and confirm button, a line under the bar, and the picker's own views below.
 * Cancel closes the dialog; confirm reports the choice through onSubmit and closes it. Sizes of
 * the top bar and padding are in dp, text sizes in sp, the top line height and the dialog height
 * in pixels.
 */
package cn.addapp.pickers.d;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class PickerDialog {

    final Activity activity;

    boolean canLoop = true;
    boolean weightEnable = false;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int backgroundColor = Color.WHITE;
    int topBackgroundColor = Color.WHITE;
    int topHeight = 40;
    int topPadding = 15;
    int topLineColor = 0xFFDDDDDD;
    int topLineHeight = 1;
    CharSequence titleText = "";
    int titleTextColor = Color.BLACK;
    int titleTextSize = 15;
    int cancelTextColor = Color.BLACK;
    int cancelTextSize = 15;
    int submitTextColor = Color.BLACK;
    int submitTextSize = 15;

    private Dialog dialog;

    PickerDialog(Activity activity) {
        this.activity = activity;
    }

    /** setCanLoop: whether a wheel runs on past its last value to the first. */
    public void l(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * setWheelModeEnable: chooses the library's own drawn wheel. These pickers are made of plain
     * platform views, so the flag changes nothing here.
     */
    public void m(boolean wheelModeEnable) {
    }

    /** setHeight: height of the whole dialog in pixels. */
    public void d(int height) {
        this.height = height;
    }

    /** show */
    public void f() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(topBackgroundColor);
        int padding = dp(topPadding);

        TextView cancel = makeText("取消", cancelTextColor, cancelTextSize);
        cancel.setPadding(padding, 0, padding, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        topBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = makeText(titleText, titleTextColor, titleTextSize);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView submit = makeText("确定", submitTextColor, submitTextSize);
        submit.setPadding(padding, 0, padding, 0);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        topBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight));

        LinearLayout.LayoutParams centerParams = height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        root.addView(makeCenterView(), centerParams);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.show();
    }

    /** The picker's views, built anew for each show. */
    abstract View makeCenterView();

    /** Reports the current choice to the listener; called when confirm is tapped. */
    abstract void onSubmit();

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private TextView makeText(CharSequence text, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
