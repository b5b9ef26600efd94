/*
 * Builds and maintains the photo-upload grid of a claim screen, where each section is a
 * FrameLayout holding up to maxImageCount picked images, each with a gray mask, two ring progress
 * views and a delete button. Parallel two-dimensional arrays indexed by [section][index] hold both
 * the view ids and the per-image upload state, and most methods act on the section in currentSlot,
 * so that field must be set before they run. A section's add button sets currentSlot and opens the
 * picker. addImageView then creates the views for one image and puts it in state 1, and
 * updateItemState moves it through progress, success, failure or deletion. Deleting an image calls
 * removeImageByPath and then refreshImageGrid, which updates the section's count label and moves
 * the remaining images back into a four-column grid.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.business.dto.AccessoryInfoDTO;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.CircleProgressBar;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.WhiteCircleProgressBar;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 理赔证件上传页面
 */
public class NewUploadImageActivity extends BaseFragmentActivity implements DataListener {

    /**
     * 被保人信息
     */
    private AccessoryInfoDTO insuredInfo;

    public static final int REQUEST_CODE_UPLOAD = 1100;

    private static final int REQUEST_CODE_PERMISSION = 400;

    private static String MEDICAL_RECEIPT_TITLE = "医疗费用原始凭证";
    private static String MEDICAL_RECEIPT_HINT = "（如仅申请住院津贴类责任，可上传发票复印件）";

    private static String EXPENSE_LIST_TITLE = "医疗费用明细清单/处方";
    private static String EXPENSE_LIST_HINT = "（如医院单独出具医疗费用清单，该材料为必传）";

    private static String CLAIM_FORM_TITLE = "理赔申请书上传";
    private static String CLAIM_FORM_HINT = "（理赔申请书请先下载-打印-填写-拍照上传，要清晰）";

    private static String BANK_CARD_TITLE = "添加银行卡正反面照片";
    private static String BANK_CARD_HINT = "（与已添加银行卡保持一致，理赔金打入的银行卡）";

    private static String ID_CARD_TITLE = "被保人（出险人）身份证人像面国徽面";
    private static String ID_CARD_HINT = "（如无身份证可上传户口证明）";
    private static String LEGAL_GUARDIAN_TITLE = "出险人与法定监护人关系证明";
    private static String LEGAL_GUARDIAN_HINT = "（户口本或其他能确认存在法定监护关系的证明文件）";
    private static String GUARDIAN_TITLE = "出险人与监护人（报案人）关系证明";
    private static String INCAPACITY_TITLE = "被保险人-出险人为无民事或限制民事行为能力人证明材料";

    /**
     * Each marker is passed to setStyledCountText together with its hint. The ID card section
     * passes its own longer marker, and the guardian-type sections that have no hint pass null.
     */
    private static String HINT_MARKER = "（";
    private static String ID_CARD_HINT_MARKER = "（如无身份证";
    private String claimId;

    private Context context;

    private String accountType;

    private TextView hintLabel;
    private TextView billListView;
    private TextView firstTipView;
    private TextView claimFormLabel;
    private TextView bankCardLabel;
    private TextView idCardView;
    private TextView guardianLabel;
    private TextView incapacityView;

