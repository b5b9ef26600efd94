/*
 * A directory of device images as LocalImageLoader groups them: the directory name and absolute
 * path, the newest image as cover and the images in the order the query returned them. Folders are
 * equal when their paths are equal, so LocalImageLoader's contains/indexOf merge the images of one
 * directory into one folder.
 */
package com.calvatra.bhl.util.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片文件夹
 */
public class ImageFolder implements Serializable {

    public String name;                  //当前文件夹的名字
    public String path;                  //当前文件夹的路径
    public ImageItem cover;              //当前文件夹需要要显示的缩略图，默认为最近的一次图片
    public ArrayList<ImageItem> images;  //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder folder = (ImageFolder) o;
        return path == null ? folder.path == null : path.equals(folder.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
