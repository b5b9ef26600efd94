/*
 * Builds a password-entry dialog whose confirm action hands the typed text to a SingleCallback.
 * The Builder reads two font-scaling preferences once, in its constructor. create() then inflates
 * the layout, enlarges four text views when the switch is on, wires the confirm, close and
 * text-change listeners, and sets up the window so the soft keyboard can attach. showKeyboard()
 * acts on the EditText that create() stored, so it does nothing before create() runs.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.NoDoubleClickListener;

/**
 * 输入密码dialog
 */
public class InputPassTestDialog extends Dialog {

    public InputPassTestDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InputPassTestDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private SingleCallback<String> positiveButtonClickListener;
        private View contentView;
        private EditText etInput;
        /**
         * Both values are read once when the Builder is made, so preference changes made later do
         * not reach this Builder's dialogs. oldSize defaults to 1, which leaves sizes unchanged.
         */
        private boolean oldSwitch;
        private float oldSize;


        public Builder(Context context) {
            this.context = context;
            oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
            oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
        }

        /**
         * Stores a content view; create() does not use it.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Returns a new dialog on each call and overwrites etInput, so showKeyboard() targets the
         * most recently created dialog. Confirming does not dismiss the dialog; the callback must
         * do that if needed.
         */
        @SuppressLint("InflateParams")
        public InputPassTestDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final InputPassTestDialog dialog = new InputPassTestDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_pay_pass_test, null);
            TextView tvConfirm = (TextView) layout.findViewById(R.id.dialog_pay_tv_confirm);
            TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_pay_tv_title);
            TextView tvTip = (TextView) layout.findViewById(R.id.dialog_pay_tv_tip);
            etInput = (EditText) layout.findViewById(R.id.dialog_pay_et_pass);
            RelativeLayout rlClose = (RelativeLayout) layout.findViewById(R.id.dialog_pay_rl_close);
            // getTextSize() returns pixels, so the product is applied with COMPLEX_UNIT_PX to
            // avoid a second unit conversion. For example, 16px with oldSize 1.25 becomes 20px.
            if (oldSwitch){
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvTitle.getTextSize()*oldSize);
                tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvConfirm.getTextSize()*oldSize);
                etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,etInput.getTextSize()*oldSize);
                tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvTip.getTextSize()*oldSize);
            }

            tvConfirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // positiveButtonClickListener is read at click time, so a listener set after
                    // create() still receives the text. With none set, the click does nothing.
                    String password = etInput.getText().toString();
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onCallback(password);
                    }
                }
            });

            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // 监听输入状态
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit. Any non-empty text switches the confirm view to the
                    // orange background and makes it clickable; clearing the field turns it gray
                    // and unclickable.
                    if (etInput.getText().toString().length() > 0) {
                        tvConfirm.setBackgroundResource(R.drawable.round_corner_orange_selector);
                        tvConfirm.setClickable(true);
                    } else {
                        tvConfirm.setBackgroundResource(R.drawable.round_corner_gray_shallow_bg_shape10);
                        tvConfirm.setClickable(false);
                    }
                }
            });

            dialog.setContentView(layout);


            // Clearing these flags lets the dialog window take focus and host the input method;
            // without that, the EditText could not raise the soft keyboard.
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard starts hidden and the window resizes when it appears, so showKeyboard()
            // is the way to open it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            return dialog;
        }

        public View getContentView() {
            return contentView;
        }

        public SingleCallback<String> getPositiveButtonClickListener() {
            return positiveButtonClickListener;
        }

        /**
         * Returns void, so it cannot be chained like setContentView. It may be called before or
         * after create(), because the confirm listener reads the field when clicked.
         */
        public void setPositiveButtonClickListener(SingleCallback<String> positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        /**
         * Does nothing until create() has assigned etInput. Focus is requested before
         * showSoftInput because the input method attaches to the focused view.
         */
        public void showKeyboard(){
            if(etInput != null){
                etInput.setFocusable(true);
                etInput.setFocusableInTouchMode(true);
                etInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInput, 0);
            }

        }
    }


}
