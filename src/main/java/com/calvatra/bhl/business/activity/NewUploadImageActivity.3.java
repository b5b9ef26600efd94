/*
 * Claim image upload screen: for each document slot it keeps a row of image paths and names
 * (indexed by currentSlot, then by column up to columnCount). It lets the user add photos by
 * camera or gallery through ImageGridActivity, and merges returned images into the slot's columns
 * and count label. After each merge it posts message 400 to handler. It also forwards a successful
 * submission (request 1000) to the success screen, sends the back key to the bank info screen, and
 * finalizes the signature API before the activity closes.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.business.dto.AccessoryInfoDTO;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import java.util.ArrayList;

/**
 * 理赔上传图片页
 */
public class NewUploadImageActivity extends BaseFragmentActivity implements DataListener {

    /**
     * Title and note text pairs, handed to setStyledCountText together with the slot's image count
     * and the limit of 20.
     */
    private static String addBankCardPhotoTitle = "添加银行卡正反面照片";
    private static String bankCardConsistencyNote = "（与已添加银行卡保持一致，理赔金打入的银行卡）";

    private static String hintIdCardFront = "被保人（出险人）身份证人像面国徽面";
    private static String insuredIdFrontHint = "（如无身份证可上传户口证明）";

    private static String guardianProofTitle = "出险人与法定监护人关系证明";
    private static String guardianNoteText = "（户口本或其他能确认存在法定监护关系的证明文件）";

    private static String hintReporterProof = "出险人与监护人（报案人）关系证明";
    private static String hintIncapacityProof = "被保险人-出险人为无民事或限制民事行为能力人证明材料";

    private static String bracketPrefix = "（";
    private static String noIdCardHint = "（如无身份证";

    private static String hintMedicalBills = "医疗费用原始凭证";

    private static String hospitalizationInvoiceNote = "（如仅申请住院津贴类责任，可上传发票复印件）";

    private static String hintMedicalList = "医疗费用明细清单/处方";
    private static String medicalDetailHint = "（如医院单独出具医疗费用清单，该材料为必传）";

