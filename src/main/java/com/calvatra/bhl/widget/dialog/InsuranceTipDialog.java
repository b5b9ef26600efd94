/*
 * Builds a tip dialog with an optional title, up to three message lines, a message-center block
 * and up to two buttons. The Builder setters only store values. create() inflates the layout and,
 * for each part, fills and shows it when a value was given or hides it otherwise, so one layout
 * serves every combination. Text sizes are multiplied by a stored factor when the large-font
 * switch, read in the Builder constructor, is on. Button listeners receive the created dialog and
 * a DialogInterface button constant; neither button dismisses the dialog by itself.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

/**
 * 带按钮的dialog
 */
public class InsuranceTipDialog extends Dialog {

    public InsuranceTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InsuranceTipDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String title;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        private View contentView;
        private String messageOne, messageTwo;
        /**
         * Passed straight to View.setVisibility in create(), so it must be View.VISIBLE, INVISIBLE
         * or GONE. Left unset it is 0, which equals View.VISIBLE.
         */
        private int messageCenterVisible;
        private String messageLeft;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Both are read once from the hrinsurance_common preferences in the constructor. oldSize
         * defaults to 1, leaving sizes unchanged, and oldSwitch defaults to false.
         */
        private float oldSize;
        private boolean oldSwitch;

        public Builder(Context context) {
            this.context = context;
            oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
            oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessageOne(String message) {
            this.messageOne = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessageOne(int message) {
            // The cast relies on Context.getText returning a String, which holds for resource text
            // without style markup. The same applies to every int overload in this Builder.
            this.messageOne = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessageTwo(String message) {
            this.messageTwo = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessageTwo(int message) {
            this.messageTwo = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set message center visible
         */
        public Builder setMessageCenterVisible(int visibility) {
            this.messageCenterVisible = visibility;
            return this;
        }

        /**
         * Set message left
         */
        public Builder setMessageLeft(String message) {
            this.messageLeft = message;
            return this;
        }

        /**
         * Stores a content view; create() does not use it.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // OnClickListener here resolves to DialogInterface.OnClickListener, inherited through
            // Dialog. The text and listener are stored together and used only by create().
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public InsuranceTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final InsuranceTipDialog dialog = new InsuranceTipDialog(context,
                    R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_tip_layout, null);
            // A null or empty title hides the whole dialog_tip_title container, not only the
            // dialog_title text view.
            if (title != null && !title.equals(""))
            {
                TextView tvDialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
                tvDialogTitle.setText("" + title);
                // getTextSize() is in pixels, so the scaled value is set with COMPLEX_UNIT_PX. For
                // example, 15px with oldSize 1.2 becomes 18px.
                if (oldSwitch)
                tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvDialogTitle.getTextSize()*oldSize);

            } else {
                layout.findViewById(R.id.dialog_tip_title).setVisibility(View.GONE);
            }

            // Each message view is filled only for non-empty text and set to GONE otherwise, so
            // absent messages take no space.
            if (messageOne != null && !messageOne.equals("")) {
                TextView tvDialogMessageOne = (TextView) layout.findViewById(R.id.dialog_message_one);
                tvDialogMessageOne.setText("" + this.messageOne);
                if (oldSwitch)
                tvDialogMessageOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvDialogMessageOne.getTextSize()*oldSize);
            } else {
                TextView tvDialogMessageOne = (TextView) layout.findViewById(R.id.dialog_message_one);
                tvDialogMessageOne.setVisibility(View.GONE);
            }

            if (messageTwo != null && !messageTwo.equals("")) {
                TextView tvDialogMessageTwo = (TextView) layout.findViewById(R.id.dialog_message_two);
                tvDialogMessageTwo.setText("" + messageTwo);
                if (oldSwitch)
                tvDialogMessageTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvDialogMessageTwo.getTextSize()*oldSize);
            } else {
                TextView tvDialogMessageTwo = (TextView) layout.findViewById(R.id.dialog_message_two);
                tvDialogMessageTwo.setVisibility(View.GONE);
            }

            // When present, the left message is set VISIBLE explicitly, so it shows whatever
            // visibility the layout gives it.
            if (messageLeft != null && !messageLeft.equals("")) {
                TextView tvDialogMessageLeft = (TextView)layout.findViewById(R.id.dialog_tip_tv_message_left);
                tvDialogMessageLeft.setVisibility(View.VISIBLE);
                tvDialogMessageLeft
                        .setText("" + messageLeft);
                if (oldSwitch)
                tvDialogMessageLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvDialogMessageLeft.getTextSize()*oldSize);
            } else {
                TextView tvDialogMessageLeft = (TextView) layout.findViewById(R.id.dialog_tip_tv_message_left);
                tvDialogMessageLeft.setVisibility(View.GONE);
            }

            View messageCenterLayout = layout
                    .findViewById(R.id.dialog_tip_layout_message_center);
            // Applied regardless of the message contents, so the center block's visibility is
            // controlled only by setMessageCenterVisible.
            messageCenterLayout.setVisibility(messageCenterVisible);

            // set the confirm button
            if (!ValueUtils.isBlank(positiveButtonText)) {
                // Text that ValueUtils.isBlank does not report as blank shows the confirm button;
                // otherwise only that button is hidden. Its text size is not scaled, unlike the
                // cancel button's.
                Button leftBtn = (Button) layout.findViewById(R.id.dialog_make_sure);
                leftBtn.setText(positiveButtonText);
                // If text was given but no listener, the button shows with no click handler
                // attached. The anonymous listener captures the final dialog, so the callback
                // receives the same instance create() returns.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_make_sure))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_make_sure).setVisibility(View.GONE);
            }
            // set the cancel button
            if (!ValueUtils.isBlank(negativeButtonText)) {
                // The cancel button follows the same rules as the confirm button, and its text
                // size is scaled when the switch is on.
                Button leftBtn = (Button) layout.findViewById(R.id.dialog_cancel);
                leftBtn.setText(negativeButtonText);
                if (oldSwitch)
                    leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftBtn.getTextSize() * oldSize);

                if (negativeButtonClickListener != null) {

                    ((Button) layout.findViewById(R.id.dialog_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Without cancel text the whole dialog_tip_cancel_layout container is hidden,
                // whereas the confirm case hides only dialog_make_sure.
                layout.findViewById(R.id.dialog_tip_cancel_layout).setVisibility(View.GONE);
            }
            // Called after every part is configured. The returned dialog is not shown yet, so the
            // caller must call show().
            dialog.setContentView(layout);

            return dialog;
        }

        public String getTitle() {
            return title;
        }

        public View getContentView() {
            return contentView;
        }
    }


}
