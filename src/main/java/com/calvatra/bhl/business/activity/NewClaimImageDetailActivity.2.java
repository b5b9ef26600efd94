/*
 * Builds and updates a grid of claim photo thumbnails, one FrameLayout per group, and loads the
 * images through Glide. Per-cell state lives in parallel 2D arrays indexed [group][column], and ""
 * marks an absent value. populateGrid creates the thumbnail, overlay, red-border and caption views
 * for each valid cell, hides groups with no page URL, then calls startNextUpload, which picks one
 * pending cell and starts its load. updateCellState later rewrites a cell's flags and overlay icon
 * from a status code. collectBatch gathers unloaded cells, current group first, and
 * loadFirstPreview loads the first of them into the preview; both preview loaders report back by
 * posting message codes to the handler.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import java.util.ArrayList;

public class NewClaimImageDetailActivity extends BaseFragmentActivity implements DataListener {
    private final int maxColumns;
    private final int maxRows;
    private final static int MAX_COUNT = 11;
    private final static int MAX_REASONS_B = 12;

    private final static int LOAD_DELAY_MS = 500;
    /**
     * Group whose cells loadPreview and collectBatch treat as current; it is used directly as the
     * row index into the 2D arrays.
     */
    private int currentGroup;
    /**
     * Upper bound that collectBatch fills up to when it borrows cells from other groups.
     */
    private int batchSize;    // 每次批量加载张数
    private Handler handler;
    private int thumbSize;

    /**
     * Parallel to pendingCols: entry k of both lists names one cell (pendingRows[k],
     * pendingCols[k]), and loadFirstPreview reads only entry 0.
     */
    private ArrayList<Integer> pendingRows;
    private ArrayList<Integer> pendingCols;

    private FaceApi permissionHelper;
    /**
     * Number of loads still to start: startNextUpload decrements it once per started load and ends
     * the round when it reaches 0.
     */
    private int loadedCount;
    private Context context;
    /**
     * Ids given to the thumbnail and overlay views created in populateGrid, so updateCellState can
     * find them again with findViewById.
     */
    private int[][] imageViewIds;
    private int[][] deleteViewIds;
    /**
     * Holds the status codes handled in updateCellState; populateGrid sets 5 for every cell it
     * lays out.
     */
    private int[][] imageStatus;
    private String[][] remarks;
    private boolean[][] picked;
    private boolean[][] doneFlags;
    private String[][] imageTitles;
    private String[][] filePaths;
    /**
     * An empty entry means the cell has no page URL: collectBatch never queues it and
     * hideEmptyGroups counts it as empty.
     */
    private String[][] pageUrls;
    private String[][] fileNames;
    private int[] rowLayoutIds;
    private RelativeLayout[] emptyLayouts;
    private TextView[] countTexts;
    /**
     * Set only by the Glide success callbacks; collectBatch skips cells already loaded, and
     * loadPreview reuses them without a new request.
     */
    private boolean[][] imageLoaded;
    /**
     * Reported once, then reset to 0, when startNextUpload finds loadedCount at 0.
     */
    private int errorCount;
    /**
     * One title list per group; updateCellState appends to it for status -3 and 1.
     */
    private ArrayList<String>[] uploadQueues;
    private String[] groupIds;
    private ArrayList<ClaimPhotoDTO> claimPhotos;
    private String[][] captions;
    private boolean[][] loadFailed;
    /**
     * populateGrid stops a group at its first false entry, so valid cells are expected to be a
     * prefix of each row.
     */
    private boolean[][] validFlags;
    private int spacing;
    private PageRouter pageRouter;
    private View rootView;
    /**
     * Cell chosen by startNextUpload and set just before loadCurrentImage is called.
     */
    private int activeGroup;
    private int activeIndex;
    private String activeGroupId;
    private int groupCount;
    private int columnCount;
    /**
     * Per-group ImageItem lists filled in column order by populateGrid; their sizes drive
     * groupHeight.
     */
    ArrayList<ImageItem>[] groupItems;
    private int batchCount;


    /**
     * 更新展示图片的状态
     *
     * @param row
     * @param col
     * @param status
     */
    private void updateCellState(int row, int col, int status,
            int progress, String extra, String groupId) {
        // Takes the activity's monitor, the same lock the synchronized methods hold, so status
        // changes don't interleave with the queue and batch scans.
        synchronized (this) {

            synchronized (this) {

                FrameLayout layout = (FrameLayout) findViewById(rowLayoutIds[row]);
                ImageView preview = (ImageView) findViewById(imageViewIds[row][col]);
                // The overlay can be missing when populateGrid has not built this cell yet, which
                // is why every case checks delete for null before touching it.
                ImageView delete = (ImageView) findViewById(deleteViewIds[row][col]);
                switch (status) {
                    // Error cases -5 and -4 both mark the cell done and picked and show their own
                    // error icon on the overlay.
                    case -5: // 错误的文件
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        picked[row][col] = true;
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            delete.setBackgroundResource(R.mipmap.file_error);
                        }
                        break;
                    case -4: // 下载失败
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        picked[row][col] = true;
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            delete.setBackgroundResource(R.mipmap.down_error);
                        }
                        break;
                    // Unlike the other cases, -3 leaves imageStatus and the overlay unchanged and
                    // only queues the cell's title for its group.
                    case -3:
                        doneFlags[row][col] = true;
                        picked[row][col] = true;
                        uploadQueues[row].add(imageTitles[row][col]);
                        break;
                    // Cases -2 and -1 do not touch picked, so the cell keeps whatever picked value
                    // it had before.
                    case -2: // 图片质量低
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            delete.setBackgroundResource(R.mipmap.file_low);
                        }
                        break;
                    case -1: // 上传失败
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            delete.setBackgroundResource(R.mipmap.upload_fail);
                        }
                        break;
                    // Status 0 marks the cell done and hides the overlay.
                    case 0:
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        if (delete != null) {
                            delete.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // 这里也要清空重新初始化
                        imageStatus[row][col] = status;
                        // doneFlags false marks the cell as in progress again; the title comes
                        // from extra, and every text field is reset to "" so that later equals
                        // checks see an empty value and not stale data.
                        doneFlags[row][col] = false;
                        picked[row][col] = true;
                        imageTitles[row][col] = extra;
                        uploadQueues[row].add(imageTitles[row][col]);
                        captions[row][col] = "";
                        pageUrls[row][col] = "";
                        filePaths[row][col] = "";
                        remarks[row][col] = "";
                        fileNames[row][col] = "";
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            delete.setBackgroundResource(R.mipmap.gray_img);
                        }
                        break;
                    // For example, picked with status -1 returns without a change, and picked with
                    // status 5 becomes 2; a cell that is not picked is left alone.
                    case 2:
                        if (picked[row][col] && imageStatus[row][col] == -1) {
                            // 上传失败的无需更新状态
                            return;
                        } else if (picked[row][col]) {
                            imageStatus[row][col] = status;
                        }

                        break;
                    // Same flags populateGrid leaves behind, but without touching any view; any
                    // status code not listed falls through the switch and changes nothing.
                    case 5:
                        imageStatus[row][col] = status;
                        doneFlags[row][col] = true;
                        picked[row][col] = true;
                        break;
                }


            }

        }

    }

    private void consumeQueue(ArrayList<String> queue) {
        for (int i = 0; i < queue.size(); i++) {
        }
    }

    /**
     * 加载图片展示和已选图片信息到界面
     */
    private void populateGrid() {
        // Four cells per visual row: column j % 4 and row j / 4. For j = 5 that gives x =
        // (thumbSize + spacing) + x45 and y = (thumbSize + x18 + x30) + x18.
        for (int i = 0; i < groupCount; ++i) {
            // 遇到第一个无效的位置即停止该分组
            for (int j = 0; j < columnCount && validFlags[i][j]; j++) {

                // Each ImageItem is appended to groupItems[i] in column order, so list position k
                // matches column k of the group.
                ImageItem imageItem = new ImageItem();
                imageItem.name = fileNames[i][j];
                imageItem.path = filePaths[i][j];
                imageItem.thumPath = pageUrls[i][j];
                imageItem.badImage = "1";

                groupItems[i].add(imageItem);
                FrameLayout layout = (FrameLayout) findViewById(rowLayoutIds[i]);
                ImageView icon = new ImageView(context);
                // The thumbnail takes its id from imageViewIds, and the click handler passes that
                // id to openPreview to identify the cell.
                icon.setId(imageViewIds[i][j]);
                icon.setBackgroundResource(R.mipmap.icon_default);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                        thumbSize, thumbSize);

                // 设置图片的点击事件
                icon.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(final View view) {
                        openPreview(view.getId());
                    }
                });


                lps.setMargins(
                        (thumbSize + spacing) * (j % 4)
                                + (int) getResources().getDimension(R.dimen.x45),
                        (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
                layout.addView(icon, lps);




                // The overlay has the same size and position as the thumbnail and stays hidden
                // until updateCellState sets its icon and makes it visible.
                icon = new ImageView(context);
                icon.setBackgroundResource(R.mipmap.gray_img);
                icon.setId(deleteViewIds[i][j]);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setVisibility(View.GONE);

                lps = new FrameLayout.LayoutParams(thumbSize,
                        thumbSize);

                // 和图片同样的点击事件
                icon.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(final View view) {
                        openPreview(view.getId());
                    }
                });

                lps.setMargins(
                        (thumbSize + spacing) * (j % 4)
                                + (int) getResources().getDimension(R.dimen.x45),
                        (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
                layout.addView(icon, lps);



                // The border is 10 px larger and shifted 5 px up and left, so it frames the
                // thumbnail by 5 px on each side.
                icon = new ImageView(context);
                icon.setBackgroundResource(R.mipmap.red_board);
                icon.setVisibility(View.GONE);
                lps = new FrameLayout.LayoutParams(
                        thumbSize + 10, thumbSize + 10);
                lps.setMargins(
                        (thumbSize + spacing) * (j % 4)
                                + (int) getResources().getDimension(R.dimen.x45) - 5,
                        (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4)
                                + (int) getResources().getDimension(R.dimen.x18) - 5, 0, 0);
                layout.addView(icon, lps);


                // 有备注时显示红框
                if (!remarks[i][j].equals("")) {

                    icon.setVisibility(View.VISIBLE);

                }


                // 图片下面的字
                TextView caption = new TextView(context);
                caption.setText(captions[i][j]);
                caption.setTextSize(12);
                caption.setGravity(Gravity.CENTER);

                // Caption height is x30 when there is text and x18 when empty; its top edge sits
                // at the thumbnail's y offset plus thumbSize, directly under the image.
                float textSize = getResources().getDimension(R.dimen.x18);
                if (!captions[i][j].equals("")) {
                    textSize = getResources().getDimension(R.dimen.x30);
                }


                lps = new FrameLayout.LayoutParams(
                        thumbSize, (int) textSize);
                lps.setMargins((thumbSize + spacing) * (j % 4)
                        + (int) getResources().getDimension(R.dimen.x45), (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18) + thumbSize, 0, 0);

                layout.addView(caption, lps);
                layout.invalidate();

                // Status 5 marks the cell as laid out; updateCellState's case 2 then overwrites it
                // only for picked cells.
                imageStatus[i][j] = 5;
            }

        }

        // 没有图片的分组隐藏
        hideEmptyGroups();
        // Starts the load chain only after every group's views exist, because updateCellState
        // looks them up by id.
        startNextUpload();


    }

    /**
     * 隐藏没有图片的分组
     */

    private void hideEmptyGroups() {
        // A group is hidden only when all columnCount page URLs are empty, including cells past
        // the first invalid one.
        for (int i = 0; i < groupCount; ++i) {
            boolean empty = true;
            for (int j = 0; j < columnCount; j++) {
                if (!pageUrls[i][j].equals("")) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                countTexts[i].setVisibility(View.GONE);
                emptyLayouts[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * 根据image的个数重新计算分组后的分组的高度
     *
     * @param groupIndex
     * @param yoffset
     * @return
     */
    synchronized private int groupHeight(int groupIndex, int yoffset) {

        // Row count is (size + 4) / 4: size 3 gives 1 row, size 4 gives 2, size 0 gives 1, so one
        // extra row is reserved whenever the count is a multiple of 4. Each row is thumbSize + x18
        // + x30 high.
        return 0 + (groupItems[groupIndex].size() + 4) / 4 * (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30));
    }

    /**
     * 根据image的个数重新计算分组后的某个image的高度
     *
     * @return
     */
    synchronized private int itemOffsetY(int groupIndex, int index) {
        // Row of the item times the row pitch; index 5 is in row 1, so it returns thumbSize + x18
        // + x30.
        return 0 + index / 4 * (thumbSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30));
    }


    /**
     * 加载队列中的下一张图片
     */
    synchronized private void startNextUpload() {

        // The loading indicator is hidden on every call, whether or not another load follows.
        hideLoading();

        if (isFinishing()) {
            return;
        }
        // End of the round: a network-error toast and a failure report are issued once if any load
        // failed, and the counter is cleared so the next round starts fresh.
        if (loadedCount == 0) {
            hideLoading();
            if (errorCount > 0) {
                CommonUtils.showToast(context, getResources().getString(R.string.common_net_error));
                permissionHelper.reportUploadFail("理赔影像重传获取错误图片失败");
                errorCount = 0;
            }

            return;
        }



        boolean found = false;

        int rowFound = 0;
        int colFound = 0;
        /**
         * 取出一张未加载的图片并加载
         */
        for (int i = 0; i < groupCount; ++i) {
            found = false;
            for (int j = 0; j < columnCount; j++) {
                if (!imageTitles[i][j].equals("") && !loadFailed[i][j]) {
                    rowFound = i;
                    colFound = j;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }


        // If the chosen cell is not valid, nothing starts and loadedCount stays the same.
        if (found && validFlags[rowFound][colFound]) {

            // The counter drops before the load starts, so a later call ends the round once the
            // planned number of loads has begun.
            loadedCount -= 1;
            activeGroup = rowFound;
            activeIndex = colFound;
            activeGroupId = groupIds[rowFound];
            loadCurrentImage();
        }
    }



    /**
     * 加载当前分组中指定位置的预览图，已加载过的直接通知显示
     *
     * @param index 图片在当前分组中的位置
     */
    synchronized private void loadPreview(final int index) {

        // The group is captured so the URL is read from the group that was current when the
        // request started.
        final int groupItem = currentGroup;
        // A new request is made when the URL is empty or the image has not loaded yet; otherwise
        // the handler is told (code 900) straight away.
        if (pageUrls[currentGroup][index].equals("") || !imageLoaded[currentGroup][index]) {

            final ImageView preview = (ImageView) findViewById(R.id.image_detail_pre_image_1);
            Glide.with(context).load(pageUrls[groupItem][index])
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            // 加载失败后清除预览
                            Glide.clear(preview);

                            // Returning false leaves Glide to handle the failure or the drawable
                            // in its usual way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            imageLoaded[currentGroup][index] = true;
                            Message msg = handler.obtainMessage();
                            msg.what = 900;
                            handler.sendMessage(msg);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(preview);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 900;
            handler.sendMessage(msg);

        }


    }

    /**
     * 获取批量加载的详细的行和列数索引
     */
    synchronized private void collectBatch() {

        // The lists are rebuilt from scratch on each call, so they only ever hold the latest
        // batch.
        pendingRows.clear();
        pendingCols.clear();


        batchCount = 0;
        // 当前分组中有地址且未加载的图片
        for (int i = 0; i < columnCount; ++i) {
            if (!pageUrls[currentGroup][i].equals("")
                    && !imageLoaded[currentGroup][i]) {

                pendingRows.add(currentGroup);
                pendingCols.add(i);

                batchCount++;

            }
        }
        // 当前分组不满足batch的，获取其他分组的图片进行填充
        if (batchCount < batchSize) {
            for (int i = 0; i < groupCount; ++i) {
                if (i != currentGroup) {

                    for (int j = 0; j < columnCount; ++j) {
                        if (!pageUrls[i][j].equals("")
                                && !imageLoaded[i][j]) {
                            pendingRows.add(i);
                            pendingCols.add(j);

                            batchCount++;
                        }

                        // The count is checked after each column, so filling stops exactly at
                        // batchSize.
                        if (batchCount == batchSize) {
                            break;
                        }
                    }
                    if (batchCount == batchSize) {
                        break;
                    }
                }
            }
        }


        for (int i = 0; i < pendingRows.size(); ++i) {
        }

        // 显示第一张图片
        loadFirstPreview();


    }


    /**
     * 初始设置首图
     */
    synchronized private void loadFirstPreview() {

        // With no pending cell there is nothing to show, and no message is posted.
        if (pendingRows.size() == 0) {
            return;
        }

        final ImageView preview = (ImageView) findViewById(R.id.image_detail_pre_image_1);

        final int row = pendingRows.get(0);
        final int col = pendingCols.get(0);


        try {

            // Without a context no request starts and the handler gets no message.
            if (null != context) {
                Glide.with(context).load(pageUrls[row][col])
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                // 加载失败后清除预览
                                Glide.clear(preview);

                                // Failure posts the same code 1000 as success, so the handler
                                // moves on either way; only success marks the cell loaded.
                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                imageLoaded[row][col] = true;
                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(preview);
            }
        } catch (Exception e) {
        }


    }

}
