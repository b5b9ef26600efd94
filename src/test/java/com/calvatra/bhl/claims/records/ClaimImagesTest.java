/*
 * Covers claim pictures in the records under Robolectric. For a paid claim, the test opens the
 * bill view, waits for two bills to be saved to the app's "bhl" media folder, and checks their
 * size. Tapping a bill must open the preview at that bill. For a claim to modify, the test waits
 * for the existing bill to download, uploads a new one and confirms. It then checks what
 * claim_save_image sent and the claim's new state, and that the signature step sends nothing.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.NewClaimImageDetailActivity;
import com.calvatra.bhl.business.activity.NewReUploadImageActivity;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ClaimImagesTest extends RecordsSteps {

    /** A paid claim's bills shown and downloaded; a claim to modify re-uploads a bill, then the signature step. */
    @Test
    public void billsAndReupload() throws Exception {
        signedIn();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Record 0 is the paid claim, as ClaimRecordsTest shows.
        ClaimRecordDetailActivity detail = openDetail(openRecords(), 0);
        idleUntil(() -> detail.findViewById(R.id.claim_image_detail_tv).isShown());
        detail.findViewById(R.id.claim_image_detail_tv).performClick();
        NewClaimImageDetailActivity images = startedActivity(NewClaimImageDetailActivity.class);
        File saved = new File(FileUtils.getExternalMediaDir(app()), "bhl");
        // Both bills must exist as files in the download folder before the query's imageFlag "3"
        // is checked.
        idleUntil(() -> new File(saved, "seed-claim-0001.png").isFile() && new File(saved, "seed-claim-0002.png").isFile());
        assertEquals("3", server.lastParams("claim_iamge_query").get("imageFlag"));
        // The stored copy has the served picture's size (the stand-in seeds 300 by 200).
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size into outWidth and outHeight, without decoding the
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(saved, "seed-claim-0001.png").getPath(), size);
        assertEquals("300x200", size.outWidth + "x" + size.outHeight);
        // The bills group starts with a gif, which the preview leaves out; tapping the bill after it
        // (cell 1: each cell adds four views) opens the preview at that bill.
        ((ViewGroup) images.findViewById(R.id.image_detail_fl_1)).getChildAt(4).performClick();
        Intent preview = nextStartedIntent();
        List<ImageItem> shown = (List<ImageItem>) preview.getSerializableExtra("extra_image_items");
        // The preview's selected position indexes the passed list, which holds no gif, so the
        // position must land on the first PNG.
        assertEquals("seed-claim-0001.png", shown.get(preview.getIntExtra("selected_image_position", -1)).name);

        // Record 1 is the claim with the re-upload button.
        ClaimRecordDetailActivity modify = openDetail(openRecords(), 1);
        idleUntil(() -> modify.findViewById(R.id.claim_detail_tv_re_upload).isShown());
        modify.findViewById(R.id.claim_detail_tv_re_upload).performClick();
        NewReUploadImageActivity reupload = startedActivity(NewReUploadImageActivity.class);
        // The requested file name is counted as a request, so this waits for the existing bill to
        // be fetched and stored.
        idleUntil(() -> server.requestCount("seed-claim-0003.png") > 0 && new File(saved, "seed-claim-0003.png").isFile());
        idleUntilAnswered();
        // The same options object is reused, with inJustDecodeBounds still set, so again only the
        // size is read.
        BitmapFactory.decodeFile(new File(saved, "seed-claim-0003.png").getPath(), size);
        assertEquals("300x200", size.outWidth + "x" + size.outHeight);
        pickFromAlbum(reupload, R.id.addImageView1, picture("{}"));
        idleUntil(() -> server.requestCount("uploadImg") > 0);
        idleUntilAnswered();
        reupload.findViewById(R.id.upload_next).performClick();
        tapInDialog(R.id.common_dialog_right_button_text);
        idleUntil(() -> server.requestCount("claim_save_image") > 0);
        Map<String, String> sent = server.lastParams("claim_save_image");
        assertEquals("1", sent.get("signFlag"));
        String list = sent.get("claimImageLst");
        // The list itself is the failure message, so a miss shows what was sent.
        assertTrue(list, list.contains("\"oper\":\"01\"") && list.contains("\"imageType\":\"040301\""));
        // After the save, the claim holds three images and its status reads "18".
        assertEquals(3, ((List<?>) server.claims(MOBILE).get(1).get("images")).size());
        assertEquals("18", server.claims(MOBILE).get(1).get("claimStatus"));
        // The signature step follows; the stand-in has no signature pad, so nothing is signed or sent.
        idleFor(1000);
        // One second later no claim_save_elecsign request has gone out, and the re-upload screen
        // is still open.
        assertEquals(0, server.requestCount("claim_save_elecsign"));
        assertFalse(reupload.isFinishing());
    }
}
