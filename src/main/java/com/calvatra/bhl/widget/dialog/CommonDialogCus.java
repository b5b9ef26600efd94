/*
 * Builds a themed dialog with a title, a scrolling body text, either one middle button or a
 * left/right button pair, and an optional consent line with a tappable link. The Builder reads two
 * stored display preferences when it is constructed. create() then inflates the layout and makes
 * the dialog, and only after that may the setters or the init shortcuts run, because every one of
 * them looks up views in that inflated layout and some also touch the dialog itself. All the init
 * overloads funnel into the ten-argument init, which applies title, body, visibility, colors,
 * button mode, labels and cancel behavior in a fixed order.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;

/**
 * Dialog subclass with no behavior of its own; the nested Builder does all of the configuration.
 */
public class CommonDialogCus extends Dialog {


    public CommonDialogCus(@NonNull Context context) {
        super(context);
    }

    public CommonDialogCus(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialogCus(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Keeps the context, the created dialog and its inflated layout; dialog and layout stay null
     * until create() runs, so calling any setter first throws a NullPointerException on
     * layout.findViewById.
     */
    public static class Builder {
        private Context context;
        private CommonDialogCus dialog;
        private View layout;
        private String title = "";
        private String text = "";
        private boolean haveTitle = true;
        private boolean textBlod = false;
        /**
         * textColor and buttonColor hold color resource ids, not resolved colors; init() and the
         * shortcut overloads pass them to setTextColor and setButtonColor, which resolve them
         * through getResources().getColor.
         */
        private int textColor = R.color.standard_text_black_no_alpha;
        private int buttonColor = R.color.standard_btn_org_up;
        private boolean canCancle = true;
        /**
         * Default button labels, used by init() and by the shortcut overloads that take no label
         * of their own.
         */
        private String midText = "我知道了";
        private String rightText = "确定";
        private String leftText = "取消";

        private PageRouter startActivityController;
        /**
         * Both are read once in the constructor; when oldSwitch is true, the title, body and
         * button text setters multiply each view's current pixel size by oldSize.
         */
        private boolean oldSwitch;
        private float oldSize;
        private CheckBox checkBox;

        public Builder(Context context) {
            this.context = context;
            // The router is used only by the consent link built in initSpan.
            this.startActivityController = new PageRouter(context);
            // When nothing is stored under the "hrinsurance_common" preferences, the size factor
            // defaults to 1 and the switch defaults to false, so text keeps its layout size.
            oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1);
            oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
        }

        public Context getContext() {
            return context;
        }

        /**
         * 右键监听
         */
        public void setRightButtonClickListener(final NoDoubleClickListener listener) {
            // Attaches a wrapper that forwards each click on the right button to the caller's
            // onClick, replacing any earlier listener on that view; the dialog is not dismissed
            // here, so the caller must dismiss it if that is wanted.
            TextView button = (TextView) layout.findViewById(R.id.common_dialog_right_button_text);
            button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });
        }


