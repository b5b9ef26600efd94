/*
 * Shows a claim's images sorted into six collapsible groups and tracks each image's load and
 * upload state. onCreate builds the API helpers, resets the counters, registers the activity with
 * EventDispatcher and sets the layout. initViews sizes the thumbnails, wires each group's
 * expand/collapse button and then calls loadImageInfo. loadImageInfo reads the image list saved as
 * JSON in preferences, puts each image into the first free slot of the group whose id matches its
 * type, and fills parallel arrays indexed [group][slot]. The handler drives the upload loop,
 * acting on the slot named by activeGroup and activeIndex.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.business.dto.ClaimImageInfo;
import com.calvatra.bhl.business.util.ImageData;
import com.calvatra.bhl.business.util.ResourceHelper;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.codec.UrlCodec;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 理赔影像详情页面
 */
public class NewClaimImageDetailActivity extends BaseFragmentActivity implements DataListener {

    /**
     * Public so that a caller can tell results from this screen apart from its other requests.
     */
    public static final int REQUEST_CODE = 1100;

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MAX_COUNT = 11;
    private static final int MAX_REASONS_B = 12;
    private static final int LOAD_DELAY_MS = 500;
    private static final int MSG_DELAY_B = 400;

    /**
     * These five values equal the what codes the handler switches on (600 to 1000).
     */
    private final int columnCount2 = 600;
    private final int maxColumns = 700;
    private final int claimNoLimit = 800;
    private final int nextUploadLimit = 900;
    private final int closeTipLimit = 1000;

    private boolean isReady = false;

    private boolean pendingFlag = false;
    private boolean dialogConfirmed;

    private ClaimApi dialogHelper;
    protected InsuranceApi mStatisticsTracker;
    private PageRouter dataHelper;
    private FaceApi permissionHelper;

    private int mSlotStatusB = 0;
    private int mSlotStatusC = 0;
    // 当前正在操作的图片位置
    private int activeGroup = 0;
    private int activeIndex = 0;
    private String activeGroupId = "";
    /**
     * Number of image groups. It sizes every per-group view array built in initViews and
     * findReasonViews, which look up exactly six reason views, so it must stay at 6 unless those
     * lookups change too.
     */
    private int groupCount = 6;
    /**
     * Slots per group. loadImageInfo searches at most this many slots of a group for a free one.
     */
    private int columnCount = 300;
    /**
     * Each array below indexed [group][slot] has groupCount rows of columnCount slots and
     * describes the same image at the same position.
     */
    ArrayList<ImageItem>[] groupItems = null;

    private View rootView;

    private Context context;

    private View contentView;

    private TextView topTitleView;//顶部提示

    private int totalCount;

    private List<ImageData> imageDataList;

    private String[] groupIds;
    private int[] rowLayoutIds;
    private int[] imageViewIds2;
    private int[] emptyLayoutIds;
    private int[] countTextIds;

    private LinearLayout[] reasonLayouts;
    private TextView[] reasonTexts;          // 错误原因文本控件
    private ImageView[] arrowImages;         // 展开收起箭头
    private RelativeLayout[] emptyLayouts;   // 底部展开收起按钮
    private TextView[] countTexts;

    /**
     * Read and flipped by each group's expand/collapse click listener, so it must start in step
     * with the visibility set in initViews.
     */
    private boolean[] collapsed;              // true=收起, false=展开

    private boolean[][] validFlags;
    private boolean[][] uploadFlags;
    private boolean[][] picked;
    private boolean[][] doneFlags;
    private boolean[][] thumbDone;
    private boolean[][] imageLoaded;
    private boolean[][] loadFailed;
    private int[][] deleteViewIds;
    private int[][] imageViewIds;
    private int[][] imageStatus;

    private String[][] captions;
    private String[][] imageTitles;
    private String[][] filePaths;             // 缩略图地址
    private String[][] fileNames;
    private String[][] repeatTypes;           // 重复理赔的类型
    private String[][] repeatTitles;          // 重复案件提示
    private String[][] pageUrls;              // 原图地址

    private String extraText;
    private String uploadPartTwo;
    private String uploadPartThree;
    private String paramValue;
    private int loadingTag;

    private List<List<String>> rowLists;
    private String tipText;
    private int subIndex;

