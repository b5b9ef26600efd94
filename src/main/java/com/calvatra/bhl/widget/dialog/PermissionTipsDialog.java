/*
 * Builds a permission prompt whose confirm view calls a positive listener and whose cancel view
 * dismisses the dialog and then calls an optional negative listener. The Builder takes the tip
 * text up front and reads the large-font preferences once. create() fills and wires the views only
 * when a positive listener was set; otherwise the layout is shown as inflated. setTips() updates
 * the text view that create() stored, so it works only after create() has run with a positive
 * listener.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.PrefsUtil;

/**
 * 带取消按钮的dialog
 */
public class PermissionTipsDialog extends Dialog {

    public PermissionTipsDialog(@NonNull Context context) {
        super(context);
    }

    public PermissionTipsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PermissionTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private OnClickListener positiveButtonClickListener;
        private String tips = "";
        private TextView tipTv;


        private float oldSize;
        private boolean oldSwitch;

        /**
         * The tips argument replaces the field's empty default. oldSize and oldSwitch are read
         * here once, so later preference changes are not seen.
         */
        public Builder(Context context,String tips) {
            this.context = context;
            this.tips = tips;

            oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
            oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);

        }

        public Context getContext() {
            return context;
        }

        /**
         * Only affects dialogs created afterwards.
         */
        public void setContext(Context context) {
            this.context = context;
        }


        public void setPositiveButtonClickListener(OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }


        public Builder setPositiveButton( OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public PermissionTipsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PermissionTipsDialog dialog = new PermissionTipsDialog(context,
                    R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.camera_permission_tips_dialog, null);
            // Without a positive listener, none of the texts, listeners or size scaling below are
            // applied.
            if (positiveButtonClickListener != null) {
                TextView title = (TextView)layout.findViewById(R.id.dialog_permission_title);
                 tipTv = (TextView)layout.findViewById(R.id.claim_img_upload_tips_content);
                 tipTv.setText(tips);
                TextView sureTv = (TextView)layout.findViewById(R.id.claim_img_upload_sure_tv);
                // The confirm and cancel texts are set in code, overriding whatever the layout
                // holds.
                sureTv.setText("去设置");
                sureTv.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        // The confirm click does not dismiss the dialog; the listener receives the
                        // dialog so it can do so.
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                });
                TextView cancelTv = (TextView) layout.findViewById(R.id.claim_img_upload_cancel_tv);
                cancelTv.setText("取消");
                cancelTv.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismisses first, then calls nagetiveButtonClickListener. The listener is
                        // read at click time, so it may be set after create().
                        dialog.dismiss();
                        if (nagetiveButtonClickListener!=null)
                            nagetiveButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                });
                // Sizes are in pixels, so multiplying by oldSize and setting COMPLEX_UNIT_PX
                // scales each view directly. For example, 14px times 1.5 gives 21px.
                if (oldSwitch){
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,title.getTextSize()*oldSize);
                    tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tipTv.getTextSize()*oldSize);
                    sureTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sureTv.getTextSize()*oldSize);
                    cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,cancelTv.getTextSize()*oldSize);
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private DialogInterface.OnClickListener nagetiveButtonClickListener;

        /**
         * tipTv is assigned only inside create()'s positive-listener branch, so calling this
         * earlier dereferences null.
         */
        public void setTips(String tips){
            tipTv.setText(tips);
        }

        public DialogInterface.OnClickListener getNagetiveButtonClickListener() {
            return nagetiveButtonClickListener;
        }

        /**
         * Chainable, unlike setPositiveButtonClickListener.
         */
        public Builder setNagetiveButtonClickListener(DialogInterface.OnClickListener nagetiveButtonClickListener) {
            this.nagetiveButtonClickListener = nagetiveButtonClickListener;
            return this;
        }
    }
}
