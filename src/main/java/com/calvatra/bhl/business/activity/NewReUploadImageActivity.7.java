/*
 * Keeps a grid of claim images in parallel 2-D arrays indexed [row][col], with one row per image
 * type and one column per slot, and loads each slot's image with Glide. A successful load saves
 * the bitmap bytes to the cache directory, adds a ClaimPhotoDTO to claimPhotos and marks the slot
 * done. A failed load records the slot's path in imageNameLists so findNextFailedImage can retry
 * it. Each finished load posts a message to handler, so the next step starts from the handler and
 * not from inside the Glide callback. submitChangedImages compares the grid with claimPhotos and
 * sends the resulting add and delete operations as JSON.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All per-slot arrays must already be sized to at least rowCount by columnCount (and typeCount
 * rows for submission) before any of these methods runs, because every loop indexes them directly
 * without bounds checks.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {

    private final static int MAX_FILE_SIZE = 10000;
    private final static int MSG_IMAGE_LOADED = 11;
    private final static int STATE_ONE = 0x01;
    private final static int STATE_UPLOADING = 0x02;
    public static final int REQUEST_CODE = 1100;

    private String currentPath;
    private String curImageType;

    private int curRow;
    private int curCol;
    private boolean uploading;
    private boolean hasLoaded;
    private String[] imageTypes;
    private int typeCount;
    private String[][] imageUrls;
    private String[][] imagePaths;
    private String[][] imageKeys;
    private String[][] fileNames;
    ArrayList<ImageItem>[] pickedImages;
    ArrayList<ImageItem>[] cachedImages;
    private Handler handler;
    private int rowCount;
    private int columnCount;
    private int pendingCount;

    /**
     * Status per slot: 0 makes a slot with a non-empty imagePaths entry eligible for upload on
     * submit, -3 is set after a successful load, and -4 after a failed one.
     */
    private int[][] statusCodes;
    private String cacheDir;
    private String[][] imageFlags;
    private String[][] currentPaths;
    private ArrayList<String>[] imageNameLists;
    private boolean[][] selectedFlags;

    /**
     * Set once a slot's load has finished, whether it succeeded or failed, which removes the slot
     * from the pending search and from the add list on submit.
     */
    private boolean[][] doneFlags;


    /**
     * Gets one entry per successful load; on submit, any entry whose server path no longer matches
     * an imagePaths cell becomes a delete item.
     */
    private ArrayList<ClaimPhotoDTO> claimPhotos;
    private Map<String, String> paramMap;
    CommonBottomDialog bottomDialog;
    private boolean[][] checkedFlags;
    private PageRouter dialogHelper;
    InsuranceTipDialog insuranceTipDialog;
    private FaceApi errorLogger;
    private ArrayList<Integer> missingRows;
    private ArrayList<Integer> missingCols;
    private boolean[][] emptySlots;
    private int currentRow;
    private int currentColumn;
    private int maxCount = 100;
    private int count2 = 0;
    private String pendingTag;
    private int errorCount;
    private String[][] imageCodes;
    /**
     * Set true once a slot's preview has loaded, so it is not fetched again for preview.
     */
    private boolean[][] isLocked;
    private ArrayList<String> selectedPaths;
    private int currentGroup;
    private boolean allLoaded;
    private int minRequired;
    private int missingCount;
    private Context context;
    /**
     * Resource ids of each slot's image view and delete button, laid out with the same [row][col]
     * indexing as the data arrays.
     */
    private int[][] imageViewIds;
    private int[][] deleteButtonIds;
    private static final int MAX_IMAGE_COUNT = 12;

    /**
     * Builds one JSON array in two passes: first add items for unsubmitted slots, then delete
     * items for claim photos that no cell of imagePaths matches any more. A JSONException drops
     * the whole submission, and in that case showLoading is never reached.
     */
    private void submitChangedImages() {
        try {
            JSONArray uploadImageData = new JSONArray();
            // 获取可增传，挡传影像
            for (int row = 0; row < typeCount; row++) {
                for (int col = 0; col < columnCount; col++) {

                    // A slot is sent only if it still has status 0, holds a path and has not been
                    // loaded through this screen; the first pass bounds rows by typeCount.
                    if ((statusCodes[row][col] == 0)
                            && !imagePaths[row][col].equals("")
                            && !doneFlags[row][col]) {
                        JSONObject item = new JSONObject();
                        // 标示影像操作类型
                        item.put("oper", "01");
                        // 增传影像----为空
                        item.put("code", "");
                        // 标示影像类型
                        item.put("imageType", imageTypes[row]);
                        item.put("path", imagePaths[row][col]);
                        uploadImageData.put(item);
                    }
                }
            }

            // 获取删除没有的影像
            for (int i = 0; i < claimPhotos.size(); i++) {
                // found ends both loops at the first matching cell, so each claim photo yields at
                // most one delete item even if its path appears in several cells.
                boolean found = false;
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        if (claimPhotos.get(i).getServerPath().equals(imagePaths[row][col])) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {

                    JSONObject item = new JSONObject();
                    // 标示影像编码
                    item.put("code", claimPhotos.get(i).getCode());
                    // 删除影像
                    item.put("oper", "03");
                    // 标示影像类型
                    item.put("imageType", claimPhotos.get(i).getImageType());
                    // 删除影像的原路径
                    if (claimPhotos.get(i).getBadServerPath().equals("")) {
                        item.put("path", claimPhotos.get(i).getServerPath());
                    } else {
                        item.put("path", claimPhotos.get(i).getBadServerPath());
                    }
                    uploadImageData.put(item);

                }
            }
            showLoading();
            submitClaimImages(uploadImageData);
        } catch (JSONException e) {
        }
    }

    /**
     * Looks a view id up among the delete-button ids and, as a side effect, makes that button's
     * row the current group. Returns "" when no id matches, and currentGroup then keeps its old
     * value.
     */
    private String getPathByViewId(int viewId) {
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                if (deleteButtonIds[row][col] == viewId) {
                    this.currentGroup = row;
                    return currentPaths[row][col];
                }
            }
        }
        return "";
    }

    /**
     * Each call starts at most one load. When pendingCount has reached zero it closes the loading
     * state, reports and resets any error count once, and moves on to preview prefetching.
     */
    private synchronized void processPendingUploads() {
        if (this.isFinishing())
            return;
        if (pendingCount == 0) {
            hideLoading();
            if (errorCount > 0) {// 有错误的影像
                CommonUtils.showToast(context,
                        getResources().getString(R.string.common_net_error));
                // 页面获取原始图片失败
                errorLogger.reportUploadFail("理赔影像重传获取错误图片失败");
                errorCount = 0;
            }

            collectMissingSlots();
        } else {
            boolean find = false;
            int row = 0, col = 0;
            // Scans row by row for the first slot that has a current path and is not yet done.
            for (row = 0; row < rowCount; row++) {
                for (col = 0; col < columnCount; col++) {
                    if (!currentPaths[row][col].equals("") && !doneFlags[row][col]) {
                        find = true;
                        break;
                    }
                }
                if (find)
                    break;
            }
            // find is tested first, so emptySlots is never read with row equal to rowCount after a
            // scan that found nothing. If the slot found is not marked in emptySlots, nothing
            // loads and pendingCount is not decremented.
            if (find && emptySlots[row][col]) {
                pendingCount--;
                curRow = row;
                curCol = col;
                curImageType = imageTypes[row];
                loadCurrentImage();
            }
        }
    }

    /**
     * The preview row is currentGroup. If the key is set and the preview is already locked,
     * message 900 is posted at once with no reload. A failed load only clears the view and posts
     * nothing.
     */
    private void showPreview(int column) {
        int sub = currentGroup;
        boolean flag = !imageKeys[sub][column].equals("")
                && isLocked[currentGroup][column];
        if (flag) {
            Message msg = handler.obtainMessage();
            msg.what = 900;
            handler.sendMessage(msg);
            return;
        }
        final ImageView tmpView = (ImageView) this
                .findViewById(R.id.reupload_pre_image_1);
        Glide.with(context).load(imageKeys[sub][column])
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                        Glide.clear(tmpView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {
                        // currentGroup is read when the callback runs, so the flag lands on
                        // whatever group is current at that moment.
                        isLocked[currentGroup][column] = true;
                        Message msg = handler.obtainMessage();
                        msg.what = 900;
                        handler.sendMessage(msg);
                        return false;
                    }
                }).into(tmpView);
    }

    /**
     * Rebuilds missingRows and missingCols as parallel lists of slots whose preview key is set but
     * not yet locked. All such slots of the current group come first, with no cap. Example:
     * minRequired 3, currentGroup 1 with one unlocked key, row 0 with two and row 2 with four
     * gives (1,x), (0,a), (0,b), and the scan then stops.
     */
    private synchronized void collectMissingSlots() {
        this.missingRows.clear();
        this.missingCols.clear();

        this.missingCount = 0;
        int i;
        // 先取当前分组中未加载的预览图
        for (i = 0; i < this.columnCount; i++) {
            boolean not_empty_1 = !imageKeys[this.currentGroup][i].equals("");
            if (not_empty_1
                    && !isLocked[currentGroup][i])
            {
                this.missingRows.add(this.currentGroup);
                this.missingCols.add(i);
                this.missingCount++;
            }
        }
        // 不足时从其它分组补足
        if (this.missingCount < this.minRequired) {
            for (int row = 0; row < this.rowCount; row++) {
                if (row != this.currentGroup) {
                    boolean flag = false;
                    for (int col = 0; col < this.columnCount; col++) {
                        boolean not_empty_2 = !imageKeys[row][col].equals("");
                        if (not_empty_2
                                && !isLocked[row][col]) {
                            this.missingRows.add(row);
                            this.missingCols.add(col);
                            this.missingCount++;
                        }
                        // The check runs after every column, even ones not added, and stops only
                        // on an exact match, so other groups never push the total past
                        // minRequired.
                        if (this.missingCount == this.minRequired) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        break;
                }
            }
        }

        loadNextMissing();
    }

    /**
     * Loads only the head of the missing lists and does not remove it here. Message 1000 is posted
     * on both success and failure, so the handler always gets control back. If context is null,
     * nothing is loaded and no message is posted.
     */
    private synchronized void loadNextMissing() {
        if (this.missingRows.size() == 0)
            return;
        final ImageView tmpView = (ImageView) this
                .findViewById(R.id.reupload_pre_image_1);
        final int row = this.missingRows.get(0);
        final int col = this.missingCols.get(0);

        try {
            if (context != null) {
                Glide.with(context).load(imageKeys[row][col])
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                                Glide.clear(tmpView);
                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {

                                isLocked[row][col] = true;

                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }
                        }).into(tmpView);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On success it does the same bookkeeping as markImageUploaded but caches no bytes and posts
     * no message. The photo is tagged with curImageType, not imageTypes[row].
     */
    private void loadThumbnail(final int row, final int col) {
        final ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[row][col]);
        Glide.with(context).load(imageUrls[row][col])
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                        // 设置影像的删除标示
                        updateSlot(row, col, -4, 0, "", "");
                        ImageView mImageView = (ImageView) findViewById(deleteButtonIds[curRow][curCol]);
                        mImageView.setVisibility(View.VISIBLE);
                        Glide.clear(imgView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {

                        selectedFlags[row][col] = true;

                        statusCodes[row][col] = -3;
                        doneFlags[row][col] = true;

                        String serverPath = currentPaths[row][col];
                        if (imageFlags[row][col].equals("")) {
                            ImageView mImageView;
                            mImageView = (ImageView) findViewById(deleteButtonIds[row][col]);
                            mImageView.setVisibility(View.GONE);
                        }
                        // The name is the text after the last '/': "x/y/abc.jpg" gives "abc.jpg",
                        // and a path with no '/' gives lastIndexOf -1 and so the whole string.
                        String imgName = serverPath.substring(serverPath.lastIndexOf("/") + 1, serverPath.length());
                        ClaimPhotoDTO dto = new ClaimPhotoDTO(serverPath, curImageType,
                                imgName, "", imageCodes[row][col]);
                        claimPhotos.add(dto);
                        updateSlot(row, col, -3, 0, "", imageUrls[row][col]);
                        return false;
                    }
                }).into(imgView);
    }

    /**
     * Loads in two stages: first the URL is shown in the slot's view, then, only on success,
     * downloadImageBytes fetches it again as bytes. The callbacks read curRow and curCol when they
     * fire, which holds because processPendingUploads sets both before each call and starts the
     * next load only after a handler message.
     */
    private synchronized void loadCurrentImage() {

        ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[curRow][curCol]);

        Glide.with(context).load(imageUrls[curRow][curCol]).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                markImageFailed(curRow, curCol);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {
                downloadImageBytes(curRow, curCol);
                return false;
            }
        }).into(imgView);
    }

    private synchronized void downloadImageBytes(final int row, final int col) {
        final ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[row][col]);
        // SimpleTarget(100, 100) asks Glide for the bitmap at 100 by 100 before encoding it, so
        // the cached file is that reduced size, not the original.
        Glide.with(context).load(imageUrls[row][col]).asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>(100, 100) {
                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                        // The path is plain string concatenation, so cacheDir must already end
                        // with a separator.
                        String path = cacheDir + fileNames[row][col];
                        saveImageBytes(row, col, path, bytes);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        markImageFailed(row, col);
                    }
                });
    }

    /**
     * Creates the parent directory with a single mkdir, so only the last directory level is made.
     * Example: "/c/d/e.jpg" gives the parent "/c/d". On an IOException the slot is marked neither
     * uploaded nor failed and no message is posted.
     */
    private void saveImageBytes(final int row, final int col, String pathURL, byte[] bytes) {
        File pathFile;
        File imagePath;
        FileOutputStream out;
        try {
            pathFile = new File(pathURL);
            String url = pathURL.substring(0, pathURL.lastIndexOf("/"));
            imagePath = new File(url);
            if (!imagePath.exists()) {
                imagePath.mkdir();
            } //create folders
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }  //create files
            out = new FileOutputStream(pathURL);
            out.write(bytes);
            out.close();
            markImageUploaded(row, col);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the slot loaded, records it in claimPhotos, updates the slot through updateSlot and
     * posts message 600 so the handler can go on.
     */
    private void markImageUploaded(int row, int col) {
        selectedFlags[row][col] = true;
        statusCodes[row][col] = -3;
        doneFlags[row][col] = true;

        String serverPath = currentPaths[row][col];
        // The delete button is hidden only for slots whose imageFlags entry is empty; other slots
        // keep it visible.
        if (imageFlags[row][col].equals("")) {
            ((ImageView) findViewById(deleteButtonIds[row][col]))
                    .setVisibility(View.GONE);
        }
        String imgName = serverPath.substring(
                serverPath.lastIndexOf("/") + 1, serverPath.length());
        ClaimPhotoDTO dto = new ClaimPhotoDTO(serverPath, curImageType,
                imgName, "", imageCodes[row][col]);
        claimPhotos.add(dto);

        updateSlot(row, col, -3, 0, "", imageUrls[row][col]);

        Message msg2 = handler.obtainMessage();
        msg2.what = 600;
        handler.sendMessage(msg2);
    }

    /**
     * Shows the delete button, sets status -4, queues the slot's current path in imageNameLists
     * for a retry and posts message 700. The slot still counts as done, so the pending scan skips
     * it.
     */
    private void markImageFailed(int row, int col) {
        ImageView imgView = (ImageView) this.findViewById(imageViewIds[row][col]);
        ImageView mImageView = (ImageView) findViewById(deleteButtonIds[row][col]);
        mImageView.setVisibility(View.VISIBLE);
        statusCodes[row][col] = -4;
        imageNameLists[row].add(currentPaths[row][col]);
        doneFlags[row][col] = true;
        Message msg2 = handler.obtainMessage();
        msg2.what = 700;
        handler.sendMessage(msg2);
        Glide.clear(imgView);
    }

    /**
     * Sets allLoaded and hasLoaded before scanning, then resets allLoaded to false if no retry
     * target is found. For each queued failed path, it looks in the same row for a slot that holds
     * that path, is not loaded (-3) and is not checked. Only the first match is retried.
     */
    private synchronized void findNextFailedImage() {
        if (this.isFinishing())
            return;
        this.allLoaded = true;
        this.hasLoaded = true;
        boolean find = false;
        int row = 0, x = 0, col = 0;

        for (row = 0; row < rowCount; row++) {
            for (x = 0; x < imageNameLists[row].size(); x++) {
                String string = imageNameLists[row].get(x);
                for (col = 0; col < columnCount; col++) {
                    if (statusCodes[row][col] == -3) {
                        continue;
                    }
                    if (currentPaths[row][col].equals(string)
                            && !checkedFlags[row][col]) {
                        find = true;
                        break;
                    }
                }
                if (find)
                    break;
            }
            if (find)
                break;
        }

        if (!find) {
            this.allLoaded = false;
            return;
        }
        // row and col keep their values from the loop break, so they point at the matched slot.
        this.currentRow = row;
        this.currentColumn = col;
        reloadFailedImage(currentPaths[currentRow][currentColumn]);
    }

}
