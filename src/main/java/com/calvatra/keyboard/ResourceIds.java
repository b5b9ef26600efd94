/*
 * The keyboard module's own names for the app resources it uses, so its classes refer to
 * ResourceIds.* instead of the app's R directly.
 */
package com.calvatra.keyboard;

import com.calvatra.bhl.R;

/**
 * 键盘资源id
 */
public final class ResourceIds {

    /**
     * The class only holds constant ids and is never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Layout ids. SafeKeyboard inflates safe_keyboard and casts the result to PpKeyBoardView, so
     * that layout's root must be that view.
     */
    public static final class LayoutIds {
        public static final int activity_paypassword = R.layout.activity_paypassword;
        public static final int safe_keyboard = R.layout.safe_keyboard;
    }

    /**
     * View ids of the pay-password screen: the six pay_box entry views, the ten digit keys, delete
     * and back. The tests find the digit keys through the matching R ids, so each value here must
     * stay equal to its R value.
     */
    public static final class ViewIds {
        public static final int pay_box1 = R.id.pay_box1;
        public static final int pay_box2 = R.id.pay_box2;
        public static final int pay_box3 = R.id.pay_box3;
        public static final int pay_box4 = R.id.pay_box4;
        public static final int pay_box5 = R.id.pay_box5;
        public static final int pay_box6 = R.id.pay_box6;
        public static final int pay_keyboard_zero = R.id.pay_keyboard_zero;
        public static final int pay_keyboard_one = R.id.pay_keyboard_one;
        public static final int pay_keyboard_two = R.id.pay_keyboard_two;
        public static final int pay_keyboard_three = R.id.pay_keyboard_three;
        public static final int pay_keyboard_four = R.id.pay_keyboard_four;
        public static final int pay_keyboard_five = R.id.pay_keyboard_five;
        public static final int pay_keyboard_sex = R.id.pay_keyboard_sex;
        public static final int pay_keyboard_seven = R.id.pay_keyboard_seven;
        public static final int pay_keyboard_eight = R.id.pay_keyboard_eight;
        public static final int pay_keyboard_nine = R.id.pay_keyboard_nine;
        public static final int pay_keyboard_del = R.id.pay_keyboard_del;
        public static final int pay_back = R.id.pay_back;
    }

    /**
     * Lower-case nested names follow R's own inner classes, so ResourceIds.drawable.x reads the
     * same way as R.drawable.x.
     */
    public static final class drawable {
        public static final int btn_keyboard_key2 = R.drawable.btn_keyboard_key2;
        public static final int btn_keyboard_key_123 = R.drawable.btn_keyboard_key_123;
        public static final int btn_keyboard_key_change = R.drawable.btn_keyboard_key_change;
        public static final int btn_keyboard_key_delete = R.drawable.btn_keyboard_key_delete;
        public static final int btn_keyboard_key_num_delete = R.drawable.btn_keyboard_key_num_delete;
        public static final int btn_keyboard_key_pull = R.drawable.btn_keyboard_key_pull;
        public static final int btn_keyboard_key_shift = R.drawable.btn_keyboard_key_shift;
        public static final int btn_keyboard_key_space = R.drawable.btn_keyboard_key_space;
    }

    public static final class color {
        public static final int color_3c3c3c = R.color.color_3c3c3c;
    }

    /**
     * Keyboard XML definitions. SafeKeyboard's constructor loads these into its three shared
     * Keyboard objects: the digit pad, the letter layout and the number-and-symbol layout.
     */
    public static final class xml {
        public static final int keyboard_digit_pad = R.xml.keyboard_digit_pad;
        public static final int keyboard_letter = R.xml.keyboard_letter;
        public static final int keyboard_number = R.xml.keyboard_number;
    }
}
