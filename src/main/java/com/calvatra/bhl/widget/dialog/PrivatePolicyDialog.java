/*
 * Builds the privacy-consent dialog in one of two modes. In update mode the text goes in the tip
 * view and the content view is hidden; in first-time mode the text goes in the content view. In
 * both modes two spans link to two policy pages and are recoloured without an underline. The agree
 * and disagree buttons report true or false through the callback but do not close the dialog. Text
 * sizes are scaled by a stored factor when a stored switch is on; both values are read from
 * preferences when the Builder is constructed.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.NativeWebActivity;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;

/**
 * 隐私
 */
public class PrivatePolicyDialog extends Dialog {
    public PrivatePolicyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivatePolicyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        /**
         * Must be non-null before any button is tapped, because both button handlers call it
         * directly; it receives true for agree and false for disagree.
         */
        private SingleCallback<Boolean> clickListener;

        /**
         * Reassigned on every create(), so these always refer to the most recently built layout.
         */
        private TextView tvTitle;
        private TextView tvTip;
        private TextView tvContent;
        private TextView agreeButton, notAgreeButton;

        /**
         * Text-size multiplier, which defaults to 1.0 when the preference is absent.
         */
        private float oldSize;
        /**
         * When true, create() multiplies every text size by oldSize; it defaults to false.
         */
        private boolean oldSwitch;

        private boolean isUpdate;

        public Builder(Context context, SingleCallback<Boolean> positiveButtonClickListener, boolean isUpdate) {
            this.context = context;
            this.clickListener = positiveButtonClickListener;
            this.isUpdate = isUpdate;

            this.oldSize = PrefsUtil.getFloat(this.context, "hrinsurance_common", "old_size", 1.0f);
            this.oldSwitch = PrefsUtil.getBoolean(this.context, "hrinsurance_common", "old_switch", false);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Inflates the layout, fills in the text for the chosen mode, wires the buttons and
         * applies scaling last. It returns the dialog unshown, and the caller must show it and
         * later dismiss it.
         */
        public PrivatePolicyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PrivatePolicyDialog dialog = new PrivatePolicyDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.private_policy_dialog, null);

            //获取控件
            agreeButton = (TextView) layout.findViewById(R.id.private_button_agree);
            notAgreeButton = (TextView) layout.findViewById(R.id.private_button_not_agree);
            tvContent = (TextView) layout.findViewById(R.id.privacy_content);
            tvTitle = (TextView) layout.findViewById(R.id.privacy_title);
            tvTip = (TextView) layout.findViewById(R.id.privacy_tip);

            if (isUpdate) {
                // The span offsets below are character indexes into this exact string, so any edit
                // to the text means recomputing them. In this string the first title's 《 is at 10
                // and its 》 at 17, and the second title's 《 is at 19 and its 》 at 28.
                SpannableString spannableString = new SpannableString("我们更新了示例应用的《会员服务协议》及《个人信息保护政策》。会员服务协议为示例应用提供服务的依据，确定您在何种条件、以何种方式使用本APP的服务。个人信息保护政策帮助您了解我们为什么，以及如何收集、使用、保护您的个人信息。自“发布日期”起，如果您继续使用示例应用APP即表示您同意更新后的版本。");
                // The end offset 17 is exclusive, so the clickable range covers the opening
                // bracket and the title but not the closing bracket.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Opens the page inside NativeWebActivity, passing the full address, built
                        // from the new_base_url string resource, in the intent_value extra.
                        Intent intent = new Intent(Builder.this.context, NativeWebActivity.class);//H5界面
                        intent.putExtra("intent_value", (Builder.this.context.getResources().getString(R.string.new_base_url) + "/h5/login/privatePolicy.html"));
                        Builder.this.context.startActivity(intent);
                    }
                }, 10, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Builder.this.context, NativeWebActivity.class);//H5界面
                        intent.putExtra("intent_value", (Builder.this.context.getResources().getString(R.string.new_base_url) + "/h5/common/privatePolicy.html"));
                        Builder.this.context.startActivity(intent);
                    }
                }, 19, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Overrides updateDrawState to draw the title in the dialog button colour with no
                // underline. The ranges 10..18 and 19..29 also include the closing brackets that
                // the click spans leave out.
                spannableString.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(CommonUtils.getColorCompat(Builder.this.context, R.color.dialog_button_text_color));    //设置文字颜色
                        // 去掉下划线
                        textPaint.setUnderlineText(false);
                    }
                }, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(CommonUtils.getColorCompat(Builder.this.context, R.color.dialog_button_text_color));    //设置文字颜色
                        // 去掉下划线
                        textPaint.setUnderlineText(false);
                    }
                }, 19, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it
                // the text is drawn but cannot be tapped.
                tvTip.setMovementMethod(LinkMovementMethod.getInstance());
                tvTip.setText(spannableString);

                tvTitle.setText("个人信息保护政策更新");
                tvContent.setVisibility(View.GONE);
            } else {
                // In this string the first title runs from 《 at 4 to 》 at 11 and the second from
                // 13 to 22. The click spans therefore use 4..11 and 13..22, and the colour spans
                // use 4..12 and 13..23.
                String s = "如您同意《会员服务协议》和《个人信息保护政策》，请点击“同意”后使用我们的产品和服务，我们依法全力保护您的个人信息安全。";
                SpannableString spannableString = new SpannableString(s);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(Builder.this.context.getResources().getString(R.string.new_base_url) + "/h5/login/privatePolicy.html");
                        // Unlike update mode, the address is handed to the system as ACTION_VIEW,
                        // so whichever app handles it opens the page instead of NativeWebActivity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Builder.this.context.startActivity(intent);
                    }
                }, 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(Builder.this.context.getResources().getString(R.string.new_base_url) + "/h5/common/privatePolicy.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Builder.this.context.startActivity(intent);
                    }
                }, 13, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(CommonUtils.getColorCompat(Builder.this.context, R.color.dialog_button_text_color));    //设置文字颜色
                        // 去掉下划线
                        textPaint.setUnderlineText(false);
                    }
                }, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setColor(CommonUtils.getColorCompat(Builder.this.context, R.color.dialog_button_text_color));    //设置文字颜色
                        // 去掉下划线
                        textPaint.setUnderlineText(false);
                    }
                }, 13, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(spannableString);
            }

            //同意按钮
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports consent without dismissing, which leaves the dialog's fate to the
                    // callback.
                    clickListener.onCallback(true);
                }
            });
            //不同意按钮
            notAgreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onCallback(false);
                }
            });

            // Runs after the texts are set. getTextSize returns pixels, so the size is reapplied
            // in COMPLEX_UNIT_PX; for example, 16px with an oldSize of 1.25 becomes 20px.
            if (oldSwitch) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * oldSize);
                tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTip.getTextSize() * oldSize);
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvContent.getTextSize() * oldSize);

                agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, agreeButton.getTextSize() * oldSize);
                notAgreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, notAgreeButton.getTextSize() * oldSize);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