    private String bottomTitle;
    private int currentGroup;
    private int screenWidth;
    private int spacing;                      // 图片间距
    private int thumbSize;                    // 每个缩略图的显示尺寸(px)
    private int loadedCount;
    private int MSG_SLOT_BASE;
    private int errorCount;
    private String claimOrderKey;
    private ArrayList<ClaimImageInfo> claimImageInfos;

    private String mCurrentGroupName;
    private ArrayList<ClaimPhotoDTO> downloadedPhotos;
    private ArrayList<ClaimPhotoDTO> claimPhotos;
    private ArrayList<ClaimPhotoDTO> failedPhotos;
    private LoadingDialog loadingDialog;

    /**
     * Slot status codes. loadImageInfo gives each newly placed image codeMinusThree (-3); the
     * handler sets -4 or -5 on a failed slot.
     */
    private final int codeMinusFive = -5;
    private final int codeMinusFour = -4;
    private final int codeMinusThree = -3;
    private final int codeMinusTwo = -2;
    private final int codeMinusOne = -1;
    private final int codeZero = 0;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeFive = 5;

    private ArrayList<String>[] uploadQueues;
    // 每批上传的图片数量
    private int batchSize = 10;
    private int batchCount = 0;
    private boolean batchActive = false;

    //原图在本地保存的目录
    private String imageSavePath = FileUtils.getExternalMediaDir(this).getAbsolutePath() + "/bhl/";

    private String loadingDesc;

    /**
     * pendingRows and pendingCols are parallel queues: entry i of each together names one slot, so
     * they must always be added to and removed from in pairs.
     */
    private ArrayList<Integer> pendingRows;
    private ArrayList<Integer> pendingCols;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Reads pendingFlag into a local and does nothing else.
                case 400:
                    boolean pending = pendingFlag;
                    break;
                case 600:
                    startNextUpload();
                    break;
                case 700:
                    // For 700 and 800 the current slot is counted as an error and marked both
                    // picked and done, so the loop does not retry it. It gets status -4 or -5, and
                    // the upload moves on to the next image instead of stopping.
                    ++errorCount;
                    picked[activeGroup][activeIndex] = true;
                    doneFlags[activeGroup][activeIndex] = true;
                    updateCellState(activeGroup, activeIndex, -4, 0, "", "");
                    startNextUpload();
                    break;
                case 800:
                    ++errorCount;
                    picked[activeGroup][activeIndex] = true;
                    doneFlags[activeGroup][activeIndex] = true;
                    updateCellState(activeGroup, activeIndex, -5, 0, "", "");
                    startNextUpload();
                    break;
                case 900:
                    collectBatch();
                    break;
                case 1000:
                    // Drops the head of both queues together to keep them aligned before the next
                    // item is processed. If the queues are empty, remove(0) throws
                    // IndexOutOfBoundsException.
                    pendingRows.remove(0);
                    pendingCols.remove(0);
                    loadFirstPreview();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are created before anything else so that later setup steps can use them.
        dialogHelper = new ClaimApi(this);
        mStatisticsTracker = new InsuranceApi(this);
        dataHelper = new PageRouter(this);
        permissionHelper = new FaceApi(this);

        imageDataList = new ArrayList<ImageData>();
        // Counters start at 0. loadImageInfo's final check compares totalCount with the list size.
        loadedCount = 0;
        MSG_SLOT_BASE = 0;
        totalCount = 0;
        errorCount = 0;

        EventDispatcher.getInstance().onResult(this);
        context = NewClaimImageDetailActivity.this;
        ResourceHelper.init(this);

