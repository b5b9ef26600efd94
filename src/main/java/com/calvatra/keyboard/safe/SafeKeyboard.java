/*
 * The app's secure keyboard. It types into one EditText at a time in place of the system input
 * method, which it keeps hidden for that field, so the typed text is read from the EditText as
 * usual. The keyboard view (a PpKeyBoardView) is added at the bottom of the activity's content the
 * first time it is shown. Three layouts are shared by all instances: the digit pad, used for every
 * keyboard type except 6, with its bottom-left key chosen by the type (2 "X", 3 ".", otherwise an
 * empty key); the letter keyboard for type 6; and the number-and-symbol keyboard reached from the
 * letter keyboard by its "123" key. Digit keys are put in a new random order each time the
 * keyboard appears and each time the user switches to a layout with digits. Fields passed to
 * bindEditTexts use the system keyboard: touching one hides this keyboard.
 */
package com.calvatra.keyboard.safe;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.calvatra.keyboard.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘
 */
public class SafeKeyboard {

    /** 常用区(数字) */
    public static Keyboard digitPadKeyboard;
    /** 字母区 */
    public static Keyboard letterKeyboard;
    /** 数字区(数字和符号) */
    public static Keyboard numberKeyboard;

    /**
     * The layout most recently switched to. It is static, so when there are several instances it
     * reflects whichever one switched last.
     */
    private static Keyboard currentKeyboard;

    /**
     * Passing 6 as keyboardType selects the letter layout; every other value selects the digit
     * pad.
     */
    private static final int KEYBOARD_TYPE_LETTER = 6;
    /**
     * These values match Keyboard.KEYCODE_SHIFT, KEYCODE_CANCEL, KEYCODE_DONE and KEYCODE_DELETE,
     * the codes the keyboard XML puts on those keys.
     */
    private static final int CODE_SHIFT = -1;
    private static final int CODE_HIDE = -3;
    private static final int CODE_DONE = -4;
    private static final int CODE_DELETE = -5;
    /**
     * The two layout-switch codes lie far outside the printable range, so onKey's default branch
     * never inserts them as text.
     */
    private static final int CODE_TO_NUMBER = 123123;
    private static final int CODE_TO_LETTER = 456456;

    private final Activity activity;
    private final PpKeyBoardView keyboardView;
    private EditText editText;
    /**
     * The starting type of 1 gives the digit pad with an empty bottom-left key until a caller
     * passes a different type.
     */
    private int keyboardType = 1;

