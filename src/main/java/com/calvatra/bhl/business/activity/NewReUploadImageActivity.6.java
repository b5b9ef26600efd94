/*
 * Builds and maintains a grid of thumbnails, four to a row, inside one FrameLayout per image
 * group, with an add button after the last thumbnail. Each slot owns a fixed set of view ids held
 * in parallel [group][slot] arrays: image, gray overlay, border, two progress rings, delete button
 * and label. Every method acts on currentGroup, so it must be set before adding or relaying out.
 * addImageItem and updateLayout place or move slot views and end in addAddButton, which also
 * resizes the frame. calculateLayoutHeight and calculateRowOffset give row geometry, where rows
 * holding cachedImages entries are x30 taller than rows of pickedImages entries.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.CircleProgressBar;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.WhiteCircleProgressBar;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import java.io.IOException;
import java.util.ArrayList;

public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener{

    public static final int REQUEST_CODE=1100;
    private Context context;
    /**
     * File path for each [group][slot]. updateLayout matches imageNameLists entries against these
     * to find which slot's views to move, and findGroupByViewId returns one of them.
     */
    private String[][] imagePaths;
    /**
     * Label text per [group][grid position]. An empty string makes the label x18 tall instead of
     * x30.
     */
    private String[][] imageCodes;
    /**
     * True for occupied slots. The count of true entries in the current group is used as the grid
     * position of the next thumbnail and of the add button.
     */
    private boolean[][] imageDirty;
    /**
     * rowCount is the number of groups (outer index) and columnCount the number of slots per
     * group. findGroupByViewId scans both.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Id of the thumbnail view per [group][slot]. The id arrays below use the same indexing, so
     * every view of one slot can be found again with findViewById when it has to move.
     */
    private int[][] imageViewIds;
    /**
     * The column x is x45 + column * (itemSize + gap). Both values are pixels.
     */
    private int gap;
    private int itemSize;
    /**
     * FrameLayout id per group; the frame is laid out below anchorIds of the same group.
     */
    private int[] layoutIds;
    private int[] anchorIds;
    private int[] dividerIds;
    /**
     * One add button id per group. Its click handler searches this array to recover the group
     * index.
     */
    private int[] addButtonIds;
    private int[][] deleteButtonIds;
    private int[][] labelIds;
    private int[][] imageGrayViewIds;
    private int[][] spinnerIds;
    private int[][] borderIds;
    private int[][] progressBarIds;
    private boolean uploading;
    /**
     * Per-group "n/20" count labels, used for every group except 0.
     */
    private TextView[] countLabels;
    private String mPendingPath;
    /**
     * The combined size of cachedImages and pickedImages for a group is its image count, capped at
     * 20 because the add button is hidden at 20. Cached entries fill the first grid positions and
     * give their rows the taller x30 label.
     */
    ArrayList<ImageItem>[] cachedImages;
    ArrayList<ImageItem>[] pickedImages;
    /**
     * Image names in display order; updateLayout moves the slot holding the i-th name to grid
     * position i.
     */
    private ArrayList<String>[] imageNameLists;
    /**
     * Group that every layout method reads and writes. It is changed by add button clicks and by
     * findGroupByViewId.
     */
    private int currentGroup;

    CommonBottomDialog bottomDialog;
    private TextView hintView;
    private int count=0;
    private int count2=0;

    /**
     * Adds the full view stack for slot ind of currentGroup, then moves the add button one
     * position on. The grid position is not ind but the number of occupied slots at entry, so
     * slots may be filled in any order while thumbnails stay packed. Example: three occupied slots
     * and ind 7 put the views at position 3 (fourth column, row 0) and the add button at position
     * 4 (first column of the next row).
     */
    private void addImageItem(int ind, String addString) {
        int index=0;
        for(int k=0;k<columnCount;k++){
            if(imageDirty[currentGroup][k]){
                index++;
            }
        }


        // If decoding throws IOException, no views are added for this slot, but updateSlot and
        // addAddButton below still run.
        try {
            Bitmap bm = ScaledBitmapLoader.decodeScaled(this.imagePaths[this.currentGroup][ind]);
            FrameLayout frameLayout = (FrameLayout)this.findViewById(layoutIds[currentGroup]);
            ImageView viewImage = new ImageView(this.context);
            viewImage.setImageBitmap(bm);
            viewImage.setId(this.imageViewIds[currentGroup][ind]);
            viewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
            viewImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onImageClicked(v.getId());
                }
            });
            // Every view of the slot starts from this origin: x = x45 + (index % 4) * (itemSize +
            // gap), y = row offset + x18 top padding. With itemSize 200 and gap 20, index 5 is
            // column 1, so x = x45 + 220.
            layoutParamsImage.setMargins(
                    (int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap), this.calculateRowOffset(currentGroup,index)  + (int) getResources().getDimension(R.dimen.x18),
                    0,
                    0);
            frameLayout.addView(viewImage, layoutParamsImage);

            // The gray overlay has the same size, position and click handling as the image. It is
            // added after the image, so the FrameLayout draws it on top.
            ImageView grayImageView=new ImageView(context);
            grayImageView.setBackgroundResource(R.mipmap.gray_img);
            grayImageView.setId(imageGrayViewIds[currentGroup][ind]);
            grayImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParamsGray=new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
            grayImageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onImageClicked(v.getId());
                }
            });
            layoutParamsGray.setMargins((int) getResources().getDimension(R.dimen.x45)+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18),0,0);
            frameLayout.addView(grayImageView,layoutParamsGray);

            ImageView borderImageView=new ImageView(context);
            borderImageView.setBackgroundResource(R.mipmap.white_board);
            borderImageView.setId(borderIds[currentGroup][ind]);
            // The border is 10 px larger than the tile and shifted up and left by 2.
            FrameLayout.LayoutParams layoutParamsBorder=new FrameLayout.LayoutParams(this.itemSize+10, this.itemSize+10);
            layoutParamsBorder.setMargins((int) getResources().getDimension(R.dimen.x45)-2+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)-2,0,0);
            frameLayout.addView(borderImageView,layoutParamsBorder);

            WhiteCircleProgressBar whiteCircleProgressBar=new WhiteCircleProgressBar(context);
            whiteCircleProgressBar.setId(this.spinnerIds[currentGroup][ind]);
            whiteCircleProgressBar.setFirstColor(0x20ffffff);
            whiteCircleProgressBar.setSecondColor(R.color.white);
            whiteCircleProgressBar.setCircleWidth(4);
            // Both rings are 8/15 of itemSize and inset by 7/30 of itemSize on each axis. Since
            // 7/30 + 16/30 + 7/30 fills the tile, the ring is centred: with itemSize 300 it is 160
            // px wide at offset 70.
            FrameLayout.LayoutParams layoutParamsSpinner=new FrameLayout.LayoutParams(this.itemSize*8/15,this.itemSize*8/15);
            layoutParamsSpinner.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize*7/30+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize*7/30,0,0);
            frameLayout.addView(whiteCircleProgressBar,layoutParamsSpinner);

            CircleProgressBar circleProgressBar=new CircleProgressBar(context);
            circleProgressBar.setId(this.progressBarIds[currentGroup][ind]);
            circleProgressBar.setFirstColor(0x20ffffff);
            circleProgressBar.setSecondColor(R.color.white);
            circleProgressBar.setCircleWidth(4);
            FrameLayout.LayoutParams layouParamsProgressBar=new FrameLayout.LayoutParams(this.itemSize*8/15, this.itemSize*8/15);
            layouParamsProgressBar.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize*7/30+ (index % 4)* (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize*7/30,0,0);
            frameLayout.addView(circleProgressBar,layouParamsProgressBar);

            // Measuring with UNSPECIFIED gives the delete drawable's intrinsic size, since the
            // view has no size yet. Its width is used for both sides.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            ImageView deleteImage = new ImageView(this.context);
            deleteImage.setBackgroundResource(R.mipmap.delete_image);
            deleteImage.measure(w,h);
            int height = deleteImage.getMeasuredWidth();
            deleteImage.setId(deleteButtonIds[currentGroup][ind]);
            FrameLayout.LayoutParams layoutParamsDelete=new FrameLayout.LayoutParams(height,height);
            deleteImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    removeByPath(getPathByViewId(v.getId()));
                    updateLayout();
                }
            });
            // Adding itemSize - height to x puts the delete button flush with the tile's top-right
            // corner.
            layoutParamsDelete.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize-height+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18),0,0);
            frameLayout.addView(deleteImage,layoutParamsDelete);

            // The label sits directly below the tile at y + itemSize. Its text comes from
            // imageCodes at grid position index, not at slot ind.
            TextView imageCode=new TextView(this.context);
            imageCode.setText(this.imageCodes[currentGroup][index]);
            imageCode.setTextSize(12);
            imageCode.setGravity(Gravity.CENTER);
            imageCode.setId(this.labelIds[currentGroup][ind]);
            FrameLayout.LayoutParams layoutParamsLabel=new FrameLayout.LayoutParams(this.itemSize, imageCodes[currentGroup][index].equals("")?(int) getResources().getDimension(R.dimen.x18):(int) getResources().getDimension(R.dimen.x30));
            layoutParamsLabel.setMargins((int) getResources().getDimension(R.dimen.x45)+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize,0,0);
            frameLayout.addView(imageCode,layoutParamsLabel);
            frameLayout.invalidate();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // The slot is recorded through updateSlot with addString whether or not the bitmap
        // decoded.
        this.updateSlot(currentGroup,ind, 1, 0, addString, "");
        // index + 1 is the grid position just after the new thumbnail.
        this.addAddButton(index+1);
    }

    /**
     * Relayouts currentGroup after a change. It resizes the frame, refreshes the count, moves
     * every slot named in imageNameLists to its list position and re-adds the add button after the
     * occupied slots.
     */
    private synchronized void updateLayout() {

        int ind=0;
        for(int i=0;i<columnCount;i++){
            if(imageDirty[currentGroup][i]){
                ind++;
            }
        }

        int[] testArr=null;
        if(pickedImages[currentGroup].size()+cachedImages[currentGroup].size()==columnCount){
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4];
        }else{
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4+1];
        }

        FrameLayout frameLayout = (FrameLayout)this.findViewById(this.layoutIds[currentGroup]);
        // The frame height is the grid height plus x18 bottom padding, placed below the group's
        // anchor with x20 margins. Setting new params makes the parent lay it out again.
        int height=calculateLayoutHeight(currentGroup,testArr.length);
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height+(int) getResources().getDimension(R.dimen.x18)
        );
        frameLayoutParams.addRule(RelativeLayout.BELOW, anchorIds[currentGroup]);
        frameLayoutParams.bottomMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayoutParams.topMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayout.setLayoutParams(frameLayoutParams);
        // Group 0 reports through updateProgress with the total and the cap of 20. Other groups
        // write "total/20" into their count label, e.g. 7 images give "7/20".
        if(currentGroup==0) {
            updateProgress(pickedImages[currentGroup].size() + cachedImages[currentGroup].size(), 20);
        }else{
            countLabels[currentGroup].setText(pickedImages[currentGroup].size() + cachedImages[currentGroup].size() + "/20");
        }
            LogUtils.log(this, "imageNameList size===" + imageNameLists[currentGroup].size());
            for (int i = 0; i < imageNameLists[currentGroup].size(); i++) {
                LogUtils.log(this, "imageNameList value===" + imageNameLists[currentGroup].get(i));
            }
            for(int i=0;i<imagePaths[currentGroup].length;i++){
                LogUtils.log(this,"imageNameArr value==="+imagePaths[currentGroup][i]);
            }
            // For each name at list position i, the first slot whose path equals it gives inde.
            // inde starts at columnCount before the search.
            for (int i = 0; i < imageNameLists[currentGroup].size(); i++) {
                int inde = columnCount;
                String imageName = imageNameLists[currentGroup].get(i);
                for (int j = 0; j < columnCount; j++) {
                    if (imagePaths[currentGroup][j].equals(imageName)) {
                        inde = j;
                        break;
                    }
                }

                //重排
                ImageView imageView = (ImageView) findViewById(imageViewIds[currentGroup][inde]);
                ImageView deleteImageView = (ImageView) findViewById(deleteButtonIds[currentGroup][inde]);
                ImageView grayImageView=(ImageView) findViewById(imageGrayViewIds[currentGroup][inde]);
                ImageView borderImageView=(ImageView) findViewById(borderIds[currentGroup][inde]);
                TextView labelView = (TextView) findViewById(labelIds[currentGroup][inde]);
                WhiteCircleProgressBar whiteCircleProgressBar=(WhiteCircleProgressBar) findViewById(spinnerIds[currentGroup][inde]);
                CircleProgressBar progressBar=(CircleProgressBar) findViewById(progressBarIds[currentGroup][inde]);
                // setX and setY position the views absolutely within the parent, regardless of the
                // margins used when they were added, so those margins need no change. Slots whose
                // image view is not in the frame are skipped.
                if (imageView != null) {
                    imageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    imageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));

                    grayImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    grayImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));

                    borderImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45)-5);
                    borderImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18)-5);

                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // The delete button is measured again to get its intrinsic width for top-right
                    // alignment.
                    deleteImageView.measure(w, h);
                    int height2 = deleteImageView.getMeasuredWidth();
                    deleteImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize - height2);
                    deleteImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));
                    deleteImageView.invalidate();

                //重排进度
                    whiteCircleProgressBar.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize*7/30);
                    whiteCircleProgressBar.setY(calculateRowOffset(currentGroup,i) + (int) getResources().getDimension(R.dimen.x18) + itemSize*7/30);

                    progressBar.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize*7/30);
                    progressBar.setY(calculateRowOffset(currentGroup,i)+(int) getResources().getDimension(R.dimen.x18)+ itemSize*7/30);

                    //重排名称
                    labelView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    labelView.setY(calculateRowOffset(currentGroup,i)+(int) getResources().getDimension(R.dimen.x18)+ itemSize);

                }
            }
            frameLayout.invalidate();
            // ind, the occupied slot count, is the grid position after the last thumbnail.
            addAddButton(ind);

    }

    /**
     * Returns the grid height in pixels for a group, without the x18 padding callers add; length
     * is not read. A short row is itemSize + x18 and a tall row, one holding a cached entry, adds
     * x30. Except where the total reaches 20, room is kept for the add button's row.
     */
    private synchronized int calculateLayoutHeight(int groupInd,int length){
        int height=0;
        if(cachedImages[groupInd].size()==0){//动态加载的没有
            // With only picked images there are (picked + 4) / 4 short rows under integer
            // division: 3 images give 1 row, but 4 give 2 because the add button takes position 4
            // on a new row.
            height=(itemSize+(int) getResources().getDimension(R.dimen.x18))*((pickedImages[groupInd].size()+4)/4);
        }else{
            if(pickedImages[groupInd].size()!=0){
                // Cached rows are counted rounded up, so 5 cached entries give 2 tall rows.
                int row=(cachedImages[groupInd].size()+3)/4;//平均分成几行
                height=row*(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                // filled minus the cached count is the number of free positions after the cached
                // entries up to the next multiple of 4. For example, 5 cached leave 3 free and 8
                // cached leave 4.
                int filled=0;//smallest multiple of 4 above the cached count
                do{
                    filled=filled+4;
                }while(cachedImages[groupInd].size()>=filled);
                // Picked images plus the add button fit in the free positions. When the cached
                // count is a multiple of 4, that row was not counted above, so one short row is
                // added.
                if(filled-cachedImages[groupInd].size()>pickedImages[groupInd].size()){
                    if(cachedImages[groupInd].size()%4==0){
                        height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                    }
                }else if(filled-cachedImages[groupInd].size()==pickedImages[groupInd].size()){
                    if(cachedImages[groupInd].size()+pickedImages[groupInd].size()<20){
                        if(cachedImages[groupInd].size() % 4 == 0){
                            height+=(2*(itemSize+(int) getResources().getDimension(R.dimen.x18)));
                        }else{
                            height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }
                    }
                }else{
                    // Here the overflow is the number of picked images beyond the free positions.
                    // Example: 5 cached and 6 picked leave 3 free and an overflow of 3, so 3 / 4 +
                    // 1 = 1 short row is added, giving 2 tall rows and 1 short row. An overflow
                    // that is a multiple of 4 gets an extra row for the add button only while the
                    // total is below 20.
                    if((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())%4==0){
                        if(cachedImages[groupInd].size()+pickedImages[groupInd].size()>=20){
                            height+=(pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }else{
                            height+=((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4+1)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }
                    }else{
                        height+=((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4+1)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                    }

                }
            }else{//只有动态加载的部分
                // With only cached entries there are (cached + 4) / 4 tall rows. When the count is
                // a multiple of 4, the last row holds only the unlabelled add button, so x30 is
                // taken off: 8 cached give 3 tall rows minus x30.
                height=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30))*((cachedImages[groupInd].size()+4)/4);
                if(cachedImages[groupInd].size()%4==0){
                    height-=(int) getResources().getDimension(R.dimen.x30);
                }
            }
        }
        return height;
    }

    /**
     * Returns the top offset of the row holding grid position index by summing the rows above it.
     * With only picked images these are short rows, and with only cached entries they are tall
     * rows.
     */
    private synchronized int calculateRowOffset(int groupInd,int index){//根据下标计算bound

        int height=0;
        if(cachedImages[groupInd].size()==0){
            height=(index/4)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
        }else if(pickedImages[groupInd].size()!=0){
            // In the mixed case, each step i = 4, 8, … up to index adds the row ending at position
            // i - 1. That row is tall if it holds any cached entry, meaning i is at most the
            // cached count or fewer than 4 past it. Example: 5 cached and index 9 give tall rows
            // for i = 4 and i = 8 (8 - 5 = 3), then stop at 12.
            for(int i=4;i<=index;){
                if(i<=cachedImages[groupInd].size()){
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                }else if(i-cachedImages[groupInd].size()<4){
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                }else{
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                }
                i = i+ 4;
            }
        }else{
            height=(index/4)*(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
        }
        return height;
    }


    /**
     * Recreates the add button and the divider at grid position index of currentGroup, then
     * resizes the frame. The old button and divider are first removed by id, so each group has at
     * most one of each.
     */
    private synchronized void addAddButton(int index) {

        FrameLayout frameLayout = (FrameLayout)this.findViewById(layoutIds[currentGroup]);
        ImageView addButton = (ImageView) this.findViewById(addButtonIds[currentGroup]);
        TextView divider=(TextView) this.findViewById(dividerIds[currentGroup]);
        frameLayout.removeView(addButton);
        frameLayout.removeView(divider);

        //add按钮
        addButton = new ImageView(this.context);
        addButton.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
        addButton.setId(addButtonIds[currentGroup]);
        addButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // One handler serves all groups. It finds the group from the clicked id and sets
                // currentGroup, so the following pick goes to that group, before calling
                // checkPermissionsThenShowOptions.
                for(int i=0;i<addButtonIds.length;i++){
                    if(v.getId()==addButtonIds[i]){
                        currentGroup=i;
                        checkPermissionsThenShowOptions();
                        break;
                    }
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
        layoutParams.setMargins(
                (int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap),
                (this.calculateRowOffset(currentGroup,index) + (int) getResources().getDimension(R.dimen.x18)),
                0,
                0
        );
        frameLayout.addView(addButton, layoutParams);

        //分割线
        divider=new TextView(this.context);
        divider.setBackgroundColor(CommonUtils.getColorCompat(this,R.color.bohai_content_text_blue));
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(itemSize,(int) getResources().getDimension(R.dimen.x1));
        divider.setId(dividerIds[currentGroup]);
        // The divider shares the button's column. Its y comes from calculateLayoutHeight, with
        // index passed as the unread length, plus x30 and itemSize.
        lp.setMargins((int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap),
                this.calculateLayoutHeight(currentGroup,index)+(int) getResources().getDimension(R.dimen.x30)+itemSize,0,0);
        frameLayout.addView(divider,lp);

        // At 20 images the button is kept in the frame but set to GONE. Its id therefore stays
        // findable for removal on the next call.
        if (pickedImages[currentGroup].size()+cachedImages[currentGroup].size() == 20) {
            addButton.setVisibility(View.GONE);
        }

        int[] testArr=null;
        if(pickedImages[currentGroup].size()+cachedImages[currentGroup].size()==columnCount){
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4];
        }else{
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4+1];
        }

        // The frame is resized the same way as in updateLayout, because moving the button can add
        // or remove a row.
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                this.calculateLayoutHeight(currentGroup,testArr.length)+(int) getResources().getDimension(R.dimen.x18)
        );
        frameLayoutParams.addRule(RelativeLayout.BELOW, anchorIds[currentGroup]);
        frameLayoutParams.bottomMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayoutParams.topMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.invalidate();
    }

    /**
     * Maps a delete button id to the path of its slot and, as a side effect, sets currentGroup to
     * that slot's group. Returns "" and leaves currentGroup unchanged when no delete button has
     * this id.
     */
    private String findGroupByViewId(int viewId) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (deleteButtonIds[i][j] == viewId) {
                    return imagePaths[currentGroup=i][j];
                }
            }
        }
        return "";
    }

}
