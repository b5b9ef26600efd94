/*
 * The picker's grid of device images. Callers start it for a result in one of two ways: with
 * "TAKE" true it opens the camera at once and returns the photo; otherwise it lists the images
 * that LocalImageLoader reads from the MediaStore, folder by folder, with the images passed as
 * "IMAGES" already selected. In multi mode the check mark of a cell selects it, up to the limit
 * the caller set on ImagePicker, a tap on the image opens ImagePreviewActivity over the folder, and
 * the title button returns the selection; in single mode a tap returns that image at once. An
 * optional first cell takes a photo, which is added to the selection and returned. Every result
 * goes back with resultCode ImagePicker.RESULT_CODE_ITEMS and the ArrayList<ImageItem> under
 * ImagePicker.EXTRA_RESULT_ITEMS.
 */
package com.calvatra.bhl.util.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.imagepicker.ImageFolderCache;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.LocalImageLoader;
import com.calvatra.bhl.util.imagepicker.bean.ImageFolder;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择列表
 */
public class ImageGridActivity extends BaseFragmentActivity implements LocalImageLoader.FoldersCallback {

    private static final int COLUMN_COUNT = 3;

    private ImagePicker imagePicker;
    private boolean directPhoto;            //是否直接打开相机
    private boolean restored;               //是否由系统重建
    private List<ImageFolder> imageFolders = new ArrayList<>();
    private ImageFolder currentFolder;
    private ImageGridAdapter adapter;
    private FolderAdapter folderAdapter;
    private ListPopupWindow folderPopup;
    private TextView completeView;
    private TextView folderNameView;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        restored = savedInstanceState != null;
        // A new pick starts from the caller's list only, so a photo taken in "TAKE" mode comes
        // back alone.
        if (!restored) {
            imagePicker.clearSelectedImages();
        }
        directPhoto = getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false);
        Object images = getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGES);
        if (!restored && images instanceof List) {
            imagePicker.setSelectedImages((List<ImageItem>) images);
        }
        initPage(null);
    }

    @Override
    public void initViews() {
        setupBackButton();
        TextView titleView = (TextView) findViewById(R.id.common_title_value);
        titleView.setText(getResources().getString(R.string.ip_all_images));
        completeView = (TextView) findViewById(R.id.common_titile_right);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelected();
            }
        });
        folderNameView = (TextView) findViewById(R.id.image_grid_folder_name);
        folderNameView.setText(getResources().getString(R.string.ip_all_images));
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFolderPopup();
            }
        });

        int spacing = DensityUtils.dpToPx(this, 2);
        cellSize = (CommonUtils.getScreenWidth(this) - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        GridView gridView = (GridView) findViewById(R.id.image_grid_gridview);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        folderAdapter = new FolderAdapter();
        refreshCompleteView();
    }

    @Override
    public void initData() {
        if (directPhoto) {
            findViewById(R.id.image_grid_content).setVisibility(View.GONE);
            if (!restored) {
                imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
            }
        } else {
            new LocalImageLoader(this, null, this, new ClaimApi(this));
        }
    }

    @Override
    public void onFoldersLoaded(List<ImageFolder> folders) {
        imageFolders = folders;
        folderAdapter.notifyDataSetChanged();
        if (folders.size() == 0) {
            currentFolder = null;
        } else if (currentFolder == null || !folders.contains(currentFolder)) {
            currentFolder = folders.get(0);
        } else {
            currentFolder = folders.get(folders.indexOf(currentFolder));
        }
        if (currentFolder != null) {
            folderNameView.setText(currentFolder.name);
        }
        adapter.notifyDataSetChanged();
    }

    private List<ImageItem> currentImages() {
        return currentFolder == null || currentFolder.images == null ? new ArrayList<ImageItem>() : currentFolder.images;
    }

    private void onCellClick(int position) {
        if (imagePicker.isShowCamera()) {
            if (position == 0) {
                if (!imagePicker.isMultiMode() || imagePicker.getSelectImageCount() < imagePicker.getSelectLimit()) {
                    imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
                } else {
                    showLimitToast();
                }
                return;
            }
            position--;
        }
        List<ImageItem> images = currentImages();
        if (position < 0 || position >= images.size()) {
            return;
        }
        ImageItem item = images.get(position);
        if (!imagePicker.isMultiMode()) {
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(item, true);
            returnSelected();
        } else if (imagePicker.isPreviewEnabled()) {
            // The folder list can be long, so it goes to the preview through the cache rather
            // than the intent.
            ImageFolderCache.getInstance().putFolderItems(ImageFolderCache.CURRENT_FOLDER_ITEMS_KEY, images);
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, false);
            intent.putExtra(ImagePicker.EXTRA_VISIBLE, true);
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
        } else {
            toggleSelection(item);
        }
    }

    private void toggleSelection(ImageItem item) {
        boolean selected = imagePicker.isSelect(item);
        if (!imagePicker.addSelectedImageItem(item, !selected)) {
            showLimitToast();
        }
        adapter.notifyDataSetChanged();
        refreshCompleteView();
    }

    private void showLimitToast() {
        CommonUtils.showToast(this, "最多选择" + imagePicker.getSelectLimit() + "张图片");
    }

    private void refreshCompleteView() {
        if (imagePicker.isMultiMode()) {
            completeView.setVisibility(View.VISIBLE);
            completeView.setText("完成(" + imagePicker.getSelectImageCount() + "/" + imagePicker.getSelectLimit() + ")");
            completeView.setEnabled(imagePicker.getSelectImageCount() > 0);
        } else {
            completeView.setVisibility(View.GONE);
        }
    }

    private void returnSelected() {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private void showFolderPopup() {
        if (imageFolders.size() == 0) {
            return;
        }
        if (folderPopup == null) {
            folderPopup = new ListPopupWindow(this);
            folderPopup.setAdapter(folderAdapter);
            folderPopup.setAnchorView(findViewById(R.id.image_grid_footer));
            folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            folderPopup.setHeight(getResources().getDisplayMetrics().heightPixels * 5 / 8);
            folderPopup.setModal(true);
            folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    folderPopup.dismiss();
                    currentFolder = imageFolders.get(position);
                    folderNameView.setText(currentFolder.name);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        folderPopup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.REQUEST_CODE_TAKE) {
            File file = imagePicker.getTakeImageFile();
            if (resultCode == Activity.RESULT_OK && file != null && file.exists() && file.length() > 0) {
                ImagePicker.galleryAddPic(this, file);
                ImageItem imageItem = new ImageItem();
                imageItem.name = file.getName();
                imageItem.path = file.getAbsolutePath();
                if (!imagePicker.isMultiMode()) {
                    imagePicker.clearSelectedImages();
                }
                imagePicker.getSelectedImages().add(imageItem);
                returnSelected();
            } else if (directPhoto) {
                // The camera was left without a photo: nothing to show behind it.
                finish();
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                returnSelected();
            } else {
                adapter.notifyDataSetChanged();
                refreshCompleteView();
            }
        }
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentImages().size() + (imagePicker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The camera cell is never recycled into an image cell, so no image load lands on it.
            return imagePicker.isShowCamera() && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.adapter_image_grid_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.image_grid_item_check);
            RelativeLayout checkLayout = (RelativeLayout) convertView.findViewById(R.id.image_grid_item_check_layout);
            if (imagePicker.isShowCamera() && position == 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.mipmap.ocr_camera);
                checkLayout.setVisibility(View.GONE);
                return convertView;
            }
            final ImageItem item = currentImages().get(imagePicker.isShowCamera() ? position - 1 : position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imagePicker.getImageLoader() != null) {
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, cellSize, cellSize, item.badImage, item.thumPath);
            }
            if (imagePicker.isMultiMode()) {
                checkLayout.setVisibility(View.VISIBLE);
                checkView.setImageResource(imagePicker.isSelect(item) ? R.mipmap.check : R.mipmap.unchecked);
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelection(item);
                    }
                });
            } else {
                checkLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return imageFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.adapter_image_folder_item, parent, false);
            }
            ImageFolder folder = imageFolders.get(position);
            ImageView coverView = (ImageView) convertView.findViewById(R.id.image_folder_item_cover);
            TextView nameView = (TextView) convertView.findViewById(R.id.image_folder_item_name);
            TextView countView = (TextView) convertView.findViewById(R.id.image_folder_item_count);
            nameView.setText(folder.name);
            countView.setText(folder.images == null ? "0张" : folder.images.size() + "张");
            if (folder.cover != null && imagePicker.getImageLoader() != null) {
                int size = DensityUtils.dpToPx(ImageGridActivity.this, 60);
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, folder.cover.path, coverView, size, size, folder.cover.badImage, folder.cover.thumPath);
            }
            return convertView;
        }
    }
}
