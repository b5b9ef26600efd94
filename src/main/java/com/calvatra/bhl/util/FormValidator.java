/*
 * Static checks for form input on account, payment, identity, banking and purchase screens. Each
 * method tests its inputs in a fixed order and stops at the first failure. On failure it shows one
 * message, through CommonUtils.showToast or a Snackbar for the password rules, and returns false.
 * Callers can therefore chain calls with && and the user sees only the first problem. Format
 * checks are passed to Validator, IdCardValidator and SignUtils, and amount rules use BigDecimal
 * so decimal input compares exactly. The only state kept between calls is two precompiled regular
 * expressions.
 */
package com.calvatra.bhl.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvatra.bhl.R;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FormValidator {

    /**
     * Matches any run of four ascending consecutive digits, or four ascending letters in one case,
     * e.g. "x1234y" or "pqrs". Descending runs such as "4321" and mixed-case runs such as "aBcD"
     * do not match. It is compiled once and reused by every checkPassword call.
     */
    private static final Pattern sequencePattern = Pattern.compile("0123|1234|2345|3456|4567|5678|6789|abcd|bcde|cdef|defg|efgh|fghi|ghij|hijk|ijkl|jklm|klmn|lmno|mnop|nopq|opqr|pqrs|qrst|rstu|stuv|tuvw|uvwx|vwxy|wxyz|ABCD|BCDE|CDEF|DEFG|EFGH|FGHI|GHIJ|HIJK|IJKL|JKLM|KLMN|LMNO|MNOP|NOPQ|OPQR|PQRS|QRST|RSTU|STUV|TUVW|UVWX|VWXY|WXYZ");
    /**
     * A captured character followed by three back-references, so it matches four identical
     * characters in a row anywhere, e.g. "ab1111c" or "zzzz", but not "aaa".
     */
    private static final Pattern repeatPattern = Pattern.compile("(.)\\1{3}");

    /**
     * 验证用户名是否为空
     *
     * @param context     上下文
     * @param username    用户名
     * @param digitNumber 传入的位数
     */
    public static boolean checkUsernameLength(Context context, String username, int digitNumber) {
        // Empty input is rejected before the length test, so a zero-length value never reaches the
        // digitNumber comparison; the message asks for a phone number.
        if (username == null || username.equals("")) {
            CommonUtils.showToast(context, "这里需要手机号");
            return false;
        }

        // Only an upper bound is enforced: with digitNumber 11, an 11-character value passes and a
        // 12-character one fails.
        if (username.length() > digitNumber) {
            CommonUtils.showToast(context, "用户名不能超过" + digitNumber + "位");
            return false;
        }

        return true;

    }

    /**
     * 验证手机号是否符合规范
     *
     * @param context           上下文
     * @param phone_number      手机号
     */
    public static boolean checkPhoneNumber(Context context, String phone_number) {
        if (phone_number == null || phone_number.equals("")) {
            CommonUtils.showToast(context, "这里需要手机号");
            return false;
        }

        // Format and the rejected-number test are separate Validator calls, and both failures show
        // the same message.
        if (!Validator.isPhoneNumber(phone_number)) {
            CommonUtils.showToast(context, "请输入正确手机号");
            return false;
        }

        if (Validator.isRejectedPhoneNumber(phone_number)) {
            CommonUtils.showToast(context, "请输入正确手机号");
            return false;
        }
        return true;
    }

    /**
     * 验证密码是否符合规范
     *
     * 规定：为确保您的账户安全，密码设置应满足：
     1、密码长度在min与max之间，需同时包含数字、字母、特殊字符(英文状志输入)。
     2、连续序列不超过3个(如1234/abcd)。
     3、不应连续四位相同(如aaaa/1111)。
     注:特殊字符包含：@#%&_!?*
     *
     * @param context  上下文
     * @param password 密码
     */
    public static boolean checkPassword(Context context, String password, int min, int max) {
        if (password == null || password.equals("")) {
            CommonUtils.showToast(context, "这里需要密码");
            return false;
        }
        // Length bounds are inclusive: with min 9 and max 20, lengths 9 and 20 pass. A length
        // failure, or a missing mix of letter, digit and symbol, shows the full rule text instead
        // of a short toast.
        if (password.length() < min || password.length() > max || !Validator.hasLetterDigitSymbol(password)) {
            // The Snackbar needs an Activity window to attach to; for any other Context no message
            // is shown here, but false is still returned.
            if (context instanceof Activity) {
                Snackbar snackbar = Snackbar.make(((Activity) context).getWindow().getDecorView(),
                        "为确保您的账户安全，密码设置应满足：\n" +
                                "1、9-20位字符，需包含字母、数字、特殊字符(英文状志输入)。\n" +
                                "2、连续序列不超过3个(如1234/abcd不满足)。\n" +
                                "3、不应连续四位相同(如aaaa/1111不满足)。\n" +
                                "注:特殊字符包含 @#% &_!?*\n"
                        , Snackbar.LENGTH_LONG);
                // Raising the line limit on the Snackbar's own text view lets the multi-line rule
                // text show in full.
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setMaxLines(10);
                snackbar.show();
            }
            return false;
        }
        // Runs only after the length and character-class checks pass. For example, "Abcd!1234x"
        // fails here with the sequence message rather than the rule Snackbar.
        if (hasSequentialChars(password)) {
            CommonUtils.showToast(context, "密码不可以连续序列超过3个");
            return false;
        }
        // Checked last, so a password with both a sequence and a repeat, such as "1234aaaa!",
        // reports only the sequence.
        if (hasRepeatedChars(password)) {
            CommonUtils.showToast(context, "密码不可以连续四位相同");
            return false;
        }

        return true;
    }

    /**
     * True when sequencePattern occurs anywhere in the string; find is used, not matches, so the
     * run need not span the whole password.
     */
    private static boolean hasSequentialChars(String str) {
        return sequencePattern.matcher(str).find();
    }

    /**
     * Same partial-match search as hasSequentialChars, using repeatPattern.
     */
    private static boolean hasRepeatedChars(String str) {
        return repeatPattern.matcher(str).find();
    }

    /**
     * 验证密码是否为空
     *
     * @param context  上下文
     * @param password 密码
     */
    public static boolean requirePassword(Context context, String password) {
        if (password == null || password.equals("")) {
            CommonUtils.showToast(context, "这里需要密码");
            return false;
        }

        return true;
    }


    /**
     * 验证确认密码是否与密码一致
     *
     * @param context
     * @param payPassword           密码
     * @param confirmPayPassword 确认密码
     */
    public static boolean checkSixDigitPayPassword(Context context, String payPassword, String confirmPayPassword) {
        // The two fields are checked for emptiness in order, so an empty pay password is reported
        // even when the confirmation is also empty.
        if (payPassword == null || payPassword.equals("")) {
            CommonUtils.showToast(context, "请输入支付密码");
            return false;
        }

        if (confirmPayPassword == null || confirmPayPassword.equals("")) {
            CommonUtils.showToast(context, "请输入确认密码");
            return false;
        }

        // Both values must be exactly six characters; any other length, even a matching
        // five-character pair, falls to the six-digit message below. Matching is tested before
        // content, so "111111" confirmed as "111112" reports the mismatch rather than the repeat.
        if (payPassword.length() == 6 && confirmPayPassword.length() == 6) {
            if (!payPassword.equals(confirmPayPassword)) {
                CommonUtils.showToast(context, "确认密码与新密码不一致");
                return false;
            }

            if (Validator.isSixRepeatedDigits(payPassword)) {
                CommonUtils.showToast(context, "请不要使用相同的数字");
                return false;
            }

            // The negation means a false result from isNotSequentialDigits rejects the PIN,
            // whereas for isSixRepeatedDigits above a true result rejects.
            if (!Validator.isNotSequentialDigits(payPassword)) {
                CommonUtils.showToast(context, "请不要使用连续的数字");
                return false;
            }
        } else {
            CommonUtils.showToast(context, "请输入6位数字支付密码");
            return false;
        }

        return true;
    }
    /**
     * 验证支付密码是否符合规范
     *
     * @param context  上下文
     * @param payPassword 密码
     * @param digitNumber 传入的位数
     */
    public static boolean checkPayPassword(Context context, String payPassword, int digitNumber,int maxLength) {
        if (payPassword == null || payPassword.equals("")) {
            CommonUtils.showToast(context, "请输入支付密码");
            return false;
        }

        // Length bounds are inclusive, and the Validator check must also pass. The message is
        // built from the same two limits, so with 8 and 16 it quotes 8-16.
        if (payPassword.length() < digitNumber ||payPassword.length() > maxLength|| !Validator.isAlphanumeric6To20(payPassword)) {
            CommonUtils.showToast(context, "支付密码由" + digitNumber + "-"+maxLength+"位数字或字母组成");
            return false;
        }

        return true;
    }

    /**
     * 验证支付密码是否为空
     *
     * @param context  上下文
     * @param payPassword 支付密码
     */
    public static boolean requirePayPassword(Context context, String payPassword) {
        if (payPassword == null || payPassword.equals("")) {
            CommonUtils.showToast(context, "请输入支付密码");
            return false;
        }

        return true;
    }

    /**
     * 验证确认密码是否与密码一致
     *
     * @param context
     * @param password           密码
     * @param passwordConformity 确认密码
     * @param digitNumber 传入的位数
     */
    public static boolean checkPasswordConfirm(Context context, String password, String passwordConformity, int digitNumber,int maxLength) {
        if (password == null || password.equals("")) {
            CommonUtils.showToast(context, "请输入密码");
            return false;
        }

        if (passwordConformity == null || passwordConformity.equals("")) {
            CommonUtils.showToast(context, "请输入确认密码");
            return false;
        }

        // Equality is tested before format, so two different but well-formed passwords report the
        // mismatch. The format rule is then applied to password alone, since both values are
        // identical.
        if (password.equals(passwordConformity)) {
            if (password.length() < digitNumber || password.length() > maxLength || !Validator.isAlphanumeric6To20(password)) {
                CommonUtils.showToast(context, "密码由" + digitNumber + "-"+maxLength+"位数字或字母组成");
                return false;
            }
        } else {
            CommonUtils.showToast(context, "确认密码与原密码不一致");
            return false;
        }

        return true;
    }

    /**
     * 验证密码是否一致，长度是否符合规范，且确认密码是否与原密码一致
     *
     * @param context
     * @param old_password 旧密码
     * @param new_password 新密码
     * @param confirm_password 验证确认密码
     * @param digitNumber 传入的位数
     */
    public static boolean checkNewPassword(Context context, String old_password, String new_password, String confirm_password, int digitNumber,int maxLength) {
        // Only the presence of the old password is checked; it is never compared with the new one.
        if (old_password == null || old_password.equals("")) {
            CommonUtils.showToast(context, "请输入原密码");
            return false;
        }

        if (new_password == null || new_password.equals("")) {
            CommonUtils.showToast(context, "请输入新密码");
            return false;
        }

        if (confirm_password == null || confirm_password.equals("")) {
            CommonUtils.showToast(context, "请输入确认密码");
            return false;
        }

        if (!new_password.equals(confirm_password)) {
            CommonUtils.showToast(context, "确认密码与新密码不一致");
            return false;
        }

        // Same inclusive length rule and Validator check as checkPasswordConfirm, applied only
        // after the confirmation matches.
        if (new_password.length() < digitNumber || new_password.length() > maxLength ||!Validator.isAlphanumeric6To20(new_password)) {
            CommonUtils.showToast(context, "密码由" + digitNumber + "-"+maxLength+"位数字或字母组成");
            return false;
        }
        return true;
    }

    /**
     * 验证密码是否一致，长度是否符合规范，且确认密码是否与原密码一致
     *
     * @param context
     * @param old_password 旧密码
     * @param new_password 新密码
     * @param confirm_password 验证确认密码
     */
    public static boolean checkNewPasswordStrength(Context context, String old_password, String new_password, String confirm_password) {
        if (old_password == null || old_password.equals("")) {
            CommonUtils.showToast(context, "请输入原密码");
            return false;
        }

        if (new_password == null || new_password.equals("")) {
            CommonUtils.showToast(context, "请输入新密码");
            return false;
        }

        if (confirm_password == null || confirm_password.equals("")) {
            CommonUtils.showToast(context, "请输入确认密码");
            return false;
        }

        if (!new_password.equals(confirm_password)) {
            CommonUtils.showToast(context, "确认密码与新密码不一致");
            return false;
        }

        // Unlike checkNewPassword, the bounds are fixed at 6 and 20 inclusive, and content must
        // mix letters and digits according to Validator.isLetterDigitMix.
        if (new_password.length() < 6 || new_password.length() > 20 || !Validator.isLetterDigitMix(new_password)) {
            CommonUtils.showToast(context, "为确保您的账户安全，密码应为6-20位字符，需同时包含数字、字母");
            return false;
        }

        return true;
    }

    /**
     * 验证短信验证码是否为空
     *
     * @param context 上下文
     * @param sms_code    短信验证码
     */
    public static boolean checkSmsCodeNotEmpty(Context context, String sms_code) {
        if (sms_code == null || sms_code.equals("")) {
            CommonUtils.showToast(context, "这里需要短信验证码");
            return false;
        }

        return true;
    }

    /**
     * 验证是否点击短信验证码请求按钮
     *
     * @param context      上下文
     * @param smsCodeRequest 短信验证码请求
     */
    public static boolean requireSmsRequest(Context context, String smsCodeRequest) {
        // Any non-empty value passes; null or empty is treated as the request button never having
        // been pressed.
        if (smsCodeRequest == null || smsCodeRequest.equals("")) {
            CommonUtils.showToast(context, "请点击获取验证码按钮");
            return false;
        }

        return true;
    }

    /**
     * 验证验证码是否为空
     *
     * @param context
     * @param captcha 验证码
     */
    public static boolean checkCaptchaNotEmpty(Context context, String captcha) {
        if (captcha == null || captcha.equals("")) {
            CommonUtils.showToast(context, "请输入验证码");
            return false;
        }

        return true;
    }

    /**
     * 验证银行卡卡号范围
     *
     * @param context    上下文
     * @param card_number 银行卡卡号
     * @param min        银行卡卡号范围最小值
     * @param max        银行卡卡号范围最大值
     */
    public static boolean checkBankCardNumber(Context context, String card_number, int min, int max) {
        if (card_number == null || card_number.equals("")) {
            CommonUtils.showToast(context, "请输入银行卡卡号");
            return false;
        }

        // Only length is checked, inclusive at both ends; no character-set or checksum test is
        // made here.
        if (card_number.length() < min || card_number.length() > max) {
            CommonUtils.showToast(context, "请输入正确银行卡卡号");
            return false;
        }
        return true;
    }

    /**
     * 验证身份证号是否符合规范
     *
     * @param context  上下文
     * @param id_card_number 身份证号
     */
    public static boolean checkIdCard(Context context, String id_card_number) {
        if (id_card_number == null || id_card_number.equals("")) {
            CommonUtils.showToast(context, "请输入身份证号");
            return false;
        }
        // Length picks the validator. Anything longer than 15 characters, including 16 or 17, goes
        // to the 18-digit check, and lengths 1 to 15 go to the 15-digit check.
        if (id_card_number.length() > 15) {
            if (!IdCardValidator.isValid18DigitIdCard(id_card_number)) {
                CommonUtils.showToast(context, "请输入正确的身份证号");
                return false;
            }
        } else if (!IdCardValidator.isValid15DigitIdCard(id_card_number)) {
            CommonUtils.showToast(context, "请输入正确的身份证号");
            return false;
        }
        return true;
    }

    /**
     * 验证真实姓名是否符合规范
     *
     * @param context       上下文
     * @param real_name_str 真实姓名
     * @param digitNumber   最多位数
     */
    public static boolean checkRealName(Context context, String real_name_str, int digitNumber) {
        if (real_name_str == null || real_name_str.equals("")) {
            CommonUtils.showToast(context, "请输入姓名");
            return false;
        }

        // Length is checked before the Chinese-character test, so an over-long name gets the
        // generic message.
        if (real_name_str.length() > digitNumber) {
            CommonUtils.showToast(context, "请输入正确姓名");
            return false;
        }

        if (!Validator.isChinese(real_name_str)) {
            CommonUtils.showToast(context, "请输入中文姓名");
            return false;
        }

        return true;
    }

    /**
     * 验证金额是否正确
     *
     * @param context 上下文
     * @param amount  金额
     */
    public static boolean checkAmount(Context context, String amount) {
        if (amount == null || amount.equals("")) {
            CommonUtils.showToast(context, "请输入金额");
            return false;
        }

        // The format rule lives entirely in Validator.isZeroDecimal; this method adds only the
        // empty check.
        if (!Validator.isZeroDecimal(amount)) {
            CommonUtils.showToast(context, "请输入正确的金额");
            return false;
        }
        return true;
    }

    /**
     * 验证是否已确认协议
     *
     * @param context  上下文
     * @param checkBox 协议是否选中
     */
    public static boolean checkAgreementChecked(Context context, CheckBox checkBox) {
        // checkBox must be non-null, as it is dereferenced directly.
        if (!checkBox.isChecked()) {
            CommonUtils.showToast(context, "请先确认协议");
            return false;
        }

        return true;
    }

    /**
     * 验证购买金额是否正确
     *
     * @param context            上下文
     * @param purchase_amount    购买金额
     * @param purchase_amount_ie 购买金额单位
     * @param largest_amount     单笔最高购买金额
     */
    public static boolean checkPurchaseAmount(Context context, String purchase_amount, String purchase_amount_ie, String largest_amount) {
        if (purchase_amount == null || purchase_amount.equals("")) {
            CommonUtils.showToast(context, "请输入购买金额");
            return false;
        }

        // Catches strings made only of zero digits, such as "0" or "000", before BigDecimal
        // parsing; values containing a decimal point skip this test.
        if (purchase_amount.matches("[0]+")) {
            CommonUtils.showToast(context, "购买金额不能为0");
            return false;
        }

        // compareTo returns 1 only when the purchase exceeds the limit, so the limit itself is
        // allowed. A non-numeric amount or limit makes the BigDecimal constructor throw
        // NumberFormatException.
        if (new BigDecimal(purchase_amount).compareTo(new BigDecimal(largest_amount)) == 1) {
            CommonUtils.showToast(context, "单笔购买金额最高" + largest_amount + "元");
            return false;
        }

        // Multiple-of rule: with unit 1000, 3000 leaves remainder 0 and passes, while 1500 leaves
        // 500 and fails. compareTo is used instead of equals so a remainder like 0.00 counts as
        // zero whatever its scale. A zero unit makes remainder throw ArithmeticException.
        if (new BigDecimal(purchase_amount).remainder(new BigDecimal(purchase_amount_ie)).compareTo(new BigDecimal("0")) != 0) {
            CommonUtils.showToast(context, "购买金额必须是" + purchase_amount_ie + "的整数倍");
            return false;
        }

        return true;
    }

    /**
     * 验证赎回金额是否正确
     *
     * @param context       上下文
     * @param amount_str    金额
     * @param pngf_ie       赎回金额单位
     * @param rmaxconacc_je 最高可赎回金额
     * @param rminconacc_je 最低可赎回金额
     */
    public static boolean checkRedeemAmount(Context context, String amount_str, BigDecimal pngf_ie, BigDecimal rminconacc_je, BigDecimal rmaxconacc_je) {
        // If any limit is missing, the whole check is skipped and true is returned, even for an
        // empty amount.
        if (pngf_ie == null || rminconacc_je == null || rmaxconacc_je == null) {
            return true;
        }

        if (amount_str == null || amount_str.equals("")) {
            CommonUtils.showToast(context, "请输入赎回金额");
            return false;
        }

        // Parsed once and reused below; non-numeric text throws NumberFormatException here.
        BigDecimal bd = new BigDecimal(amount_str);

        // Both bounds are inclusive: with min 100 and max 5000, exactly 100 and 5000 pass while
        // 99.99 fails.
        if (bd.compareTo(rmaxconacc_je) == 1 || bd.compareTo(rminconacc_je) == -1) {
            CommonUtils.showToast(context, "赎回金额必须在" + rminconacc_je + "与" + rmaxconacc_je + "之间");
            return false;
        }

        // Same multiple-of rule as checkPurchaseAmount: with unit 100, 250 leaves 50 and fails.
        if (bd.remainder(pngf_ie).compareTo(new BigDecimal("0")) != 0) {
            CommonUtils.showToast(context, "赎回金额必须是" + pngf_ie + "的整数倍");
            return false;
        }

        return true;
    }

    /**
     * 验证是否有添加银行卡
     *
     * @param context  上下文
     * @param bankCard 银行卡信息
     */
    public static boolean checkBankCardAdded(Context context, String bankCard) {
        // Compared with the placeholder label shown when no card is bound, so any other text
        // passes; bankCard must be non-null.
        if (bankCard.equals("添加银行卡")) {
            CommonUtils.showToast(context, "请先添加银行卡");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证图形验证码是否为空
     *
     * @param context      上下文
     * @param image_captcha 图形验证码
     */
    public static boolean checkImageCaptchaNotEmpty(Context context, String image_captcha) {
        if (image_captcha == null || image_captcha.equals("")) {
            CommonUtils.showToast(context, "这里需要图形验证码");
            return false;
        }

        return true;
    }

    /**
     * 验证图形验证码是否一致
     *
     * @param context      上下文
     * @param input_image_captcha 输入的图形验证码
     * @param image_captcha     图形验证码
     */
    public static boolean checkImageCaptchaMatch(Context context, String input_image_captcha, String image_captcha) {
        // Exact, case-sensitive comparison; input_image_captcha must be non-null.
        if (!input_image_captcha.equals(image_captcha)) {
            CommonUtils.showToast(context, "图形验证码错了");
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱是否正确
     *
     * @param context 上下文
     * @param email   邮箱
     */
    public static boolean checkEmail(Context context, String email) {
        // There is no separate empty check; the outcome for empty or null input rests wholly on
        // Validator.isEmail.
        if (!Validator.isEmail(email)) {
            CommonUtils.showToast(context, "请输入正确的邮箱地址");
            return false;
        }
        return true;
    }

    /**
     * 验证兑换数量是否正确
     *
     * @param context          上下文
     * @param exchangeAmount   兑换数量
     * @param availablePoints  可用
     * @param balanceClassType 类型(为1时兑换限额50000)
     */
    public static boolean checkExchangeAmount(Context context, String exchangeAmount, String availablePoints, int balanceClassType) {
        // Available points are checked first, and only the literal "0" counts as none, so "00"
        // falls through to the numeric comparison.
        if (availablePoints == null || availablePoints.equals("") || availablePoints.equals("0")) {
            CommonUtils.showToast(context, "您没有可用积分");
            return false;
        }

        if (exchangeAmount == null || exchangeAmount.equals("")) {
            CommonUtils.showToast(context, "请先输入兑换数量");
            return false;
        }

        // Likewise only the exact text "0" is caught here; "00" reaches the comparisons below.
        if (exchangeAmount.equals("0")) {
            CommonUtils.showToast(context, "兑换数量不能为0");
            return false;
        }

        // An amount equal to the available points passes: with 300 available, 300 is allowed and
        // 301 fails.
        if (new BigDecimal(exchangeAmount).compareTo(new BigDecimal(availablePoints)) == 1) {
            CommonUtils.showToast(context, "您的可用积分不足");
            return false;
        }

        // The 50000 cap applies only to type 1 and is inclusive; other types are bounded only by
        // available points.
        if (balanceClassType == 1 && new BigDecimal(exchangeAmount).compareTo(new BigDecimal("50000")) == 1) {
            CommonUtils.showToast(context, "兑换限额50000");
            return false;
        }

        return true;
    }

    /**
     * 验证支付宝账号是否正确
     *
     * @param context
     * @param alipayAccount
     */
    public static boolean checkAlipayAccount(Context context, String alipayAccount) {
        if (alipayAccount == null || alipayAccount.equals("")) {
            CommonUtils.showToast(context, "请输入支付宝账号");
            return false;
        }
        // An account is accepted if it is in either phone-number format or email format.
        if (Validator.isPhoneNumber(alipayAccount) || Validator.isEmail(alipayAccount)) {
            return true;
        } else {
            CommonUtils.showToast(context, "请输入正确的支付宝账号");
            return false;
        }
    }


    /**
     * 检验数据
     *
     * @param result  返回的数据
     * @param context 上下文
     * @return true/false
     */
    public static boolean checkResponse(JSONObject result, Context context) {
        // Validity is decided wholly by SignUtils.isResponseValid; this method adds only the
        // generic retry toast.
        if(!SignUtils.isResponseValid(result, context)){
            CommonUtils.showToast(context, "请求数据失败，请稍后重试");
            return false;
        }
        return true;
    }

    //检查年龄
    public static boolean checkInsuredAge(Context mContext, int age, int minAge, int maxAge, String name){
        // Both bounds are inclusive. The message is prefixed with name so the user sees whose age
        // is out of range.
        if(age >= minAge && age <= maxAge){
            return true;
        }else{
            CommonUtils.showToast(mContext, name+"的投保年龄"+minAge+"~"+maxAge+"周岁");
        }
        return false;
    }

    /**
     * 检查是否选择了银行卡名称
     * @param context
     * @param bankName
     */
    public static boolean checkBankName(Context context, String bankName){
        if(bankName == null||bankName.length() == 0){
            CommonUtils.showToast(context,"请选择银行卡名称");
            return false;
        }

        return true;
    }

    /**
     * 检查是否选择了开户城市
     * @param context
     * @param city
     */
    public static boolean checkCity(Context context, String city){
        if(city == null ||city.length() == 0){
            CommonUtils.showToast(context,"请选择开户城市");
            return false;
        }

        return true;
    }

    /**
     * 检查银行账号是否正确
     * @param context
     * @param bankAccount
     */
    public static boolean checkBankAccountNumber(Context context,String bankAccount){
        if(bankAccount == null|| bankAccount.length() < 1){
            CommonUtils.showToast(context,"银行账户不可为空");
            return false;
        }

        // Inclusive range: 16 and 19 digits pass, while 15 or 20 fail.
        if(!(bankAccount.length()>=16&&bankAccount.length()<=19)){
            CommonUtils.showToast(context,"银行账户必须在16-19位之间");
            return false;
        }

        return true;
    }

    //检查银行卡号正确性
    public static boolean checkCardNumberRange(Context mContext, String cardNum){
        // Bounds are fixed at 6 and 20 inclusive; cardNum must be non-null.
        if(cardNum.length()>=6 && cardNum.length()<=20){
            return true;
        }else{
            CommonUtils.showToast(mContext, "请输入正确银行卡卡号");
            return false;
        }
    }

    //检查存折号
    public static boolean checkPassbookNumber(Context mContext, String number, int min, int max){
        // Inclusive bounds, and the message quotes them, so with min 6 and max 12 it shows 6-12;
        // number must be non-null.
        if(number.length()>=min && number.length()<=max){
            return true;
        }else{
            CommonUtils.showToast(mContext, "请输入"+min+"-"+max+"位正确存折号");
            return false;
        }
    }
}
