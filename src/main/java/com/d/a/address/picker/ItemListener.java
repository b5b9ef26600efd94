/*
 * Receives a clicked row's position and text from AddressAdapter.
 */
package com.d.a.address.picker;

/**
 * A callback to be invoked when a view is clicked.
 */
public interface ItemListener {
    void onItemSelected(int pos, String text);
}
