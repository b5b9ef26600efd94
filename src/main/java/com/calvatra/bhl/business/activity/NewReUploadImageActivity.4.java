/*
 * Holds the state of an image-upload screen laid out as a grid of photo slots, addressed by row
 * and column. initFields builds fixed tables of layout view ids, six rows of twenty, one table for
 * each visual part of a slot. It then sizes every per-slot state array to rowCount by columnCount,
 * fills it with blank defaults, and binds one count TextView per row. All grids share the same
 * [row][column] indexing, so one slot is the same index pair across every table. rowCount and
 * columnCount must be set, and the content view inflated, before initFields runs.
 */
package com.calvatra.bhl.business.activity;
import android.widget.TextView;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import java.util.ArrayList;

/**
 * Slot state is spread over parallel arrays rather than a slot object, so a new per-slot attribute
 * needs its own [row][column] array, an allocation, and a default set in the initFields loop. Any
 * step that clears or moves a slot has to touch every one of these grids at the same index pair.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity
        implements DataListener {

    /**
     * initFields does not assign this dialog, so it stays null until some code sets it.
     */
    InsuranceTipDialog insuranceTipDialog;


    /**
     * Six opaque code strings, one per row, in row order; the length is fixed at six whatever
     * rowCount is.
     */
    private String[] imageTypes;
    /**
     * One list of names per row, with index i matching row i; each starts empty after initFields.
     */
    private ArrayList<String>[] imageNameLists;
    /**
     * A list of ImageItem per row. The array is created raw in initFields and each element is then
     * replaced by a fresh empty list.
     */
    ArrayList<ImageItem>[] pickedImages;
    /**
     * Same shape as pickedImages but built from separate list instances, so adding to one row's
     * list here never shows up in the other field.
     */
    ArrayList<ImageItem>[] cachedImages;
    /**
     * A flat list for the whole screen, not split by row; it starts empty.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * initFields leaves this untouched, so it holds the Java default of false.
     */
    private boolean uploading;
    /**
     * Per-slot strings. Like the other String grids, every cell inside rowCount by columnCount is
     * "" after initFields, never null.
     */
    private String[][] imagePaths;
    /**
     * Per-slot string, "" after initFields.
     */
    private String[][] imageUrls;
    /**
     * Per-slot string, "" after initFields.
     */
    private String[][] imageKeys;
    /**
     * Per-slot string, "" after initFields.
     */
    private String[][] imageDates;
    /**
     * Per-slot string, "" after initFields.
     */
    private String[][] imageCodes;
    /**
     * Per-slot flag that starts false for every slot.
     */
    private boolean[][] doneFlags;
    /**
     * Per-slot string, "" after initFields, even though the name suggests a flag.
     */
    private String[][] imageFlags;
    /**
     * Per-slot file name string, "" after initFields.
     */
    private String[][] fileNames;
    /**
     * Starts false in every slot, so no slot begins marked by this grid.
     */
    private boolean[][] emptySlots;
    /**
     * A flat list of path strings that starts empty.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Per-slot flag that starts false, so no slot begins locked.
     */
    private boolean[][] isLocked;
    /**
     * Per-slot string kept apart from imagePaths, with its own "" default.
     */
    private String[][] currentPaths;
    /**
     * Per-slot string, "" after initFields.
     */
    private String[][] extraTexts;
    /**
     * Per-slot flag that starts false.
     */
    private boolean[][] selectedFlags;
    /**
     * initFields never assigns this array, so it stays null until something else sets it.
     */
    private String[] labels;
    /**
     * Starts as an empty list of its own, not shared with failedPhotos or claimPhotos.
     */
    private ArrayList<ClaimPhotoDTO> uploadedPhotos;
    /**
     * Starts as an empty list of its own.
     */
    private ArrayList<ClaimPhotoDTO> failedPhotos;
    /**
     * Starts as an empty list of its own.
     */
    private ArrayList<ClaimPhotoDTO> claimPhotos;
    /**
     * The only boolean grid that initFields fills with true, so every slot begins checked.
     */
    private boolean[][] checkedFlags;
    /**
     * Fixed 6 by 20 table of image view ids; cell [r][c] holds R.id.iamgeView{r+1}_{c+1}.
     */
    private int[][] imageViewIds;
    /**
     * Fixed 6 by 20 table of delete-view ids, indexed like imageViewIds.
     */
    private int[][] deleteButtonIds;
    /**
     * Fixed 6 by 20 table holding the codeView ids.
     */
    private int[][] labelIds;
    /**
     * Fixed 6 by 20 table holding the progressView ids.
     */
    private int[][] progressBarIds;
    /**
     * Fixed 6 by 20 table holding the imageGrayView ids.
     */
    private int[][] imageGrayViewIds;
    /**
     * Per-slot int that starts at 0 for every slot.
     */
    private int[][] statusCodes;
    /**
     * Fixed 6 by 20 table holding the whiteCircleView ids.
     */
    private int[][] spinnerIds;
    /**
     * Fixed 6 by 20 table holding the redBoardView ids.
     */
    private int[][] borderIds;
    /**
     * Per-slot flag that starts false for every slot.
     */
    private boolean[][] imageDirty;
    /**
     * Row count for every state array. It must be set before initFields, and it must be at most 6,
     * because the per-row loop reads numberTextIds[i] and that array has six entries.
     */
    private int rowCount;
    /**
     * Column count for every state grid. The id tables have 20 columns, so only values up to 20
     * line up with a view.
     */
    private int columnCount;
    /**
     * Six per-row TextView ids; the initFields loop resolves entry i into countLabels[i].
     */
    private int[] numberTextIds;
    /**
     * Six per-row layout ids, assigned only after the initFields loop.
     */
    private int[] layoutIds;
    /**
     * Six per-row add-view ids, one per row.
     */
    private int[] addButtonIds;
    /**
     * Six per-row blank-view ids, one per row.
     */
    private int[] dividerIds;
    /**
     * Six per-row content layout ids, assigned before the initFields loop.
     */
    private int[] anchorIds;
    /**
     * One TextView per row, found in the initFields loop. An entry is null if the view could not
     * be found in the current layout.
     */
    private TextView[] countLabels;
    /**
     * Empty list of row indices after initFields; it is kept apart from missingCols.
     */
    private ArrayList<Integer> missingRows;
    /**
     * Empty list of column indices after initFields.
     */
    private ArrayList<Integer> missingCols;

    // Sets up the view id tables and the per-slot state arrays (rowCount x columnCount).
    private void initFields() {
        // The id tables are literals, so their size is always 6 rows of 20, whatever rowCount and
        // columnCount are. For example, the slot at row index 1, column index 4 maps to
        // imageViewIds[1][4], which is R.id.iamgeView2_5: the indices are 0-based and the id
        // suffixes are 1-based.
        imageViewIds = new int[][]{{
                R.id.iamgeView1_1, R.id.iamgeView1_2, R.id.iamgeView1_3, R.id.iamgeView1_4, R.id.iamgeView1_5, R.id.iamgeView1_6,
                R.id.iamgeView1_7, R.id.iamgeView1_8, R.id.iamgeView1_9, R.id.iamgeView1_10, R.id.iamgeView1_11, R.id.iamgeView1_12,
                R.id.iamgeView1_13, R.id.iamgeView1_14, R.id.iamgeView1_15, R.id.iamgeView1_16, R.id.iamgeView1_17, R.id.iamgeView1_18,
                R.id.iamgeView1_19, R.id.iamgeView1_20
        }, {
                R.id.iamgeView2_1, R.id.iamgeView2_2, R.id.iamgeView2_3, R.id.iamgeView2_4, R.id.iamgeView2_5, R.id.iamgeView2_6,
                R.id.iamgeView2_7, R.id.iamgeView2_8, R.id.iamgeView2_9, R.id.iamgeView2_10, R.id.iamgeView2_11, R.id.iamgeView2_12,
                R.id.iamgeView2_13, R.id.iamgeView2_14, R.id.iamgeView2_15, R.id.iamgeView2_16, R.id.iamgeView2_17, R.id.iamgeView2_18,
                R.id.iamgeView2_19, R.id.iamgeView2_20
        }, {
                R.id.iamgeView3_1, R.id.iamgeView3_2, R.id.iamgeView3_3, R.id.iamgeView3_4, R.id.iamgeView3_5, R.id.iamgeView3_6,
                R.id.iamgeView3_7, R.id.iamgeView3_8, R.id.iamgeView3_9, R.id.iamgeView3_10, R.id.iamgeView3_11, R.id.iamgeView3_12,
                R.id.iamgeView3_13, R.id.iamgeView3_14, R.id.iamgeView3_15, R.id.iamgeView3_16, R.id.iamgeView3_17, R.id.iamgeView3_18,
                R.id.iamgeView3_19, R.id.iamgeView3_20
        }, {
                R.id.iamgeView4_1, R.id.iamgeView4_2, R.id.iamgeView4_3, R.id.iamgeView4_4, R.id.iamgeView4_5, R.id.iamgeView4_6,
                R.id.iamgeView4_7, R.id.iamgeView4_8, R.id.iamgeView4_9, R.id.iamgeView4_10, R.id.iamgeView4_11, R.id.iamgeView4_12,
                R.id.iamgeView4_13, R.id.iamgeView4_14, R.id.iamgeView4_15, R.id.iamgeView4_16, R.id.iamgeView4_17, R.id.iamgeView4_18,
                R.id.iamgeView4_19, R.id.iamgeView4_20
        }, {
                R.id.iamgeView5_1, R.id.iamgeView5_2, R.id.iamgeView5_3, R.id.iamgeView5_4, R.id.iamgeView5_5, R.id.iamgeView5_6,
                R.id.iamgeView5_7, R.id.iamgeView5_8, R.id.iamgeView5_9, R.id.iamgeView5_10, R.id.iamgeView5_11, R.id.iamgeView5_12,
                R.id.iamgeView5_13, R.id.iamgeView5_14, R.id.iamgeView5_15, R.id.iamgeView5_16, R.id.iamgeView5_17, R.id.iamgeView5_18,
                R.id.iamgeView5_19, R.id.iamgeView5_20
        }, {
                R.id.iamgeView6_1, R.id.iamgeView6_2, R.id.iamgeView6_3, R.id.iamgeView6_4, R.id.iamgeView6_5, R.id.iamgeView6_6,
                R.id.iamgeView6_7, R.id.iamgeView6_8, R.id.iamgeView6_9, R.id.iamgeView6_10, R.id.iamgeView6_11, R.id.iamgeView6_12,
                R.id.iamgeView6_13, R.id.iamgeView6_14, R.id.iamgeView6_15, R.id.iamgeView6_16, R.id.iamgeView6_17, R.id.iamgeView6_18,
                R.id.iamgeView6_19, R.id.iamgeView6_20
        }
        };
        // Same 6 by 20 layout as imageViewIds, so the delete view for slot [r][c] is
        // deleteButtonIds[r][c]. Keeping both tables in the same order is what lets one index pair
        // reach both views.
        deleteButtonIds = new int[][]{{
                R.id.delevtView1_1, R.id.delevtView1_2, R.id.delevtView1_3, R.id.delevtView1_4, R.id.delevtView1_5, R.id.delevtView1_6,
                R.id.delevtView1_7, R.id.delevtView1_8, R.id.delevtView1_9, R.id.delevtView1_10, R.id.delevtView1_11, R.id.delevtView1_12,
                R.id.delevtView1_13, R.id.delevtView1_14, R.id.delevtView1_15, R.id.delevtView1_16, R.id.delevtView1_17, R.id.delevtView1_18,
                R.id.delevtView1_19, R.id.delevtView1_20
        }, {
                R.id.delevtView2_1, R.id.delevtView2_2, R.id.delevtView2_3, R.id.delevtView2_4, R.id.delevtView2_5, R.id.delevtView2_6,
                R.id.delevtView2_7, R.id.delevtView2_8, R.id.delevtView2_9, R.id.delevtView2_10, R.id.delevtView2_11, R.id.delevtView2_12,
                R.id.delevtView2_13, R.id.delevtView2_14, R.id.delevtView2_15, R.id.delevtView2_16, R.id.delevtView2_17, R.id.delevtView2_18,
                R.id.delevtView2_19, R.id.delevtView2_20
        }, {
                R.id.delevtView3_1, R.id.delevtView3_2, R.id.delevtView3_3, R.id.delevtView3_4, R.id.delevtView3_5, R.id.delevtView3_6,
                R.id.delevtView3_7, R.id.delevtView3_8, R.id.delevtView3_9, R.id.delevtView3_10, R.id.delevtView3_11, R.id.delevtView3_12,
                R.id.delevtView3_13, R.id.delevtView3_14, R.id.delevtView3_15, R.id.delevtView3_16, R.id.delevtView3_17, R.id.delevtView3_18,
                R.id.delevtView3_19, R.id.delevtView3_20
        }, {
                R.id.delevtView4_1, R.id.delevtView4_2, R.id.delevtView4_3, R.id.delevtView4_4, R.id.delevtView4_5, R.id.delevtView4_6,
                R.id.delevtView4_7, R.id.delevtView4_8, R.id.delevtView4_9, R.id.delevtView4_10, R.id.delevtView4_11, R.id.delevtView4_12,
                R.id.delevtView4_13, R.id.delevtView4_14, R.id.delevtView4_15, R.id.delevtView4_16, R.id.delevtView4_17, R.id.delevtView4_18,
                R.id.delevtView4_19, R.id.delevtView4_20
        }, {
                R.id.delevtView5_1, R.id.delevtView5_2, R.id.delevtView5_3, R.id.delevtView5_4, R.id.delevtView5_5, R.id.delevtView5_6,
                R.id.delevtView5_7, R.id.delevtView5_8, R.id.delevtView5_9, R.id.delevtView5_10, R.id.delevtView5_11, R.id.delevtView5_12,
                R.id.delevtView5_13, R.id.delevtView5_14, R.id.delevtView5_15, R.id.delevtView5_16, R.id.delevtView5_17, R.id.delevtView5_18,
                R.id.delevtView5_19, R.id.delevtView5_20
        }, {
                R.id.delevtView6_1, R.id.delevtView6_2, R.id.delevtView6_3, R.id.delevtView6_4, R.id.delevtView6_5, R.id.delevtView6_6,
                R.id.delevtView6_7, R.id.delevtView6_8, R.id.delevtView6_9, R.id.delevtView6_10, R.id.delevtView6_11, R.id.delevtView6_12,
                R.id.delevtView6_13, R.id.delevtView6_14, R.id.delevtView6_15, R.id.delevtView6_16, R.id.delevtView6_17, R.id.delevtView6_18,
                R.id.delevtView6_19, R.id.delevtView6_20
        }
        };
        // Progress view ids, in the same row and column order as the tables above.
        progressBarIds = new int[][]{{
                R.id.progressView1_1, R.id.progressView1_2, R.id.progressView1_3, R.id.progressView1_4, R.id.progressView1_5, R.id.progressView1_6,
                R.id.progressView1_7, R.id.progressView1_8, R.id.progressView1_9, R.id.progressView1_10, R.id.progressView1_11, R.id.progressView1_12,
                R.id.progressView1_13, R.id.progressView1_14, R.id.progressView1_15, R.id.progressView1_16, R.id.progressView1_17, R.id.progressView1_18,
                R.id.progressView1_19, R.id.progressView1_20
        }, {
                R.id.progressView2_1, R.id.progressView2_2, R.id.progressView2_3, R.id.progressView2_4, R.id.progressView2_5, R.id.progressView2_6,
                R.id.progressView2_7, R.id.progressView2_8, R.id.progressView2_9, R.id.progressView2_10, R.id.progressView2_11, R.id.progressView2_12,
                R.id.progressView2_13, R.id.progressView2_14, R.id.progressView2_15, R.id.progressView2_16, R.id.progressView2_17, R.id.progressView2_18,
                R.id.progressView2_19, R.id.progressView2_20
        }, {
                R.id.progressView3_1, R.id.progressView3_2, R.id.progressView3_3, R.id.progressView3_4, R.id.progressView3_5, R.id.progressView3_6,
                R.id.progressView3_7, R.id.progressView3_8, R.id.progressView3_9, R.id.progressView3_10, R.id.progressView3_11, R.id.progressView3_12,
                R.id.progressView3_13, R.id.progressView3_14, R.id.progressView3_15, R.id.progressView3_16, R.id.progressView3_17, R.id.progressView3_18,
                R.id.progressView3_19, R.id.progressView3_20
        }, {
                R.id.progressView4_1, R.id.progressView4_2, R.id.progressView4_3, R.id.progressView4_4, R.id.progressView4_5, R.id.progressView4_6,
                R.id.progressView4_7, R.id.progressView4_8, R.id.progressView4_9, R.id.progressView4_10, R.id.progressView4_11, R.id.progressView4_12,
                R.id.progressView4_13, R.id.progressView4_14, R.id.progressView4_15, R.id.progressView4_16, R.id.progressView4_17, R.id.progressView4_18,
                R.id.progressView4_19, R.id.progressView4_20
        }, {
                R.id.progressView5_1, R.id.progressView5_2, R.id.progressView5_3, R.id.progressView5_4, R.id.progressView5_5, R.id.progressView5_6,
                R.id.progressView5_7, R.id.progressView5_8, R.id.progressView5_9, R.id.progressView5_10, R.id.progressView5_11, R.id.progressView5_12,
                R.id.progressView5_13, R.id.progressView5_14, R.id.progressView5_15, R.id.progressView5_16, R.id.progressView5_17, R.id.progressView5_18,
                R.id.progressView5_19, R.id.progressView5_20
        }, {
                R.id.progressView6_1, R.id.progressView6_2, R.id.progressView6_3, R.id.progressView6_4, R.id.progressView6_5, R.id.progressView6_6,
                R.id.progressView6_7, R.id.progressView6_8, R.id.progressView6_9, R.id.progressView6_10, R.id.progressView6_11, R.id.progressView6_12,
                R.id.progressView6_13, R.id.progressView6_14, R.id.progressView6_15, R.id.progressView6_16, R.id.progressView6_17, R.id.progressView6_18,
                R.id.progressView6_19, R.id.progressView6_20
        }
        };
        // imageGrayView ids, in the same row and column order.
        imageGrayViewIds = new int[][]{{
                R.id.imageGrayView1_1, R.id.imageGrayView1_2, R.id.imageGrayView1_3, R.id.imageGrayView1_4, R.id.imageGrayView1_5, R.id.imageGrayView1_6,
                R.id.imageGrayView1_7, R.id.imageGrayView1_8, R.id.imageGrayView1_9, R.id.imageGrayView1_10, R.id.imageGrayView1_11, R.id.imageGrayView1_12,
                R.id.imageGrayView1_13, R.id.imageGrayView1_14, R.id.imageGrayView1_15, R.id.imageGrayView1_16, R.id.imageGrayView1_17, R.id.imageGrayView1_18,
                R.id.imageGrayView1_19, R.id.imageGrayView1_20
        }, {
                R.id.imageGrayView2_1, R.id.imageGrayView2_2, R.id.imageGrayView2_3, R.id.imageGrayView2_4, R.id.imageGrayView2_5, R.id.imageGrayView2_6,
                R.id.imageGrayView2_7, R.id.imageGrayView2_8, R.id.imageGrayView2_9, R.id.imageGrayView2_10, R.id.imageGrayView2_11, R.id.imageGrayView2_12,
                R.id.imageGrayView2_13, R.id.imageGrayView2_14, R.id.imageGrayView2_15, R.id.imageGrayView2_16, R.id.imageGrayView2_17, R.id.imageGrayView2_18,
                R.id.imageGrayView2_19, R.id.imageGrayView2_20
        }, {
                R.id.imageGrayView3_1, R.id.imageGrayView3_2, R.id.imageGrayView3_3, R.id.imageGrayView3_4, R.id.imageGrayView3_5, R.id.imageGrayView3_6,
                R.id.imageGrayView3_7, R.id.imageGrayView3_8, R.id.imageGrayView3_9, R.id.imageGrayView3_10, R.id.imageGrayView3_11, R.id.imageGrayView3_12,
                R.id.imageGrayView3_13, R.id.imageGrayView3_14, R.id.imageGrayView3_15, R.id.imageGrayView3_16, R.id.imageGrayView3_17, R.id.imageGrayView3_18,
                R.id.imageGrayView3_19, R.id.imageGrayView3_20
        }, {
                R.id.imageGrayView4_1, R.id.imageGrayView4_2, R.id.imageGrayView4_3, R.id.imageGrayView4_4, R.id.imageGrayView4_5, R.id.imageGrayView4_6,
                R.id.imageGrayView4_7, R.id.imageGrayView4_8, R.id.imageGrayView4_9, R.id.imageGrayView4_10, R.id.imageGrayView4_11, R.id.imageGrayView4_12,
                R.id.imageGrayView4_13, R.id.imageGrayView4_14, R.id.imageGrayView4_15, R.id.imageGrayView4_16, R.id.imageGrayView4_17, R.id.imageGrayView4_18,
                R.id.imageGrayView4_19, R.id.imageGrayView4_20
        }, {
                R.id.imageGrayView5_1, R.id.imageGrayView5_2, R.id.imageGrayView5_3, R.id.imageGrayView5_4, R.id.imageGrayView5_5, R.id.imageGrayView5_6,
                R.id.imageGrayView5_7, R.id.imageGrayView5_8, R.id.imageGrayView5_9, R.id.imageGrayView5_10, R.id.imageGrayView5_11, R.id.imageGrayView5_12,
                R.id.imageGrayView5_13, R.id.imageGrayView5_14, R.id.imageGrayView5_15, R.id.imageGrayView5_16, R.id.imageGrayView5_17, R.id.imageGrayView5_18,
                R.id.imageGrayView5_19, R.id.imageGrayView5_20
        }, {
                R.id.imageGrayView6_1, R.id.imageGrayView6_2, R.id.imageGrayView6_3, R.id.imageGrayView6_4, R.id.imageGrayView6_5, R.id.imageGrayView6_6,
                R.id.imageGrayView6_7, R.id.imageGrayView6_8, R.id.imageGrayView6_9, R.id.imageGrayView6_10, R.id.imageGrayView6_11, R.id.imageGrayView6_12,
                R.id.imageGrayView6_13, R.id.imageGrayView6_14, R.id.imageGrayView6_15, R.id.imageGrayView6_16, R.id.imageGrayView6_17, R.id.imageGrayView6_18,
                R.id.imageGrayView6_19, R.id.imageGrayView6_20
        }
        };
        // codeView ids, in the same row and column order; the field name and the id names differ,
        // so go by the ids.
        labelIds = new int[][]{{
                R.id.codeView1_1, R.id.codeView1_2, R.id.codeView1_3, R.id.codeView1_4, R.id.codeView1_5, R.id.codeView1_6,
                R.id.codeView1_7, R.id.codeView1_8, R.id.codeView1_9, R.id.codeView1_10, R.id.codeView1_11, R.id.codeView1_12,
                R.id.codeView1_13, R.id.codeView1_14, R.id.codeView1_15, R.id.codeView1_16, R.id.codeView1_17, R.id.codeView1_18,
                R.id.codeView1_19, R.id.codeView1_20
        }, {
                R.id.codeView2_1, R.id.codeView2_2, R.id.codeView2_3, R.id.codeView2_4, R.id.codeView2_5, R.id.codeView2_6,
                R.id.codeView2_7, R.id.codeView2_8, R.id.codeView2_9, R.id.codeView2_10, R.id.codeView2_11, R.id.codeView2_12,
                R.id.codeView2_13, R.id.codeView2_14, R.id.codeView2_15, R.id.codeView2_16, R.id.codeView2_17, R.id.codeView2_18,
                R.id.codeView2_19, R.id.codeView2_20
        }, {
                R.id.codeView3_1, R.id.codeView3_2, R.id.codeView3_3, R.id.codeView3_4, R.id.codeView3_5, R.id.codeView3_6,
                R.id.codeView3_7, R.id.codeView3_8, R.id.codeView3_9, R.id.codeView3_10, R.id.codeView3_11, R.id.codeView3_12,
                R.id.codeView3_13, R.id.codeView3_14, R.id.codeView3_15, R.id.codeView3_16, R.id.codeView3_17, R.id.codeView3_18,
                R.id.codeView3_19, R.id.codeView3_20
        }, {
                R.id.codeView4_1, R.id.codeView4_2, R.id.codeView4_3, R.id.codeView4_4, R.id.codeView4_5, R.id.codeView4_6,
                R.id.codeView4_7, R.id.codeView4_8, R.id.codeView4_9, R.id.codeView4_10, R.id.codeView4_11, R.id.codeView4_12,
                R.id.codeView4_13, R.id.codeView4_14, R.id.codeView4_15, R.id.codeView4_16, R.id.codeView4_17, R.id.codeView4_18,
                R.id.codeView4_19, R.id.codeView4_20
        }, {
                R.id.codeView5_1, R.id.codeView5_2, R.id.codeView5_3, R.id.codeView5_4, R.id.codeView5_5, R.id.codeView5_6,
                R.id.codeView5_7, R.id.codeView5_8, R.id.codeView5_9, R.id.codeView5_10, R.id.codeView5_11, R.id.codeView5_12,
                R.id.codeView5_13, R.id.codeView5_14, R.id.codeView5_15, R.id.codeView5_16, R.id.codeView5_17, R.id.codeView5_18,
                R.id.codeView5_19, R.id.codeView5_20
        }, {
                R.id.codeView6_1, R.id.codeView6_2, R.id.codeView6_3, R.id.codeView6_4, R.id.codeView6_5, R.id.codeView6_6,
                R.id.codeView6_7, R.id.codeView6_8, R.id.codeView6_9, R.id.codeView6_10, R.id.codeView6_11, R.id.codeView6_12,
                R.id.codeView6_13, R.id.codeView6_14, R.id.codeView6_15, R.id.codeView6_16, R.id.codeView6_17, R.id.codeView6_18,
                R.id.codeView6_19, R.id.codeView6_20
        }
        };
        // whiteCircleView ids, in the same row and column order.
        spinnerIds = new int[][]{{
                R.id.whiteCircleView1_1, R.id.whiteCircleView1_2, R.id.whiteCircleView1_3, R.id.whiteCircleView1_4, R.id.whiteCircleView1_5, R.id.whiteCircleView1_6,
                R.id.whiteCircleView1_7, R.id.whiteCircleView1_8, R.id.whiteCircleView1_9, R.id.whiteCircleView1_10, R.id.whiteCircleView1_11, R.id.whiteCircleView1_12,
                R.id.whiteCircleView1_13, R.id.whiteCircleView1_14, R.id.whiteCircleView1_15, R.id.whiteCircleView1_16, R.id.whiteCircleView1_17, R.id.whiteCircleView1_18,
                R.id.whiteCircleView1_19, R.id.whiteCircleView1_20
        }, {
                R.id.whiteCircleView2_1, R.id.whiteCircleView2_2, R.id.whiteCircleView2_3, R.id.whiteCircleView2_4, R.id.whiteCircleView2_5, R.id.whiteCircleView2_6,
                R.id.whiteCircleView2_7, R.id.whiteCircleView2_8, R.id.whiteCircleView2_9, R.id.whiteCircleView2_10, R.id.whiteCircleView2_11, R.id.whiteCircleView2_12,
                R.id.whiteCircleView2_13, R.id.whiteCircleView2_14, R.id.whiteCircleView2_15, R.id.whiteCircleView2_16, R.id.whiteCircleView2_17, R.id.whiteCircleView2_18,
                R.id.whiteCircleView2_19, R.id.whiteCircleView2_20
        }, {
                R.id.whiteCircleView3_1, R.id.whiteCircleView3_2, R.id.whiteCircleView3_3, R.id.whiteCircleView3_4, R.id.whiteCircleView3_5, R.id.whiteCircleView3_6,
                R.id.whiteCircleView3_7, R.id.whiteCircleView3_8, R.id.whiteCircleView3_9, R.id.whiteCircleView3_10, R.id.whiteCircleView3_11, R.id.whiteCircleView3_12,
                R.id.whiteCircleView3_13, R.id.whiteCircleView3_14, R.id.whiteCircleView3_15, R.id.whiteCircleView3_16, R.id.whiteCircleView3_17, R.id.whiteCircleView3_18,
                R.id.whiteCircleView3_19, R.id.whiteCircleView3_20
        }, {
                R.id.whiteCircleView4_1, R.id.whiteCircleView4_2, R.id.whiteCircleView4_3, R.id.whiteCircleView4_4, R.id.whiteCircleView4_5, R.id.whiteCircleView4_6,
                R.id.whiteCircleView4_7, R.id.whiteCircleView4_8, R.id.whiteCircleView4_9, R.id.whiteCircleView4_10, R.id.whiteCircleView4_11, R.id.whiteCircleView4_12,
                R.id.whiteCircleView4_13, R.id.whiteCircleView4_14, R.id.whiteCircleView4_15, R.id.whiteCircleView4_16, R.id.whiteCircleView4_17, R.id.whiteCircleView4_18,
                R.id.whiteCircleView4_19, R.id.whiteCircleView4_20
        }, {
                R.id.whiteCircleView5_1, R.id.whiteCircleView5_2, R.id.whiteCircleView5_3, R.id.whiteCircleView5_4, R.id.whiteCircleView5_5, R.id.whiteCircleView5_6,
                R.id.whiteCircleView5_7, R.id.whiteCircleView5_8, R.id.whiteCircleView5_9, R.id.whiteCircleView5_10, R.id.whiteCircleView5_11, R.id.whiteCircleView5_12,
                R.id.whiteCircleView5_13, R.id.whiteCircleView5_14, R.id.whiteCircleView5_15, R.id.whiteCircleView5_16, R.id.whiteCircleView5_17, R.id.whiteCircleView5_18,
                R.id.whiteCircleView5_19, R.id.whiteCircleView5_20
        }, {
                R.id.whiteCircleView6_1, R.id.whiteCircleView6_2, R.id.whiteCircleView6_3, R.id.whiteCircleView6_4, R.id.whiteCircleView6_5, R.id.whiteCircleView6_6,
                R.id.whiteCircleView6_7, R.id.whiteCircleView6_8, R.id.whiteCircleView6_9, R.id.whiteCircleView6_10, R.id.whiteCircleView6_11, R.id.whiteCircleView6_12,
                R.id.whiteCircleView6_13, R.id.whiteCircleView6_14, R.id.whiteCircleView6_15, R.id.whiteCircleView6_16, R.id.whiteCircleView6_17, R.id.whiteCircleView6_18,
                R.id.whiteCircleView6_19, R.id.whiteCircleView6_20
        }
        };
        // redBoardView ids; this is the last fixed table, again in the same row and column order.
        borderIds = new int[][]{{
                R.id.redBoardView1_1, R.id.redBoardView1_2, R.id.redBoardView1_3, R.id.redBoardView1_4, R.id.redBoardView1_5, R.id.redBoardView1_6,
                R.id.redBoardView1_7, R.id.redBoardView1_8, R.id.redBoardView1_9, R.id.redBoardView1_10, R.id.redBoardView1_11, R.id.redBoardView1_12,
                R.id.redBoardView1_13, R.id.redBoardView1_14, R.id.redBoardView1_15, R.id.redBoardView1_16, R.id.redBoardView1_17, R.id.redBoardView1_18,
                R.id.redBoardView1_19, R.id.redBoardView1_20
        }, {
                R.id.redBoardView2_1, R.id.redBoardView2_2, R.id.redBoardView2_3, R.id.redBoardView2_4, R.id.redBoardView2_5, R.id.redBoardView2_6,
                R.id.redBoardView2_7, R.id.redBoardView2_8, R.id.redBoardView2_9, R.id.redBoardView2_10, R.id.redBoardView2_11, R.id.redBoardView2_12,
                R.id.redBoardView2_13, R.id.redBoardView2_14, R.id.redBoardView2_15, R.id.redBoardView2_16, R.id.redBoardView2_17, R.id.redBoardView2_18,
                R.id.redBoardView2_19, R.id.redBoardView2_20
        }, {
                R.id.redBoardView3_1, R.id.redBoardView3_2, R.id.redBoardView3_3, R.id.redBoardView3_4, R.id.redBoardView3_5, R.id.redBoardView3_6,
                R.id.redBoardView3_7, R.id.redBoardView3_8, R.id.redBoardView3_9, R.id.redBoardView3_10, R.id.redBoardView3_11, R.id.redBoardView3_12,
                R.id.redBoardView3_13, R.id.redBoardView3_14, R.id.redBoardView3_15, R.id.redBoardView3_16, R.id.redBoardView3_17, R.id.redBoardView3_18,
                R.id.redBoardView3_19, R.id.redBoardView3_20
        }, {
                R.id.redBoardView4_1, R.id.redBoardView4_2, R.id.redBoardView4_3, R.id.redBoardView4_4, R.id.redBoardView4_5, R.id.redBoardView4_6,
                R.id.redBoardView4_7, R.id.redBoardView4_8, R.id.redBoardView4_9, R.id.redBoardView4_10, R.id.redBoardView4_11, R.id.redBoardView4_12,
                R.id.redBoardView4_13, R.id.redBoardView4_14, R.id.redBoardView4_15, R.id.redBoardView4_16, R.id.redBoardView4_17, R.id.redBoardView4_18,
                R.id.redBoardView4_19, R.id.redBoardView4_20
        }, {
                R.id.redBoardView5_1, R.id.redBoardView5_2, R.id.redBoardView5_3, R.id.redBoardView5_4, R.id.redBoardView5_5, R.id.redBoardView5_6,
                R.id.redBoardView5_7, R.id.redBoardView5_8, R.id.redBoardView5_9, R.id.redBoardView5_10, R.id.redBoardView5_11, R.id.redBoardView5_12,
                R.id.redBoardView5_13, R.id.redBoardView5_14, R.id.redBoardView5_15, R.id.redBoardView5_16, R.id.redBoardView5_17, R.id.redBoardView5_18,
                R.id.redBoardView5_19, R.id.redBoardView5_20
        }, {
                R.id.redBoardView6_1, R.id.redBoardView6_2, R.id.redBoardView6_3, R.id.redBoardView6_4, R.id.redBoardView6_5, R.id.redBoardView6_6,
                R.id.redBoardView6_7, R.id.redBoardView6_8, R.id.redBoardView6_9, R.id.redBoardView6_10, R.id.redBoardView6_11, R.id.redBoardView6_12,
                R.id.redBoardView6_13, R.id.redBoardView6_14, R.id.redBoardView6_15, R.id.redBoardView6_16, R.id.redBoardView6_17, R.id.redBoardView6_18,
                R.id.redBoardView6_19, R.id.redBoardView6_20
        }
        };
        // From here on the arrays are sized by the current rowCount and columnCount. If either is
        // 0 the grids are empty and the loop below sets nothing.
        this.imageDirty = new boolean[rowCount][columnCount];
        this.checkedFlags = new boolean[rowCount][columnCount];
        this.imagePaths = new String[rowCount][columnCount];
        this.currentPaths = new String[rowCount][columnCount];
        this.extraTexts = new String[rowCount][columnCount];
        this.imageUrls = new String[rowCount][columnCount];
        this.imageKeys = new String[rowCount][columnCount];
        this.fileNames = new String[rowCount][columnCount];
        // This literal always has six entries, one per row position, and is independent of
        // rowCount.
        this.imageTypes = new String[]{"040301", "040402", "040404", "040406", "040302", "040504"};
        // A new int grid is already all zero in Java, and the loop below writes 0 again anyway.
        this.statusCodes = new int[rowCount][columnCount];
        // Java does not allow creating a generic array, so a raw ArrayList array is assigned to
        // the typed field with an unchecked conversion. Its slots are null until the loop puts a
        // list in each one.
        this.pickedImages = new ArrayList[rowCount];
        // Same raw-array pattern; the loop fills each row with a new empty list.
        this.imageNameLists = new ArrayList[rowCount];
        this.imageDates = new String[rowCount][columnCount];
        this.imageCodes = new String[rowCount][columnCount];
        this.doneFlags = new boolean[rowCount][columnCount];
        this.emptySlots = new boolean[rowCount][columnCount];
        this.imageFlags = new String[rowCount][columnCount];
        this.isLocked = new boolean[rowCount][columnCount];
        this.selectedFlags = new boolean[rowCount][columnCount];
        // Three separate empty lists, so changes to one never show up in another.
        this.claimPhotos = new ArrayList<>();
        this.uploadedPhotos = new ArrayList<>();
        this.failedPhotos = new ArrayList<>();
        // Raw array like pickedImages, filled per row in the loop with its own new list.
        this.cachedImages = new ArrayList[rowCount];
        // One TextView slot per row, filled in the loop below.
        this.countLabels = new TextView[rowCount];
        // This must be assigned before the loop, because the loop reads numberTextIds[i] to find
        // each row's TextView.
        this.numberTextIds = new int[]{
                R.id.reload_tv_num_1, R.id.reload_tv_num_2, R.id.reload_tv_num_3,
                R.id.reload_tv_num_4, R.id.reload_tv_num_5, R.id.reload_tv_num_6
        };
        // Per-row content layout ids, set before the loop although the loop does not read them.
        this.anchorIds = new int[]{
                R.id.reload_rl_content_1, R.id.reload_rl_content_2, R.id.reload_rl_content_3,
                R.id.reload_rl_content_4, R.id.reload_rl_content_5, R.id.reload_rl_content_6
        };
        // Flat lists start empty here; they are not per row.
        this.imageItems = new ArrayList<>();
        this.selectedPaths = new ArrayList<>();
        // Resets every slot in the rowCount by columnCount grid and then sets up the per-row lists
        // and labels. For example, with rowCount 2 and columnCount 3, six slots are reset and two
        // rows get lists and labels.
        int i = 0;
        // Outer loop over rows; i must stay below 6, because numberTextIds is read at index i.
        while (i < rowCount) {
            int j = 0;
            // Inner loop over columns within row i.
            while (j < columnCount) {
                // Matches the Java default for a new boolean grid; it is set explicitly like the
                // other fields.
                this.imageDirty[i][j] = false;
                // Every slot starts true here, unlike the other boolean grids.
                this.checkedFlags[i][j] = true;
                // The String grids are set to "" because a new String array holds null, so later
                // string use does not need a null check.
                this.imagePaths[i][j] = "";
                this.currentPaths[i][j] = "";
                this.extraTexts[i][j] = "";
                // Matches the Java default of 0 for the int grid.
                this.statusCodes[i][j] = 0;
                this.imageCodes[i][j] = "";
                this.imageDates[i][j] = "";
                // The remaining boolean fields start false and the string fields start "".
                this.emptySlots[i][j] = false;
                this.doneFlags[i][j] = false;
                this.imageFlags[i][j] = "";
                this.fileNames[i][j] = "";
                this.imageUrls[i][j] = "";
                this.imageKeys[i][j] = "";
                this.isLocked[i][j] = false;
                this.selectedFlags[i][j] = false;
                j++;
            }
            // Each row gets its own three new lists, so no row shares a list with another row or
            // another field.
            this.imageNameLists[i] = new ArrayList<>();
            this.pickedImages[i] = new ArrayList<>();
            this.cachedImages[i] = new ArrayList<>();
            // findViewById only finds views in the layout already inflated, so initFields must run
            // after the content view is set, or this entry is null. With rowCount 7, reaching i =
            // 6 would throw ArrayIndexOutOfBoundsException, because there are only six ids.
            this.countLabels[i] = (TextView) findViewById(this.numberTextIds[i]);
            i++;
        }
        // Assigned after the loop, so code inside the loop cannot read layoutIds.
        this.layoutIds = new int[]{
                R.id.reload_rl_fl_1, R.id.reload_rl_fl_2, R.id.reload_rl_fl_3,
                R.id.reload_rl_fl_4, R.id.reload_rl_fl_5, R.id.reload_rl_fl_6
        };
        // Six add-view ids, one per row, in row order.
        this.addButtonIds = new int[]{
                R.id.addImageView1, R.id.addImageView2, R.id.addImageView3,
                R.id.addImageView4, R.id.addImageView5, R.id.addImageView6
        };
        // Six blank-view ids, one per row, in row order.
        this.dividerIds = new int[]{
                R.id.blankView1, R.id.blankView2, R.id.blankView3,
                R.id.blankView4, R.id.blankView5, R.id.blankView6
        };
        // Both lists start empty. Nothing in initFields ties their lengths together.
        this.missingRows = new ArrayList<>();
        this.missingCols = new ArrayList<>();
    }
}
