/*
 * Runs one electronic signature session: startSign sets the channel, loads a bundled raw document
 * as the original content, places a keyword-positioned signature for a signer chosen by age, and
 * registers the result listener. It then chains addEvidenceImage, showSignDialog and
 * showAgeDialog, and each step goes ahead only when the previous API call stored a resultCode of
 * 0. Once a signature is captured, signPicture writes the given bitmap to external storage and
 * asks the API for a sign request, which is null unless the API reports that it is ready.
 */
package com.calvatra.bhl.util.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SignatureHelper {
    SignatureAPI signatureApi;
    Context context;
    /**
     * Holds the last API return code; each step of the chain overwrites it and checks it for 0.
     */
    int resultCode;
    //合同内容
    String contentPath;
    //年龄
    int age;
    String name;
    String idCard;
    OnSignatureResultListener resultListener;

    /**
     * age picks the signer in startSign and the notice text in showAgeDialog; name and idCard are
     * used only for signers aged 18 or over.
     */
    public SignatureHelper(Context context, int age, String name, String idCard,String contentPath, OnSignatureResultListener resultListener) {
        this.context = context;
        this.age=age;
        this.name=name;
        this.idCard=idCard;
        this.contentPath=contentPath;
        this.resultListener = resultListener;
    }

    public void startSign() {
        try {
            // 设置默认证书加密算法
            AnySignBuild.Default_Cert_EncAlg = "SM2";
            // 创建SignatureAPI对象
            signatureApi = new SignatureAPI(context);
            //第一步
            //设置渠道号
            resultCode = signatureApi.setChannel(context.getResources().getString(R.string.third_sign_qudao));
            if (resultCode != 0) {
                return;
            }

            //第二步
            // 设置原文(待签章的内容)
            int fileId = R.raw.claim1;
            // Reads the whole bundled document into a buffer sized by available(), which becomes
            // the original content along with contentPath.
            InputStream in = context.getResources().openRawResource(fileId);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            resultCode = signatureApi.setOrigialContent
                    (new OriginalContent(12, buffer, contentPath));
            if (resultCode != 0) {
                return;
            }


            //第三步
            // 定义签章规则（关键字定位）
            SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule kwRule = new SignRule.KWRule("签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 5, 1, 1);
            signRule.setKWRule(kwRule);
            // 具体参数为keyword，align_method，pageIndex，dX，dY
            String signerName;
            String signerIdNo;
            // Under 18 the signer is the stored user from preferences, so age 17 reads the saved
            // real name and ID; at 18 or more the constructor's name and idCard are used.
            if(18>age){
                signerName = PrefsUtil.getString(context, "hrinsurance_user", "user_real_name", "");
                signerIdNo = PrefsUtil.getString(context, "hrinsurance_user", "id_no_star", "");
            }else {
                signerName=name;
                signerIdNo=idCard;
            }
            Signer signer = new Signer(signerName, signerIdNo, Signer.SignerCardType.TYPE_IDENTITY_CARD);
            // 创建签章对象
            SignatureObj signatureObj = new SignatureObj(0, signRule, signer);
            signatureObj.Signer = signer;
            signatureObj.SignRule = signRule;
            signatureObj.single_height = 100;
            signatureObj.single_width = 100;
            signatureObj.single_dialog_height = 500;
            signatureObj.single_dialog_width = 600;

            // 将签章对象添加到API中
            resultCode = signatureApi.addSignatureObj(signatureObj);
            if (resultCode != 0) {
                return;
            }
        } catch (Exception e) {
            // Errors are only printed, and execution still continues to the listener registration
            // and evidence step below.
            e.printStackTrace();
        }
        //第四步
        // 注册签章结果回调接口
        signatureApi.setOnSignatureResultListener(resultListener);
        addEvidenceImage();
    }

    private void addEvidenceImage() {
        if (signatureApi != null) {
            // The launcher icon, encoded as PNG at full quality, is attached as image evidence for
            // signature 0.
            Bitmap imgEvid = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            imgEvid.compress(Bitmap.CompressFormat.PNG, 100, os);
            byte[] img1 = os.toByteArray();
            resultCode = signatureApi.addEvidence(0, 0, img1, DataType.IMAGE_PNG);
            // A non-zero code stops the chain here, so the signing dialog is not shown.
            if (resultCode == 0) {
                showSignDialog();
            }
        }
    }

    private void showSignDialog() {
        if (signatureApi != null) {
            resultCode = signatureApi.showSignatureDialog(0);
            // The age notice appears only when the signing dialog call returns 0.
            if (resultCode == 0) {
                showAgeDialog();
            }
        }
    }

    private void showAgeDialog() {
        // The two branches differ only in the message resource: the teenager text below 18 and the
        // adult text otherwise.
        if (age < 18) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            final CommonDialog dialog = builder.create();
            builder.initOneButtonTitle("温馨提示", context.getResources().getString(R.string.claim_ca_content_teenager), "确定");
            builder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (age >= 18) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            final CommonDialog dialog = builder.create();
            builder.initOneButtonTitle("温馨提示", context.getResources().getString(R.string.claim_ca_content_adult), "确定");
            builder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void saveBitmap(Bitmap bmp, String picName) {
        try {
            // Files go under ImageUtils.signDir in external storage; the folder is created if
            // missing, and an existing file with the same name is replaced.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + ImageUtils.signDir;
            File fileFolder = new File(filePath);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(filePath, picName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String buildSignRequest() {
        // A request is generated only when isReadyToGen returns 0; otherwise null is returned.
        if (signatureApi.isReadyToGen() == 0) {
            String signReqRawData = (String) signatureApi.genSignRequest();
            return signReqRawData;
        }
        return null;
    }


    /**
     * 图片生成签名参数
     */
    public String signPicture(Bitmap bitmap, int picNum) {
        // picNum names the file, so 2 gives pic2.png; the returned request comes from the API's
        // state, not from this saved file.
        saveBitmap(bitmap, "pic" + picNum + ".png");
        return buildSignRequest();
    }

    public OnSignatureResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(OnSignatureResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
