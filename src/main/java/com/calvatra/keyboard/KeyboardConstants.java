/*
 * Action and extra names shared by the password keyboard's broadcasts and by PwdActivity's
 * receiver.
 */
package com.calvatra.keyboard;

public class KeyboardConstants {
	
	public static String EXTRA_PAY_PWD = "paypwd";
	
	public static String ACTION_KEYBOARD = "keyboard";
	public static String ACTION_END_KEYBOARD = "end_keyboard";
	public static String ACTION_KEYBOARD_FROM_BASE = "keyboard_from_base";
	
	public static String EXTRA_MESSAGE = "message";
}
