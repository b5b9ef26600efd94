/*
 * Shows a claim's photos as a grid of rows (groups) and columns, with each cell's state kept in
 * parallel two-dimensional arrays indexed by group and column. A cell's image is loaded from its
 * path with Glide. On success, a bitmap of the same source is fetched as bytes and written under
 * the local save directory. Each outcome sets the cell's status code, updates the cell's view
 * through refreshImageState and posts a message code to the handler. Tapping a cell either retries
 * a failed load or opens ImagePreviewActivity over the group's items, and "previewImage" events
 * from EventManager call loadPreview for the selected position.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.util.EventManager;
import com.calvatra.bhl.util.LogUtil;
import com.calvatra.bhl.util.OnEventListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NewClaimImageDetailActivity extends BaseFragmentActivity implements OnEventListener {

    private Context context;


    /**
     * Public request code, so other screens can start this activity for a result and recognise its
     * reply.
     */
    public static final int REQUEST_CODE = 1100;
    private static final int MSG_DELAY_B = 400;

    private final int columnCount2;
    private final int maxColumns;
    //每行显示的列数
    private int columnCount;
    //显示的行数
    private int groupCount;
    private Handler handler;
    private PageRouter dataHelper;

    private static final int MAX_COUNT = 11;
    /**
     * View ids of the grid cells, indexed by group and column; openPreview scans this array and
     * deleteViewIds to map a tapped view back to its cell.
     */
    private int[][] imageViewIds;
    private int[][] deleteViewIds;

    /**
     * Group of the last tapped cell; onEvent only acts while it lies between 0 and 5.
     */
    private int currentGroup;
    private LoadingDialog loadingDialog;
    /**
     * Per-cell file names, used both to reject tiff, tif and gif files and as the local file name
     * under imageSavePath.
     */
    private String[][] fileNames;
    private String[][] captions;
    /**
     * Per-cell paths matched against ImageItem.path when picking the preview position, and the
     * source of the photo name stored in downloaded DTOs.
     */
    private String[][] imageTitles;
    /**
     * Per-cell status codes: -4 after a failed load or copy and -3 after the file is written;
     * openPreview treats 0 and -3 as viewable.
     */
    private int[][] imageStatus;
    /**
     * Per-cell load sources handed to Glide for both the thumbnail and the byte copy.
     */
    private String[][] filePaths;
    /**
     * Set once a cell's bytes are written; openPreview only adds items to the preview list while
     * the tapped cell's flag is set.
     */
    private boolean[][] thumbDone;
    private boolean[][] loadFailed;
    /**
     * DTOs are appended here once a cell's file has been written locally.
     */
    private ArrayList<ClaimPhotoDTO> claimPhotos;
    private ArrayList<ClaimPhotoDTO> downloadedPhotos;

    //当前正在加载的图片所在的行与列
    private int activeGroup;
    private int activeIndex;
    /**
     * Group id copied into every ClaimPhotoDTO built after a successful write.
     */
    private String activeGroupId;
    /**
     * Preview items for each group; the whole list for the tapped group is filtered and passed to
     * ImagePreviewActivity.
     */
    ArrayList<ImageItem>[] groupItems;
    //原图在本地保存的目录
    private String imageSavePath;



    /**
     * Results delivered to this activity are ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }



    /**
     * Used by openPreview to retry a cell whose status is -4. A failure marks the cell -4 again
     * through refreshImageState and clears the view; success chains into copyImage for the same
     * cell.
     */
    private void loadThumbnail(final int paramRow, final int paramColumn) {
        final ImageView img = (ImageView) findViewById(imageViewIds[paramRow][paramColumn]);
        Glide.with(this.context).load(filePaths[paramRow][paramColumn]).
                listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception paramException,
                                     String paramString,
                                     Target<GlideDrawable> paramTarget,
                                     boolean paramBoolean) {
                        refreshImageState(paramRow, paramColumn, -4, 0, "", "");
                        Glide.clear(img);
                        // Returning false lets Glide go on with its normal handling, so the
                        // drawable still reaches the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable paramResource,
                                     String paramString,
                                     Target<GlideDrawable> paramTarget,
                                     boolean paramBoolean1,
                                     boolean paramBoolean2) {
                        copyImage(paramRow, paramColumn);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
    }



    /**
     * Loads the cell at activeGroup and activeIndex. The callbacks read those fields when they
     * fire, so they must still point at the same cell until the load ends.
     */
    private synchronized void loadCurrentImage() {


        final ImageView img = (ImageView) findViewById(imageViewIds[activeGroup][activeIndex]);
        LogUtil.debug(this,"pageUrl===" + filePaths[activeGroup][activeIndex]);
        // contains() matches anywhere in the name, so "x.tif.jpg" is also skipped. Skipped cells
        // are flagged as failed and reported with code 800 without any request.
        if (fileNames[activeGroup][activeIndex].contains(".tiff") || fileNames[activeGroup][activeIndex].contains(".tif") || fileNames[activeGroup][activeIndex].contains(".gif")) {
            LogUtil.debug(this,"error!!!!");
            loadFailed[activeGroup][activeIndex] = true;
            Message msg = handler.obtainMessage();
            msg.what = 800;
            handler.sendMessage(msg);
        } else {
            Glide.with(this.context).load(filePaths[activeGroup][activeIndex]).
                    listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception paramException, String paramString, Target<GlideDrawable> paramTarget, boolean paramBoolean) {
                            LogUtil.debug(this,"fail!!!!");
                            // Unlike loadThumbnail, this failure path sets the arrays directly and
                            // reports code 700 instead of calling refreshImageState.
                            imageStatus[activeGroup][activeIndex] = -4;
                            loadFailed[activeGroup][activeIndex] = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 700;
                            handler.sendMessage(msg);
                            Glide.clear(img);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable paramResource, String paramString, Target<GlideDrawable> paramTarget, boolean paramBoolean1, boolean paramBoolean2) {
                            LogUtil.debug(this,"success!!!!");
                            copyImage(activeGroup, activeIndex);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

        }
    }

    //copy原图至本地
    private synchronized void copyImage(final int paramRow, final int paramColumn) {
        final ImageView img = (ImageView) findViewById(imageViewIds[paramRow][paramColumn]);
        // The bytes come from a bitmap decoded for a 100 by 100 target, so the stored file is that
        // encoded bitmap, not the raw download.
        Glide.with(this.context).load(filePaths[paramRow][paramColumn]).asBitmap().toBytes().into(new SimpleTarget<byte[]>(100, 100) {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                LogUtil.debug(this,"copy success!!!");
                writeImageFile(paramRow, paramColumn, imageSavePath + fileNames[paramRow][paramColumn], resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LogUtil.debug(this,"copy fail!!!");
                // On a failed copy the cell gets the same -4 status and 700 message as a failed
                // display load, so a tap retries it.
                imageStatus[paramRow][paramColumn] = -4;
                loadFailed[paramRow][paramColumn] = true;
                Message msg = handler.obtainMessage();
                msg.what = 700;
                handler.sendMessage(msg);
                Glide.clear(img);
            }
        });
    }

    /**
     * Writes the bytes, then records the cell as stored. An IOException is only logged, which
     * leaves the status, flags and photo list unchanged.
     */
    private void writeImageFile(int paramRow, int paramColumn, String paramPath, byte[] paramData) {
        try {
            File targetFile = new File(paramPath);
            // Only the last directory level is created by mkdir, so the parent of imageSavePath
            // must already exist. A path with no "/" makes lastIndexOf return -1 and substring
            // throw.
            String dirs = paramPath.substring(0, paramPath.lastIndexOf("/"));
            File dirFile = new File(dirs);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(paramPath);
            outputStream.write(paramData);
            outputStream.close();
            // Status -3 makes the cell viewable in openPreview.
            imageStatus[paramRow][paramColumn] = -3;
            loadFailed[paramRow][paramColumn] = true;
            thumbDone[paramRow][paramColumn] = true;
            String img = imageTitles[paramRow][paramColumn];
            // The name is the part after the last slash: "a/b/c.jpg" gives "c.jpg". A path with no
            // slash is kept whole.
            String imgname = img.substring(img.lastIndexOf("/") + 1, img.length());
            ClaimPhotoDTO claimPhotoDTO = new ClaimPhotoDTO(img, activeGroupId, imgname, "", captions[paramRow][paramColumn]);
            downloadedPhotos.add(claimPhotoDTO);
            refreshImageState(paramRow, paramColumn, -3, 0, "", filePaths[paramRow][paramColumn]);
            Message msg = handler.obtainMessage();
            msg.what = 600;
            handler.sendMessage(msg);
            LogUtil.debug(this,"write success!!!");
        } catch (IOException e) {
            LogUtil.debug(this,"write fail!!!");
            LogUtil.debug(this,e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Maps a tapped image or delete view to its cell and acts on its status. Any status other than
     * -4, -3 or 0 leaves the tap with no effect.
     */
    private void openPreview(int paramId) {
        for (int i = 0; i < groupCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if ((imageViewIds[i][j] == paramId) || (deleteViewIds[i][j] == paramId)) {
                    currentGroup = i;
                    int n = imageStatus[i][j];
                    //如果为加载失败
                    if (n == -4) {
                        ((ImageView) findViewById(deleteViewIds[i][j])).setVisibility(View.GONE);
                        loadThumbnail(i, j);
                        return;
                    }
                    //如果图片在存储中或在原图大图查看中
                    if ((n == -3) || (n == 0)) {
                        ArrayList<ImageItem> picState = new ArrayList<ImageItem>();
                        int preViewpictureCount = -1;
                        // The loop has no break, so if several items share the tapped path, the
                        // last matching index wins.
                        for (int k = 0; k < groupItems[i].size(); k++) {
                            String pictureUrl = imageTitles[i][j];
                            LogUtil.debug(this,"isDownThumOver===" + thumbDone[i][j]);
                            if ((!groupItems[i].get(k).name.contains("tif")) && (!groupItems[i].get(k).name.contains("tiff")) && (!groupItems[i].get(k).name.contains("gif")) && (thumbDone[i][j])) {
                                picState.add(groupItems[i].get(k));
                            }
                            if (groupItems[i].get(k).path.equals(pictureUrl)) {
                                preViewpictureCount = k;
                            }
                        }
                        // Falls back to the position within the filtered list when no item in the
                        // full group list matched.
                        if (preViewpictureCount == -1) {
                            for (int l = 0; l < picState.size(); l++) {
                                if (picState.get(l).path.equals(imageTitles[i][j])) {
                                    preViewpictureCount = l;
                                    break;
                                }
                            }
                        }
                        loadPreview(preViewpictureCount);
                        Intent param = new Intent(NewClaimImageDetailActivity.this, ImagePreviewActivity.class);
                        param.putExtra("selected_image_position", preViewpictureCount);
                        // Passes the filtered list, so tiff, tif and gif items never reach the
                        // preview screen.
                        param.putExtra("extra_image_items", picState);
                        param.putExtra("isOrigin", false);
                        param.putExtra("extra_from_items", true);
                        param.putExtra("extra_visible", true);
                        startActivity(param);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }
                    return;
                }
            }
        }
    }



    /**
     * 事件监听
     *
     * @param eventType
     * @param value Object
     */
    @Override
    public void onEvent(String eventType, Object value) {
        // The value must be an Integer, or the cast throws ClassCastException.
        if ((currentGroup >= 0) && (currentGroup < 6)) {
            if (eventType.equals("previewImage")) {
                loadPreview((Integer) value);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventManager from delivering further events to this activity once it is destroyed.
        EventManager.getInstance().unregister(this);
    }
}
