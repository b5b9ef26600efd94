/*
 * Sets up the per-cell bookkeeping for an activity whose layout shows twelve image categories,
 * each a row of up to twenty cells. initViewArrays fills parallel lookup tables that map a
 * [row][column] cell to layout view ids. It allocates rowCount-by-columnCount state grids and
 * gives every row its own path list and image-item list. Every per-row table uses one row order
 * (layout suffixes 1, 7, 8, 9, 10, 11, 12, then 2, 3, 4, 5, 6), so index i means the same category
 * in every array. rowCount, columnCount and the content view must all be ready before
 * initViewArrays runs, because it sizes arrays from the counts and looks up text views with
 * findViewById.
 */
package com.calvatra.bhl.business.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Activity that keeps all category and cell state in parallel arrays sharing one [row][column]
 * indexing. Because it implements DataListener, its instances can be passed wherever a
 * DataListener is expected.
 */
public class NewUploadImageActivity extends BaseFragmentActivity implements DataListener {
    /**
     * One flag per cell with the same indices as imageIds, all false once initViewArrays has run.
     */
    private boolean check_str[][];
    /**
     * Same shape as check_str but every cell starts true, the opposite default, so code that reads
     * both grids must not assume they agree.
     */
    private boolean is_int_arry[][];
    /**
     * One ImageItem list per row, and unlike the other state it has package-private access. It is
     * a raw array because Java cannot create arrays of a generic type, so the element type is
     * unchecked at runtime.
     */
    ArrayList<ImageItem>[] imageItemLists;
    /**
     * One path list per row, parallel to imageItemLists by row index; both start empty after
     * initViewArrays.
     */
    private ArrayList<String>[] pathLists;
    /**
     * Activity-wide list that is not split by row; initViewArrays replaces it with a new empty
     * list each time it runs.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Per-cell path strings, set to "" rather than left at the null default, so after init any
     * cell can be passed to String methods without a null check.
     */
    private String path_k[][];
    /**
     * Second per-cell path grid with the same shape and the same "" starting value as path_k.
     */
    private String path_k1[][];
    /**
     * Sizes every state grid and per-row array. It must be set before initViewArrays and be at
     * most 12, because the loop reads numberTextViewIds[i] and that array has 12 entries; a larger
     * value throws ArrayIndexOutOfBoundsException and a negative one throws
     * NegativeArraySizeException.
     */
    private int rowCount; //记录行数
    /**
     * Second dimension of every state grid. Each row of the view-id tables holds 20 ids, so a
     * column index of 20 or more would have a state cell but no matching view id.
     */
    private int columnCount; //记录列数
    /**
     * Activity-wide like selectedImages; both are recreated empty by initViewArrays.
     */
    private ArrayList<String> selectedPaths;
    /**
     * The codes are not unique: "040601" sits at rows 3, 4 and 5 and "040803" at rows 1 and 6. A
     * code therefore cannot be mapped back to a single row.
     */
    private String categoryCodes[];// 各分类的编码
    /**
     * Allocated with rowCount null slots, and initViewArrays fills none of them, so each entry
     * must be assigned before it is dereferenced.
     */
    private RelativeLayout[] rl_content;// 分类内容布局
    /**
     * Row i holds rl_content with the shared suffix order, so anchorIds[7] is R.id.rl_content_2,
     * not rl_content_8.
     */
    private int anchorIds[];// 分类内容布局ID数组
    /**
     * Same row order as anchorIds; row 0 is R.id.rl_fl_1 and row 1 is R.id.rl_fl_7.
     */
    private int flLayoutIds[];// 数量提示栏布局ID数组
    /**
     * Row i, column j holds iamgeView{suffix}_{j+1}. For example, imageIds[7][0] is
     * R.id.iamgeView2_1 because row 7 carries suffix 2.
     */
    private int[][] imageIds;// 图片视图ID二维数组
    /**
     * Indexed exactly like imageIds, so gridLayoutIds[i][j] is the delete view for the same cell
     * as imageIds[i][j].
     */
    private int[][] gridLayoutIds;// 删除视图ID二维数组
    /**
     * One id per row rather than per cell; accIds[1] is R.id.addImageView7, following the shared
     * suffix order.
     */
    private int[] accIds;// 添加图片按钮ID数组
    /**
     * 12 rows by 20 columns, aligned cell for cell with imageIds.
     */
    private int[][] accIdss;// 灰色渐层ID二维数组
    /**
     * 12 rows by 20 columns, aligned cell for cell with imageIds.
     */
    private int[][] gridSlotsC;// 白色圆点ID二维数组
    /**
     * Filled only for rows whose numberTextViewIds entry is not -1, so tvNumbers[10] stays null
     * and must be null-checked.
     */
    private TextView[] tvNumbers;// 数量提示栏数量文本数组
    /**
     * Row 10 holds -1 instead of an id, which is why that row gets no text view.
     */
    private int[] numberTextViewIds;// 数量提示栏数量ID数组
    /**
     * Progress view ids, 12 rows by 20 columns, indexed like imageIds.
     */
    private int[][] progressViewIds;
    /**
     * One int per cell, 0 after init, shaped rowCount by columnCount rather than the fixed 12 by
     * 20 of the id tables.
     */
    private int[][] show_number;
    /**
     * Starts at 0 when the activity is constructed; initViewArrays does not reset it.
     */
    private int num = 0;
    private String accountType;
    private String claimId;