        // Inflated with a null parent, so the root layout takes its size from setContentView.
        rootView = getLayoutInflater().inflate(R.layout.activity_detail_image, null);
        setContentView(rootView);
        // The cast picks the String overload of initPage.
        initPage((String) null);
        setTitleText(getString(R.string.claim_image_detail_title));
    }

    @Override
    public void initData() {
        setupBackButton();
    }

    @Override
    public void initViews() {

        contentView = findViewById(R.id.image_detail_img_tips_ll);
        topTitleView = (TextView) findViewById(R.id.image_detail_top_title);

        // The loading dialog stays up until loadImageInfo either hides it or hands off to
        // populateGrid.
        showLoading();
        currentGroup = -1;

        spacing = (int) getResources().getDimension(R.dimen.x20);
        screenWidth = CommonUtils.getScreenWidth(this);
        // Four thumbnails per row, minus three gaps and two side margins. For example, width 1080,
        // spacing 20 and x45 = 45 give (1080 - 60 - 90) / 4 = 232 px.
        thumbSize = (screenWidth - 3 * spacing - (int) getResources().getDimension(R.dimen.x45) * 2) / 4;

        // Runs before the loops below, which read rowLayoutIds, imageViewIds2, emptyLayoutIds and
        // countTextIds.
        initGroupViews();
        //初始化原因提示
        findReasonViews();
        //箭头控件
        arrowImages = new ImageView[groupCount];
        //底部展开按钮和条数控件
        emptyLayouts = new RelativeLayout[groupCount];
        countTexts = new TextView[groupCount];

        for (int initIdx = 0; initIdx < groupCount; initIdx++) {
            arrowImages[initIdx] = (ImageView) findViewById(imageViewIds2[initIdx]);
            emptyLayouts[initIdx] = (RelativeLayout) findViewById(emptyLayoutIds[initIdx]);
            countTexts[initIdx] = (TextView) findViewById(countTextIds[initIdx]);
        }

        //底部展开收起点击事件,同步箭头控件和原因提示
        for (int groupIdx = 0; groupIdx < groupCount; groupIdx++) {
            // A final copy of the loop index, so each listener keeps its own group.
            final int groupIndex = groupIdx;
            emptyLayouts[groupIdx].setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    FrameLayout rowLayout = (FrameLayout) findViewById(rowLayoutIds[groupIndex]);
                    if (collapsed[groupIndex]) {
                        //展开
                        rowLayout.setVisibility(View.VISIBLE);
                        collapsed[groupIndex] = false;
                        arrowImages[groupIndex].setBackgroundResource(R.mipmap.arrow_up);
                        // When a group is expanded, its reason panel comes back only if
                        // refreshReasonViews gave it text.
                        if (!reasonTexts[groupIndex].getText().equals("")) {
                            reasonLayouts[groupIndex].setVisibility(View.VISIBLE);
                        }
                    } else {
                        //收起
                        rowLayout.setVisibility(View.GONE);
                        collapsed[groupIndex] = true;
                        arrowImages[groupIndex].setBackgroundResource(R.mipmap.arrow_down);
                        reasonLayouts[groupIndex].setVisibility(View.GONE);
                    }
                }
            });

        }

        //除第一组外,其他组默认隐藏
        for (int rowIdx = 1; rowIdx < groupCount; rowIdx++) {
            FrameLayout frameLayout = (FrameLayout) findViewById(rowLayoutIds[rowIdx]);
            frameLayout.setVisibility(View.GONE);
            reasonLayouts[rowIdx].setVisibility(View.GONE);
        }

        // The picker is configured before the images load, so any selection made later uses these
        // settings.
        initPhotoPicker();
        loadImageInfo();
    }

    /**
     * 隐藏加载框并提示没有理赔票据
     */
    private void showNoReceiptTip() {
        hideLoading();
        CommonUtils.showToast(this, "您暂时还没有理赔票据");
    }

    /**
     * 刷新重复理赔案件提示
     */
    private void refreshReasonViews() {
        // For each group, the non-blank repeat titles are joined with newlines. For example,
        // titles "A", "" and "B" give "A\nB". Blank results, and groups without titles, hide the
        // reason panel.
        for (int idx = 0; idx < groupCount; idx++) {
            String current[] = repeatTitles[idx];
            if (current != null && current.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < current.length; j++) {
                    if (!ValueUtils.isBlank(current[j])) {
                        if (sb.toString().equals("")) {
                            sb.append(current[j]);
                        } else {
                            sb.append("\n" + current[j]);
                        }
                        continue;
                    }
                }
                String repeatText = sb.toString();
                if (!ValueUtils.isBlank(repeatText)) {
                    reasonTexts[idx].setText(repeatText);
                    // Only group 0's panel is shown here. The other groups start collapsed and
                    // reveal their text through the click listener when expanded.
                    if (idx == 0) {
                        reasonLayouts[0].setVisibility(View.VISIBLE);
                    }
                    continue;
                }
                reasonLayouts[idx].setVisibility(View.GONE);
                continue;
            }
            reasonLayouts[idx].setVisibility(View.GONE);
        }
    }

    /**
     * 控件初始化
     */
    private void findReasonViews() {
        // Reason views are looked up by fixed ids for exactly six groups, matching groupCount.
        reasonTexts = new TextView[groupCount];
        reasonTexts[0] = (TextView) findViewById(R.id.image_detail_tv_reason_1);
        reasonTexts[1] = (TextView) findViewById(R.id.image_detail_tv_reason_2);
        reasonTexts[2] = (TextView) findViewById(R.id.image_detail_tv_reason_3);
        reasonTexts[3] = (TextView) findViewById(R.id.image_detail_tv_reason_4);
        reasonTexts[4] = (TextView) findViewById(R.id.image_detail_tv_reason_5);
        reasonTexts[5] = (TextView) findViewById(R.id.image_detail_tv_reason_6);
        reasonLayouts = new LinearLayout[groupCount];
        reasonLayouts[0] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_1);
        reasonLayouts[1] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_2);
        reasonLayouts[2] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_3);
        reasonLayouts[3] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_4);
        reasonLayouts[4] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_5);
        reasonLayouts[5] = (LinearLayout) findViewById(R.id.image_detail_layout_reason_6);
    }

    /**
     * 初始化各分组的控件ID和各图片位置的状态数组
     */
    private void initGroupViews() {
        groupIds = new String[]{"040301", "040402", "040404", "040406", "040302", "040504"};
        rowLayoutIds = new int[]{R.id.image_detail_fl_1, R.id.image_detail_fl_2, R.id.image_detail_fl_3,
                R.id.image_detail_fl_4, R.id.image_detail_fl_5, R.id.image_detail_fl_6};
        imageViewIds2 = new int[]{R.id.image_detail_iv_arrow_1, R.id.image_detail_iv_arrow_2, R.id.image_detail_iv_arrow_3,
                R.id.image_detail_iv_arrow_4, R.id.image_detail_iv_arrow_5, R.id.image_detail_iv_arrow_6};
        emptyLayoutIds = new int[]{R.id.image_detail_rl_bottom_1, R.id.image_detail_rl_bottom_2, R.id.image_detail_rl_bottom_3,
                R.id.image_detail_rl_bottom_4, R.id.image_detail_rl_bottom_5, R.id.image_detail_rl_bottom_6};
        countTextIds = new int[]{R.id.image_detail_tv_count_1, R.id.image_detail_tv_count_2, R.id.image_detail_tv_count_3,
                R.id.image_detail_tv_count_4, R.id.image_detail_tv_count_5, R.id.image_detail_tv_count_6};
        // 第一组展开,其他组收起
        collapsed = new boolean[]{false, true, true, true, true, true};
        validFlags = new boolean[groupCount][columnCount];
        picked = new boolean[groupCount][columnCount];
        doneFlags = new boolean[groupCount][columnCount];
        thumbDone = new boolean[groupCount][columnCount];
        imageLoaded = new boolean[groupCount][columnCount];
        loadFailed = new boolean[groupCount][columnCount];
        imageStatus = new int[groupCount][columnCount];
        imageViewIds = new int[groupCount][columnCount];
        deleteViewIds = new int[groupCount][columnCount];
        captions = new String[groupCount][columnCount];
        imageTitles = new String[groupCount][columnCount];
        filePaths = new String[groupCount][columnCount];
        fileNames = new String[groupCount][columnCount];
        repeatTypes = new String[groupCount][columnCount];
        repeatTitles = new String[groupCount][columnCount];
        pageUrls = new String[groupCount][columnCount];
        remarks = new String[groupCount][columnCount];
        groupItems = new ArrayList[groupCount];
        uploadQueues = new ArrayList[groupCount];
        for (int i = 0; i < groupCount; i++) {
            groupItems[i] = new ArrayList<ImageItem>();
            uploadQueues[i] = new ArrayList<String>();
            for (int j = 0; j < columnCount; j++) {
                // 图片和覆盖层在populateGrid中动态创建,运行时生成各自的ID
                imageViewIds[i][j] = View.generateViewId();
                deleteViewIds[i][j] = View.generateViewId();
                captions[i][j] = imageTitles[i][j] = filePaths[i][j] = fileNames[i][j] = "";
                repeatTitles[i][j] = pageUrls[i][j] = remarks[i][j] = "";
            }
        }
        pendingRows = new ArrayList<Integer>();
        pendingCols = new ArrayList<Integer>();
        downloadedPhotos = new ArrayList<ClaimPhotoDTO>();
    }

    private void initPhotoPicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoPickerImageLoader());//设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setMultiMode(true);    //多选
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Up to 20 images per pick, saved at 1000 x 1000 px.
        imagePicker.setSelectLimit(20);    //选中数量限制
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void loadImageInfo() {
        String jsonInfo = PrefsUtil.getString(this, "no_delete_config", "claim_image_info", "");
        // An empty or missing preference gives the default "", which ends in the empty-list branch
        // below.
        claimImageInfos = (ArrayList) JSONObject.parseArray(jsonInfo, ClaimImageInfo.class);
        paramValue = getIntent().getStringExtra("intent_value_param");
        // Value "2" or "3" picks the top tip text; any other value leaves the tip unchanged.
        if (paramValue.equals("2")) {
            topTitleView.setText("提示：高亮影像不在理算范围内");
        } else if (paramValue.equals("3")) {
            topTitleView.setText("提示：此页面展示的票据为理算依据");
        }
        if (ValueUtils.isListEmpty(claimImageInfos)) {
            showNoReceiptTip();
            return;
        }
        //按影像类型分组存放
        for (int i = 0; i < claimImageInfos.size(); i++) {
            String imageType = claimImageInfos.get(i).getImageType();
            claimImageInfos.get(i).getReason();
            claimImageInfos.get(i).getErrorNote();
            String curRepeatTitle = claimImageInfos.get(i).getRepeatTitle();
            String imageTypeRich = claimImageInfos.get(i).getCode();
            claimImageInfos.get(i).getPath();
            String pageUrl = claimImageInfos.get(i).getPageUrl();
            String thumUrl = claimImageInfos.get(i).getThumUrl();

            String imageName = claimImageInfos.get(i).getImageName();
            String repeatType = claimImageInfos.get(i).getRepeatType();

            String repeatRgtNo = claimImageInfos.get(i).getRepeatRgtNo();
            String repeatType1 = claimImageInfos.get(i).getRepeatType();
            String repeatApplyDate = claimImageInfos.get(i).getRepeatApplyDate();
            String logTag = "curRepeatTitle===" + curRepeatTitle;
            LogUtils.log(this, logTag);

            int index;
            // The image type is matched against groupIds. Leaving the loop without a match gives
            // index 6, which equals groupCount.
            for (index = 0; index < groupCount; index++) {
                if (groupIds[index].equals(imageType)) {
                    break;
                }
            }

            //未匹配到任何分组
            if (index == 6) {
                continue;
            }
            // A slot is free when its imageTitles entry is the empty string. Taking the first free
            // slot keeps list order within a group, and an image finds no place if none of the 300
            // slots is free.
            for (int j = 0; j < columnCount; j++) {
                if (!imageTitles[index][j].equals("")) {
                    continue;
                }
                String decodePage = "";
                String decodeThum = "";
                // URLs are decoded in two stages, first with UrlCodec and then with URLDecoder. If
                // the first stage fails, the no-receipt tip is shown and both URLs stay empty.
                try {
                    decodePage = UrlCodec.decode(pageUrl);
                    decodeThum = UrlCodec.decode(thumUrl);
                } catch (Exception e) {
                    showNoReceiptTip();
                    decodeThum = "";
                }
                String filePath = "";
                String decodedPageUrl = "";
                try {
                    // If this stage throws while decoding the thumbnail, the page URL already
                    // decoded is kept and only filePath falls back to "".
                    decodedPageUrl = URLDecoder.decode(decodePage);
                    filePath = URLDecoder.decode(decodeThum);
                } catch (Exception e) {
                    e.printStackTrace();
                    filePath = "";
                }
                filePaths[index][j] = filePath;
                pageUrls[index][j] = decodedPageUrl;
                captions[index][j] = imageTypeRich;

                // Type "1" marks a duplicate within this claim; type "2" adds the other case's
                // number and apply date on new lines. Any other type leaves this slot's title as
                // it was.
                if (!ValueUtils.isBlank(curRepeatTitle)) {
                    if ("1".equals(repeatType1)) {
                        //本次案件重复
                        repeatTitles[index][j] = curRepeatTitle + "：本次案件重复";
                    } else if ("2".equals(repeatType1)) {
                        //与其他案件重复
                        repeatTitles[index][j] = curRepeatTitle + "：" + "\n重复案件号：" + repeatRgtNo + "\n重复案件申请日期：" + repeatApplyDate;
                    }
                }
                picked[index][j] = false;
                doneFlags[index][j] = false;

                // Storing the thumbnail path here also takes the slot, because later images skip
                // entries that are not empty. An empty filePath leaves the slot free.
                imageTitles[index][j] = filePath;
                imageStatus[index][j] = codeMinusThree;
                fileNames[index][j] = imageName;
                repeatTypes[index][j] = repeatType;
                validFlags[index][j] = true;
                loadedCount++;
                // Stops after one slot, so each image fills exactly one position.
                break;//已放入空位,不再继续查找
            }
        }
        refreshReasonViews();
        // totalCount starts at 0 in onCreate. With a non-empty list, the grid is therefore
        // populated unless totalCount has been raised to the list size; otherwise only the loading
        // dialog is hidden.
        if (totalCount == claimImageInfos.size()) {
            hideLoading();
        } else {
            populateGrid();
        }
    }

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
    private int maxRows;

    private String[][] remarks;
    private PageRouter pageRouter;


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


    /*
     * Shows a claim's photos as a grid of rows (groups) and columns, with each cell's state kept in
     * parallel two-dimensional arrays indexed by group and column. A cell's image is loaded from its
     * path with Glide. On success, a bitmap of the same source is fetched as bytes and written under
     * the local save directory. Each outcome sets the cell's status code, updates the cell's view
     * through updateCellState and posts a message code to the handler. Tapping a cell either retries
     * a failed load or opens ImagePreviewActivity over the group's items, and "previewImage" events
     * from EventDispatcher call loadPreview for the selected position.
     */

    /**
     * Results delivered to this activity are ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }


    /**
     * Used by openPreview to retry a cell whose status is -4. A failure marks the cell -4 again
     * through updateCellState and clears the view; success chains into copyImage for the same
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
                        updateCellState(paramRow, paramColumn, -4, 0, "", "");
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
        LogUtils.debug(this,"pageUrl===" + filePaths[activeGroup][activeIndex]);
        // contains() matches anywhere in the name, so "x.tif.jpg" is also skipped. Skipped cells
        // are flagged as failed and reported with code 800 without any request.
        if (fileNames[activeGroup][activeIndex].contains(".tiff") || fileNames[activeGroup][activeIndex].contains(".tif") || fileNames[activeGroup][activeIndex].contains(".gif")) {
            LogUtils.debug(this,"error!!!!");
            loadFailed[activeGroup][activeIndex] = true;
            Message msg = handler.obtainMessage();
            msg.what = 800;
            handler.sendMessage(msg);
        } else {
            Glide.with(this.context).load(filePaths[activeGroup][activeIndex]).
                    listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception paramException, String paramString, Target<GlideDrawable> paramTarget, boolean paramBoolean) {
                            LogUtils.debug(this,"fail!!!!");
                            // Unlike loadThumbnail, this failure path sets the arrays directly and
                            // reports code 700 instead of calling updateCellState.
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
                            LogUtils.debug(this,"success!!!!");
                            copyImage(activeGroup, activeIndex);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

        }
    }

    //copy原图至本地
    private synchronized void copyImage(final int paramRow, final int paramColumn) {
        final ImageView img = (ImageView) findViewById(imageViewIds[paramRow][paramColumn]);
        // The bytes come from a bitmap decoded at the picture's original size, so the stored file is
        // that encoded bitmap, not the raw download.
        Glide.with(this.context).load(filePaths[paramRow][paramColumn]).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> animation) {
                LogUtils.debug(this,"copy success!!!");
                writeImageFile(paramRow, paramColumn, imageSavePath + fileNames[paramRow][paramColumn], resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LogUtils.debug(this,"copy fail!!!");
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
            updateCellState(paramRow, paramColumn, -3, 0, "", filePaths[paramRow][paramColumn]);
            Message msg = handler.obtainMessage();
            msg.what = 600;
            handler.sendMessage(msg);
            LogUtils.debug(this,"write success!!!");
        } catch (IOException e) {
            LogUtils.debug(this,"write fail!!!");
            LogUtils.debug(this,e.getMessage());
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
                            LogUtils.debug(this,"isDownThumOver===" + thumbDone[i][j]);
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
                        // The preview's position is the tapped item's place in the filtered list,
                        // not its full-list index that loadPreview takes.
                        param.putExtra("selected_image_position", picState.indexOf(groupItems[i].get(preViewpictureCount)));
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
        // Stops EventDispatcher from delivering further events to this activity once it is destroyed.
        EventDispatcher.getInstance().onFailure(this);
    }
}
