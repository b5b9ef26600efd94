/*
 * Wraps a themed dialog built from the common_dialog layout, which shows a title, a scrollable
 * body and either one middle button or a left/right pair. create() must be called on the Builder
 * first, because it makes the dialog and inflates the layout that every setter and init overload
 * then searches, and calling them earlier throws a NullPointerException. The init overloads apply
 * a full set of values in a fixed order, and button listeners set afterwards replace any default
 * ones. Two preference values read in the constructor scale text sizes when the switch is on.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;

public class CommonDialog extends Dialog {
    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        /**
         * Read once from hrinsurance_common when the builder is made; when true, the text setters
         * multiply sizes by oldSize.
         */
        private boolean oldSwitch;
        private float oldSize;

        /**
         * Set by create(); the dismiss listeners from setButtonMode and setCanCancle use it when
         * clicked.
         */
        private CommonDialog dialog;

        /**
         * The inflated layout that all setters search; it is null until create().
         */
        private View layout;
        private Context context;
        private String title = "";
        private String text = "";
        private boolean haveTitle = true;
        private boolean textBlod = false;
        /**
         * Holds a color resource id, not a color value; setTextColor and setButtonColor resolve it
         * through the resources.
         */
        private int textColor = R.color.standard_text_black_no_alpha;
        private int buttonColor = R.color.standard_btn_org_up;
        /**
         * The cancel flag that the init overloads without a cancel argument pass on.
         */
        private boolean canCancle = true;
        /**
         * Default button texts, passed by the overloads that take no text for that button.
         */
        private String midText = "我知道了";
        private String rightText = "确定";
        private String leftText = "取消";

        public Builder(Context context) {
            this.context = context;
            this.oldSize = PrefsUtil.getFloat(this.context, "hrinsurance_common", "old_size", (float) 1);
            this.oldSwitch = PrefsUtil.getBoolean(this.context, "hrinsurance_common", "old_switch", false);
        }

        public Context getContext() {
            return context;
        }

        /**
         * Wraps the listener in a NoDoubleClickListener and replaces any listener already on the
         * right button.
         */
        public void setRightButtonClickListener(final NoDoubleClickListener listener){
            ((TextView) layout.findViewById(R.id.common_dialog_right_button_text)).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        public void setLeftButtonClickListener(final NoDoubleClickListener listener){

            ((TextView) layout.findViewById(R.id.common_dialog_left_button_text)).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });

        }

        public void setMidButtonClickListener(final NoDoubleClickListener listener){
            ((TextView) layout.findViewById(R.id.common_dialog_mid_button_text)).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        /**
         * A blank title hides the title view instead of showing empty text.
         */
        public void setTitle(String title){
            if(ValueUtils.isBlank(title)) ((TextView)layout.findViewById(R.id.common_dialog_title)).setVisibility(View.GONE);
            else {
                TextView tv = ((TextView)layout.findViewById(R.id.common_dialog_title));
                tv.setText(title);
                if(oldSwitch){
                    // getTextSize returns pixels, so the new size is set in pixels. The scale
                    // applies to the current size, so each call multiplies again: 42px with
                    // oldSize 1.2 becomes 50.4px, and a second call makes it 60.48px.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
                }
            }
        }

        public void setText(String text){
            TextView tv = ((TextView)layout.findViewById(R.id.common_dialog_text));
            tv.setText(text);
            if(oldSwitch){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
            }
            // Lets long body text scroll inside its own view.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        /**
         * Shows or hides the body view common_dialog_text, not the title view.
         */
        public void setHaveTitle(Boolean haveTitle){
            if(haveTitle) ((TextView)layout.findViewById(R.id.common_dialog_text)).setVisibility(View.VISIBLE);
            else ((TextView)layout.findViewById(R.id.common_dialog_text)).setVisibility(View.GONE);
        }

        public void setTitleBlod(Boolean blod){
            if(blod) ((TextView)layout.findViewById(R.id.common_dialog_title)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            else ((TextView)layout.findViewById(R.id.common_dialog_title)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        /**
         * The size is in scaled pixels and is not multiplied by oldSize.
         */
        public void setTitleSize(float size){
            ((TextView)layout.findViewById(R.id.common_dialog_title)).setTextSize(size);
        }

        /**
         * Expects a color value, unlike setTextColor and setButtonColor, which take a resource id.
         */
        public void setTitleColor(int color){
            ((TextView)layout.findViewById(R.id.common_dialog_title)).setTextColor(color);
        }

        public void setTextColor(int color) {
            ((TextView)layout.findViewById(R.id.common_dialog_text)).setTextColor(getContext().getResources().getColor(color));
        }

        public void setButtonColor(int color){
            ((TextView)layout.findViewById(R.id.common_dialog_mid_button_text)).setTextColor(getContext().getResources().getColor(color));
            ((TextView)layout.findViewById(R.id.common_dialog_right_button_text)).setTextColor(getContext().getResources().getColor(color));
            ((TextView)layout.findViewById(R.id.common_dialog_left_button_text)).setTextColor(getContext().getResources().getColor(color));
        }


        /**
         * Mode 1 keeps only the middle button and makes it dismiss the dialog. Any other value
         * hides the one-button view and keeps the pair, whose buttons get no listener here.
         */
        public void setButtonMode(int mode){
            if(mode == 1){
                layout.findViewById(R.id.common_dialog_two_button_view).setVisibility(View.GONE);
                ((TextView)layout.findViewById(R.id.common_dialog_mid_button_text)).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else{
                layout.findViewById(R.id.common_dialog_one_button_view).setVisibility(View.GONE);
            }
        }

        /**
         * Like the other text setters, this scales the current size again on each call when
         * oldSwitch is on.
         */
        public void setMidText(String midText){
            TextView tv = ((TextView)layout.findViewById(R.id.common_dialog_mid_button_text));
            tv.setText(midText);
            if(oldSwitch){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
            }
        }

        public void setRightText(String rightText){
            TextView tv = ((TextView)layout.findViewById(R.id.common_dialog_right_button_text));
            tv.setText(rightText);
            if(oldSwitch){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
            }
        }

        public void setLeftText(String leftText){
            TextView tv = ((TextView)layout.findViewById(R.id.common_dialog_left_button_text));
            tv.setText(leftText);
            if(oldSwitch){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
            }
        }

        public void setLeftTextColor(int color){
            ((TextView)layout.findViewById(R.id.common_dialog_left_button_text)).setTextColor(color);
        }

        public void setRightTextColor(int color){
            ((TextView)layout.findViewById(R.id.common_dialog_right_button_text)).setTextColor(color);
        }

        /**
         * True lets the close view, the back key and outside touches dismiss the dialog; false
         * clears the close view's listener and blocks all three.
         */
        public void setCanCancle(Boolean canCancle){
            if(canCancle) layout.findViewById(R.id.common_dialog_cannel).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            else layout.findViewById(R.id.common_dialog_cannel).setOnClickListener(null);
            dialog.setCancelable(canCancle);
            dialog.setCanceledOnTouchOutside(canCancle);
        }

        /**
         * Must run before any setter or init. Each call makes a new dialog and layout, so views
         * configured earlier belong to the previous dialog.
         */
        public CommonDialog create(){

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new CommonDialog(context, R.style.InsuranceTipDialog);
            layout = inflater.inflate(R.layout.common_dialog, null);
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Applies the defaults: a blank title (so the title view is hidden), an empty body, two
         * buttons, a bold title and a dialog that cannot be cancelled.
         */
        public void init(){
            setTitle("");
            setText("");
            setHaveTitle(true);
            setTitleBlod(true);
            setTextColor(textColor);
            setButtonColor(buttonColor);
            setButtonMode(2);
            setMidText("我知道了");
            setRightText("确定");
            setLeftText("取消");
            setCanCancle(false);
        }

        /**
         * setButtonMode runs before the text setters. A setMidButtonClickListener call made after
         * init replaces the dismiss listener that mode 1 installs.
         */
        public void init(String title,String text,boolean haveTitle,int textColor,int buttonColor,int buttonMode,boolean isCanCancle,String midText,String rightText,String leftText){
            setTitle(title);
            setText(text);
            setHaveTitle(haveTitle);
            setTitleBlod(true);
            setTextColor(textColor);
            setButtonColor(buttonColor);
            setButtonMode(buttonMode);
            setMidText(midText);
            setRightText(rightText);
            setLeftText(leftText);
            setCanCancle(isCanCancle);
        }

        public void initTwoButtonTitle(String title,String text,boolean isCanCancle,String rightText,String leftText){
            // Two-button variants pass an empty middle text, since mode 2 hides the middle button.
            init(title,text, true, textColor, buttonColor, 2, isCanCancle, "", rightText, leftText);
        }

        public void initTwoButtonTitle(String title,String text,String rightText,String leftText){
            init(title, text, true, textColor, buttonColor, 2, true, "", rightText, leftText);
        }

        public void initTwoButtonTitle(String title,String text,boolean isCanCancle){
            init(title, text, true, textColor, buttonColor, 2, isCanCancle, "", rightText, leftText);
        }

        public void initTwoButtonTitle(String title,String text){
            init(title, text, true, textColor, buttonColor, 2, canCancle, "", rightText, leftText);
        }

        public void initTwoButtonNoTitle(String text,boolean isCanCancle,String rightText,String leftText){
            // The no-title variants pass text as init's first argument, so it goes through
            // setTitle. An empty string goes to setText, and haveTitle false then hides the body
            // view.
            init(text,"", false, textColor, buttonColor, 2, isCanCancle, "", rightText, leftText);
        }

        public void initTwoButtonNoTitle(String text,String rightText,String leftText){
            init(text, "", false, textColor, buttonColor, 2, canCancle, "", rightText, leftText);
        }

        public void initTwoButtonNoTitle(String text,boolean isCanCancle){
            init(text,"", false, textColor, buttonColor, 2, isCanCancle, "", rightText, leftText);
        }

        public void initTwoButtonNoTitle(String text){
            init(text,"", false, textColor, buttonColor, 2, canCancle, "", rightText, leftText);
        }

        public void initOneButtonTitle(String title,String text,boolean isCanCancle,String midText){
            // One-button variants pass empty left and right texts, which end up in the hidden
            // pair.
            init(title, text, true, textColor, buttonColor, 1, isCanCancle, midText, "", "");
        }

        public void initOneButtonTitle(String title,String text,boolean isCanCancle){
            init(title, text, true, textColor, buttonColor, 1, isCanCancle, midText, "", "");
        }

        public void initOneButtonTitle(String title,String text,String midText){
            init(title, text, true, textColor, buttonColor, 1, canCancle, midText, "", "");
        }

        public void initOneButtonTitle(String title,String text){
            init(title, text, true, textColor, buttonColor, 1, canCancle, midText, "", "");
        }

        public void initOneButtonNoTitle(String text,boolean isCanCancle,String midText){
            init(text,"", false, textColor, buttonColor, 1, isCanCancle, midText, "", "");
        }

        public void initOneButtonNoTitle(String text,boolean isCanCancle){
            init(text,"", false, textColor, buttonColor, 1, isCanCancle, midText, "", "");
        }

        public void initOneButtonNoTitle(String text,String midText){
            init(text, "", false, textColor, buttonColor, 1, canCancle, midText, "", "");
        }

        public void initOneButtonOnlyContent(String text,String midText){
            // Passes an empty title, which hides the title view, while haveTitle true keeps the
            // body visible.
            init("", text, true, textColor, buttonColor, 1, canCancle, midText, "", "");
        }


        public void initOneButtonNoTitle(String text){
            init(text, "", false, textColor, buttonColor, 1, canCancle, midText, "", "");
        }
    }

}
