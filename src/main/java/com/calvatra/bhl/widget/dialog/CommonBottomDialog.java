/*
 * Builds a bottom dialog whose body is a vertical list of centered text rows, created in code with
 * one row per string passed to create(). The Builder reads two preference values when it is
 * constructed and uses them to scale every row's text size when the switch is on. create()
 * inflates the layout and fills bottom_layout_ll with rows and gray dividers. It gives each row a
 * fixed id so that setOnClickListener(id, ...) can find the row afterwards, which means that
 * method only works after create().
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.ArrayList;

public class CommonBottomDialog extends Dialog {

    public CommonBottomDialog(@NonNull Context context) {
        super(context);
    }

    public CommonBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        /**
         * Read from the hrinsurance_common preferences once, in the constructor, so later changes
         * to the preference are not seen by this builder.
         */
        private boolean oldSwitch;
        /**
         * Text-size multiplier, default 1; it is applied only when oldSwitch is true.
         */
        private float oldSize;

        private Context mContext;
        private String title;
        private String content;
        private DialogInterface.OnClickListener positiveBtnClickListener;

        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeBtnClickListener;
        private LinearLayout layout;
        private int positiveColor;
        private int negativeColor;
        private String negativeButtonText;
        private View contentView;

        public Builder(Context context){
            this.mContext = context;
            this.oldSize = PrefsUtil.getFloat(mContext, "hrinsurance_common", "old_size", (float) 1);
            this.oldSwitch = PrefsUtil.getBoolean(mContext, "hrinsurance_common", "old_switch", false);
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * contentView is set in create(), so calling this first throws a NullPointerException; an
         * id with no matching view is ignored. The found view is cast to LinearLayout, which is
         * the type of the rows create() builds.
         */
        public Builder setOnClickListener(int id, NoDoubleClickListener listener){
            LinearLayout layout = (LinearLayout) contentView.findViewById(id);
            if(layout != null) {
                layout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        listener.onClick(v);
                    }
                });
            }
            return this;
        }

        /**
         * textContentList must hold at most ten strings, because row i takes tvIds[i] and an
         * eleventh row would index past the array; an empty list gives an empty body.
         */
        public CommonBottomDialog create(final Context context, final ArrayList<String> textContentList, boolean isFirstSmall){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonBottomDialog dialog = new CommonBottomDialog(mContext, R.style.InsuranceTipDialog);
            contentView = inflater.inflate(R.layout.dialog_common_bottom_dialog, null);
            int tvIds[] = {R.id.dialog_text1, R.id.dialog_text2, R.id.dialog_text3, R.id.dialog_text4, R.id.dialog_text5, R.id.dialog_text6, R.id.dialog_text7, R.id.dialog_text8, R.id.dialog_text9, R.id.dialog_text10};

            layout = (LinearLayout) contentView.findViewById(R.id.bottom_layout_ll);

            for(int i = 0; i < textContentList.size(); i++) {
                LinearLayout tempLayout = new LinearLayout(context);
                TextView valueTv1 = new TextView(context);
                LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                tempLayout.setGravity(Gravity.CENTER);
                // setOnClickListener(id, ...) looks up these ids, so the first string maps to
                // dialog_text1, the second to dialog_text2, and so on.
                tempLayout.setId(tvIds[i]);

                layoutParam2.setMargins(0, (int)context.getResources().getDimension(R.dimen.x22), 0, (int)context.getResources().getDimension(R.dimen.x22));
                valueTv1.setTextColor(CommonUtils.getColorCompat(context, R.color.dialog_button_text_color));
                valueTv1.setText(textContentList.get(i));
                // The size is in scaled pixels; with oldSwitch on and oldSize 1.5, the next lines
                // make it 27.
                valueTv1.setTextSize(18);
                if(oldSwitch){
                    valueTv1.setTextSize(18 * oldSize);
                }
                valueTv1.setGravity(Gravity.CENTER);
                if(i == 0){
                    // With isFirstSmall set, the first row becomes a small header with wider x30
                    // margins, the about_content color and size 11 (16.5 when oldSize is 1.5).
                    if(isFirstSmall){
                        layoutParam2.setMargins(0, (int)context.getResources().getDimension(R.dimen.x30), 0, (int)context.getResources().getDimension(R.dimen.x30));
                        valueTv1.setTextColor(CommonUtils.getColorCompat(mContext, R.color.about_content));
                        valueTv1.setTextSize(11);
                        if(oldSwitch){
                            valueTv1.setTextSize(11 * oldSize);
                        }
                    }
                }else {

                    // A divider goes before every row except the first, so n rows get n minus 1
                    // lines, each x1 high and full width.
                    TextView line2 = new TextView(context);
                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.x1));
                    line2.setLayoutParams(lineParam);
                    line2.setBackgroundColor(CommonUtils.getColorCompat(mContext, R.color.standard_btn_gray));
                    layout.addView(line2, lineParam);
                }
                // The row goes in after its divider, so each line sits above the row it separates.
                tempLayout.addView(valueTv1, layoutParam2);
                layout.addView(tempLayout, layoutParam1);
            }


            // set the content view
            dialog.setContentView(contentView);

            return dialog;
        }
    }



}
