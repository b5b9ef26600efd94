/*
 * Events the dialog fires on creation, on each level pick and when an address is complete.
 */
package com.d.a.address.picker;

public interface PickerCallback {
    void onCreated();
    void onProvinceSelected(int pos);
    void onAddressSelected(int action, String province, String city, String district);
    void onCitySelected(int pos);
    void onDistrictSelected(int pos);
}
