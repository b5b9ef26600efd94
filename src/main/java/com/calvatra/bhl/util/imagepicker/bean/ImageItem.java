/*
 * One picture handled by the image picker. LocalImageLoader fills the MediaStore fields (name,
 * path, size, width, height, mimeType, addTime); for a new photo the camera gives name and path.
 * The claim screens also use it for pictures already on the server: there path holds the image
 * address, thumPath the second address and badImage "1", while local picks carry badImage "0".
 * Two items are equal when their paths are equal, which is how the picker finds a selected image.
 */
package com.calvatra.bhl.util.imagepicker.bean;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageItem implements Serializable {

    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间
    public String thumPath;   //第二地址
    public String badImage;   //"0" 本地图片, "1" 服务器图片

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem item = (ImageItem) o;
        return path == null ? item.path == null : path.equals(item.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
