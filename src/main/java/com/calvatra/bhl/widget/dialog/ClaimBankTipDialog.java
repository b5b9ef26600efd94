/*
 * Builds a themed dialog that shows a bank account tip with two buttons, from a fixed layout.
 * Callers set the positive listener, and optionally the account, on the Builder and then call
 * create(). The account text and both button actions are wired only if a positive listener was set
 * before create(). The right button forwards to that listener with BUTTON_POSITIVE and leaves
 * closing to it, while the left button dismisses. setAccount can run before or after create(),
 * because it stores the value and also updates the view once the view exists.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.ValueUtils;

public class ClaimBankTipDialog extends Dialog {
    public ClaimBankTipDialog(@NonNull Context context) {
        super(context);
    }

    public ClaimBankTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Holds the account view from the last create() call so setAccount can refresh it later;
         * it stays null until create() runs with a listener set.
         */
        TextView tvAccount;
        private Context context;
        /**
         * Starts empty, so create() keeps the layout's own account text unless a non-blank account
         * was set.
         */
        private String account = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        private DialogInterface.OnClickListener positiveButtonClickListener;

        public void setPositiveButtonClickListener(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        /**
         * Does the same as setPositiveButtonClickListener but returns the builder so calls can be
         * chained.
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }


        public ClaimBankTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ClaimBankTipDialog dialog = new ClaimBankTipDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_claim_choose_bank, null);

            // Without a listener, neither button gets a handler and the account text is not filled
            // in.
            if(positiveButtonClickListener != null){
                tvAccount = (TextView)layout.findViewById(R.id.dialog_claim_detail_bank_account);
                // A blank account keeps the layout's text; otherwise the account is placed into
                // the claim_detail_choose_bank format string.
                if(!ValueUtils.isBlank(account))
                    tvAccount.setText(String.format(context.getResources().getString(R.string.claim_detail_choose_bank), account));
                ((TextView)layout.findViewById(R.id.dialog_claim_detail_bank_right_button_text)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open after this call unless the listener dismisses it
                        // itself.
                        positiveButtonClickListener.onClick(dialog,  DialogInterface.BUTTON_POSITIVE);
                    }
                });

                ((TextView)layout.findViewById(R.id.dialog_claim_detail_bank_left_button_text)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);

            return dialog;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
            // the view only exists after create() with a positive listener
            if (tvAccount != null) {
                tvAccount.setText(String.format(context.getResources().getString(R.string.claim_detail_choose_bank), account));
            }
        }
    }

}