        /**
         * 左键监听
         */
        public void setLeftButtonClickListener(final NoDoubleClickListener listener) {
            // Works the same way for the left button; no default listener exists for it, so
            // without this call the left button does nothing when tapped.
            TextView button = (TextView) layout.findViewById(R.id.common_dialog_left_button_text);
            button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        /**
         * 中键监听
         */
        public void setMidButtonClickListener(final NoDoubleClickListener listener) {
            // Replaces the dismiss listener that setButtonMode(1) installs on the middle button,
            // so after this call the middle button only runs the caller's listener; it must
            // therefore be called after init, which runs setButtonMode.
            TextView button = (TextView) layout.findViewById(R.id.common_dialog_mid_button_text);
            button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });

        }

        /**
         * 设置标题
         */
        public void setTitle(String title) {
            // A title judged blank by ValueUtils.isBlank hides the title view with GONE rather
            // than showing empty text, so the content below moves up.
            if (ValueUtils.isBlank(title)) {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
                dialog_title.setVisibility(View.GONE);
            } else {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
                dialog_title.setText(title);
                if (oldSwitch) {
                    // The scale is applied to the view's current size, so repeated calls compound:
                    // a 16px title with oldSize 1.25 becomes 20px, and a second setTitle makes it
                    // 25px.
                    float textSize = dialog_title.getTextSize();
                    dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.oldSize);
                }
            }
        }

        public boolean isCheck() {
            // Works only after initSpan has assigned checkBox; before that, checkBox is null and
            // this call throws.
            return checkBox.isChecked();
        }

        public void initSpan() {
            // Both the checkbox and the consent text view must exist in the inflated
            // common_dialog_cus layout, and create() must already have run.
            checkBox = (CheckBox) layout.findViewById(R.id.login_checkbox);
            TextView loginText = (TextView) layout.findViewById(R.id.login_txt);

            // 创建SpannableStringBuilder
            SpannableStringBuilder spannable = new SpannableStringBuilder("我已阅读并同意遵守《示例保险人脸识别服务用户授权书》                    ");

            // 给书名号内的文字设置点击事件
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Tapping the span opens the agreement page under new_base_url through the
                    // router. The span runs from offset 9 to 26: the nine characters before the
                    // opening book-title mark occupy indices 0 to 8, the opening mark sits at 9,
                    // the 15 title characters take 10 to 24 and the closing mark is at 25, with 26
                    // exclusive. Editing the sentence means recounting the offsets of both spans.
                    startActivityController.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, context.getResources().getString(R.string.new_base_url) + "/h5/common/liveingbook.html", null);
                }
            },
                    9, 26,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置前景色
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overrides the drawing of the same 9–26 range so the tappable text is drawn
                    // in the bohai_register_text_red color without an underline.
                    ds.setColor(CommonUtils.getColorCompat(context, R.color.bohai_register_text_red));
                    ds.setUnderlineText(false);
                }
            }, 9, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 使链接可点击
            loginText.setMovementMethod(LinkMovementMethod.getInstance());

            // 设置最终结果
            loginText.setText(spannable);
        }

        /**
         * 设置正文
         */

        public void setText(String text) {
            // The body text is set even when empty; it is hidden only through setHaveTitle(false).
            // ScrollingMovementMethod lets long text scroll within the view's bounds.
            TextView dialog_text = (TextView) layout.findViewById(R.id.common_dialog_text);
            dialog_text.setText(text);
            if (oldSwitch) {
                float textSize = dialog_text.getTextSize();
                dialog_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.oldSize);
            }
            dialog_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        /**
         * 设置正文是否显示
         */
        public void setHaveTitle(Boolean haveTitle) {
            // Shows or hides the body text view (common_dialog_text); the no-title shortcuts pass
            // false here and put their message into the title view instead.
            if (haveTitle) {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_text);
                dialog_title.setVisibility(View.VISIBLE);
            } else {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_text);
                dialog_title.setVisibility(View.GONE);
            }
        }

        /**
         * 设置标题是否加黑
         */
        public void setTitleBlod(Boolean isBlod) {
            // Switches the title between bold and normal typeface; both init methods always pass
            // true.
            if (isBlod) {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
                dialog_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
                dialog_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }


        }

        /**
         * 设置标题文字大小
         */
        public void setTitleSize(float sie) {
            // The single-argument setTextSize takes scaled pixels (sp) and ignores the oldSize
            // factor.
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
            dialog_title.setTextSize(sie);
        }

        /**
         * 设置标题文字颜色
         */
        public void setTitleColor(int color) {
            // Expects an already resolved color int, unlike setTextColor and setButtonColor, which
            // take a resource id.
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_title);
            dialog_title.setTextColor(color);
        }

        /**
         * 设置正文文字颜色
         */
        public void setTextColor(int color) {
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_text);
            // color must be a resource id, because it is resolved here; a raw ARGB value makes the
            // resource lookup throw Resources.NotFoundException.
            dialog_title.setTextColor(getContext().getResources().getColor(color));
        }

        /**
         * 设置按钮文字颜色
         */
        public void setButtonColor(int color) {
            // Applies the same resolved color to all three buttons, whichever row is visible.
            TextView button = (TextView) layout.findViewById(R.id.common_dialog_mid_button_text);
            button.setTextColor(getContext().getResources().getColor(color));
            button = (TextView) layout.findViewById(R.id.common_dialog_right_button_text);
            button.setTextColor(getContext().getResources().getColor(color));
            button = (TextView) layout.findViewById(R.id.common_dialog_left_button_text);
            button.setTextColor(getContext().getResources().getColor(color));
        }

        /**
         * 设置按钮个数
         */
        public void setButtonMode(int mode) {
            //设备成一个按钮
            if (mode == 1) {
                // Mode 1 hides the two-button row and makes the middle button dismiss. Any other
                // value, not only 2, goes to the else branch and hides the one-button row.
                layout.findViewById(R.id.common_dialog_two_button_view).setVisibility(View.GONE);
                TextView button = (TextView) layout.findViewById(R.id.common_dialog_mid_button_text);
                button.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            //二个按钮
            else {
                // The left and right buttons get no default listener here, so they stay inert
                // until setLeftButtonClickListener or setRightButtonClickListener is called.
                layout.findViewById(R.id.common_dialog_one_button_view).setVisibility(View.GONE);
            }
        }

        /**
         * 设置中键文字
         */
        public void setMidText(String text) {
            // The button label setters scale text in the same way as setTitle, so repeated calls
            // also compound the size here.
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_mid_button_text);
            dialog_title.setText(text);
            if (oldSwitch) {
                float textSize = dialog_title.getTextSize();
                dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.oldSize);
            }
        }

        /**
         * 设置右键文字
         */
        public void setRightText(String text) {

            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_right_button_text);
            dialog_title.setText(text);
            if (oldSwitch) {
                float textSize = dialog_title.getTextSize();
                dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.oldSize);
            }

        }

        /**
         * 设置左键文字
         */
        public void setLeftText(String text) {
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_left_button_text);
            dialog_title.setText(text);
            if (oldSwitch) {
                float textSize = dialog_title.getTextSize();
                dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * this.oldSize);
            }
        }

        /**
         * 设置左键文字颜色
         */
        public void setLeftTextColor(int color) {
            // Takes a resolved color int and overrides, for this button only, the color that
            // setButtonColor gave it.
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_left_button_text);
            dialog_title.setTextColor(color);
        }

        /**
         * 设置右键文字颜色
         */
        public void setRightTextColor(int color) {
            TextView dialog_title = (TextView) layout.findViewById(R.id.common_dialog_right_button_text);
            dialog_title.setTextColor(color);
        }


        /**
         * 设置能否取消
         */
        public void setCanCancle(Boolean canCancle) {
            if (canCancle) {
                // When the dialog is cancelable, the close view dismisses it; passing false clears
                // that view's listener.
                layout.findViewById(R.id.common_dialog_cannel).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.common_dialog_cannel).setOnClickListener(null);
            }
            // The same flag also decides whether the back key and taps outside the window cancel
            // the dialog.
            this.dialog.setCancelable(canCancle);
            this.dialog.setCanceledOnTouchOutside(canCancle);
        }


        /**
         * 创建
         */
        public CommonDialogCus create() {
            // Must run before any setter or init. Each call builds a new dialog and layout, and
            // the builder keeps only the latest pair, so later setters affect only the most
            // recently created dialog.
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CommonDialogCus(context, R.style.InsuranceTipDialog);
            layout = inflater.inflate(R.layout.common_dialog_cus, null);
            dialog.setContentView(layout);
            return dialog;
        }

        public void init(String title, String text, boolean haveTitle, int textColor, int buttonColor, int buttonMode, boolean cancle, String midtext, String righttext, String leftext) {

            // Applies every part in one pass, with setCanCancle last because it needs the dialog.
            // Since setButtonMode runs here, a custom middle-button listener has to be attached
            // after init to replace the default dismiss.
            this.setTitle(title);
            this.setText(text);
            this.setHaveTitle(haveTitle);
            this.setTitleBlod(true);
            this.setTextColor(textColor);
            this.setButtonColor(buttonColor);
            this.setButtonMode(buttonMode);
            this.setMidText(midtext);
            this.setRightText(righttext);
            this.setLeftText(leftext);
            this.setCanCancle(cancle);
        }

        public void init() {
            // Resets to a hidden title, an empty but visible body, the two-button row and the
            // default labels.
            this.setTitle("");
            this.setText("");
            this.setHaveTitle(true);
            this.setTitleBlod(true);
            this.setTextColor(this.textColor);
            this.setButtonColor(this.buttonColor);
            this.setButtonMode(2);
            this.setMidText("我知道了");
            this.setRightText("确定");
            this.setLeftText("取消");
            this.setCanCancle(false);
        }

        /**
         * The two-button title overloads show both title and body. The middle label is empty
         * because its row is hidden, and any omitted left or right label falls back to the
         * rightText or leftText field.
         */
        public void initTwoButtonTitle(String title, String text, boolean cancle, String rightText, String leftext) {
            init(title, text, true, this.textColor, this.buttonColor, 2, cancle, "", rightText, leftext);
        }

        public void initTwoButtonTitle(String title, String text, String rightText, String leftext) {
            init(title, text, true, this.textColor, this.buttonColor, 2, true, "", rightText, leftext);
        }

        public void initTwoButtonTitle(String title, String text, boolean cancle) {
            init(title, text, true, this.textColor, this.buttonColor, 2, cancle, "", this.rightText, this.leftText);
        }

        public void initTwoButtonTitle(String title, String text) {
            init(title, text, true, this.textColor, this.buttonColor, 2, this.canCancle, "", this.rightText, this.leftText);
        }


        /**
         * The no-title variants pass the message as the title argument, with an empty body and
         * haveTitle set to false, so the message appears in the bold title view and the body view
         * is hidden. For example, initTwoButtonNoTitle("Delete?") shows "Delete?" where the title
         * sits, with no body text below it.
         */
        public void initTwoButtonNoTitle(String text, boolean cancle, String rightText, String leftext) {
            init(text, "", false, this.textColor, this.buttonColor, 2, cancle, "", rightText, leftext);
        }

        public void initTwoButtonNoTitle(String text, String rightText, String leftext) {

            init(text, "", false, this.textColor, this.buttonColor, 2, this.canCancle, "", rightText, leftext);
        }

        public void initTwoButtonNoTitle(String text, boolean cancle) {
            init(text, "", false, this.textColor, this.buttonColor, 2, cancle, "", this.rightText, this.leftText);
        }

        public void initTwoButtonNoTitle(String text) {
            init(text, "", false, this.textColor, this.buttonColor, 2, this.canCancle, "", this.rightText, this.leftText);
        }

        /**
         * The one-button overloads blank the left and right labels, which sit in the two-button
         * row that mode 1 hides.
         */
        public void initOneButtonTitle(String title, String text, boolean cancle, String midtext) {
            init(title, text, true, this.textColor, this.buttonColor, 1, cancle, midtext, "", "");
        }

        public void initOneButtonTitle(String title, String text, boolean cancle) {
            init(title, text, true, this.textColor, this.buttonColor, 1, cancle, this.midText, "", "");
        }

        public void initOneButtonTitle(String title, String text, String midtext) {
            init(title, text, true, this.textColor, this.buttonColor, 1, this.canCancle, midtext, "", "");
        }

        public void initOneButtonTitle(String title, String text) {
            init(title, text, true, this.textColor, this.buttonColor, 1, this.canCancle, this.midText, "", "");
        }


        public void initOneButtonNoTitle(String text, boolean cancle, String midtext) {
            init(text, "", false, this.textColor, this.buttonColor, 1, cancle, midtext, "", "");
        }

        public void initOneButtonNoTitle(String text, boolean cancle) {
            init(text, "", false, this.textColor, this.buttonColor, 1, cancle, this.midText, "", "");
        }

        public void initOneButtonNoTitle(String text, String midtext) {
            init(text, "", false, this.textColor, this.buttonColor, 1, this.canCancle, midtext, "", "");
        }

        /**
         * An empty title hides the title view through setTitle while the body shows the text,
         * which is the reverse of the no-title variants.
         */
        public void initOneButtonOnlyContent(String text, String midtext) {
            init("", text, true, this.textColor, this.buttonColor, 1, this.canCancle, midtext, "", "");
        }

        public void initOneButtonNoTitle(String text) {
            init(text, "", false, this.textColor, this.buttonColor, 1, this.canCancle, this.midText, "", "");
        }
    }

}
