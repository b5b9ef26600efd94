/*
 * Stand-in for the Megvii ID-card camera detector screen (idcardlib IDCardDetectActivity). It
 * stands in for the camera device, which is not present here: it captures nothing and returns
 * RESULT_CANCELED at once, without the "idcardImg" extra a real capture carries.
 */
package com.megvii.idcardlib.activity;

import android.app.Activity;
import android.os.Bundle;

public class IDCardDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