    /**
     * Fallback count labels, indexed by section, used by refreshImageGrid for any section whose
     * layout id has no dedicated title label.
     */
    private TextView[] countLabels;
    /**
     * 每个区域最多可上传的图片数
     */
    private int maxImageCount;
    /**
     * Horizontal spacing between grid columns. A cell's x offset is column * (imageItemSize +
     * columnGap) plus the x45 left margin.
     */
    private int columnGap;
    /**
     * Number of upload sections. initAddButtons builds one add button per section, and each
     * section index addresses the per-section arrays below.
     */
    private int rowCount;
    /**
     * layoutIds[s] is the FrameLayout of section s, which is laid out BELOW anchorIds[s].
     * addButtonIds[s] identifies that section's add button, so a click can be mapped back to s.
     */
    private int[] layoutIds;
    private int[] anchorIds;
    private int[] addButtonIds;
    private String[][] imageNames;
    /**
     * View ids per [section][index]. Views are looked up by these ids rather than kept as
     * references, so a lookup returns null once the view has been removed from its frame.
     */
    private int[][] imageViewIds;
    private int[][] grayViewIds;
    private int[][] whiteProgressBarIds;
    private int[][] progressBarIds;
    private int[][] deleteButtonIds;
    /**
     * Holds the state codes listed on updateItemState. A deleted slot is reset to 0, the same code
     * as a finished upload, so slotFilled is what tells the two apart.
     */
    private int[][] uploadStates;
    /**
     * Set false while a slot is starting or restarting its upload, and true once it ends in
     * success, failure or deletion.
     */
    private boolean[][] uploadFinished;
    /**
     * True from the moment an image is added (state 1 or 4) until it is deleted (state 3). Slot
     * counts and progress updates depend on this flag.
     */
    private boolean[][] slotFilled;
    /**
     * Empty string marks a free slot. Paths are compared with equals, so every entry must be
     * non-null.
     */
    private String[][] imagePaths;
    ArrayList<ImageItem>[] imageItemLists;
    /**
     * Paths per section in the order they were added. refreshImageGrid uses this order to give the
     * i-th path grid cell i.
     */
    private ArrayList<String>[] pathLists;
    /**
     * Cleared whenever an image is added, marking the section as changed.
     */
    private boolean saved;
    /**
     * Progress is drawn only while this is true. Deleting a slot that is mid-progress (state 2)
     * clears it.
     */
    private boolean isUploading;

    /**
     * 图片尺寸
     */
    private int imageItemSize;
    /**
     * Index of the section being edited. It is set by the add button's click handler and read by
     * addImageView, removeImageByPath and refreshImageGrid.
     */
    private int currentSlot;

    /**
     * 更新图片状态：-2、-1 显示错误图标，0 上传完成，1 开始上传，2 更新进度，3 删除图片，4 重新上传
     */
    private void updateItemState(int section, int index, int state, int progress, String path, String result) {
        // Locks on the activity, the same monitor used by the synchronized removeImageByPath and
        // refreshImageGrid, so the state arrays are not changed by two of these at once.
        synchronized (this) {
            FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
            ImageView imageView = (ImageView) findViewById(imageViewIds[section][index]);
            ImageView deleteButton = (ImageView) findViewById(deleteButtonIds[section][index]);
            ImageView grayView = (ImageView) findViewById(grayViewIds[section][index]);
            WhiteCircleProgressBar stateView = (WhiteCircleProgressBar) findViewById(whiteProgressBarIds[section][index]);
            CircleProgressBar progressView = (CircleProgressBar) findViewById(progressBarIds[section][index]);
            switch (state) {
                // Both error codes (-2 and -1) end the upload and hide the rings, and differ only
                // in the icon shown on the gray mask. The null checks skip views that are already
                // gone.
                case -2:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.file_low);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                case -1:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.upload_fail);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                // updateProgress runs before the state becomes 0, while the slot may still be in
                // state 2. This lets the final progress value draw before the rings are hidden.
                // The result string is kept as the image's name.
                case 0:
                    updateProgress(section, index, progress);
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    imageNames[section][index] = result;
                    if (grayView != null) {
                        grayView.setVisibility(View.GONE);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                // Starting an upload records the path, appends it to the section's ordered path
                // list and shows both rings at zero progress under the gray mask.
                case 1:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = false;
                    slotFilled[section][index] = true;
                    imagePaths[section][index] = path;
                    pathLists[section].add(imagePaths[section][index]);
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.gray_img);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(0);
                    }
                    break;
                case 2:
                    // Progress that arrives for a slot already marked failed (-1) is dropped, so
                    // it cannot overwrite the error state. Only filled slots are moved to state 2.
                    if (slotFilled[section][index] && uploadStates[section][index] == -1) {
                        break;
                    }
                    if (slotFilled[section][index]) {
                        uploadStates[section][index] = state;
                    }
                    updateProgress(section, index, progress);
                    break;
                case 3:
                    // Deleting a slot clears every per-slot value, takes the path out of the path
                    // and picker lists, and removes all five views from the section frame.
                    if (uploadStates[section][index] == 2) {
                        isUploading = false;
                    }
                    uploadStates[section][index] = 0;
                    uploadFinished[section][index] = true;
                    slotFilled[section][index] = false;
                    imagePaths[section][index] = "";
                    imageNames[section][index] = "";
                    pathLists[currentSlot].remove(path);
                    // Removes every picker item whose path matches the deleted image's path.
                    for (int j = 0; j < imageItemLists[section].size(); j++) {
                        if (path.equals(imageItemLists[section].get(j).path)) {
                            imageItemLists[section].remove(j);
                        }
                    }
                    frameLayout.removeView(imageView);
                    frameLayout.removeView(deleteButton);
                    frameLayout.removeView(stateView);
                    frameLayout.removeView(grayView);
                    frameLayout.removeView(progressView);
                    break;
                // A re-upload reuses the stored path and views. It resets the slot to state 1
                // without adding the path to pathLists again.
                case 4:
                    uploadStates[section][index] = 1;
                    uploadFinished[section][index] = false;
                    slotFilled[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.gray_img);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传中时更新图片的进度条
     */
    private void updateProgress(int section, int index, int progress) {
        // Progress is drawn only while three things hold: the slot holds an image, an upload is
        // running, and the slot is in state 2. At other times the call does nothing.
        if (slotFilled[section][index] && isUploading && uploadStates[section][index] == 2) {
            ((CircleProgressBar) findViewById(progressBarIds[section][index])).setProgress(progress, false);
        }
    }

