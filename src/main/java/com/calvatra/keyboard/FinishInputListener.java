/*
 * A single-method callback for a finished password entry.
 */
package com.calvatra.keyboard;

public interface FinishInputListener {
	public void onFinishInput();
}
