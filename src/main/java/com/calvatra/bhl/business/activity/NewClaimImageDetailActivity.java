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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.LoadingDialog;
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

    private String targetDir = FileUtils.getExternalMediaDir(this).getAbsolutePath() + "/bhl/";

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
                    uploadNextImage();
                    break;
                case 700:
                    // For 700 and 800 the current slot is counted as an error and marked both
                    // picked and done, so the loop does not retry it. It gets status -4 or -5, and
                    // the upload moves on to the next image instead of stopping.
                    ++errorCount;
                    picked[activeGroup][activeIndex] = true;
                    doneFlags[activeGroup][activeIndex] = true;
                    setImageState(activeGroup, activeIndex, -4, 0, "", "");
                    uploadNextImage();
                    break;
                case 800:
                    ++errorCount;
                    picked[activeGroup][activeIndex] = true;
                    doneFlags[activeGroup][activeIndex] = true;
                    setImageState(activeGroup, activeIndex, -5, 0, "", "");
                    uploadNextImage();
                    break;
                case 900:
                    onBatchFinished();
                    break;
                case 1000:
                    // Drops the head of both queues together to keep them aligned before the next
                    // item is processed. If the queues are empty, remove(0) throws
                    // IndexOutOfBoundsException.
                    pendingRows.remove(0);
                    pendingCols.remove(0);
                    processPendingQueue();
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
        CommonUtils.showToast((Context) this, "您暂时还没有理赔票据");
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
        String jsonInfo = PrefsUtil.getString2(this, "no_delete_config", "claim_image_info", "");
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

}
