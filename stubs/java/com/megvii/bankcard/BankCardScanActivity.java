/*
 * Stand-in for the Megvii bank-card camera scanner screen (bankcard BankCardScanActivity). It
 * stands in for the camera device, which is not present here: it scans nothing and returns
 * RESULT_CANCELED at once, without the "bankNum" extra a real scan carries.
 */
package com.megvii.bankcard;

import android.app.Activity;
import android.os.Bundle;

public class BankCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