    public SafeKeyboard(Activity activity) {
        this.activity = activity;
        Context appContext = activity.getApplicationContext();
        // The three layouts are built once per process and shared by every instance. Only
        // digitPadKeyboard is checked, because all three are always assigned together.
        if (digitPadKeyboard == null) {
            digitPadKeyboard = new Keyboard(appContext, ResourceIds.xml.keyboard_digit_pad);
            letterKeyboard = new Keyboard(appContext, ResourceIds.xml.keyboard_letter);
            numberKeyboard = new Keyboard(appContext, ResourceIds.xml.keyboard_number);
        }
        // The view is inflated without a parent and stays detached until attach() adds it on the
        // first show.
        keyboardView = (PpKeyBoardView) LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.safe_keyboard, null);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setVisibility(View.GONE);
        keyboardView.setOnKeyboardActionListener(actionListener);
    }

    public static Keyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 绑定使用系统键盘的输入框：触摸时收起安全键盘
     */
    public void bindEditTexts(EditText... editTexts) {
        for (EditText other : editTexts) {
            if (other == null) {
                continue;
            }
            other.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideKeyboard();
                    }
                    return false;
                }
            });
        }
    }

    public void showKeyboard(EditText editText) {
        showKeyboard(editText, keyboardType);
    }

    /**
     * 为输入框弹出安全键盘
     * @param keyboardType 6为字母键盘，其余为数字键盘
     */
    public void showKeyboard(EditText editText, int keyboardType) {
        // wasShowing must be read before the fields change. Example: type 1 is showing and this is
        // called for another field with type 1, so only the target field changes and the digit
        // order is kept. The same call with type 6 rebuilds the layout instead.
        boolean wasShowing = isShowing() && keyboardType == this.keyboardType;
        this.editText = editText;
        this.keyboardType = keyboardType;
        // The system keyboard is suppressed before requestFocus, so the focus change does not open
        // it.
        hideSystemKeyboard(editText);
        editText.requestFocus();
        if (wasShowing) {
            return;
        }
        if (keyboardType == KEYBOARD_TYPE_LETTER) {
            // The letter layout always opens unshifted.
            letterKeyboard.setShifted(false);
            switchTo(letterKeyboard);
        } else {
            // The bottom-left key is relabelled before switchTo, so invalidateAllKeys draws the
            // new label.
            setLeftBottomKey(keyboardType);
            switchTo(digitPadKeyboard);
        }
        attach();
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        // The view is only hidden. It stays attached and editText keeps its target, so the next
        // show skips attach().
        keyboardView.setVisibility(View.GONE);
    }

    private boolean isShowing() {
        // Both conditions must hold, so a view that has never been attached never counts as
        // showing.
        return keyboardView.getVisibility() == View.VISIBLE && keyboardView.getParent() != null;
    }

    private void attach() {
        if (keyboardView.getParent() != null) {
            return;
        }
        // The view is added to the activity's content frame at the bottom, where it lies over the
        // content's lower part.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(keyboardView, lp);
    }

    private void hideSystemKeyboard(EditText editText) {
        // setShowSoftInputOnFocus(false) stops later focus changes or taps on this field from
        // opening the system keyboard. hideSoftInputFromWindow closes a system keyboard that is
        // already open.
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void switchTo(Keyboard keyboard) {
        // The letter layout keeps a fixed order. The digit pad and the number layout are
        // reshuffled on every switch, including each "123" press.
        if (keyboard != letterKeyboard) {
            shuffleDigits(keyboard);
        }
        currentKeyboard = keyboard;
        keyboardView.setKeyboard(keyboard);
        keyboardView.invalidateAllKeys();
    }

    /**
     * 数字键随机排列
     */
    private void shuffleDigits(Keyboard keyboard) {
        // Digit keys are recognised by a primary code between '0' and '9'. A shuffle only writes
        // codes in that range, so the same keys are found on every call.
        List<Keyboard.Key> digitKeys = new ArrayList<Keyboard.Key>();
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] >= '0' && key.codes[0] <= '9') {
                digitKeys.add(key);
            }
        }
        List<Integer> digits = new ArrayList<Integer>();
        for (int i = 0; i < digitKeys.size(); i++) {
            // i % 10 gives each digit once when there are ten digit keys. With twelve keys the
            // list would be 0 to 9 followed by 0 and 1, so 0 and 1 would each appear twice.
            digits.add(i % 10);
        }
        Collections.shuffle(digits);
        for (int i = 0; i < digitKeys.size(); i++) {
            Keyboard.Key key = digitKeys.get(i);
            // The code and the label are set together, so the character inserted always matches
            // the one drawn.
            key.codes = new int[]{'0' + digits.get(i)};
            key.label = String.valueOf(digits.get(i));
        }
    }

    /**
     * 数字键盘左下角按键：2为X，3为小数点，其余为空白键
     */
    private void setLeftBottomKey(int keyboardType) {
        List<Keyboard.Key> keys = digitPadKeyboard.getKeys();
        Keyboard.Key key = null;
        for (Keyboard.Key k : keys) {
            // The bottom-left key is the first key whose code is 0, 'X' or '.'. This method always
            // leaves that key with one of those codes, so later calls find it again. If the layout
            // has no such key, nothing changes.
            if (k.codes[0] == 0 || k.codes[0] == 'X' || k.codes[0] == '.') {
                key = k;
                break;
            }
        }
        if (key == null) {
            return;
        }
        if (keyboardType == 2) {
            key.codes = new int[]{'X'};
            key.label = "X";
        } else if (keyboardType == 3) {
            key.codes = new int[]{'.'};
            key.label = ".";
        } else {
            // Code 0 makes the key blank. onKey ignores it because it is below 32.
            key.codes = new int[]{0};
            key.label = null;
        }
    }

    private void insert(int code) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // A selection index of -1 (no selection) is clamped to 0. min and max handle a backwards
        // selection: for example, start 5 and end 2 replaces characters 2 to 5.
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        char c = (char) code;
        // Letters are upper-cased only while the letter layout is shown and shifted. Shift stays
        // on after a key is typed.
        if (keyboardView.getKeyboard() == letterKeyboard && letterKeyboard.isShifted()) {
            c = Character.toUpperCase(c);
        }
        editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf(c));
    }

    private void delete() {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        // A selected range is deleted as a whole. Otherwise the character before the cursor is
        // deleted, and at position 0 nothing happens.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                case CODE_DELETE:
                    delete();
                    break;
                case CODE_HIDE:
                case CODE_DONE:
                    hideKeyboard();
                    break;
                case CODE_SHIFT:
                    letterKeyboard.setShifted(!letterKeyboard.isShifted());
                    // The keys are redrawn so their labels show the new case.
                    keyboardView.invalidateAllKeys();
                    break;
                case CODE_TO_NUMBER:
                    switchTo(numberKeyboard);
                    break;
                case CODE_TO_LETTER:
                    switchTo(letterKeyboard);
                    break;
                default:
                    // Only printable ASCII from 32 to 126 is typed. Other unhandled codes, such as
                    // 0 from the blank key, are ignored.
                    if (primaryCode >= 32 && primaryCode < 127) {
                        insert(primaryCode);
                    }
                    break;
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
