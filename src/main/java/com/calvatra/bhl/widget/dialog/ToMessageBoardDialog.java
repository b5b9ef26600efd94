/*
 * Builds a two-button confirmation dialog: the confirm button reports to a caller's listener and
 * the cancel button closes the dialog. Both buttons are wired only when a positive listener was
 * set before create(); without one, neither button reacts.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;

/**
 * 自定义Dialog
 */
public class ToMessageBoardDialog extends Dialog {
    public ToMessageBoardDialog(@NonNull Context context) {
        super(context);
    }

    public ToMessageBoardDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ToMessageBoardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        /**
         * Set by either setPositiveButtonClickListener or setPositiveButton; only the latter
         * returns the Builder for chaining.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String tips="";

        private View blankView;

        public Builder(Context context,String tips) {
            this.context = context;
            this.tips=tips;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setPositiveButtonClickListener(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }


        /**
         * 确定键监听器
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener positiveListener) {
            this.positiveButtonClickListener = positiveListener;
            return this;
        }

        /**
         * Reads positiveButtonClickListener once, so setting it after create() has no effect on
         * the returned dialog.
         */
        public ToMessageBoardDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ToMessageBoardDialog dialog = new ToMessageBoardDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.to_message_board_dialog, null);
            blankView = layout.findViewById(R.id.to_message_board_blank);
            if (positiveButtonClickListener != null) {//确定按钮
                TextView creditForButton = (TextView) layout.findViewById(R.id.to_message_board_sure_tv);
                creditForButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm does not dismiss. The listener receives the dialog and
                        // BUTTON_POSITIVE and must close the dialog itself if needed.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                //取消按钮的动作，只需要关闭
                TextView cancelButton = (TextView) layout.findViewById(R.id.to_message_board_cancel_tv);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog; the positive listener is not notified.
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
