/*
 * Shows one row of image slots per group, each row with its own add button, and tracks every
 * slot's state in parallel arrays indexed [group][slot]. initAddButtons puts one add button and a
 * divider in each group's frame. rebuildSlots then makes the image, overlay, border, delete,
 * progress and label views for each slot that has recorded data. updateSlot takes a status code
 * for one slot and changes both the arrays and those views, and a delete click runs removeByPath,
 * then updateSlot with code 3, then updateLayout. The id arrays, counts and sizes must be filled
 * before any of these run, because views are found again only through findViewById with those ids.
 */
package com.calvatra.bhl.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.CircleProgressBar;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.WhiteCircleProgressBar;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.dialog.LoadingDialog;
import java.util.ArrayList;

/**
 * Apart from the dialogs, each view for a slot is created in code and found again only by the id
 * stored for its group and slot, so every stored id must be distinct.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {
    private static final int STATE_ONE = 1;
    public static final int REQUEST_CODE = 1100;

    /**
     * Number of groups; every outer loop over groups runs from 0 to rowCount.
     */
    private int rowCount;      //行
    /**
     * Number of slots per group; bounds the slot loops in removeByPath and rebuildSlots.
     */
    private int columnCount;   //列
    private Context context;
    /**
     * Side length in pixels of each image slot and of the add button.
     */
    private int itemSize;
    private int count = 0;
    /**
     * Horizontal space between neighbouring slots in a row of the grid.
     */
    private int gap;
    private TextView hintView;
    private String tempPath;
    private LoadingDialog loadingDialog;
    private Dialog dialog;
    /**
     * View ids indexed [group][slot]; updateSlot and rebuildSlots look up or assign the slot's
     * views through these.
     */
    private int[][] imageViewIds;
    private int[][] deleteButtonIds;
    private int[][] imageGrayViewIds;
    private int[][] borderIds;
    private int[][] spinnerIds;
    private int[][] progressBarIds;
    private int[][] labelIds;
    /**
     * Ids indexed by group only: one add button, anchor view, frame layout and divider per group.
     */
    private int[] addButtonIds;
    private int[] anchorIds;
    private int[] layoutIds;
    private int[] dividerIds;


    /**
     * rebuildSlots rebuilds a slot only while this is true and stops the group at the first false;
     * removal with code 3 sets it false.
     */
    private boolean[][] emptySlots;         //是否有图片
    private boolean[][] doneFlags;
    /**
     * True once a slot reaches a finished state (codes -5 to 0 and 5), false while codes 1 or 4
     * show the spinner.
     */
    private boolean[][] checkedFlags;
    /**
     * Set by codes 1, 4, -3, -4, -5 and 5 and cleared by removal; case 2 and updateProgress only
     * act on a slot while this is true.
     */
    private boolean[][] imageDirty;
    private boolean uploading;
    /**
     * Shared by all slots: updateProgress draws progress only while this is true, and removing a
     * slot that sat at code 2 clears it.
     */
    private boolean hasLoaded;
    private boolean[][] selectedFlags;
    private boolean[][] isLocked;

    /**
     * Local file path of the slot's image; blank after removal.
     */
    private String[][] imagePaths;          //图片本地路径
    /**
     * Shown as the slot's label text; a blank value also makes the label the shorter x18 height.
     */
    private String[][] imageCodes;
    private String[][] fileNames;           //图片名称
    /**
     * Copied into ImageItem.path when slots are rebuilt.
     */
    private String[][] imageUrls;
    /**
     * Copied into ImageItem.thumPath when slots are rebuilt.
     */
    private String[][] imageKeys;
    /**
     * Second path removeByPath can match on; code 0 sets it from its argument, and codes -3 and -5
     * copy imagePaths into it.
     */
    private String[][] currentPaths;
    /**
     * Any non-blank value gives the slot the red_board border instead of white_board.
     */
    private String[][] imageFlags;
    private String[][] extraTexts;

    /**
     * Last code written for each slot; code -3 leaves it unchanged, and removal resets it to 0.
     */
    private int[][] statusCodes;
    /**
     * Count text per group; groups after the first get "size/20" written directly in rebuildSlots.
     */
    private TextView[] countLabels;

    /**
     * Per-group list of slot paths: code 1 appends, code -3 appends only if absent, and removal
     * deletes the path.
     */
    private ArrayList<String>[] imageNameLists;
    /**
     * Group the next action applies to: set by an add-button click and by the rebuildSlots loop,
     * and read by removeByPath and by code 3.
     */
    private int currentGroup;
    /**
     * Items rebuilt from recorded slot data by rebuildSlots; removal prunes from here when the
     * slot's code was -3, -4, 5 or -5.
     */
    ArrayList<ImageItem>[] cachedImages;
    /**
     * Removal prunes from here by path for any code other than -3, -4, 5 or -5.
     */
    ArrayList<ImageItem>[] pickedImages;

    CommonBottomDialog bottomDialog;
    InsuranceTipDialog insuranceTipDialog;

    /**
     * @param position    图片区域位置（第一个按钮，第二个按钮...）
     * @param tag         图片的哪个位置
     * @param code        图片的状态
     * @param process     更新的进度
     * @param path        图片的本地路径
     * @param currentPath 状态为0时记录的路径
     */
    private void updateSlot(int position, int tag, int code, int process, String path, String currentPath) {
        // Views are fetched fresh on every call, so after code 3 removes them from the frame,
        // later lookups for that slot return null; gray_image and spinner are null-checked for
        // that reason. Each code writes both the arrays and the overlay views, and the monitor is
        // reentrant, so removeByPath can call in while already holding it.
        synchronized (this) {
            synchronized (this) {
                FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[position]);
                ImageView image = (ImageView) findViewById(imageViewIds[position][tag]);
                ImageView fdelete = (ImageView) findViewById(deleteButtonIds[position][tag]);
                ImageView gray_image = (ImageView) findViewById(imageGrayViewIds[position][tag]);
                ImageView border = (ImageView) findViewById(borderIds[position][tag]);
                WhiteCircleProgressBar spinner = (WhiteCircleProgressBar) findViewById(spinnerIds[position][tag]);
                CircleProgressBar progress_bar = (CircleProgressBar) findViewById(progressBarIds[position][tag]);
                TextView label = (TextView) findViewById(labelIds[position][tag]);
                switch (code) {
                    // Finished state with the file_low overlay; the spinner and progress ring are
                    // hidden and the progress is reset to 0.
                    case -2:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.file_low);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // Finished state with the upload_fail overlay. Case 2 later ignores progress
                    // for a dirty slot left in this state.
                    case -1:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.upload_fail);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    case 0:
                        // updateProgress runs before the status is written, so it still sees the
                        // previous code and draws only if that code was 2.
                        updateProgress(position, tag, process);
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        currentPaths[position][tag] = currentPath;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.GONE);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // New image: marks the slot dirty and unfinished and records its path in the
                    // group list.
                    case 1:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = false;
                        imageDirty[position][tag] = true;
                        imagePaths[position][tag] = path;
                        imageNameLists[position].add(imagePaths[position][tag]);
                        // Metadata left from an image previously held in this slot is blanked so
                        // it can't be shown with the new one.
                        imageCodes[position][tag] = "";
                        imageKeys[position][tag] = "";
                        imageUrls[position][tag] = "";
                        imageFlags[position][tag] = "";
                        fileNames[position][tag] = "";

                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.gray_img);
                        }
                        // Shows the gray overlay with the spinner and a progress ring starting at
                        // 0.
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.VISIBLE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    case 2:
                        // A late progress event for a dirty slot already at -1 is dropped, so the
                        // failed overlay stays.
                        if (imageDirty[position][tag] && statusCodes[position][tag] == -1) {
                            return;
                        }
                        // Only a dirty slot moves to code 2. A clean slot keeps its code, and
                        // updateProgress then draws nothing because it also requires the dirty
                        // flag.
                        if (imageDirty[position][tag]) {
                            statusCodes[position][tag] = code;
                        }
                        updateProgress(position, tag, process);
                        break;
                    case 3:
                        // A slot removed mid-progress clears the shared hasLoaded flag, which
                        // stops updateProgress for every slot until it is set again.
                        if (statusCodes[position][tag] == 2) {
                            hasLoaded = false;
                        }
                        // For codes -3, -4, 5 and -5 the entry is pruned from cachedImages. Any
                        // other code prunes the matching path from pickedImages instead.
                        if (statusCodes[position][tag] == -3 || statusCodes[position][tag] == -4 || statusCodes[position][tag] == 5 || statusCodes[position][tag] == -5) {
                            //图片异常情况
                            String fileName1 = path.substring(path.lastIndexOf("/") + 1, path.length());
                            // The file name is the text after the last '/', e.g. "/a/b/c.jpg"
                            // gives "c.jpg"; an item matches on that name or on the slot's stored
                            // path.
                            for (int i = 0; i < cachedImages[position].size(); i++) {
                                if (imagePaths[position][tag].contains("")) {
                                    if (cachedImages[position].get(i).name.equals(fileName1) || cachedImages[position].get(i).path.equals(imagePaths[position][tag])) {
                                        cachedImages[position].remove(i);
                                    }
                                }
                            }
                        } else {
                            //图片正常情况
                            for (int i = 0; i < pickedImages[position].size(); i++) {
                                if (path.equals(pickedImages[position].get(i).path)) {
                                    pickedImages[position].remove(i);
                                }
                            }
                        }
                        // Every per-slot field goes back to its empty value, and emptySlots false
                        // makes rebuildSlots stop the group at this slot.
                        statusCodes[position][tag] = 0;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = false;
                        imagePaths[position][tag] = "";
                        currentPaths[position][tag] = "";
                        extraTexts[position][tag] = "";
                        // The path is removed from currentGroup's list rather than position's, so
                        // callers must set currentGroup to position first, as removeByPath does.
                        imageNameLists[currentGroup].remove(path);
                        logList(imageNameLists[currentGroup]);
                        emptySlots[position][tag] = false;
                        doneFlags[position][tag] = false;

                        imageCodes[position][tag] = "";
                        imageUrls[position][tag] = "";
                        imageKeys[position][tag] = "";
                        fileNames[position][tag] = "";
                        imageFlags[position][tag] = "";
                        isLocked[position][tag] = false;

                        selectedFlags[position][tag] = false;

                        // Removing the views makes later findViewById lookups for this slot return
                        // null.
                        fFrame.removeView(image);
                        fFrame.removeView(fdelete);
                        fFrame.removeView(progress_bar);
                        fFrame.removeView(gray_image);
                        fFrame.removeView(border);
                        fFrame.removeView(label);
                        fFrame.removeView(spinner);
                        break;
                    // Shows the spinner again like code 1, but keeps the existing path and
                    // metadata and adds nothing to the group list.
                    case 4:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = false;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.gray_img);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.VISIBLE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // Finished and dirty with the down_error overlay; the spinner and progress
                    // views are left as they were.
                    case -4:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.down_error);
                        }
                        break;
                    // Changes only flags and status; no view is touched.
                    case 5:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        break;
                    case -5:
                        // Copies the local path into currentPaths so removeByPath can find the
                        // slot by either array, then shows file_error.
                        currentPaths[position][tag] = imagePaths[position][tag];
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.file_error);
                        }
                        break;
                    case -3:
                        // Leaves statusCodes unchanged, so the slot keeps its earlier code while
                        // its path is copied and re-listed.
                        currentPaths[position][tag] = imagePaths[position][tag];
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        // indexOf keeps the list free of duplicates when this code arrives more
                        // than once for the same path.
                        if (imageNameLists[position].indexOf(imagePaths[position][tag]) == -1) {
                            imageNameLists[position].add(imagePaths[position][tag]);
                        }
                        logList(imageNameLists[position]);
                        break;
                }
            }
        }
    }

    private void logList(ArrayList<String> imageNameList) {
        // Writes one log line per entry with its index; an empty list writes nothing.
        for (int i = 0; i < imageNameList.size(); i++) {
            LogUtils.log(this, "index====" + i + "======" + imageNameList.get(i));
        }
    }

    /**
     * 更新进度条
     *
     * @param position 区域的哪个位置
     * @param tag      图片位置
     * @param process  更新的进度
     */
    private void updateProgress(int position, int tag, int process) {
        // All three checks must pass: the slot is dirty, the shared hasLoaded flag is set, and the
        // slot is at code 2; otherwise the ring keeps its value.
        if (imageDirty[position][tag] && hasLoaded && statusCodes[position][tag] == 2) {
            ((CircleProgressBar) findViewById(progressBarIds[position][tag])).setProgress(process, false);
        }
    }

    /**
     * 初始化加号按钮
     */
    private void initAddButtons() {
        // For each group: an itemSize square add button at (x45, x18), a divider x1 high just
        // under it at top x18 + itemSize, and the frame placed below the group's anchor.
        for (int position = 0; position < rowCount; position++) {
            FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[position]);
            ImageView addButton = new ImageView(context);
            addButton.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
            addButton.setId(addButtonIds[position]);
            addButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Every add button shares this lookup: the clicked id is matched against
                    // addButtonIds to set currentGroup before permissions and options run.
                    for (int i = 0; i < addButtonIds.length; i++) {
                        if (v.getId() == addButtonIds[i]) {
                            currentGroup = i;
                            checkPermissionsThenShowOptions();
                            break;
                        }
                    }
                }
            });
            int addButtonWidthAndHeight = itemSize;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addButtonWidthAndHeight, addButtonWidthAndHeight);
            params.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18), 0, 0);
            fFrame.addView(addButton, params);

            TextView divider = new TextView(context);
            divider.setBackgroundColor(CommonUtils.getColorCompat(this, R.color.white));
            FrameLayout.LayoutParams r_params = new FrameLayout.LayoutParams(addButtonWidthAndHeight, (int) getResources().getDimension(R.dimen.x1));
            divider.setId(dividerIds[position]);
            r_params.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18) + addButtonWidthAndHeight, 0, 0);
            fFrame.addView(divider, r_params);

            // -1 is MATCH_PARENT, so the frame takes the full width and is itemSize + 2 × x18
            // high, leaving x18 above and below the button.
            RelativeLayout.LayoutParams frame_params = new RelativeLayout.LayoutParams(-1, addButtonWidthAndHeight + (int) getResources().getDimension(R.dimen.x18) * 2);
            frame_params.addRule(RelativeLayout.BELOW, anchorIds[position]);
            frame_params.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
            frame_params.topMargin = (int) getResources().getDimension(R.dimen.x20);
            fFrame.setLayoutParams(frame_params);
        }
    }

    /**
     * 根据路径名移除当前区域中的图片
     */
    private synchronized void removeByPath(String path) {
        // Only the first slot of currentGroup whose local or current path equals the argument is
        // cleared with code 3; if none matches, nothing happens.
        for (int i = 0; i < columnCount; i++) {
            if (imagePaths[currentGroup][i].equals(path) || currentPaths[currentGroup][i].equals(path)) {
                updateSlot(currentGroup, i, 3, 0, path, "");
                return;
            }
        }
    }

    /**
     * 根据已记录的图片信息重建各区域的图片，遇到第一个空位即停止该区域
     */
    private void rebuildSlots() {
        // Each group is walked from slot 0 and stops at the first slot with emptySlots false, so
        // only slots before that first empty one are rebuilt.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // currentGroup follows the loop and is left at the last group visited, so later
                // code that reads it acts on that group unless it is reset.
                currentGroup = i;
                if (!emptySlots[i][j]) {
                    break;
                }
                // Each rebuilt slot also gets an ImageItem in cachedImages built from its stored
                // name, URL and key.
                ImageItem imageItem = new ImageItem();
                imageItem.name = fileNames[i][j];
                imageItem.path = imageUrls[i][j];
                imageItem.thumPath = imageKeys[i][j];
                imageItem.badImage = "1";
                cachedImages[i].add(imageItem);
                FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[i]);
                ImageView image = new ImageView(context);
                image.setId(imageViewIds[i][j]);
                image.setBackgroundResource(R.mipmap.icon_default);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                image.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onImageClicked(v.getId());
                    }
                });
                // Slots sit in rows of four: j % 4 gives the column and j / 4 the row. For j = 5
                // the left is (itemSize + gap) × 1 + x45 and the top is (itemSize + x18 + x30) × 1
                // + x18; the row pitch leaves room for the label.
                imageParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(image, imageParams);
                ImageView grayImage = new ImageView(context);
                grayImage.setBackgroundResource(R.mipmap.gray_img);
                grayImage.setId(imageGrayViewIds[i][j]);
                grayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The gray overlay starts hidden; updateSlot shows it for codes 1, 4 and the error
                // codes.
                grayImage.setVisibility(View.GONE);
                FrameLayout.LayoutParams grayParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                grayImage.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onImageClicked(v.getId());
                    }
                });
                grayParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(grayImage, grayParams);
                ImageView border = new ImageView(context);
                if (!imageFlags[i][j].equals("")) {
                    border.setBackgroundResource(R.mipmap.red_board);
                } else {
                    border.setBackgroundResource(R.mipmap.white_board);
                }
                border.setId(borderIds[i][j]);
                // Border is 10 pixels larger and shifted up and left by 5, so it frames the image
                // by 5 pixels on each side.
                FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(itemSize + 10, itemSize + 10);
                borderParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45) - 5,
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18) - 5,
                        0, 0);
                fFrame.addView(border, borderParams);
                // Measuring with UNSPECIFIED specs gives the delete icon its natural size, which
                // sets its layout size and its position.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                ImageView delete = new ImageView(context);
                delete.setBackgroundResource(R.mipmap.delete_image);
                delete.measure(w, h);
                int height = delete.getMeasuredWidth();
                int width = delete.getMeasuredWidth();
                delete.setId(deleteButtonIds[i][j]);
                FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(width, height);
                delete.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The clicked delete view's id is mapped back to a path, that slot in
                        // currentGroup is cleared with code 3, and the layout is refreshed.
                        String path = findGroupByViewId(v.getId());
                        removeByPath(path);
                        updateLayout();
                    }
                });
                // Left edge is the slot's left plus itemSize minus the icon width, which puts the
                // icon in the image's top-right corner.
                deleteParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45) + itemSize - width,
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(delete, deleteParams);
                // Spinner and progress ring start hidden; updateSlot codes 1 and 4 show them.
                WhiteCircleProgressBar spinner = new WhiteCircleProgressBar(context);
                spinner.setId(spinnerIds[i][j]);
                spinner.setVisibility(View.GONE);
                FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                spinnerParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(spinner, spinnerParams);
                CircleProgressBar progressBar = new CircleProgressBar(context);
                progressBar.setId(progressBarIds[i][j]);
                progressBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                progressParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(progressBar, progressParams);
                TextView label = new TextView(context);
                label.setText(imageCodes[i][j]);
                label.setTextSize(12.0F);
                label.setGravity(Gravity.CENTER);
                label.setId(labelIds[i][j]);
                // Label is x30 high when it has code text and x18 when blank, placed just under
                // the image at the slot's top plus itemSize.
                int labelHeight = (int) (imageCodes[i][j].equals("") ? getResources().getDimension(R.dimen.x18) : getResources().getDimension(R.dimen.x30));
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(itemSize, labelHeight);
                labelParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18) + itemSize,
                        0, 0);
                fFrame.addView(label, labelParams);
                fFrame.invalidate();

                // Given j + 1, the number of slots rebuilt so far in this group, so after the last
                // one it receives that group's count.
                int i1 = j + 1;
                addAddButton(i1);
            }
        }
        // The first group's count goes through setCountLabel; later groups get "size/20" directly,
        // e.g. 3 items give "3/20".
        for (int x = 0; x < rowCount; x++) {
            if (x == 0) {
                setCountLabel(cachedImages[x].size(), 20);
            } else {
                countLabels[x].setText(cachedImages[x].size() + "/" + 20);
            }
        }
        // Runs once, after every group has been rebuilt and every count label set.
        processPendingUploads();
    }
}
