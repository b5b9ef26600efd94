/*
 * Builds a notice dialog with a title, content text and one button. create() inflates the layout
 * and makes both the button and the back key dismiss the dialog. If a listener was given through
 * setPositiveButton, create() then swaps the button's dismiss action for that listener. The
 * builder's texts are written into the views at the end of create() through setTips, which needs
 * the inflated view.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.widget.NoDoubleClickListener;

/**
 * 取消弹出窗口
 */
public class CancelDialog extends Dialog {
    public CancelDialog(Context context) {
        super(context);
    }

    public CancelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String button_text;

        /**
         * Set through setPositiveButton; when it is present, it replaces the button's default
         * dismiss action.
         */
        private DialogInterface.OnClickListener ikonwListener;
        /**
         * Inflated in create() and null until then, so calling setTips before create() throws
         * NullPointerException.
         */
        View mView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String title, String content, String button_text) {
            this.context = context;
            this.content = content;
            this.title = title;
            this.button_text = button_text;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.ikonwListener = listener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }


        /**
         * Calling this after create() overwrites the texts that create() took from the builder
         * fields; a null argument shows as empty text.
         */
        public void setTips(String title, String content, String button_text) {
            TextView tv = (TextView) mView.findViewById(R.id.dialog_cancel_content);
            TextView tv2 = (TextView) mView.findViewById(R.id.dialog_cancel_title);
            TextView tv3 = (TextView) mView.findViewById(R.id.dialog_cancel_button_tv);
            tv.setText(content);
            tv2.setText(title);
            tv3.setText(button_text);
        }

        @SuppressLint("InflateParams")
        public CancelDialog create() {

            final CancelDialog dialog = new CancelDialog(getContext(), R.style.InsuranceTipDialog);
            mView = (LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_cancel, null));
            // Default button action, routed through NoDoubleClickListener; it is replaced below
            // when ikonwListener is set.
            mView.findViewById(R.id.dialog_cancel_button_tv).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            /**设置对话框监听物理按键的监听器*/
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on back but returns false, so the key event is not consumed and
                    // the dialog's own back handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            if (ikonwListener != null) {
                // With a listener set, the button no longer dismisses the dialog by itself, and
                // the callback receives BUTTON_POSITIVE as its which argument.
                mView.findViewById(R.id.dialog_cancel_button_tv).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ikonwListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setContentView(mView);
            // Applies the builder fields to the views; any field left null, for example after the
            // one-argument constructor, shows as empty text.
            setTips(title, content, button_text);
            return dialog;
        }
    }
}
