/*
 * A six-box PIN entry view with a ten-key pad whose digit labels are shuffled when it is built.
 * Taps fill the boxes left to right, and delete clears them right to left, both through
 * selectedIndex. setOnFinishInput adds a watcher on the sixth box; when that box gets a digit, the
 * watcher joins all six boxes and broadcasts the result within the app. Only the single-Context
 * constructor builds the views, so setOnFinishInput, onClick and clearPassword depend on it having
 * run.
 */
package com.calvatra.keyboard;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

	private Context context;

	private TextView[] passwordBoxes, keyboardKeys;
	private View deleteKey, backKey;

	/**
	 * Stays null until the sixth box is filled for the first time.
	 */
	private String password;
	/**
	 * Index of the last filled box: -1 when none are filled, 5 when all six are.
	 */
	private int selectedIndex = -1;

	private View passwordView;

	/**
	 * Calls only super; the box and key arrays are created only by the Context constructor.
	 */
	public PasswordKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PasswordKeyboard(Context mContext) {
		super(mContext);

		this.context = mContext;

		passwordView = View.inflate(mContext, ResourceIds.LayoutIds.activity_paypassword, null);

		// The array order sets the digit order of the assembled password.
		passwordBoxes = new TextView[6];
		passwordBoxes[0] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box1);
		passwordBoxes[1] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box2);
		passwordBoxes[2] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box3);
		passwordBoxes[3] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box4);
		passwordBoxes[4] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box5);
		passwordBoxes[5] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_box6);

		// Slot i holds the key whose view id names digit i, but the label it shows is set by
		// shuffleKeyboard.
		keyboardKeys = new TextView[10];
		keyboardKeys[0] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_zero);
		keyboardKeys[1] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_one);
		keyboardKeys[2] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_two);
		keyboardKeys[3] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_three);
		keyboardKeys[4] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_four);
		keyboardKeys[5] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_five);
		keyboardKeys[6] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_sex);
		keyboardKeys[7] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_seven);
		keyboardKeys[8] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_eight);
		keyboardKeys[9] = (TextView) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_nine);

		deleteKey = (View) passwordView.findViewById(ResourceIds.ViewIds.pay_keyboard_del);
		backKey = (View) passwordView.findViewById(ResourceIds.ViewIds.pay_back);

		for (int i = 0; i < 10; i++) {
			keyboardKeys[i].setOnClickListener(this);
		}

		deleteKey.setOnClickListener(this);
		backKey.setOnClickListener(this);

		addView(passwordView);

		// Runs last, so each key's label is random while its id and listener stay fixed.
		shuffleKeyboard();
	}

	public void setOnFinishInput(final FinishInputListener listener) {
		// Once the last box is filled, the whole password is broadcast
		passwordBoxes[5].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A length of 1 means a digit was just written; clearing the box gives length 0
				// and sends nothing.
				if (s.toString().length() == 1) {
					password = "";
					for (int i = 0; i < 6; i++) {
						password += passwordBoxes[i].getText().toString().trim();
					}
					Intent i = new Intent(KeyboardConstants.ACTION_KEYBOARD);
					// Limits delivery to receivers in this app's own package.
					i.setPackage(context.getPackageName());
					i.putExtra(KeyboardConstants.EXTRA_PAY_PWD, password);
					context.sendBroadcast(i);
				}
			}

		});

		// Replaces the click listener the constructor set on backKey; this broadcast has no
		// package set.
		backKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(KeyboardConstants.ACTION_END_KEYBOARD);
				context.sendBroadcast(i);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Each key appends the label it currently shows, not the digit in its id; if the shuffle
		// put "7" on the zero key, pressing it appends "7".
		if (v.getId() == ResourceIds.ViewIds.pay_keyboard_one) {
			appendDigit(keyboardKeys[1].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_two) {
			appendDigit(keyboardKeys[2].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_three) {
			appendDigit(keyboardKeys[3].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_four) {
			appendDigit(keyboardKeys[4].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_five) {
			appendDigit(keyboardKeys[5].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_sex) {
			appendDigit(keyboardKeys[6].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_seven) {
			appendDigit(keyboardKeys[7].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_eight) {
			appendDigit(keyboardKeys[8].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_nine) {
			appendDigit(keyboardKeys[9].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_zero) {
			appendDigit(keyboardKeys[0].getText().toString());
		} else if (v.getId() == ResourceIds.ViewIds.pay_keyboard_del) {
			// True only when selectedIndex >= 0; after three digits (index 2), box 2 is cleared
			// and the index becomes 1, and at -1 nothing happens.
			if ((selectedIndex - 1) >= -1) {
				passwordBoxes[selectedIndex--].setText("");
			}
		} else if (v.getId() == ResourceIds.ViewIds.pay_back) {

		}
	}

	public void appendDigit(String digit) {
		// Once the index is 5, all boxes are full and further digits are ignored; from -1, the
		// first digit goes into box 0.
		if (selectedIndex >= -1 && selectedIndex < 5) {
			passwordBoxes[++selectedIndex].setText(digit);
		}
	}

	public String getStrPassword() {
		return password;
	}

	/**
	 * Leaves the password field as it was; emptying box 5 fires the watcher with length 0, so
	 * nothing is broadcast.
	 */
	public void clearPassword() {
		for (int i = 0; i < 6; i++) {
			passwordBoxes[i].setText("");
		}
		selectedIndex = -1;
	}

	// Assigns the digits 0-9 to the keys in random order
	private void shuffleKeyboard() {
		int i = 0;

		List<Integer> digits = new ArrayList<Integer>();
		for (i = 0; i < 10; i++) {
			digits.add(i);
		}

		i = 0;
		while (digits.size() > 0) {
			// Picks one of the remaining digits and removes it, so each of 0 to 9 lands on exactly
			// one key.
			int n = new Random().nextInt(digits.size());
			keyboardKeys[i++].setText(String.valueOf(digits.get(n)));
			digits.remove(n);
		}
	}

}
