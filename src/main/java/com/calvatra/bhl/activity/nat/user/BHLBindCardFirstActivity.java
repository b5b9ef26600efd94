/*
 * First step of adding a bank card. The number is either typed in and validated, or filled in by
 * BankCardScanActivity, which opens only after camera permission is in place and a date check on a
 * library string passes. A valid typed number goes to BHLBindCardActivity in the "bankNum" extra,
 * and when that screen returns RESULT_OK this one finishes too. A scan result comes back under the
 * same extra name and is written into the input field.
 */
package com.calvatra.bhl.activity.nat.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.widget.dialog.FaceFailDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.megvii.bankcard.BankCardScanActivity;
import com.yanzhenjie.permission.AndPermission;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BHLBindCardFirstActivity extends BaseFragmentActivity {

    private EditText cardNumberEdit;
    private TextView nextButton;
    private TextView supportText;
    /**
     * Opens the page behind the supported-banks text.
     */
    private PageRouter bankPicker;
    private TextView bindCardButton;

    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    private Context context;
    /**
     * Card number returned by the scanner under "bankNum".
     */
    private String bankNumber;
    private String cardNumberCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_verify_activity);
        initPage(null);
        setupBackButton();
        context = this;
        setTitleText(getResources().getString(R.string.add_bank_card));
    }

    @Override
    public void initViews() {
        bankPicker = new PageRouter(this);

        supportText = (TextView) findViewById(R.id.bind_card_verify_support);
        nextButton = (TextView) findViewById(R.id.card_verify_bt_next);
        bindCardButton = (TextView) findViewById(R.id.bind_card_btn);

        cardNumberEdit = (EditText) findViewById(R.id.card_verify_et_card);
    }

    @Override
    public void initData() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cardNumber = cardNumberEdit.getText().toString();
                // The number is checked by FormValidator with the bounds 6 and 20. If the check
                // fails, nothing is started here.
                if (FormValidator.checkBankCardNumber(BHLBindCardFirstActivity.this, cardNumber, 6, 20)) {
                    Intent intent = new Intent();
                    intent.putExtra("bankNum", cardNumber);
                    intent.setClass(BHLBindCardFirstActivity.this, BHLBindCardActivity.class);
                    // Request code 4001 marks the second binding step, and its OK result closes
                    // this screen in onActivityResult.
                    startActivityForResult(intent, 4001);
                }
            }
        });
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the primary page, passing the "bank_range" value from AppConfigHelper as
                // the third argument.
                bankPicker.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                        AppConfigHelper.getConfigValue("bank_range", BHLBindCardFirstActivity.this), null, new String[0]);
            }
        });
        bindCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCardScan();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 100, used by startCardScan, is handled. An empty or denied result shows the
        // settings dialog.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchBankCardScan();
            } else {
                showCameraPermissionDialog();
            }
        }
    }

    /**
     * Below Android M the scanner launches directly, since permissions are granted at install
     * there. From M on, the dialog reference is cleared first so a later denial builds a fresh
     * dialog. Without permission, the system prompt appears; a denial then shows the settings
     * dialog through onRequestPermissionsResult.
     */
    private void startCardScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionDialog = null;
            if (AndPermission.hasPermission(context, Manifest.permission.CAMERA)) {
                launchBankCardScan();
            } else if (!AndPermission.hasPermission(context, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(BHLBindCardFirstActivity.this,
                        new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            launchBankCardScan();
        }
    }

    private void showCameraPermissionDialog() {
        // A builder is made on every call but used only when no dialog is held, so an existing
        // dialog keeps its first build. Its positive button opens the general system settings
        // screen.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, getResources().getString(R.string.camera_permission));
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int which) {
                                                                                 Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                                                 startActivity(intent);
                                                                                 dialog.dismiss();
                                                                             }
                                                                         }
            ).create();
        }
        permissionDialog.show();
    }

    private void launchBankCardScan() {
        // The string from com.megvii.bankcard.a_2.b() must pass isAuthValid. Otherwise the error
        // dialog appears instead of the scanner.
        String bankLicense = com.megvii.bankcard.a_2.b();
        boolean isValid = false;
        if (isAuthValid(bankLicense)) {
            isValid = true;
        }
        if (isValid) {

            Intent intent = new Intent();
            intent.setClass(BHLBindCardFirstActivity.this, BankCardScanActivity.class);
            startActivityForResult(intent, 4000);
        } else {
            showNetworkErrorDialog();
        }
    }

    // The expiry date follows the first comma and one separator character.
    private boolean isAuthValid(String licenseCode) {
        // A null string is invalid. With the comma at index 3, the end date is read from index 5
        // to the end; with no comma, indexOf gives -1 and the date starts at index 1. Today's date
        // in yyyy-MM-dd form is compared as text, which orders correctly only while both strings
        // share that zero-padded format. Strictly less is required, so the end day itself already
        // fails.
        if (licenseCode != null) {
            int dateIndex = licenseCode.indexOf(",");
            String endData = licenseCode.substring(dateIndex + 2, licenseCode.length());

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String data = dateFormat.format(date);
            if (data.compareTo(endData) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shown whenever the scanner cannot start because the check failed. Its single button only
     * dismisses it.
     */
    private void showNetworkErrorDialog() {
        FaceFailDialog.Builder faceFailDialogBuilder =
                new FaceFailDialog.Builder(this);
        faceFailDialogBuilder.setContent("网络掉线中，我们正在努力的建立联系，一会再来试试吧！");
        faceFailDialogBuilder.setPositiveButton(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        faceFailDialogBuilder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 4000 is the scan result: the number fills the field and the cursor moves to its
            // end.
            if (requestCode == 4000) {
                bankNumber = data.getStringExtra("bankNum");
                cardNumberEdit.setText(bankNumber);
                cardNumberEdit.setSelection(bankNumber.length());
            } else if (requestCode == 4001) {
                // Binding finished in the next screen, so this step closes as well.
                finish();
            }
        }
    }
}
