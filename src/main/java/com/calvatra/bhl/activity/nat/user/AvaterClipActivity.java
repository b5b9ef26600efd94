/*
 * Shows the image named by the "image_uri" extra inside a ClipImageLayout, turned to match its
 * EXIF rotation. On confirm it saves the clipped bitmap under a name built from the user id and
 * returns RESULT_OK to AvaterActivity, which reads that file back. The result Intent carries no
 * image, so the saved file is the only hand-off.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.clip.ClipImageLayout;

import java.io.IOException;

public class AvaterClipActivity extends BaseFragmentActivity {

    private ClipImageLayout mClipImageLayout;
    private TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_select_clip);

        initPage(BHLPageCodeEnum.UPLOAD_HEADER_IMAGE.getName());
        setTitleText(BHLPageCodeEnum.UPLOAD_HEADER_IMAGE.getValue());
        setupBackButton();
        showGuideIfNeeded();

        Intent intent = getIntent();
        String imageUriStr = intent.getStringExtra("image_uri");
        // Uri.parse reverses the toString call made by AvaterActivity.
        Uri uri = Uri.parse(imageUriStr);
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.loadSampledBitmap(this, uri);
            // Rotation is read from the file path resolved from the URI and applied to the already
            // sampled bitmap, so the user crops an upright image.
            int angle = ImageUtils.readExifRotation(ImageUtils.getFilePathFromUri(this, uri));
            bitmap = ImageUtils.rotateBitmap(angle, bitmap);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // The layout is looked up only after loading succeeds. On an IOException
            // this screen closes without a result.
            mClipImageLayout = findViewById(R.id.id_clipImageLayout);
            mClipImageLayout.setCustomImage(bitmapDrawable);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void initViews() {
        confirm = findViewById(R.id.tv_clip);
    }

    @Override
    public void initData() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = null;
                if (mClipImageLayout != null) {
                    bitmap = mClipImageLayout.clip();
                }
                String userId = PrefsUtil.getString(AvaterClipActivity.this, "hrinsurance_user", "user_id", null);
                try {
                    // The user id gets the same slash replacement AvaterActivity uses to find the
                    // file. A save error is printed and no result is returned, so this screen stays open.
                    ImageUtils.saveBitmapToDownloads(AvaterClipActivity.this, CommonUtils.replaceSlashWithUnderscore(userId), bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // A non-null Intent is needed because AvaterActivity ignores a clip result whose
                // data is null. With no bitmap, this screen stays open.
                if (bitmap != null) {
                    Intent intent = new Intent(AvaterClipActivity.this, AvaterActivity.class);
                    AvaterClipActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void showGuideIfNeeded() {
        InsuranceApi api = new InsuranceApi(this);
        if (api.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }
}