    // 初始化各分类格子的视图ID表和状态数组
    private void initViewArrays(){

        //网格
        imageIds=new int[][]{{R.id.iamgeView1_1,R.id.iamgeView1_2,R.id.iamgeView1_3,R.id.iamgeView1_4,R.id.iamgeView1_5,R.id.iamgeView1_6,
                R.id.iamgeView1_7,R.id.iamgeView1_8,R.id.iamgeView1_9,R.id.iamgeView1_10,R.id.iamgeView1_11,R.id.iamgeView1_12,R.id.iamgeView1_13,
                R.id.iamgeView1_14,R.id.iamgeView1_15,R.id.iamgeView1_16,R.id.iamgeView1_17,R.id.iamgeView1_18,R.id.iamgeView1_19,R.id.iamgeView1_20},
                {R.id.iamgeView7_1,R.id.iamgeView7_2,R.id.iamgeView7_3,R.id.iamgeView7_4,R.id.iamgeView7_5,R.id.iamgeView7_6,R.id.iamgeView7_7,
                        R.id.iamgeView7_8,R.id.iamgeView7_9,R.id.iamgeView7_10,R.id.iamgeView7_11,R.id.iamgeView7_12,R.id.iamgeView7_13,R.id.iamgeView7_14,
                        R.id.iamgeView7_15,R.id.iamgeView7_16,R.id.iamgeView7_17,R.id.iamgeView7_18,R.id.iamgeView7_19,R.id.iamgeView7_20},
                {R.id.iamgeView8_1,R.id.iamgeView8_2,R.id.iamgeView8_3,R.id.iamgeView8_4,R.id.iamgeView8_5,R.id.iamgeView8_6,R.id.iamgeView8_7,
                        R.id.iamgeView8_8,R.id.iamgeView8_9,R.id.iamgeView8_10,R.id.iamgeView8_11,R.id.iamgeView8_12,R.id.iamgeView8_13,R.id.iamgeView8_14,
                        R.id.iamgeView8_15,R.id.iamgeView8_16,R.id.iamgeView8_17,R.id.iamgeView8_18,R.id.iamgeView8_19,R.id.iamgeView8_20},
                {R.id.iamgeView9_1,R.id.iamgeView9_2,R.id.iamgeView9_3,R.id.iamgeView9_4,R.id.iamgeView9_5,R.id.iamgeView9_6,R.id.iamgeView9_7,
                        R.id.iamgeView9_8,R.id.iamgeView9_9,R.id.iamgeView9_10,R.id.iamgeView9_11,R.id.iamgeView9_12,R.id.iamgeView9_13,R.id.iamgeView9_14,
                        R.id.iamgeView9_15,R.id.iamgeView9_16,R.id.iamgeView9_17,R.id.iamgeView9_18,R.id.iamgeView9_19,R.id.iamgeView9_20},
                {R.id.iamgeView10_1,R.id.iamgeView10_2,R.id.iamgeView10_3,R.id.iamgeView10_4,R.id.iamgeView10_5,R.id.iamgeView10_6,R.id.iamgeView10_7,
                        R.id.iamgeView10_8,R.id.iamgeView10_9,R.id.iamgeView10_10,R.id.iamgeView10_11,R.id.iamgeView10_12,R.id.iamgeView10_13,R.id.iamgeView10_14,
                        R.id.iamgeView10_15,R.id.iamgeView10_16,R.id.iamgeView10_17,R.id.iamgeView10_18,R.id.iamgeView10_19,R.id.iamgeView10_20},
                {R.id.iamgeView11_1,R.id.iamgeView11_2,R.id.iamgeView11_3,R.id.iamgeView11_4,R.id.iamgeView11_5,R.id.iamgeView11_6,R.id.iamgeView11_7,
                        R.id.iamgeView11_8,R.id.iamgeView11_9,R.id.iamgeView11_10,R.id.iamgeView11_11,R.id.iamgeView11_12,R.id.iamgeView11_13,R.id.iamgeView11_14,
                        R.id.iamgeView11_15,R.id.iamgeView11_16,R.id.iamgeView11_17,R.id.iamgeView11_18,R.id.iamgeView11_19,R.id.iamgeView11_20},
                {R.id.iamgeView12_1,R.id.iamgeView12_2,R.id.iamgeView12_3,R.id.iamgeView12_4,R.id.iamgeView12_5,R.id.iamgeView12_6,R.id.iamgeView12_7,
                        R.id.iamgeView12_8,R.id.iamgeView12_9,R.id.iamgeView12_10,R.id.iamgeView12_11,R.id.iamgeView12_12,R.id.iamgeView12_13,R.id.iamgeView12_14,
                        R.id.iamgeView12_15,R.id.iamgeView12_16,R.id.iamgeView12_17,R.id.iamgeView12_18,R.id.iamgeView12_19,R.id.iamgeView12_20},
                {R.id.iamgeView2_1,R.id.iamgeView2_2,R.id.iamgeView2_3,R.id.iamgeView2_4,R.id.iamgeView2_5,R.id.iamgeView2_6,R.id.iamgeView2_7,
                        R.id.iamgeView2_8,R.id.iamgeView2_9,R.id.iamgeView2_10,R.id.iamgeView2_11,R.id.iamgeView2_12,R.id.iamgeView2_13,R.id.iamgeView2_14,
                        R.id.iamgeView2_15,R.id.iamgeView2_16,R.id.iamgeView2_17,R.id.iamgeView2_18,R.id.iamgeView2_19,R.id.iamgeView2_20},
                {R.id.iamgeView3_1,R.id.iamgeView3_2,R.id.iamgeView3_3,R.id.iamgeView3_4,R.id.iamgeView3_5,R.id.iamgeView3_6,R.id.iamgeView3_7,
                        R.id.iamgeView3_8,R.id.iamgeView3_9,R.id.iamgeView3_10,R.id.iamgeView3_11,R.id.iamgeView3_12,R.id.iamgeView3_13,R.id.iamgeView3_14,
                        R.id.iamgeView3_15,R.id.iamgeView3_16,R.id.iamgeView3_17,R.id.iamgeView3_18,R.id.iamgeView3_19,R.id.iamgeView3_20},
                {R.id.iamgeView4_1,R.id.iamgeView4_2,R.id.iamgeView4_3,R.id.iamgeView4_4,R.id.iamgeView4_5,R.id.iamgeView4_6,R.id.iamgeView4_7,
                        R.id.iamgeView4_8,R.id.iamgeView4_9,R.id.iamgeView4_10,R.id.iamgeView4_11,R.id.iamgeView4_12,R.id.iamgeView4_13,R.id.iamgeView4_14,
                        R.id.iamgeView4_15,R.id.iamgeView4_16,R.id.iamgeView4_17,R.id.iamgeView4_18,R.id.iamgeView4_19,R.id.iamgeView4_20},
                {R.id.iamgeView5_1,R.id.iamgeView5_2,R.id.iamgeView5_3,R.id.iamgeView5_4,R.id.iamgeView5_5,R.id.iamgeView5_6,R.id.iamgeView5_7,
                        R.id.iamgeView5_8,R.id.iamgeView5_9,R.id.iamgeView5_10,R.id.iamgeView5_11,R.id.iamgeView5_12,R.id.iamgeView5_13,R.id.iamgeView5_14,
                        R.id.iamgeView5_15,R.id.iamgeView5_16,R.id.iamgeView5_17,R.id.iamgeView5_18,R.id.iamgeView5_19,R.id.iamgeView5_20},
                {R.id.iamgeView6_1,R.id.iamgeView6_2,R.id.iamgeView6_3,R.id.iamgeView6_4,R.id.iamgeView6_5,R.id.iamgeView6_6,R.id.iamgeView6_7,
                        R.id.iamgeView6_8,R.id.iamgeView6_9,R.id.iamgeView6_10,R.id.iamgeView6_11,R.id.iamgeView6_12,R.id.iamgeView6_13,R.id.iamgeView6_14,
                        R.id.iamgeView6_15,R.id.iamgeView6_16,R.id.iamgeView6_17,R.id.iamgeView6_18,R.id.iamgeView6_19,R.id.iamgeView6_20}
        };

        //删除视图
        gridLayoutIds=new int[][]{{R.id.delevtView1_1,R.id.delevtView1_2,R.id.delevtView1_3,R.id.delevtView1_4,R.id.delevtView1_5,R.id.delevtView1_6,
                R.id.delevtView1_7,R.id.delevtView1_8,R.id.delevtView1_9,R.id.delevtView1_10,R.id.delevtView1_11,R.id.delevtView1_12,
                R.id.delevtView1_13,R.id.delevtView1_14,R.id.delevtView1_15,R.id.delevtView1_16,R.id.delevtView1_17,R.id.delevtView1_18,
                R.id.delevtView1_19,R.id.delevtView1_20},
                {R.id.delevtView7_1,R.id.delevtView7_2,R.id.delevtView7_3,R.id.delevtView7_4,R.id.delevtView7_5,R.id.delevtView7_6,
                        R.id.delevtView7_7,R.id.delevtView7_8,R.id.delevtView7_9,R.id.delevtView7_10,R.id.delevtView7_11,R.id.delevtView7_12,
                        R.id.delevtView7_13,R.id.delevtView7_14,R.id.delevtView7_15,R.id.delevtView7_16,R.id.delevtView7_17,R.id.delevtView7_18,
                        R.id.delevtView7_19,R.id.delevtView7_20},
                {R.id.delevtView8_1,R.id.delevtView8_2,R.id.delevtView8_3,R.id.delevtView8_4,R.id.delevtView8_5,R.id.delevtView8_6,
                        R.id.delevtView8_7,R.id.delevtView8_8,R.id.delevtView8_9,R.id.delevtView8_10,R.id.delevtView8_11,R.id.delevtView8_12,
                        R.id.delevtView8_13,R.id.delevtView8_14,R.id.delevtView8_15,R.id.delevtView8_16,R.id.delevtView8_17,R.id.delevtView8_18,
                        R.id.delevtView8_19,R.id.delevtView8_20},
                {R.id.delevtView9_1,R.id.delevtView9_2,R.id.delevtView9_3,R.id.delevtView9_4,R.id.delevtView9_5,R.id.delevtView9_6,
                        R.id.delevtView9_7,R.id.delevtView9_8,R.id.delevtView9_9,R.id.delevtView9_10,R.id.delevtView9_11,R.id.delevtView9_12,
                        R.id.delevtView9_13,R.id.delevtView9_14,R.id.delevtView9_15,R.id.delevtView9_16,R.id.delevtView9_17,R.id.delevtView9_18,
                        R.id.delevtView9_19,R.id.delevtView9_20},
                {R.id.delevtView10_1,R.id.delevtView10_2,R.id.delevtView10_3,R.id.delevtView10_4,R.id.delevtView10_5,R.id.delevtView10_6,
                        R.id.delevtView10_7,R.id.delevtView10_8,R.id.delevtView10_9,R.id.delevtView10_10,R.id.delevtView10_11,R.id.delevtView10_12,
                        R.id.delevtView10_13,R.id.delevtView10_14,R.id.delevtView10_15,R.id.delevtView10_16,R.id.delevtView10_17,R.id.delevtView10_18,
                        R.id.delevtView10_19,R.id.delevtView10_20},
                {R.id.delevtView11_1,R.id.delevtView11_2,R.id.delevtView11_3,R.id.delevtView11_4,R.id.delevtView11_5,R.id.delevtView11_6,
                        R.id.delevtView11_7,R.id.delevtView11_8,R.id.delevtView11_9,R.id.delevtView11_10,R.id.delevtView11_11,R.id.delevtView11_12,
                        R.id.delevtView11_13,R.id.delevtView11_14,R.id.delevtView11_15,R.id.delevtView11_16,R.id.delevtView11_17,R.id.delevtView11_18,
                        R.id.delevtView11_19,R.id.delevtView11_20},
                {R.id.delevtView12_1,R.id.delevtView12_2,R.id.delevtView12_3,R.id.delevtView12_4,R.id.delevtView12_5,R.id.delevtView12_6,
                        R.id.delevtView12_7,R.id.delevtView12_8,R.id.delevtView12_9,R.id.delevtView12_10,R.id.delevtView12_11,R.id.delevtView12_12,
                        R.id.delevtView12_13,R.id.delevtView12_14,R.id.delevtView12_15,R.id.delevtView12_16,R.id.delevtView12_17,R.id.delevtView12_18,
                        R.id.delevtView12_19,R.id.delevtView12_20},
                {R.id.delevtView2_1,R.id.delevtView2_2,R.id.delevtView2_3,R.id.delevtView2_4,R.id.delevtView2_5,R.id.delevtView2_6,
                        R.id.delevtView2_7,R.id.delevtView2_8,R.id.delevtView2_9,R.id.delevtView2_10,R.id.delevtView2_11,R.id.delevtView2_12,
                        R.id.delevtView2_13,R.id.delevtView2_14,R.id.delevtView2_15,R.id.delevtView2_16,R.id.delevtView2_17,R.id.delevtView2_18,
                        R.id.delevtView2_19,R.id.delevtView2_20},
                {R.id.delevtView3_1,R.id.delevtView3_2,R.id.delevtView3_3,R.id.delevtView3_4,R.id.delevtView3_5,R.id.delevtView3_6,
                        R.id.delevtView3_7,R.id.delevtView3_8,R.id.delevtView3_9,R.id.delevtView3_10,R.id.delevtView3_11,R.id.delevtView3_12,
                        R.id.delevtView3_13,R.id.delevtView3_14,R.id.delevtView3_15,R.id.delevtView3_16,R.id.delevtView3_17,R.id.delevtView3_18,
                        R.id.delevtView3_19,R.id.delevtView3_20},
                {R.id.delevtView4_1,R.id.delevtView4_2,R.id.delevtView4_3,R.id.delevtView4_4,R.id.delevtView4_5,R.id.delevtView4_6,
                        R.id.delevtView4_7,R.id.delevtView4_8,R.id.delevtView4_9,R.id.delevtView4_10,R.id.delevtView4_11,R.id.delevtView4_12,
                        R.id.delevtView4_13,R.id.delevtView4_14,R.id.delevtView4_15,R.id.delevtView4_16,R.id.delevtView4_17,R.id.delevtView4_18,
                        R.id.delevtView4_19,R.id.delevtView4_20},
                {R.id.delevtView5_1,R.id.delevtView5_2,R.id.delevtView5_3,R.id.delevtView5_4,R.id.delevtView5_5,R.id.delevtView5_6,
                        R.id.delevtView5_7,R.id.delevtView5_8,R.id.delevtView5_9,R.id.delevtView5_10,R.id.delevtView5_11,R.id.delevtView5_12,
                        R.id.delevtView5_13,R.id.delevtView5_14,R.id.delevtView5_15,R.id.delevtView5_16,R.id.delevtView5_17,R.id.delevtView5_18,
                        R.id.delevtView5_19,R.id.delevtView5_20},
                {R.id.delevtView6_1,R.id.delevtView6_2,R.id.delevtView6_3,R.id.delevtView6_4,R.id.delevtView6_5,R.id.delevtView6_6,
                        R.id.delevtView6_7,R.id.delevtView6_8,R.id.delevtView6_9,R.id.delevtView6_10,R.id.delevtView6_11,R.id.delevtView6_12,
                        R.id.delevtView6_13,R.id.delevtView6_14,R.id.delevtView6_15,R.id.delevtView6_16,R.id.delevtView6_17,R.id.delevtView6_18,
                        R.id.delevtView6_19,R.id.delevtView6_20}
        };

        //灰色渐层
        accIdss=new int[][]{{R.id.imageGrayView1_1,R.id.imageGrayView1_2,R.id.imageGrayView1_3,R.id.imageGrayView1_4,R.id.imageGrayView1_5,
                R.id.imageGrayView1_6,R.id.imageGrayView1_7,R.id.imageGrayView1_8,R.id.imageGrayView1_9,R.id.imageGrayView1_10,R.id.imageGrayView1_11,
                R.id.imageGrayView1_12,R.id.imageGrayView1_13,R.id.imageGrayView1_14,R.id.imageGrayView1_15,R.id.imageGrayView1_16,R.id.imageGrayView1_17,
                R.id.imageGrayView1_18,R.id.imageGrayView1_19,R.id.imageGrayView1_20},
                {R.id.imageGrayView7_1,R.id.imageGrayView7_2,R.id.imageGrayView7_3,R.id.imageGrayView7_4,R.id.imageGrayView7_5,
                        R.id.imageGrayView7_6,R.id.imageGrayView7_7,R.id.imageGrayView7_8,R.id.imageGrayView7_9,R.id.imageGrayView7_10,R.id.imageGrayView7_11,
                        R.id.imageGrayView7_12,R.id.imageGrayView7_13,R.id.imageGrayView7_14,R.id.imageGrayView7_15,R.id.imageGrayView7_16,R.id.imageGrayView7_17,
                        R.id.imageGrayView7_18,R.id.imageGrayView7_19,R.id.imageGrayView7_20},
                {R.id.imageGrayView8_1,R.id.imageGrayView8_2,R.id.imageGrayView8_3,R.id.imageGrayView8_4,R.id.imageGrayView8_5,
                        R.id.imageGrayView8_6,R.id.imageGrayView8_7,R.id.imageGrayView8_8,R.id.imageGrayView8_9,R.id.imageGrayView8_10,R.id.imageGrayView8_11,
                        R.id.imageGrayView8_12,R.id.imageGrayView8_13,R.id.imageGrayView8_14,R.id.imageGrayView8_15,R.id.imageGrayView8_16,R.id.imageGrayView8_17,
                        R.id.imageGrayView8_18,R.id.imageGrayView8_19,R.id.imageGrayView8_20},
                {R.id.imageGrayView9_1,R.id.imageGrayView9_2,R.id.imageGrayView9_3,R.id.imageGrayView9_4,R.id.imageGrayView9_5,
                        R.id.imageGrayView9_6,R.id.imageGrayView9_7,R.id.imageGrayView9_8,R.id.imageGrayView9_9,R.id.imageGrayView9_10,R.id.imageGrayView9_11,
                        R.id.imageGrayView9_12,R.id.imageGrayView9_13,R.id.imageGrayView9_14,R.id.imageGrayView9_15,R.id.imageGrayView9_16,R.id.imageGrayView9_17,
                        R.id.imageGrayView9_18,R.id.imageGrayView9_19,R.id.imageGrayView9_20},
                {R.id.imageGrayView10_1,R.id.imageGrayView10_2,R.id.imageGrayView10_3,R.id.imageGrayView10_4,R.id.imageGrayView10_5,
                        R.id.imageGrayView10_6,R.id.imageGrayView10_7,R.id.imageGrayView10_8,R.id.imageGrayView10_9,R.id.imageGrayView10_10,R.id.imageGrayView10_11,
                        R.id.imageGrayView10_12,R.id.imageGrayView10_13,R.id.imageGrayView10_14,R.id.imageGrayView10_15,R.id.imageGrayView10_16,R.id.imageGrayView10_17,
                        R.id.imageGrayView10_18,R.id.imageGrayView10_19,R.id.imageGrayView10_20},
                {R.id.imageGrayView11_1,R.id.imageGrayView11_2,R.id.imageGrayView11_3,R.id.imageGrayView11_4,R.id.imageGrayView11_5,
                        R.id.imageGrayView11_6,R.id.imageGrayView11_7,R.id.imageGrayView11_8,R.id.imageGrayView11_9,R.id.imageGrayView11_10,R.id.imageGrayView11_11,
                        R.id.imageGrayView11_12,R.id.imageGrayView11_13,R.id.imageGrayView11_14,R.id.imageGrayView11_15,R.id.imageGrayView11_16,R.id.imageGrayView11_17,
                        R.id.imageGrayView11_18,R.id.imageGrayView11_19,R.id.imageGrayView11_20},
                {R.id.imageGrayView12_1,R.id.imageGrayView12_2,R.id.imageGrayView12_3,R.id.imageGrayView12_4,R.id.imageGrayView12_5,
                        R.id.imageGrayView12_6,R.id.imageGrayView12_7,R.id.imageGrayView12_8,R.id.imageGrayView12_9,R.id.imageGrayView12_10,R.id.imageGrayView12_11,
                        R.id.imageGrayView12_12,R.id.imageGrayView12_13,R.id.imageGrayView12_14,R.id.imageGrayView12_15,R.id.imageGrayView12_16,R.id.imageGrayView12_17,
                        R.id.imageGrayView12_18,R.id.imageGrayView12_19,R.id.imageGrayView12_20},
                {R.id.imageGrayView2_1,R.id.imageGrayView2_2,R.id.imageGrayView2_3,R.id.imageGrayView2_4,R.id.imageGrayView2_5,
                        R.id.imageGrayView2_6,R.id.imageGrayView2_7,R.id.imageGrayView2_8,R.id.imageGrayView2_9,R.id.imageGrayView2_10,R.id.imageGrayView2_11,
                        R.id.imageGrayView2_12,R.id.imageGrayView2_13,R.id.imageGrayView2_14,R.id.imageGrayView2_15,R.id.imageGrayView2_16,R.id.imageGrayView2_17,
                        R.id.imageGrayView2_18,R.id.imageGrayView2_19,R.id.imageGrayView2_20},
                {R.id.imageGrayView3_1,R.id.imageGrayView3_2,R.id.imageGrayView3_3,R.id.imageGrayView3_4,R.id.imageGrayView3_5,
                        R.id.imageGrayView3_6,R.id.imageGrayView3_7,R.id.imageGrayView3_8,R.id.imageGrayView3_9,R.id.imageGrayView3_10,R.id.imageGrayView3_11,
                        R.id.imageGrayView3_12,R.id.imageGrayView3_13,R.id.imageGrayView3_14,R.id.imageGrayView3_15,R.id.imageGrayView3_16,R.id.imageGrayView3_17,
                        R.id.imageGrayView3_18,R.id.imageGrayView3_19,R.id.imageGrayView3_20},
                {R.id.imageGrayView4_1,R.id.imageGrayView4_2,R.id.imageGrayView4_3,R.id.imageGrayView4_4,R.id.imageGrayView4_5,
                        R.id.imageGrayView4_6,R.id.imageGrayView4_7,R.id.imageGrayView4_8,R.id.imageGrayView4_9,R.id.imageGrayView4_10,R.id.imageGrayView4_11,
                        R.id.imageGrayView4_12,R.id.imageGrayView4_13,R.id.imageGrayView4_14,R.id.imageGrayView4_15,R.id.imageGrayView4_16,R.id.imageGrayView4_17,
                        R.id.imageGrayView4_18,R.id.imageGrayView4_19,R.id.imageGrayView4_20},
                {R.id.imageGrayView5_1,R.id.imageGrayView5_2,R.id.imageGrayView5_3,R.id.imageGrayView5_4,R.id.imageGrayView5_5,
                        R.id.imageGrayView5_6,R.id.imageGrayView5_7,R.id.imageGrayView5_8,R.id.imageGrayView5_9,R.id.imageGrayView5_10,R.id.imageGrayView5_11,
                        R.id.imageGrayView5_12,R.id.imageGrayView5_13,R.id.imageGrayView5_14,R.id.imageGrayView5_15,R.id.imageGrayView5_16,R.id.imageGrayView5_17,
                        R.id.imageGrayView5_18,R.id.imageGrayView5_19,R.id.imageGrayView5_20},
                {R.id.imageGrayView6_1,R.id.imageGrayView6_2,R.id.imageGrayView6_3,R.id.imageGrayView6_4,R.id.imageGrayView6_5,
                        R.id.imageGrayView6_6,R.id.imageGrayView6_7,R.id.imageGrayView6_8,R.id.imageGrayView6_9,R.id.imageGrayView6_10,R.id.imageGrayView6_11,
                        R.id.imageGrayView6_12,R.id.imageGrayView6_13,R.id.imageGrayView6_14,R.id.imageGrayView6_15,R.id.imageGrayView6_16,R.id.imageGrayView6_17,
                        R.id.imageGrayView6_18,R.id.imageGrayView6_19,R.id.imageGrayView6_20}
        };

        //进度视图
        progressViewIds=new int[][]{{R.id.progressView1_1,R.id.progressView1_2,R.id.progressView1_3,R.id.progressView1_4,R.id.progressView1_5,
                R.id.progressView1_6,R.id.progressView1_7,R.id.progressView1_8,R.id.progressView1_9,R.id.progressView1_10,R.id.progressView1_11,
                R.id.progressView1_12,R.id.progressView1_13,R.id.progressView1_14,R.id.progressView1_15,R.id.progressView1_16,R.id.progressView1_17,
                R.id.progressView1_18,R.id.progressView1_19,R.id.progressView1_20},
                {R.id.progressView7_1,R.id.progressView7_2,R.id.progressView7_3,R.id.progressView7_4,R.id.progressView7_5,
                        R.id.progressView7_6,R.id.progressView7_7,R.id.progressView7_8,R.id.progressView7_9,R.id.progressView7_10,R.id.progressView7_11,
                        R.id.progressView7_12,R.id.progressView7_13,R.id.progressView7_14,R.id.progressView7_15,R.id.progressView7_16,R.id.progressView7_17,
                        R.id.progressView7_18,R.id.progressView7_19,R.id.progressView7_20},
                {R.id.progressView8_1,R.id.progressView8_2,R.id.progressView8_3,R.id.progressView8_4,R.id.progressView8_5,
                        R.id.progressView8_6,R.id.progressView8_7,R.id.progressView8_8,R.id.progressView8_9,R.id.progressView8_10,R.id.progressView8_11,
                        R.id.progressView8_12,R.id.progressView8_13,R.id.progressView8_14,R.id.progressView8_15,R.id.progressView8_16,R.id.progressView8_17,
                        R.id.progressView8_18,R.id.progressView8_19,R.id.progressView8_20},
                {R.id.progressView9_1,R.id.progressView9_2,R.id.progressView9_3,R.id.progressView9_4,R.id.progressView9_5,
                        R.id.progressView9_6,R.id.progressView9_7,R.id.progressView9_8,R.id.progressView9_9,R.id.progressView9_10,R.id.progressView9_11,
                        R.id.progressView9_12,R.id.progressView9_13,R.id.progressView9_14,R.id.progressView9_15,R.id.progressView9_16,R.id.progressView9_17,
                        R.id.progressView9_18,R.id.progressView9_19,R.id.progressView9_20},
                {R.id.progressView10_1,R.id.progressView10_2,R.id.progressView10_3,R.id.progressView10_4,R.id.progressView10_5,
                        R.id.progressView10_6,R.id.progressView10_7,R.id.progressView10_8,R.id.progressView10_9,R.id.progressView10_10,R.id.progressView10_11,
                        R.id.progressView10_12,R.id.progressView10_13,R.id.progressView10_14,R.id.progressView10_15,R.id.progressView10_16,R.id.progressView10_17,
                        R.id.progressView10_18,R.id.progressView10_19,R.id.progressView10_20},
                {R.id.progressView11_1,R.id.progressView11_2,R.id.progressView11_3,R.id.progressView11_4,R.id.progressView11_5,
                        R.id.progressView11_6,R.id.progressView11_7,R.id.progressView11_8,R.id.progressView11_9,R.id.progressView11_10,R.id.progressView11_11,
                        R.id.progressView11_12,R.id.progressView11_13,R.id.progressView11_14,R.id.progressView11_15,R.id.progressView11_16,R.id.progressView11_17,
                        R.id.progressView11_18,R.id.progressView11_19,R.id.progressView11_20},
                {R.id.progressView12_1,R.id.progressView12_2,R.id.progressView12_3,R.id.progressView12_4,R.id.progressView12_5,
                        R.id.progressView12_6,R.id.progressView12_7,R.id.progressView12_8,R.id.progressView12_9,R.id.progressView12_10,R.id.progressView12_11,
                        R.id.progressView12_12,R.id.progressView12_13,R.id.progressView12_14,R.id.progressView12_15,R.id.progressView12_16,R.id.progressView12_17,
                        R.id.progressView12_18,R.id.progressView12_19,R.id.progressView12_20},
                {R.id.progressView2_1,R.id.progressView2_2,R.id.progressView2_3,R.id.progressView2_4,R.id.progressView2_5,
                        R.id.progressView2_6,R.id.progressView2_7,R.id.progressView2_8,R.id.progressView2_9,R.id.progressView2_10,R.id.progressView2_11,
                        R.id.progressView2_12,R.id.progressView2_13,R.id.progressView2_14,R.id.progressView2_15,R.id.progressView2_16,R.id.progressView2_17,
                        R.id.progressView2_18,R.id.progressView2_19,R.id.progressView2_20},
                {R.id.progressView3_1,R.id.progressView3_2,R.id.progressView3_3,R.id.progressView3_4,R.id.progressView3_5,
                        R.id.progressView3_6,R.id.progressView3_7,R.id.progressView3_8,R.id.progressView3_9,R.id.progressView3_10,R.id.progressView3_11,
                        R.id.progressView3_12,R.id.progressView3_13,R.id.progressView3_14,R.id.progressView3_15,R.id.progressView3_16,R.id.progressView3_17,
                        R.id.progressView3_18,R.id.progressView3_19,R.id.progressView3_20},
                {R.id.progressView4_1,R.id.progressView4_2,R.id.progressView4_3,R.id.progressView4_4,R.id.progressView4_5,
                        R.id.progressView4_6,R.id.progressView4_7,R.id.progressView4_8,R.id.progressView4_9,R.id.progressView4_10,R.id.progressView4_11,
                        R.id.progressView4_12,R.id.progressView4_13,R.id.progressView4_14,R.id.progressView4_15,R.id.progressView4_16,R.id.progressView4_17,
                        R.id.progressView4_18,R.id.progressView4_19,R.id.progressView4_20},
                {R.id.progressView5_1,R.id.progressView5_2,R.id.progressView5_3,R.id.progressView5_4,R.id.progressView5_5,
                        R.id.progressView5_6,R.id.progressView5_7,R.id.progressView5_8,R.id.progressView5_9,R.id.progressView5_10,R.id.progressView5_11,
                        R.id.progressView5_12,R.id.progressView5_13,R.id.progressView5_14,R.id.progressView5_15,R.id.progressView5_16,R.id.progressView5_17,
                        R.id.progressView5_18,R.id.progressView5_19,R.id.progressView5_20},
                {R.id.progressView6_1,R.id.progressView6_2,R.id.progressView6_3,R.id.progressView6_4,R.id.progressView6_5,
                        R.id.progressView6_6,R.id.progressView6_7,R.id.progressView6_8,R.id.progressView6_9,R.id.progressView6_10,R.id.progressView6_11,
                        R.id.progressView6_12,R.id.progressView6_13,R.id.progressView6_14,R.id.progressView6_15,R.id.progressView6_16,R.id.progressView6_17,
                        R.id.progressView6_18,R.id.progressView6_19,R.id.progressView6_20}
        };

        //白色圆点
        gridSlotsC=new int[][]{{R.id.whiteCircleView1_1,R.id.whiteCircleView1_2,R.id.whiteCircleView1_3,R.id.whiteCircleView1_4,R.id.whiteCircleView1_5,
                R.id.whiteCircleView1_6,R.id.whiteCircleView1_7,R.id.whiteCircleView1_8,R.id.whiteCircleView1_9,R.id.whiteCircleView1_10,R.id.whiteCircleView1_11,
                R.id.whiteCircleView1_12,R.id.whiteCircleView1_13,R.id.whiteCircleView1_14,R.id.whiteCircleView1_15,R.id.whiteCircleView1_16,R.id.whiteCircleView1_17,
                R.id.whiteCircleView1_18,R.id.whiteCircleView1_19,R.id.whiteCircleView1_20},
                {R.id.whiteCircleView7_1,R.id.whiteCircleView7_2,R.id.whiteCircleView7_3,R.id.whiteCircleView7_4,R.id.whiteCircleView7_5,
                        R.id.whiteCircleView7_6,R.id.whiteCircleView7_7,R.id.whiteCircleView7_8,R.id.whiteCircleView7_9,R.id.whiteCircleView7_10,R.id.whiteCircleView7_11,
                        R.id.whiteCircleView7_12,R.id.whiteCircleView7_13,R.id.whiteCircleView7_14,R.id.whiteCircleView7_15,R.id.whiteCircleView7_16,R.id.whiteCircleView7_17,
                        R.id.whiteCircleView7_18,R.id.whiteCircleView7_19,R.id.whiteCircleView7_20},
                {R.id.whiteCircleView8_1,R.id.whiteCircleView8_2,R.id.whiteCircleView8_3,R.id.whiteCircleView8_4,R.id.whiteCircleView8_5,
                        R.id.whiteCircleView8_6,R.id.whiteCircleView8_7,R.id.whiteCircleView8_8,R.id.whiteCircleView8_9,R.id.whiteCircleView8_10,R.id.whiteCircleView8_11,
                        R.id.whiteCircleView8_12,R.id.whiteCircleView8_13,R.id.whiteCircleView8_14,R.id.whiteCircleView8_15,R.id.whiteCircleView8_16,R.id.whiteCircleView8_17,
                        R.id.whiteCircleView8_18,R.id.whiteCircleView8_19,R.id.whiteCircleView8_20},
                {R.id.whiteCircleView9_1,R.id.whiteCircleView9_2,R.id.whiteCircleView9_3,R.id.whiteCircleView9_4,R.id.whiteCircleView9_5,
                        R.id.whiteCircleView9_6,R.id.whiteCircleView9_7,R.id.whiteCircleView9_8,R.id.whiteCircleView9_9,R.id.whiteCircleView9_10,R.id.whiteCircleView9_11,
                        R.id.whiteCircleView9_12,R.id.whiteCircleView9_13,R.id.whiteCircleView9_14,R.id.whiteCircleView9_15,R.id.whiteCircleView9_16,R.id.whiteCircleView9_17,
                        R.id.whiteCircleView9_18,R.id.whiteCircleView9_19,R.id.whiteCircleView9_20},
                {R.id.whiteCircleView10_1,R.id.whiteCircleView10_2,R.id.whiteCircleView10_3,R.id.whiteCircleView10_4,R.id.whiteCircleView10_5,
                        R.id.whiteCircleView10_6,R.id.whiteCircleView10_7,R.id.whiteCircleView10_8,R.id.whiteCircleView10_9,R.id.whiteCircleView10_10,R.id.whiteCircleView10_11,
                        R.id.whiteCircleView10_12,R.id.whiteCircleView10_13,R.id.whiteCircleView10_14,R.id.whiteCircleView10_15,R.id.whiteCircleView10_16,R.id.whiteCircleView10_17,
                        R.id.whiteCircleView10_18,R.id.whiteCircleView10_19,R.id.whiteCircleView10_20},
                {R.id.whiteCircleView11_1,R.id.whiteCircleView11_2,R.id.whiteCircleView11_3,R.id.whiteCircleView11_4,R.id.whiteCircleView11_5,
                        R.id.whiteCircleView11_6,R.id.whiteCircleView11_7,R.id.whiteCircleView11_8,R.id.whiteCircleView11_9,R.id.whiteCircleView11_10,R.id.whiteCircleView11_11,
                        R.id.whiteCircleView11_12,R.id.whiteCircleView11_13,R.id.whiteCircleView11_14,R.id.whiteCircleView11_15,R.id.whiteCircleView11_16,R.id.whiteCircleView11_17,
                        R.id.whiteCircleView11_18,R.id.whiteCircleView11_19,R.id.whiteCircleView11_20},
                {R.id.whiteCircleView12_1,R.id.whiteCircleView12_2,R.id.whiteCircleView12_3,R.id.whiteCircleView12_4,R.id.whiteCircleView12_5,
                        R.id.whiteCircleView12_6,R.id.whiteCircleView12_7,R.id.whiteCircleView12_8,R.id.whiteCircleView12_9,R.id.whiteCircleView12_10,R.id.whiteCircleView12_11,
                        R.id.whiteCircleView12_12,R.id.whiteCircleView12_13,R.id.whiteCircleView12_14,R.id.whiteCircleView12_15,R.id.whiteCircleView12_16,R.id.whiteCircleView12_17,
                        R.id.whiteCircleView12_18,R.id.whiteCircleView12_19,R.id.whiteCircleView12_20},
                {R.id.whiteCircleView2_1,R.id.whiteCircleView2_2,R.id.whiteCircleView2_3,R.id.whiteCircleView2_4,R.id.whiteCircleView2_5,
                        R.id.whiteCircleView2_6,R.id.whiteCircleView2_7,R.id.whiteCircleView2_8,R.id.whiteCircleView2_9,R.id.whiteCircleView2_10,R.id.whiteCircleView2_11,
                        R.id.whiteCircleView2_12,R.id.whiteCircleView2_13,R.id.whiteCircleView2_14,R.id.whiteCircleView2_15,R.id.whiteCircleView2_16,R.id.whiteCircleView2_17,
                        R.id.whiteCircleView2_18,R.id.whiteCircleView2_19,R.id.whiteCircleView2_20},
                {R.id.whiteCircleView3_1,R.id.whiteCircleView3_2,R.id.whiteCircleView3_3,R.id.whiteCircleView3_4,R.id.whiteCircleView3_5,
                        R.id.whiteCircleView3_6,R.id.whiteCircleView3_7,R.id.whiteCircleView3_8,R.id.whiteCircleView3_9,R.id.whiteCircleView3_10,R.id.whiteCircleView3_11,
                        R.id.whiteCircleView3_12,R.id.whiteCircleView3_13,R.id.whiteCircleView3_14,R.id.whiteCircleView3_15,R.id.whiteCircleView3_16,R.id.whiteCircleView3_17,
                        R.id.whiteCircleView3_18,R.id.whiteCircleView3_19,R.id.whiteCircleView3_20},
                {R.id.whiteCircleView4_1,R.id.whiteCircleView4_2,R.id.whiteCircleView4_3,R.id.whiteCircleView4_4,R.id.whiteCircleView4_5,
                        R.id.whiteCircleView4_6,R.id.whiteCircleView4_7,R.id.whiteCircleView4_8,R.id.whiteCircleView4_9,R.id.whiteCircleView4_10,R.id.whiteCircleView4_11,
                        R.id.whiteCircleView4_12,R.id.whiteCircleView4_13,R.id.whiteCircleView4_14,R.id.whiteCircleView4_15,R.id.whiteCircleView4_16,R.id.whiteCircleView4_17,
                        R.id.whiteCircleView4_18,R.id.whiteCircleView4_19,R.id.whiteCircleView4_20},
                {R.id.whiteCircleView5_1,R.id.whiteCircleView5_2,R.id.whiteCircleView5_3,R.id.whiteCircleView5_4,R.id.whiteCircleView5_5,
                        R.id.whiteCircleView5_6,R.id.whiteCircleView5_7,R.id.whiteCircleView5_8,R.id.whiteCircleView5_9,R.id.whiteCircleView5_10,R.id.whiteCircleView5_11,
                        R.id.whiteCircleView5_12,R.id.whiteCircleView5_13,R.id.whiteCircleView5_14,R.id.whiteCircleView5_15,R.id.whiteCircleView5_16,R.id.whiteCircleView5_17,
                        R.id.whiteCircleView5_18,R.id.whiteCircleView5_19,R.id.whiteCircleView5_20},
                {R.id.whiteCircleView6_1,R.id.whiteCircleView6_2,R.id.whiteCircleView6_3,R.id.whiteCircleView6_4,R.id.whiteCircleView6_5,
                        R.id.whiteCircleView6_6,R.id.whiteCircleView6_7,R.id.whiteCircleView6_8,R.id.whiteCircleView6_9,R.id.whiteCircleView6_10,R.id.whiteCircleView6_11,
                        R.id.whiteCircleView6_12,R.id.whiteCircleView6_13,R.id.whiteCircleView6_14,R.id.whiteCircleView6_15,R.id.whiteCircleView6_16,R.id.whiteCircleView6_17,
                        R.id.whiteCircleView6_18,R.id.whiteCircleView6_19,R.id.whiteCircleView6_20}
        };

        // Array.newInstance with two lengths builds a rectangular rowCount-by-columnCount array in
        // one call, the same as new boolean[rowCount][columnCount]. It returns Object, so the cast
        // is required.
        check_str = (boolean[][]) Array.newInstance(boolean.class, rowCount, columnCount);
        // New grid on every call, so running initViewArrays again discards all earlier flags.
        is_int_arry = (boolean[][]) Array.newInstance(boolean.class, rowCount, columnCount);
        // The String grid starts with null in every cell; the loop below replaces each null with
        // "".
        path_k = (String[][]) Array.newInstance(String.class, rowCount, columnCount);
        // Same shape as path_k, so both path grids can be read with the same [i][j].
        path_k1 = (String[][]) Array.newInstance(String.class, rowCount, columnCount);

        // Row i's code follows the shared row order; for example, row 10 (suffix 5) gets "040302"
        // and row 0 (suffix 1) gets "040301".
        categoryCodes = new String[]{"040301", "040501", "040803", "040601", "040601", "040601", "040803", "040402", "040404", "040406", "040302", "040504"};
        // Zero-filled by Array.newInstance; the loop writes 0 again.
        show_number = (int[][]) Array.newInstance(int.class, rowCount, columnCount);
        // Raw generic array creation, so the compiler gives an unchecked warning; each slot stays
        // null until the loop assigns a list.
        pathLists = new ArrayList[rowCount];
        // Like pathLists, one slot per row, filled inside the loop below.
        imageItemLists = new ArrayList[rowCount];
        // Sized by rowCount, but the loop only fills the rows whose entry in numberTextViewIds is
        // not -1.
        tvNumbers = new TextView[rowCount];
        // -1 表示该分类没有数量文本
        numberTextViewIds = new int[]{R.id.tv_num_1, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9, R.id.tv_num_10, R.id.tv_num_11, R.id.tv_num_12, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, -1, R.id.tv_num_6};

        // 分类内容布局
        rl_content = new RelativeLayout[rowCount];
        // Only stores ids; no RelativeLayout is looked up here, so rl_content stays empty until
        // other code resolves these ids.
        anchorIds = new int[]{R.id.rl_content_1, R.id.rl_content_7, R.id.rl_content_8, R.id.rl_content_9, R.id.rl_content_10, R.id.rl_content_11,
                R.id.rl_content_12, R.id.rl_content_2, R.id.rl_content_3, R.id.rl_content_4, R.id.rl_content_5, R.id.rl_content_6};

        // Replaced rather than cleared, so any earlier reference to the old list keeps its old
        // contents.
        selectedImages = new ArrayList<>();
        // Same replacement as selectedImages, keeping the two activity-wide lists in step.
        selectedPaths = new ArrayList<>();
        // Visits only rows 0 to rowCount-1. If rowCount is below 12, the trailing entries of the
        // id tables are never paired with any state.
        for(int i = 0; i < rowCount; i++) {
            for(int j = 0; j < columnCount; j++) {
                // false and 0 match the values Array.newInstance already gives. The true and ""
                // writes in this loop are the ones that change the defaults.
                check_str[i][j] = false;
                // Differs from the boolean default, so a fresh cell reads true here and false in
                // check_str.
                is_int_arry[i][j] = true;

                // Without this the cell would stay null from Array.newInstance, and a call like
                // path_k[i][j].equals(...) would throw NullPointerException.
                path_k[i][j] = "";
                path_k1[i][j] = "";
                // Every cell's counter starts at zero.
                show_number[i][j]=0;
            }
            // Each row gets its own empty list, so rows never share list instances and an empty
            // row still has a non-null list.
            pathLists[i] = new ArrayList<>();
            imageItemLists[i] = new ArrayList<>();
            // -1 marks a row with no count text view; for row 10 the lookup is skipped and
            // tvNumbers[10] stays null.
            if (numberTextViewIds[i] != -1) {
                // findViewById searches the current content view, so the layout must already be
                // set; if the id is not found the slot gets null, and the cast throws
                // ClassCastException if the found view is not a TextView.
                tvNumbers[i] = (TextView) findViewById(numberTextViewIds[i]);
            }
        }

        //数量提示栏布局ID
        flLayoutIds=new int[]{R.id.rl_fl_1,R.id.rl_fl_7,R.id.rl_fl_8,R.id.rl_fl_9,R.id.rl_fl_10,R.id.rl_fl_11,
                R.id.rl_fl_12,R.id.rl_fl_2,R.id.rl_fl_3,R.id.rl_fl_4,R.id.rl_fl_5,R.id.rl_fl_6
        };

        //添加图片按钮ID
        accIds=new int[]{
                R.id.addImageView1,R.id.addImageView7,R.id.addImageView8,R.id.addImageView9,R.id.addImageView10,
                R.id.addImageView11,R.id.addImageView12,R.id.addImageView2,R.id.addImageView3,R.id.addImageView4,
                R.id.addImageView5,R.id.addImageView6
        };
    }
}