    private static String claimApplicationTitle = "理赔申请书上传";
    private static String claimApplicationNote = "（理赔申请书请先下载-打印-填写-拍照上传，要清晰）";
    /**
     * Indexed [slot][column]. When gallery results are merged, each new image goes to the first
     * column whose flag is false.
     */
    private boolean[][] slotFilled;
    /**
     * Indexed [slot][column]. An empty string marks a free column, and entries are compared with
     * equals(), so they must be non-null strings.
     */
    private String[][] imagePaths;
    /**
     * Indexed [slot][column]. In camera mode a column counts as free only when both its path and
     * its name are empty.
     */
    private String[][] imageNames;
    /**
     * Layout id per slot; after a merge it decides which label view and texts are refreshed.
     */
    private int[] layoutIds;
    /**
     * Cleared just before the gallery picker is opened.
     */
    private ArrayList<String> selectedPaths;
    /**
     * The slot that every picker, camera and delete result writes into, so it must point at the
     * right row before a picker is launched.
     */
    private int currentSlot;
    /**
     * Set to true when the camera is chosen and false when the gallery is chosen; onActivityResult
     * uses it to either append one new photo or replace the whole list.
     */
    private boolean needsReload;
    /**
     * Placed into the first free column when request 200 returns RESULT_OK.
     */
    private String cameraPhotoPath;
    /**
     * Passed on as "where_from" when the back key opens ClaimBankInfoActivity.
     */
    private String whereFrom;
    private String auxText;
    /**
     * Its age is parsed with Integer.parseInt for slot rl_fl_10, so it must be set and hold a
     * numeric string before that slot's result arrives.
     */
    private AccessoryInfoDTO insuredInfo;
    /**
     * Finalized on the back key and in finish(), and only when it is non-null.
     */
    private SignatureAPI signatureApi;
    /**
     * Per-slot labels for slots that have no styled text; they show plain "count/20".
     */
    private TextView[] countLabels;
    private String infoText;
    private TextView billListView;
    private TextView firstTipView;
    private TextView claimFormLabel;
    private TextView bankCardLabel;
    private TextView idCardView;
    private TextView guardianLabel;
    private TextView incapacityView;
    /**
     * Per-slot lists of picked items. The current slot's list is sent to the gallery picker as its
     * preselection, which is why a gallery result replaces the list.
     */
    ArrayList<ImageItem>[] imageItemLists;
    /**
     * Upper bound for every column loop over imagePaths, imageNames and slotFilled.
     */
    private int columnCount;
    /**
     * Receives a message with what = 400 after every picker merge.
     */
    private Handler handler;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 fills the first column whose path is empty with cameraPhotoPath. If every
        // column is taken, the photo is not placed.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < columnCount; i++) {
                    if (imagePaths[currentSlot][i].equals("")) {
                        imagePaths[currentSlot][i] = cameraPhotoPath;
                        addImageView(i, imagePaths[currentSlot][i]);
                        break;
                    }
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                // A successful submission result passes its result code (default 0) and address
                // DTO to the success screen, then closes this one.
                Intent intent = new Intent(this, ClaimResultSuccessActivity.class);
                intent.putExtra("result_code", data.getIntExtra("result_code", 0));
                intent.putExtra("detail_address_dto", data.getSerializableExtra("detail_address_dto"));
                startActivity(intent);
                finish();
            }
        }

        // Picker results are recognised by the result code 1004 and checked separately from the
        // request-code branches above.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1100) {
                // Unchecked cast; the picker is expected to return an ArrayList of ImageItem under
                // this key.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null) {
                    // In gallery mode the picker received the current list as its preselection, so
                    // its result replaces the list. In camera mode the single new photo is
                    // appended, e.g. 3 items plus 1 gives 4.
                    if (!needsReload) {
                        imageItemLists[currentSlot].clear();
                    }
                    imageItemLists[currentSlot].addAll(images);

                    if (needsReload) {

                        // 把最新拍的照片放入第一个空位
                        for (int j = 0; j < columnCount; j++) {
                            // The appended photo is the last list item. For example, with paths
                            // ["a","",""] and names ["x","",""], it lands in column 1.
                            if (imagePaths[currentSlot][j].equals("") && imageNames[currentSlot][j].equals("")) {
                                imagePaths[currentSlot][j] = imageItemLists[currentSlot].get(imageItemLists[currentSlot].size() - 1).path;
                                addImageView(j, imageItemLists[currentSlot].get(imageItemLists[currentSlot].size() - 1).path);
                                break;
                            }
                        }
                        // The label to refresh is chosen by the slot's layout id, and the count
                        // shown is the list size against a limit of 20.
                        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
                            setStyledCountText(billListView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalList, medicalDetailHint, bracketPrefix,
                                    false);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
                            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalBills, hospitalizationInvoiceNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
                            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(),
                                    20, claimApplicationTitle, claimApplicationNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
                            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(),
                                    20, addBankCardPhotoTitle, bankCardConsistencyNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
                            // For the ID card slot the third argument is noIdCardHint, unlike
                            // bracketPrefix in the other slots.
                            setStyledCountText(idCardView, imageItemLists[currentSlot].size(),
                                    20, hintIdCardFront, insuredIdFrontHint, noIdCardHint, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
                            // Under 18 shows the guardian relationship title and note; 18 or older
                            // shows the reporter proof title with an empty note and a null third
                            // argument.
                            int age = Integer.parseInt(insuredInfo.getAge());
                            if (age < 18) {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, guardianProofTitle, guardianNoteText,
                                        bracketPrefix, true);
                            } else {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, hintReporterProof, "", null, true);
                            }
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
                            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(),
                                    20, hintIncapacityProof, "", null, true);
                        } else {
                            // Any other slot gets plain text, e.g. 3 items shows "3/20".
                            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
                        }
                        // Posted only after the label is updated, so the handler sees the new
                        // count.
                        Message msg = handler.obtainMessage();
                        msg.what = 400;
                        handler.sendMessage(msg);

                    } else {
                        // 把尚未显示的照片放入未占用的位置
                        for (int i = 0; i < imageItemLists[currentSlot].size(); i++) {
                            boolean nameExsis = false;
                            for (int j = 0; j < columnCount; j++) {
                                if (imagePaths[currentSlot][j].equals(imageItemLists[currentSlot].get(i).path)) {
                                    nameExsis = true;
                                    break;
                                }
                            }

                            // If no column is free, the item stays in the list (and in the count)
                            // but gets no column.
                            if (!nameExsis) {
                                for (int j = 0; j < columnCount; j++) {
                                    if (!slotFilled[currentSlot][j]) {
                                        imagePaths[currentSlot][j] = imageItemLists[currentSlot].get(i).path;
                                        addImageView(j, imageItemLists[currentSlot].get(i).path);
                                        break;
                                    }
                                }
                            }
                        }

                        // Label refresh, the same as in the camera branch, so both modes show the
                        // same count text.
                        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
                            setStyledCountText(billListView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalList, medicalDetailHint, bracketPrefix,
                                    false);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
                            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalBills, hospitalizationInvoiceNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
                            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(),
                                    20, claimApplicationTitle, claimApplicationNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
                            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(),
                                    20, addBankCardPhotoTitle, bankCardConsistencyNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
                            setStyledCountText(idCardView, imageItemLists[currentSlot].size(),
                                    20, hintIdCardFront, insuredIdFrontHint, noIdCardHint, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
                            int age = Integer.parseInt(insuredInfo.getAge());
                            if (age < 18) {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, guardianProofTitle, guardianNoteText,
                                        bracketPrefix, true);
                            } else {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, hintReporterProof, "", null, true);
                            }
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
                            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(),
                                    20, hintIncapacityProof, "", null, true);
                        } else {
                            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 400;
                        handler.sendMessage(msg);

                    }
                }
            }
        } else if (resultCode == 1005) {

            // Delete result: the returned items replace the slot's list. The path arrays and
            // labels are not changed here.
            if (data != null && requestCode == 1003) {

                ArrayList<ImageItem> delImage = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                imageItemLists[currentSlot].clear();
                imageItemLists[currentSlot].addAll(delImage);
            }
        }
    }


    private void showImageSourceDialog(final ArrayList<String> items) {
        // The dialog is created from the builder before init and the listener are set on that
        // builder.
        final BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog dialog = builder.create();
        builder.init(items);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Items are matched by their text: one that equals or contains 拍照, or contains 相机,
                // opens the camera. One that equals 从手机相册选择 or contains 相册 opens the gallery. Any
                // other item only dismisses the dialog.
                if ("拍照".equals(items.get(position)) || items.get(position).contains("相机") ||
                        items.get(position).contains("拍照")) {
                    needsReload = true;
                    Intent intent = new Intent(NewUploadImageActivity.this, ImageGridActivity.class);
                    // TAKE tells the picker to open the camera directly; both modes return through
                    // request 1100.
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, 1100);
                } else if ("从手机相册选择".equals(items.get(position)) || items.get(position).contains("相册")) {
                    selectedPaths.clear();
                    needsReload = false;
                    Intent intent = new Intent(NewUploadImageActivity.this, ImageGridActivity.class);
                    // The current slot's list is sent as the preselection, so the gallery result
                    // comes back as the full new list.
                    intent.putExtra("IMAGES",
                            imageItemLists[currentSlot]);
                    startActivityForResult(intent, 1100);
                }
            }

        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the signature API is finalized and the bank info screen is opened before
        // the event goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (signatureApi != null){
                signatureApi.finalizeAPI();
            }
            Intent intent= new Intent(this, ClaimBankInfoActivity.class);
            intent.putExtra("where_from",whereFrom);
            startActivity(intent);
        }



        // Every key, back included, is passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Covers every way of closing the activity, including after a successful submission, so
        // the signature API is finalized on each path.
        if (signatureApi != null) {
            signatureApi.finalizeAPI();
        }
        super.finish();
    }
}
