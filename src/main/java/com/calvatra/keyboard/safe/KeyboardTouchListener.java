/*
 * Touch listener for input fields that, when the finger lifts, asks SafeKeyboard to show itself
 * for the touched field. It passes the stored keyboardType when nothing is bound yet or when a
 * different field is touched. Re-touching the bound field uses the one-argument showKeyboard.
 */
package com.calvatra.keyboard.safe;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的触摸监听，手指抬起时将键盘绑定到被触摸的输入框
 */
public class KeyboardTouchListener implements View.OnTouchListener {
	
	/**
	 * Passed to showKeyboard unchanged.
	 */
	private int keyboardType = 1;
	
	/**
	 * 键盘对象
	 */
	private SafeKeyboard keyboard;
	
	
	
	public KeyboardTouchListener(SafeKeyboard keyboard, int keyboardType) {
		this.keyboard = keyboard;
		this.keyboardType = keyboardType;
	}

	/**
	 * 手指抬起时，切换或重新绑定键盘对应的输入框
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Acts only on finger lift; down and move events do nothing.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Fields are compared by view id. The view is always cast to EditText, so this
				// listener must be attached only to EditText views.
				if (keyboard != null
						&& keyboard.getEditText() != null
						&& v.getId() != keyboard.getEditText().getId()) {
					keyboard.showKeyboard((EditText) v,keyboardType);
				} else {
					if (keyboard != null && null == keyboard.getEditText()) {
						keyboard.showKeyboard((EditText) v,keyboardType);
					} else {
						if (null != keyboard) {
							keyboard.showKeyboard((EditText) v);
						}
					}
				}
			}
		
		// Returning false lets the view still handle the touch normally.
		return false;
	}

}
