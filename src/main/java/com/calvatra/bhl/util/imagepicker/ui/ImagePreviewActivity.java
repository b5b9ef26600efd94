/*
 * Pages through images full screen. The claim screens start it with their own list under
 * "extra_image_items" (with "extra_from_items" true) and the position to open at under
 * "selected_image_position"; those items may be local files (badImage "0") or pictures on the
 * server, which the ImageLoader set on ImagePicker draws either way. ImageGridActivity starts it
 * with "extra_from_items" false over the folder it shows, kept in ImageFolderCache, and then the
 * page also offers a check box to select the shown image and a button that completes the pick.
 * From the grid it answers ImagePicker.RESULT_CODE_ITEMS for complete and RESULT_CODE_BACK
 * otherwise; the selection itself lives in ImagePicker. "extra_visible" shows the title bar.
 */
package com.calvatra.bhl.util.imagepicker.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.ImageFolderCache;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseFragmentActivity {

    private ImagePicker imagePicker;
    private List<ImageItem> images = new ArrayList<>();
    private int currentPosition;
    private boolean fromItems;
    private TextView titleView;
    private TextView completeView;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imagePicker = ImagePicker.getInstance();
        // A missing position extra opens at the first page; out-of-range values are corrected
        // below once the list is known.
        currentPosition = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        fromItems = getIntent().getBooleanExtra(ImagePicker.EXTRA_FROM_ITEMS, false);
        Object items;
        if (fromItems) {
            // The caller's list arrives serialized in the intent, so paging here does not change
            // the caller's own list.
            items = getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        } else {
            // Grid mode reads the folder list from the shared cache rather than the intent.
            items = ImageFolderCache.getInstance().getFolderItems(ImageFolderCache.CURRENT_FOLDER_ITEMS_KEY);
        }
        // A null or non-list value leaves the empty list set at the field, so the pager shows no
        // pages and the title stays blank. The element type is not checked by the cast.
        if (items instanceof List) {
            images = (List<ImageItem>) items;
        }
        // A position outside the list, such as the -1 a caller sends when the tapped image is not
        // in it, opens the first page.
        if (currentPosition < 0 || currentPosition >= images.size()) {
            currentPosition = 0;
        }
        initPage(null);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.common_title_value);
        // The title bar is shown unless the caller passes false.
        findViewById(R.id.common_title_layout).setVisibility(
                getIntent().getBooleanExtra(ImagePicker.EXTRA_VISIBLE, true) ? View.VISIBLE : View.GONE);
        RelativeLayout gobackLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        gobackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back button ends the screen the same way as the hardware back
                // key.
                finishWithResult(ImagePicker.RESULT_CODE_BACK);
            }
        });
        completeView = (TextView) findViewById(R.id.common_titile_right);
        checkBox = (CheckBox) findViewById(R.id.image_preview_check);
        View bottomBar = findViewById(R.id.image_preview_bottom_bar);
        // In item mode the complete button and bottom bar are hidden and no check box listener is
        // set, so nothing here changes the selection.
        if (fromItems) {
            completeView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            completeView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            completeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Completing with nothing checked takes the image on screen.
                    if (imagePicker.getSelectImageCount() == 0 && images.size() > 0) {
                        imagePicker.addSelectedImageItem(images.get(currentPosition), true);
                    }
                    finishWithResult(ImagePicker.RESULT_CODE_ITEMS);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageItem item = images.get(currentPosition);
                    // When ImagePicker refuses the change, the box is unchecked again and the
                    // toast names the selection limit.
                    if (!imagePicker.addSelectedImageItem(item, checkBox.isChecked())) {
                        checkBox.setChecked(false);
                        CommonUtils.showToast(ImagePreviewActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片");
                    }
                    // Reading the selection back updates the count on the complete button and puts
                    // the box in line with what ImagePicker actually holds.
                    refreshBars();
                }
            });
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.image_preview_viewpager);
        viewPager.setAdapter(new PreviewPagerAdapter());
        // The jump is not animated. Because the listener is added afterwards, onPageSelected does
        // not fire for this first page; the refreshBars call below draws its bars.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The click handlers read this position, so it must follow the pager.
                currentPosition = position;
                refreshBars();
            }
        });
        refreshBars();
    }

    @Override
    public void initData() {

    }

    private void refreshBars() {
        // The title is 1-based, so page index 2 of 10 shows "3/10".
        titleView.setText(images.size() == 0 ? "" : (currentPosition + 1) + "/" + images.size());
        if (!fromItems && images.size() > 0) {
            // The box is rebuilt from ImagePicker on each page change, so each page shows its own
            // image's state.
            checkBox.setChecked(imagePicker.isSelect(images.get(currentPosition)));
            // With 2 selected and a limit of 9 the button reads "完成(2/9)".
            completeView.setText("完成(" + imagePicker.getSelectImageCount() + "/" + imagePicker.getSelectLimit() + ")");
        }
    }

    private void finishWithResult(int resultCode) {
        // In item mode no result is set, so by Android's default the caller receives
        // RESULT_CANCELED.
        if (!fromItems) {
            setResult(resultCode, new Intent());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed so that the grid receives RESULT_CODE_BACK rather than the
            // default back result.
            finishWithResult(ImagePicker.RESULT_CODE_BACK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's FrameLayout is also the key object returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built in code as a black frame holding a full-size image view with a
            // progress bar centred over it.
            FrameLayout page = new FrameLayout(ImagePreviewActivity.this);
            page.setBackgroundColor(Color.BLACK);
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(ImagePreviewActivity.this);
            // The loader shows the bar through its alpha while a server picture loads.
            progressBar.setAlpha(0.0f);
            page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageItem item = images.get(position);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Without a loader the page stays plain black.
            if (imagePicker.getImageLoader() != null) {
                // The screen size is passed as the target size. badImage, thumPath and name are
                // handed over unchanged for the loader to use.
                imagePicker.getImageLoader().displayImagePreview(ImagePreviewActivity.this, item.path, imageView, progressBar,
                        metrics.widthPixels, metrics.heightPixels, item.badImage, item.thumPath, item.name);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page removed is the FrameLayout returned from instantiateItem.
            container.removeView((View) object);
        }
    }
}
