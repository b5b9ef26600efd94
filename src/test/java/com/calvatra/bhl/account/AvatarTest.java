/*
 * Drives an avatar change for a signed-in user from start to finish. It mounts external storage,
 * grants both storage permissions and opens the avatar screen, then picks the second source in its
 * bottom dialog and expects a pick intent. It answers that intent with a picture file, builds the
 * crop screen from the intent the avatar screen starts next, and replays the crop result to the
 * avatar screen. It passes once the server has seen two user-info queries and the user's stored
 * head image path starts with "/head/".
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.AvaterActivity;
import com.calvatra.bhl.activity.nat.user.AvaterClipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Change the avatar with a picture from the gallery, cropped and uploaded. */
public class AvatarTest extends AccountSteps {

    @Test
    public void galleryPictureIsCroppedAndUploaded() throws Exception {
        signedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AvaterActivity avatar = Robolectric.buildActivity(AvaterActivity.class, new Intent(app(), AvaterActivity.class)).setup().get();
        click(avatar, R.id.roundImageView);
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list);
        // Position 1 is the second row of the source list; the assertion below requires that row
        // to start an ACTION_PICK intent.
        sources.performItemClick(null, 1, 1);
        Intent pick = nextStartedIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Hands the file URI back as the gallery's RESULT_OK answer, which is what makes the
        // avatar screen start the crop intent read next.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("{}"))));
        Intent crop = nextStartedIntent();
        // The crop screen is built from the exact intent the avatar screen started, so it gets
        // whatever data and extras that screen attached.
        AvaterClipActivity clip = Robolectric.buildActivity(AvaterClipActivity.class, crop).setup().get();
        click(clip, R.id.tv_clip);
        assertTrue(clip.isFinishing());
        // The crop screen's own result code and intent are copied across, because Robolectric does
        // not route a result between activities built separately.
        shadowOf(avatar).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // The test reads the stored head image path only after this wait.
        idleUntil(() -> server.requestCount("query_user_info") >= 2);
        String head = (String) server.user(MOBILE).get("headImageUrl");
        assertTrue(head, head.startsWith("/head/"));
    }
}
