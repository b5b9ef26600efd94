/*
 * Shows a face-recognition failure notice with a single acknowledge button in a themed dialog. The
 * Builder stores optional content text and an optional button listener. create() inflates the
 * layout, fills in the text, and sets up the button and the back key. Whether the button closes
 * the dialog on its own depends on whether a listener was supplied.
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
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;

public class FaceFailDialog extends Dialog {
    public FaceFailDialog(Context context) {
        super(context);
    }

    public FaceFailDialog(Context context, int dialogTheme) {
        super(context, dialogTheme);
    }

    public static class Builder {
        private Context context;
        private OnClickListener ikonwListener;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * 设置知道了按钮监听
         */
        public Builder setPositiveButton(OnClickListener iknowListener) {
            this.ikonwListener = iknowListener;
            return this;
        }
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        @SuppressLint("InflateParams")
        public FaceFailDialog create() {
            FaceFailDialog dialog = new FaceFailDialog(getContext(), R.style.InsuranceTipDialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_face_fail,null);

            TextView content = (TextView) view.findViewById(R.id.dialog_orc_tip_tv_content);

            // Blank content leaves whatever text the layout itself defines.
            if(! ValueUtils.isBlank(this.content)){
                content.setText(this.content);
            }

            // By default the acknowledge button only dismisses the dialog.
            view.findViewById(R.id.face_fail_i_know_tv).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Back dismisses the dialog and returns false, so the default key handling
                    // still runs.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        dialogInterface.dismiss();
                    }
                    return false;
                }
            });
            // A supplied listener replaces the default dismiss listener on the same view, so
            // closing the dialog then becomes that listener's job. It receives the dialog and
            // BUTTON_NEGATIVE as the button id.
            if (ikonwListener != null) {
                view.findViewById(R.id.face_fail_i_know_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ikonwListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(view);
            return dialog;
        }
    }
}