    /**
     * 初始化添加图片加号按钮
     */
    private void initAddButtons() {
        // Each section starts with only its add button, so the frame height is one cell plus the
        // x18 padding above and below: imageItemSize + 2 * x18.
        for (int i = 0; i < rowCount; i++) {
            final FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[i]);
            final ImageView addImg = new ImageView(context);

            addImg.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
            addImg.setId(addButtonIds[i]);

            addImg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // This inner loop variable hides the outer one. It finds which section's
                    // button was clicked by comparing the view id with addButtonIds, then stores
                    // that section in currentSlot before opening the picker.
                    for(int i = 0;i < addButtonIds.length;i++) {
                        if(v.getId() == addButtonIds[i]){
                            currentSlot = i;
                            checkPermissionsAndShowPicker();
                            break;
                        }
                    }
                }
            });

            // Places the add button at the first grid cell (column 0, row 0), using the same x45
            // and x18 offsets that image cells use.
            FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);

            btnParams.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18),
                    0, 0);
            frameLayout.addView(addImg, btnParams);

            // The section's RelativeLayout params are replaced so the frame stays BELOW its anchor
            // with x20 margins above and below. refreshImageGrid later rebuilds them with the same
            // rule.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    imageItemSize + (int) getResources().getDimension(R.dimen.x18) * 2);
            frameParams.addRule(RelativeLayout.BELOW, anchorIds[i]);
            frameParams.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
            frameParams.topMargin = (int) getResources().getDimension(R.dimen.x20);

            frameLayout.setLayoutParams(frameParams);
        }
    }

    /**
     * 按路径删除当前区域中的图片
     */
    private synchronized void removeImageByPath(String path) {
        // Only the first slot of the current section whose path matches is cleared. When no slot
        // matches, nothing changes.
        for (int i = 0; i < maxImageCount; i++) {
            if (imagePaths[currentSlot][i].equals(path)) {
                updateItemState(currentSlot, i, 3, 0, path, "");
                return;
            }
        }
    }

    /**
     * 添加图片到界面
     * 
     * @param position 图片在数组中的位置
     * @param filePath 图片文件路径
     */
    private void addImageView(final int position, String filePath) {
        // Counting the filled slots before this image is marked filled (state 1 below) gives the
        // next free grid cell. For example, with 5 filled slots, columnIndex is 5, which is column
        // 5 % 4 = 1 on row 5 / 4 = 1.
        saved = false;
        int columnIndex = 0;
        for(int j = 0;j < maxImageCount;j++){
            if(slotFilled[currentSlot][j]){
                columnIndex++;
            }
        }

        try {
            // Decodes the path already stored for this position. All views for the image are
            // created with ids from the per-slot id arrays, which lets later lookups find them.
            Bitmap bitmap = ScaledBitmapLoader.decodeScaled(imagePaths[currentSlot][position]);
            FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
            ImageView imageView_1 = new ImageView(context);
            imageView_1.setImageBitmap(bitmap);
            imageView_1.setId(imageViewIds[currentSlot][position]);
            imageView_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);
            imageView_1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    previewImage(v.getId());
                }
            });

            // Cell origin: x = column * (imageItemSize + columnGap) + x45 and y = row *
            // (imageItemSize + x18) + x18. The gray mask uses the same cell so it covers the image
            // exactly.
            layoutParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45),
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(imageView_1, layoutParams);

            ImageView grayView = new ImageView(context);
            grayView.setBackgroundResource(R.mipmap.gray_img);
            grayView.setId(grayViewIds[currentSlot][position]);

            grayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);
            grayView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    previewImage(v.getId());
                }
            });

            layoutParams1.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45),
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(grayView, layoutParams1);

            WhiteCircleProgressBar stateView = new WhiteCircleProgressBar(context);
            stateView.setId(whiteProgressBarIds[currentSlot][position]);
            stateView.setFirstColor(0x20FFFFFF);
            stateView.setSecondColor(R.color.white);
            stateView.setCircleWidth(4);
            // The rings are 8/15 of the cell and are offset by 7/30 of it on each side: 7/30 +
            // 16/30 + 7/30 = 1, so they are centred. For example, a 150 px cell gives an 80 px
            // ring at offset 35.
            FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(8 * imageItemSize / 15, 8 * imageItemSize / 15);
            statusParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize * 7 / 30,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                            + (int) getResources().getDimension(R.dimen.x18) + imageItemSize * 7 / 30, 0, 0);
            frameLayout.addView(stateView, statusParams);

            CircleProgressBar progressView = new CircleProgressBar(context);
            progressView.setId(progressBarIds[currentSlot][position]);
            progressView.setFirstColor(0xFF666666);
            progressView.setSecondColor(R.color.red);
            progressView.setCircleWidth(4);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(8 * imageItemSize / 15, 8 * imageItemSize / 15);
            progressParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize * 7 / 30,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                            + (int) getResources().getDimension(R.dimen.x18) + imageItemSize * 7 / 30, 0, 0);
            frameLayout.addView(progressView, progressParams);

            // Measuring with UNSPECIFIED specs gives the delete icon's natural size. That width is
            // used for a square button whose x is set to imageItemSize - width, putting it in the
            // top-right corner of the cell.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ImageView deleteButton = new ImageView(context);
            deleteButton.setBackgroundResource(R.mipmap.delete_image);
            deleteButton.measure(w, h);
            int width = deleteButton.getMeasuredWidth();
            deleteButton.setId(deleteButtonIds[currentSlot][position]);
            FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(width, width);
            deleteButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The clicked button's id is turned back into its image path, that image is
                    // removed, and then the section's grid is repacked and its counts are
                    // refreshed.
                    removeImageByPath(getPathById(v.getId()));
                    refreshImageGrid();
                }
            });

            btnParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize - width,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(deleteButton, btnParams);

        } catch (IOException e) {
            // If decoding fails, no views are added, but the slot is still put into state 1 and
            // the add slot still moves on by one position.
            e.printStackTrace();
        }

        // Marks the slot as filled and uploading. The count passed to addImageSlot includes the
        // new image.
        updateItemState(currentSlot, position, 1, 0, filePath, "");
        addImageSlot(columnIndex + 1);
    }

    /**
     * 图片展示区域重新排列
     */
    private synchronized void refreshImageGrid() {
        // The filled-slot count is taken before any relabelling and is passed to addImageSlot at
        // the end, so the add slot follows the remaining images.
        int imgCount = 0;

        for(int i = 0;i < maxImageCount;i++){
            if(slotFilled[currentSlot][i]){
                imgCount++;
            }
        }

        // The section is identified by its layout id so the matching title, hint and label can be
        // chosen. The count shown is the size of the picker list, out of 20.
        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
            setStyledCountText(billListView, imageItemLists[currentSlot].size(), 20, EXPENSE_LIST_TITLE, EXPENSE_LIST_HINT, HINT_MARKER, false);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(), 20, MEDICAL_RECEIPT_TITLE, MEDICAL_RECEIPT_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(), 20, CLAIM_FORM_TITLE, CLAIM_FORM_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(), 20, BANK_CARD_TITLE, BANK_CARD_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
            setStyledCountText(idCardView, imageItemLists[currentSlot].size(), 20, ID_CARD_TITLE, ID_CARD_HINT, ID_CARD_HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
            // When the insured person is under 18, the legal-guardian wording with its hint is
            // shown; otherwise the general guardian title is shown without a hint. parseInt throws
            // NumberFormatException if the age is not a plain integer.
            if (Integer.parseInt(insuredInfo.getAge()) < 18) {
                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(), 20, LEGAL_GUARDIAN_TITLE, LEGAL_GUARDIAN_HINT, HINT_MARKER, true);
            } else {
                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(), 20, GUARDIAN_TITLE, "", null, true);
            }
        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(), 20, INCAPACITY_TITLE, "", null, true);
        } else {
            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
        }

        // One row is added beyond the filled rows unless the section is full. For example, 5
        // images give 5 / 4 + 1 = 2 rows. The frame height is then rowNum * (imageItemSize + x18)
        // + x18.
        int rowNum = imageItemLists[currentSlot].size() == maxImageCount ? imageItemLists[currentSlot].size() / 4
                : imageItemLists[currentSlot].size() / 4 + 1;
        FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                rowNum * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));
        params.addRule(RelativeLayout.BELOW, anchorIds[currentSlot]);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
        params.topMargin = (int) getResources().getDimension(R.dimen.x20);

        frameLayout.setLayoutParams(params);

        String path;

        // Walks the paths in the order they were added and finds each one's slot index by matching
        // imagePaths. The i-th remaining image moves to cell i, which closes gaps left by
        // deletions.
        for (int i = 0; i < pathLists[currentSlot].size(); i++) {
            path = pathLists[currentSlot].get(i);
            int pos = maxImageCount;

            for (int j = 0; j < maxImageCount; j++) {
                if (imagePaths[currentSlot][j].equals(path)) {
                    pos = j;
                    break;
                }
            }

            ImageView imageView = (ImageView) findViewById(imageViewIds[currentSlot][pos]);
            ImageView delButton = (ImageView) findViewById(deleteButtonIds[currentSlot][pos]);
            ImageView grayView = (ImageView) findViewById(grayViewIds[currentSlot][pos]);
            WhiteCircleProgressBar circleView = (WhiteCircleProgressBar) findViewById(whiteProgressBarIds[currentSlot][pos]);
            CircleProgressBar circularProgress = (CircleProgressBar) findViewById(progressBarIds[currentSlot][pos]);

            // setX and setY set each view's on-screen position directly, replacing the
            // margin-based placement from addImageView without creating new layout params. The
            // same cell arithmetic as addImageView is used, with i as the cell index.
            imageView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45));
            imageView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));

            grayView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45));
            grayView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            delButton.measure(w, h);
            int width = delButton.getMeasuredWidth();

            // The delete button is measured again to get its natural width, so it lines up with
            // the top-right corner of its new cell, matching its placement in addImageView.
            delButton.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize
                    - width);
            delButton.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));
            delButton.invalidate();
            circleView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + 7 * imageItemSize / 30);
            circleView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18)
                    + 7 * imageItemSize / 30);

            circularProgress.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + 7 * imageItemSize / 30);
            circularProgress.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18)
                    + 7 * imageItemSize / 30);
        }

        frameLayout.invalidate();
        // The add slot is placed after the images that are still filled, using the count taken at
        // the start of the method.
        addImageSlot(imgCount);
    }
}
