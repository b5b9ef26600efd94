/*
 * Told when the user closes the address picker with its close button.
 */
package com.d.a.address.picker;

public interface CloseListener {
    void onClose();
}
