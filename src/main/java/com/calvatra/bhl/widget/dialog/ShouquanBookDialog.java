/*
 * Builds a dialog with one acknowledge button that closes it by default, and can route that button
 * to a caller's listener instead. create() wires the button and the Back key and returns the
 * dialog unshown.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.NoDoubleClickListener;

/**
 * 授权书弹窗
 */
public class ShouquanBookDialog extends Dialog {
    public ShouquanBookDialog(Context context) {
        super(context);
    }

    public ShouquanBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        /**
         * When set before create(), it takes over the acknowledge button.
         */
        private DialogInterface.OnClickListener ikonwListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener ikonwListener) {
            this.ikonwListener = ikonwListener;
            return this;
        }


        @SuppressLint("InflateParams")
        public ShouquanBookDialog create() {
            final ShouquanBookDialog dialog = new ShouquanBookDialog(getContext(), R.style.InsuranceTipDialog);
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shouquan_book, null);

            View iKnowTV = layout.findViewById(R.id.shouquan_book_i_know_tv);
            // The default action, guarded against rapid repeated taps by NoDoubleClickListener.
            iKnowTV.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    dialog.dismiss();
                }
            });

            //监听手机返回按钮
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on Back without consuming the key, since false is returned.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            //确认按钮
            if (ikonwListener != null) {
                // setOnClickListener replaces the dismissing listener set above. With a caller
                // listener the button no longer closes the dialog by itself and loses the
                // double-tap guard. The listener receives BUTTON_POSITIVE as which.
                layout.findViewById(R.id.shouquan_book_i_know_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ikonwListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
