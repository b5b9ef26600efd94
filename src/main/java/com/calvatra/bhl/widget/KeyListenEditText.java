/*
 * A text field reports two keyboard-dismissing inputs to one listener: the IME Done action, and a
 * back-key release caught before the input method sees it. Both paths return false so normal
 * handling still runs, and the listener is only called when one has been set.
 */
package com.calvatra.bhl.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class KeyListenEditText extends AppCompatEditText {

    public KeyListenEditText(Context context) {
        super(context);
        clickSystemBackListen();
    }

    public KeyListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickSystemBackListen();
    }

    public KeyListenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickSystemBackListen();
    }

    /**
     * Installed from every constructor; returning false keeps the default Done behaviour, and the
     * event passed on may be null when the action did not come from a key.
     */
    private void clickSystemBackListen() {
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && onKeyBoardHideListener != null) {
                    onKeyBoardHideListener.onKeyHide(actionId,event);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is reported, so one press notifies once; super is still called
        // with its result discarded, and returning false lets the event go on to the input method.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if(onKeyBoardHideListener != null)
                onKeyBoardHideListener.onKeyHide(keyCode,event);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Null until setOnKeyBoardHideListener is called; it is package-private, so classes in this
     * package can read or replace it directly.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;
    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener){
        onKeyBoardHideListener = listener;
    }

    /**
     * 自定义监听键盘隐藏方法
     */
    public interface OnKeyBoardHideListener {
        /**
         * keyCode is EditorInfo.IME_ACTION_DONE when Done triggered the call and
         * KeyEvent.KEYCODE_BACK for the back key.
         */
        public void onKeyHide(int keyCode,KeyEvent event);
    }
}
