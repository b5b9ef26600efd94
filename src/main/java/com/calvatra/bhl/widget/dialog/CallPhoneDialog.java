/*
 * Builds a two-button confirmation dialog that shows a phone number before a call is placed. The
 * Builder collects the number and both listeners, and create() inflates the layout. It fills the
 * number and wires both buttons only when a positive listener is present; otherwise the layout is
 * shown with its default texts and no click handlers. Each button passes the created dialog and a
 * standard DialogInterface button code to its listener.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.ValueUtils;

/**
 * description  拨打电话时的提示
 */
public class CallPhoneDialog extends Dialog {

    public CallPhoneDialog(@NonNull Context context) {
        super(context);
    }

    public CallPhoneDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CallPhoneDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * 拨打电话时的弹出框
     */
    public static class Builder {
        private Context context;
        private String phoneNumber;
        /**
         * Both fields are DialogInterface.OnClickListener, which resolves here through the Dialog
         * superclass.
         */
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Same effect as setPositiveButton, but it does not return the builder, so it cannot be
         * chained.
         */
        public void setPositiveButtonClickListener(OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public void setNegativeButtonClickListener(OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CallPhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CallPhoneDialog dialog = new CallPhoneDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_call_phone, null);
            // The positive listener gates all view setup, including the number text and the cancel
            // button.
            if (positiveButtonClickListener != null) {
                TextView tvPhone = (TextView) layout.findViewById(R.id.dialog_phone_num);
                // When ValueUtils.isBlank reports the number as blank, the about_phone string
                // resource is shown instead.
                if (!ValueUtils.isBlank(phoneNumber)) {
                    tvPhone.setText(phoneNumber);
                } else {
                    tvPhone.setText(getContext().getResources().getString(R.string.about_phone));
                }
                ((TextView) layout.findViewById(R.id.dialog_phone_sure_tv)).setText("确认");
                ((TextView) layout.findViewById(R.id.dialog_phone_sure_tv)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // -1 is DialogInterface.BUTTON_POSITIVE; nothing here dismisses the
                        // dialog, so the listener decides whether to close it.
                        positiveButtonClickListener.onClick(dialog, -1);
                    }
                });
                ((TextView) layout.findViewById(R.id.dialog_phone_cancel_tv)).setText("取消");
                ((TextView) layout.findViewById(R.id.dialog_phone_cancel_tv)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // -2 is DialogInterface.BUTTON_NEGATIVE; without a negative listener the
                        // dialog is simply dismissed.
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, -2);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
