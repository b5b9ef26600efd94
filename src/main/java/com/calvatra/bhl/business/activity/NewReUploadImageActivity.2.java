/*
 * Drives re-uploading claim images and, when the server asks for it, an electronic signature on
 * the claim. Image slots are kept in parallel grids indexed by row (one image type per row,
 * matched through imageTypes) and column (one slot per image within that type). fillImageInfos
 * places each server-returned image into the first free column of its row. Confirming the submit
 * dialog hands off to submitChangedImages, and submitClaimImages posts the image list with claimId
 * and signFlag. A signFlag of "1" starts the signing chain: initSignature, then addSignEvidence,
 * showSignatureDialog, the listener's saveSignPage, generateSignRequest and submitSignature, each
 * gated on signResultCode or isReadyToGen being 0. workOrderNo from the upload response is shared
 * by the contract content and the final signature request.
 */
package com.calvatra.bhl.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.h5.common.ClaimWebActivity;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.ClaimImageApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.business.dto.ClaimImageInfo;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.codec.UrlCodec;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔影像重传.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {

  public static final int REQUEST_CODE = 1100;

  private Map<String, String> paramMap;

  protected InsuranceApi eventTracker;
  private ClaimImageApi claimService;

  /**
   * One title view and one layout per row, both arrays sized by rowCount and filled in
   * initReasonViews.
   */
  private TextView[] reasonTitleViews;
  private LinearLayout[] reasonLayouts;

  private PageRouter dialogHelper;

  /**
   * rowCount bounds the image-type search over imageTypes in fillImageInfos, and columnCount
   * bounds the slots tried within one row.
   */
  private int rowCount;
  private int columnCount;
  private String claimId; //理赔报案号

  /**
   * fillImageInfos compares completedCount with the number of returned infos to choose between
   * ending the loading state and calling rebuildSlots; pendingCount grows by one for each info
   * placed into a slot.
   */
  private int completedCount;
  private int pendingCount;

  private Context context;
  /**
   * Every String, boolean and int grid below shares the same [row][column] indexing, so a slot's
   * data must be written at the same indices in each of them.
   */
  private String[][] imageUrls;    //图片缩略图Url
  private String[][] imageKeys;    //图片大图Url
  private String[][] imageCodes;   //图片Code
  private String[][] imageDates;   //图片描述
  private boolean[][] imageDirty;   //图片是否修改过

  CommonBottomDialog.Builder bottomDialogBuilder;
  CommonBottomDialog bottomDialog;

  private String[][] currentPaths;

  private String[] imageTypes;

  ArrayList<ImageItem>[] pickedImages;

  private String cacheDir;
  /**
   * fillImageInfos stores -3 here for every slot it fills from server data.
   */
  private int[][] statusCodes;
  private boolean[][] checkedFlags;
  /**
   * Slots whose path is still empty count as free in fillImageInfos; a filled slot gets its
   * thumbnail URL here.
   */
  private String[][] imagePaths;
  private String[][] fileNames;//影像名称集合

  /**
   * Bytes of the raw contract resource, passed to the signature SDK as the original document.
   */
  private byte[] contractBytes;

  /**
   * Holds the most recent SignatureAPI return code; addSignEvidence and showSignatureDialog go on
   * only when it is 0.
   */
  private int signResultCode;
  /**
   * Set from data.workOrder in the upload response, then read both by initSignature for the
   * contract content and by submitSignature as woNo.
   */
  private String workOrderNo; //电子签名当前报案的工单号
  private List<ClaimImageInfo> claimImageInfos;

  private String mUserRealName;
  private String mIdNoStar;
  private FaceApi errorLogger;
  private SignatureAPI signatureApi;
  private String signTarget;

  private ClaimApi errorReporter;
  private String[][] imageFlags;
  /**
   * fillImageInfos sets this to true for every slot it fills from server info.
   */
  private boolean[][] emptySlots;
  /**
   * "0" sends the user straight to the success page after upload, and "1" starts the signing flow.
   */
  private String signFlag; //影像上传完成是否需要电子签名
  private String mClaimIdNo;
  private String mClaimName;
  private String mClaimAge;

  InsuranceTipDialog insuranceTipDialog;

  /**
   * Cleared once every returned image has been counted as completed.
   */
  private boolean uploading;
  private int count2 = 0;
  private int maxCount = 100;
  private Dialog dialog;

  private ArrayList<String> selectedPaths;
  private String currentPath;

  /**
   * 初始化理赔说明控件
   * 激活 或 取消掉View
   */
  private void initReasonViews() {
    // Six views are looked up by fixed ids, so rowCount must be at least 6 or these assignments
    // throw ArrayIndexOutOfBoundsException.
    reasonTitleViews = new TextView[rowCount];
    reasonTitleViews[0] = (TextView) findViewById(R.id.reupload_tv_reason_1);
    reasonTitleViews[1] = (TextView) findViewById(R.id.reupload_tv_reason_2);
    reasonTitleViews[2] = (TextView) findViewById(R.id.reupload_tv_reason_3);
    reasonTitleViews[3] = (TextView) findViewById(R.id.reupload_tv_reason_4);
    reasonTitleViews[4] = (TextView) findViewById(R.id.reupload_tv_reason_5);
    reasonTitleViews[5] = (TextView) findViewById(R.id.reupload_tv_reason_6);

    reasonLayouts = new LinearLayout[rowCount];
    reasonLayouts[0] = (LinearLayout) findViewById(R.id.reupload_layout_reason_1);
    reasonLayouts[1] = (LinearLayout) findViewById(R.id.reupload_layout_reason_2);
    reasonLayouts[2] = (LinearLayout) findViewById(R.id.reupload_layout_reason_3);
    reasonLayouts[3] = (LinearLayout) findViewById(R.id.reupload_layout_reason_4);
    reasonLayouts[4] = (LinearLayout) findViewById(R.id.reupload_layout_reason_5);
    reasonLayouts[5] = (LinearLayout) findViewById(R.id.reupload_layout_reason_6);
  }

  /**
   * Configures the shared picker for a single cropped image with preview, no camera entry, and
   * 1000 by 1000 output.
   */
  private void initImagePicker() {
    ImagePicker imagePicker = ImagePicker.getInstance();
    imagePicker.setImageLoader(new PhotoPickerImageLoader());
    imagePicker.setShowCamera(false);
    imagePicker.setMultiMode(false);
    imagePicker.setPreviewEnabled(true);
    imagePicker.setCropEnabled(true);
    imagePicker.setSelectLimit(20);
    imagePicker.setOutputWidth(1000);
    imagePicker.setOutputHeight(1000);
  }

  /**
   * 弹出提示重传对话框
   */

  private void showSubmitConfirmDialog() {
    final CommonDialog.Builder builder = new CommonDialog.Builder(this);
    final CommonDialog commonDialog = builder.create();

    // The right button submits and the left one only closes the dialog, so nothing is sent unless
    // the user confirms.
    builder.initTwoButtonTitle("温馨提示", "您所提交的信息将作为理赔审核的重要依据，提交后无法修改", "提交", "再看看");
    builder.setRightButtonClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View view) {
        commonDialog.dismiss();
        // The dialog is dismissed first, so it is already gone when the submit work begins.
        NewReUploadImageActivity.this.submitChangedImages();
      }
    });
    builder.setLeftButtonClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View view) {
        commonDialog.dismiss();

      }
    });
    commonDialog.show();
  }

  /**
   * 页面显示
   * 获取对应的图片信息 跟条件判断
   */
  private void fillImageInfos() {
    // Each info fills at most one slot.
    for (int i = 0; i < claimImageInfos.size(); i++) {
      String imageType = claimImageInfos.get(i).getImageType();
      String reason = claimImageInfos.get(i).getReason();
      String errorNote = claimImageInfos.get(i).getErrorNote();
      String reasonTitle = claimImageInfos.get(i).getReasonTitle();
      String code = claimImageInfos.get(i).getCode();

      claimImageInfos.get(i).getPath();
      String pageUrl = claimImageInfos.get(i).getPageUrl();
      String thumUrl = claimImageInfos.get(i).getThumUrl();
      String imageName = claimImageInfos.get(i).getImageName();
      String flag = claimImageInfos.get(i).getFlag();

      // Linear search for the row whose type equals the info's type; it stops at rowCount when no
      // row matches.
      int index;
      // 找到对应索引
      for (index = 0; index < rowCount && !imageTypes[index].equals(imageType); index++) {
      }

      // With rowCount at 6, the size initReasonViews is built for, this check skips infos whose
      // type matches no row.
      if (index == 6) {
        continue;
      }

      // Example: two infos of the same type land in columns 0 and 1 of that row, because the loop
      // breaks after the first free column; an info whose row is already full is dropped.
      for (int y = 0; y < columnCount; y++) {

        if (!imagePaths[index][y].equals("")) {
          continue;
        }

        String thumbUrl = "";
        String pageUrl1 = "";
        try {
          // The URLs are encoded and then decoded again below. If encoding throws,
          // handleDecodeError runs and both values stay empty, so the slot receives empty URLs.
          pageUrl1 = UrlCodec.encode(pageUrl);
          thumbUrl = UrlCodec.encode(thumUrl);
        } catch (Exception e) {
          handleDecodeError();
        }
        //URL 解码
        String decodePageUrl = "";
        String decodeThumbUrl = "";
        try {
          // The single-argument URLDecoder.decode uses the platform default charset.
          decodePageUrl = URLDecoder.decode(pageUrl1);
          decodeThumbUrl = URLDecoder.decode(thumbUrl);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The thumbnail URL serves both as the displayed image and, via imagePaths below, as the
        // marker that this slot is taken; the full-size URL goes to imageKeys.
        imageUrls[index][y] = decodeThumbUrl; //生命图片路径
        imageKeys[index][y] = decodePageUrl;
        imageCodes[index][y] = code;

        // The description is written only when both title and reason are non-blank. Example: title
        // "A", reason "B" and note "C" give "A：B", a newline, then "C". Otherwise the slot's
        // previous description is kept.
        if (!ValueUtils.isBlank(reasonTitle) && !ValueUtils.isBlank(reason)) {
          if (!ValueUtils.isBlank(errorNote)) {
            imageDates[index][y] = reasonTitle + "：" + reason + "\n" + errorNote;
          } else {
            imageDates[index][y] = reasonTitle + "：" + reason;
          }
        }

        // A freshly loaded slot starts unmodified and unchecked, with its current path equal to
        // its original path.
        imageDirty[index][y] = false;
        checkedFlags[index][y] = false;
        imagePaths[index][y] = decodeThumbUrl;
        currentPaths[index][y] = imagePaths[index][y];
        statusCodes[index][y] = -3;
        fileNames[index][y] = imageName;
        imageFlags[index][y] = flag;

        emptySlots[index][y] = true;
        pendingCount++;
        break;
      }
    }
    // Views are refreshed once after all infos are placed, not once per info.
    updateSlotViews();

    if (completedCount == claimImageInfos.size()) {

      hideLoading();
      uploading = false;
    } else {
      rebuildSlots();
    }
  }

  /**
   * 上传
   */
  private void submitClaimImages(JSONArray array) {
    try {
      JSONObject params = new JSONObject();
      // An empty list is sent as an empty string instead of an empty JSON array.
      if (array.length() == 0) {
        params.put("claimImageLst", "");
      } else {
        params.put("claimImageLst", array);
      }
      params.put("claimId", claimId);
      params.put("signFlag", signFlag);

      eventTracker.submitClaimImage(params,
        new ResultCallback() {
          @Override
          public void onSuccess(Object result) {
            handleResponse(((String) result));
          }

          public void handleResponse(String res) {
            hideLoading();
            // The static cacheEnabled flag is set on every response, including a blank one.
            ClaimWebActivity.cacheEnabled = true;
            if (!ValueUtils.isBlank(res)) {
              try {
                JSONObject resultObject = new JSONObject(res);
                JSONObject jsonObject = resultObject.optJSONObject("data");
                workOrderNo = jsonObject.optString("workOrder");
                String reportNo = jsonObject.optString("reportNo");

                dismissProgressDialog(false);
                eventTracker.trackEvent("private_claim_reprot_reupload_success");
                // Any signFlag other than "0" or "1" leaves the user on this page once the
                // progress dialog is closed.
                if ("0".equals(signFlag)) {
                  Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultSuccessActivity.class);
                  intent.putExtra("reportNo", reportNo);
                  finish();
                  startActivity(intent);
                } else if ("1".equals(signFlag)) {
                  // The signature objects must be set up before evidence is added, because
                  // addSignEvidence and showSignatureDialog do nothing while signatureApi is null.
                  initSignature();
                  addSignEvidence();
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              // A blank response body counts as an upload failure.
              noop();
              dismissProgressDialog(false);
              eventTracker.trackEvent("private_claim_reprot_reupload_fail");
              CommonUtils.showToast(NewReUploadImageActivity.this, "影像上传失败");
            }
          }

          @Override
          public void onFail(ErrorDTO fail) {
            dismissProgressDialog(false);
            eventTracker.trackEvent("private_claim_reprot_reupload_fail");
            CommonUtils.showToast(NewReUploadImageActivity.this, fail.getErrorMessage());
            hideLoading();
          }
        });
    } catch (JSONException je) {
      // Reached only if building the request parameters fails, before any network call is made.
      je.printStackTrace();
      eventTracker.trackEvent("private_claim_reprot_reupload_fail");
      CommonUtils.showToast(NewReUploadImageActivity.this, "影像保存异常");
    }
  }

  private void addSignEvidence() {
    if (null != signatureApi) {
      // The app launcher icon, compressed to PNG, is attached as evidence at indices 0 and 0; the
      // signature dialog opens only if the SDK returns 0.
      Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      b.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] pngEvidenceData = baos.toByteArray();

      signResultCode = signatureApi.addEvidence(0, 0, pngEvidenceData, DataType.IMAGE_PNG);//添加凭据证据

      if (signResultCode == 0) {
        showSignatureDialog();
      }
    }
  }

  /**
   * 弹出签名对话框，成功后提示签名说明
   */

  private void showSignatureDialog() {
    if (null != signatureApi) {

      // Index 0 is the only signature object that initSignature adds.
      signResultCode = signatureApi.showSignatureDialog(0);
      if (signResultCode == 0) {
        showAgeTipDialog();
      }
    }
  }

  //理赔CA认证tips
  private void showAgeTipDialog() {
    // Integer.parseInt throws NumberFormatException if mClaimAge is not numeric. Ages under 18 get
    // the teenager text, and 18 and over get the adult text.
    if (Integer.parseInt(mClaimAge) < 18) {

      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      final CommonDialog commonDialog = builder.create();
      builder.initOneButtonTitle(
        "温馨提示",
        getResources().getString(R.string.claim_ca_content_teenager),
        "确定");
      builder.setMidButtonClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          commonDialog.dismiss();
        }
      });
      commonDialog.show();

    } else if (Integer.parseInt(mClaimAge) >= 18) {

      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      final CommonDialog commonDialog = builder.create();
      builder.initOneButtonTitle(
        "温馨提示",
        getResources().getString(R.string.claim_ca_content_adult),
        "确定");
      builder.setMidButtonClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          commonDialog.dismiss();
        }
      });
      commonDialog.show();
    }
  }

  private void initSignature() {
    try {
      // The algorithm is set on a static SDK field before SignatureAPI is built.
      AnySignBuild.Default_Cert_EncAlg = "SM2";
      signatureApi = new SignatureAPI(this);
      signResultCode = signatureApi.setChannel(getResources().getString(R.string.third_sign_qudao));

      InputStream in = getResources().openRawResource(R.raw.claim1);
      // The buffer is sized from available() and filled by one read call.
      contractBytes = new byte[in.available()];
      in.read(contractBytes);

      //设置原始电子文档信息
      OriginalContent originalContent = new OriginalContent(12, contractBytes, workOrderNo);
      signResultCode = signatureApi.setOrigialContent(originalContent);

      // The signature is placed by keyword, to the right of the text "签名" in the contract.
      SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
      SignRule.KWRule kwRule = new SignRule.KWRule("签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 5, 1,
        1);
      signRule.setKWRule(kwRule);

      //被保人大于18岁
      if (Integer.parseInt(mClaimAge) > 18) {
        Signer signer = new Signer(mClaimName, mClaimIdNo, Signer.SignerCardType.TYPE_IDENTITY_CARD);

        SignatureObj obj = new SignatureObj(0, signRule, signer);
        obj.Signer = signer;
        obj.SignRule = signRule;
        obj.single_height = 100.0f;
        obj.single_width = 100.0f;
        obj.single_dialog_height = 500;
        obj.single_dialog_width = 600;
        signResultCode = signatureApi.addSignatureObj(obj);
        //被保人不大于18岁
      } else if (Integer.parseInt(mClaimAge) <= 18) {
        Signer signer = new Signer(mUserRealName, mIdNoStar, Signer.SignerCardType.TYPE_IDENTITY_CARD);//设置签名对象的签名人信息,静态文字描述

        SignatureObj obj = new SignatureObj(0, signRule, signer);
        obj.Signer = signer;  //设置签名对象的签名人信息,静态文字描述
        obj.SignRule = signRule;//设置签名对象的签名规则,签名域描述
        obj.single_height = 100.0f;
        obj.single_width = 100.0f;
        obj.single_dialog_height = 500;
        obj.single_dialog_width = 600;

        signResultCode = signatureApi.addSignatureObj(obj);
      }
    } catch (Exception e) {
      // Any failure during setup is only logged, so some SDK steps may have been skipped.
      e.printStackTrace();
    }

    //定义签名返回的监听事件
    signatureApi.setOnSignatureResultListener(new OnSignatureResultListener() {
      //签名按钮点击事件
      @Override
      public void onSignResult(SignResult signResult) {
        // The save below synchronously leads to generateSignRequest and the asynchronous
        // submitSignature, whose callbacks hide the loading that is shown here.
        saveSignPage(signResult.signature, signResult.signIndex);
        showLoading();

      }

      @Override
      public void onCancel(int index, SignatureType signType) {

      }

      @Override
      public void onDismiss(int index, SignatureType signType) {

      }
    });
  }

  /**
   * @param signBitmap 签名图片
   * @param index      对应的签名指令编号
   */
  private void saveSignPage(Bitmap signBitmap, int index) {
    // Example: signature index 0 is saved as "pic0.png" in cacheDir.
    String filePath = "pic" + index + ".png"; // 签名文件名
    saveBitmapToFile(signBitmap, filePath);
  }

  /**
   * 将签名图片保存到缓存目录，并生成签名请求
   */
  public void saveBitmapToFile(Bitmap mbitmap, String strFileName) {
    FileOutputStream fileStream = null;
    try {
      // With no cacheDir, nothing is saved and no signature request is generated.
      if (cacheDir != null) {
        File directory = new File(cacheDir);
        if (!directory.exists()) {
          directory.mkdirs();
        }
        File signFile = new File(cacheDir, strFileName);
        // An earlier file of the same name is replaced, so a re-signed index overwrites its image.
        if (signFile.exists()) {
          signFile.delete();
        }
        signFile.createNewFile();
        fileStream = new FileOutputStream(signFile);
        mbitmap.compress(Bitmap.CompressFormat.PNG, 90, fileStream);
        fileStream.flush();
        fileStream.close();
        // The request is generated only after the file is written; an exception at any earlier
        // step skips it.
        generateSignRequest();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 生成签名请求
   */
  private void generateSignRequest() {
    // Only a result of 0 leads to genSignRequest; any other value ends the flow here without a
    // request.
    if (signatureApi.isReadyToGen() == 0) {
      String encryptSignInfo = (String) signatureApi.genSignRequest();
      submitSignature(workOrderNo, encryptSignInfo);//签名上报成功后进入成功页ClaimResultSuccessActivity
    }
  }

  /**
   * 保存签名信息
   *
   * @param workOrderNo
   * @param encryptSignInfo
   */

  private void submitSignature(String workOrderNo, String encryptSignInfo) {
    JSONObject params = new JSONObject();
    try {
      params.put("claimId", claimId);
      params.put("woNo", workOrderNo);
      // The encrypted signature info is URL-encoded with the single-argument URLEncoder.encode,
      // which uses the platform default charset.
      params.put("encrypt", URLEncoder.encode(encryptSignInfo));
    } catch (JSONException je) {
      je.printStackTrace();
    }

    errorReporter.saveElectronicSign(params, new ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        handleResponse(((String) result));
      }

      public void handleResponse(String res) {
        hideLoading();
        // 理赔申请成功后提示页面
        if (!ValueUtils.isBlank(res)) {
          try {
            JSONObject json = new JSONObject(res);
            // optInt returns 0 when "code" is missing, so a response without a code goes to the
            // success page; any other code goes to the failed page.
            int code = json.optInt("code");
            String reportNo = json.optString("reportNo");

            if (code == 0) {
              hideLoading();
              Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultSuccessActivity.class);
              intent.putExtra("reportNo", reportNo);
              finish();
              startActivity(intent);
            } else {
              Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultFailedActivity.class);
              finish();
              startActivity(intent);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFail(ErrorDTO fail) {
        hideLoading();
        // A network failure keeps the user on this page, shows a toast and reports the failure
        // through errorLogger.
        CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
        errorLogger.reportUploadFail("理赔影像重传保存电子签名失败");
      }
    });
  }

}
