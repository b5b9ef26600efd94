/*
 * Shows a PasswordKeyboard as its whole content and listens for keyboard broadcasts while it is
 * alive. The receiver is registered in onCreate and unregistered in onDestroy. END_KEYBOARD closes
 * the activity, KEYBOARD_FROM_BASE shows its message as a toast, and ACTION_KEYBOARD matches
 * neither branch. onFinishInput returns the entered password to the caller with RESULT_OK.
 */
package com.calvatra.keyboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

public class PwdActivity extends Activity implements FinishInputListener{
	
	private String tag="PwdActivity";

	private PasswordKeyboard keyboard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyboard=new PasswordKeyboard(this);
		setContentView(keyboard);
		// Must follow construction, because setOnFinishInput uses the boxes and back key that the
		// constructor creates.
		keyboard.setOnFinishInput(this);
		registerActions();
	}
	
	@Override
	public void onFinishInput() {
		Intent i=new Intent();
		// Null unless the keyboard's sixth box has been filled at least once.
		i.putExtra(KeyboardConstants.EXTRA_PAY_PWD, keyboard.getStrPassword());
		setResult(RESULT_OK, i);
		finish();
	}
	
	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(KeyboardConstants.ACTION_KEYBOARD);
		filter.addAction(KeyboardConstants.ACTION_END_KEYBOARD);
		filter.addAction(KeyboardConstants.ACTION_KEYBOARD_FROM_BASE);
		registerReceiver(receiver, filter);
	}

	private final BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(KeyboardConstants.ACTION_END_KEYBOARD)) {
				finish();
			} else if (action.equals(KeyboardConstants.ACTION_KEYBOARD_FROM_BASE)) {
				String msg = intent.getStringExtra(KeyboardConstants.EXTRA_MESSAGE);
				Toast.makeText(PwdActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerActions in onCreate, so the receiver stops getting broadcasts after
		// the activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
