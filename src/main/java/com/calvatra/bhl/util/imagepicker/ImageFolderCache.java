/*
 * Keeps a process-wide map from a tag to a list of ImageItem, reached through a lazily created
 * singleton. CURRENT_FOLDER_ITEMS_KEY is the tag constant defined for the current folder's items.
 */
package com.calvatra.bhl.util.imagepicker;

import com.calvatra.bhl.util.imagepicker.bean.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存文件夹下的图片文件
 */
public class ImageFolderCache {
    public static final String CURRENT_FOLDER_ITEMS_KEY = "dh_current_image_folder_items";
    private Map<String, List<ImageItem>> folderItems;
    private static volatile ImageFolderCache instance;
    public static ImageFolderCache getInstance() {
        if (instance == null) {
            synchronized (ImageFolderCache.class) {
                if (instance == null) {
                    instance = new ImageFolderCache();
                }
            }
        }
        return instance;
    }

    private ImageFolderCache(){
        folderItems = new HashMap<String, List<ImageItem>>();
    }

    /**
     * Stores the caller's list reference under the tag, replacing any list already held for that
     * tag.
     */
    public void putFolderItems(String tag,List<ImageItem> imageItems){
        if(folderItems!=null){
            folderItems.put(tag,imageItems);
        }
    }

    /**
     * Returns Object, so the result must be cast back to List<ImageItem>; an unknown tag returns
     * null.
     */
    public Object getFolderItems(String tag){
        if (folderItems==null || instance == null) {
            throw new RuntimeException("你必须先初始化");
        }else{
            return folderItems.get(tag);
        }
    }
}
